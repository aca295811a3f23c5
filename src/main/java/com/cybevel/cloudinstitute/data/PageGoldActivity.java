/*
 * Unpaged wrapper holding the list of offers, null until set and stored without a copy.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.List;

/**
 * The recharge offers on sale.
 */
public class PageGoldActivity implements Serializable {

    private List<PageGold> list;

    public List<PageGold> getList() {
        return list;
    }

    public void setList(List<PageGold> list) {
        this.list = list;
    }
}
