package com.cybevel.cloudinstitute.data;

import java.util.List;

/**
 * Reply of /api/integral/exchange_info for the points market: integral, the points the user holds;
 * rate, how many points make one study coin; rules, the exchange rules shown as a list.
 */
public class IntegrationMarketBean extends Base {
    private int integral;
    private int rate;
    private List<String> rules;

    public int getIntegral() {
        return integral;
    }

    public int getRate() {
        return rate;
    }

    public List<String> getRules() {
        return rules;
    }
}
