/*
 * Read-only reply holder: it has only getters, so its private fields can be filled only by
 * reflection, as a JSON parser does, and never by app code.
 */
package com.cybevel.cloudinstitute.data;

import java.util.List;

/**
 * Reply of /api/integral/exchange_info and /api/integral/exchange for the points market: code 1
 * for success, else msg says why; integral, the points the user holds; userGold, the user's gold;
 * rate, how many points make one 学金币, and rules, the exchange rules (exchange_info only).
 */
public class IntegrationMarketBean {
    private int code;
    private String msg;
    private int integral;
    private int userGold;
    private int rate;
    /**
     * Null unless the reply sets it, so callers of getRules must allow for null.
     */
    private List<String> rules;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getIntegral() {
        return integral;
    }

    public int getUserGold() {
        return userGold;
    }

    public int getRate() {
        return rate;
    }

    public List<String> getRules() {
        return rules;
    }
}
