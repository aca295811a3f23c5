/*
 * Reuses the whole answer flow of AddAnswerReply, overriding only the parameter that carries the
 * item id and the analytics page name.
 */
package com.cybevel.cloudinstitute.ui.activity;

import java.util.Map;

/**
 * 私教回答: the answer screen of ExameVipReply. The same as AddAnswerReply, except that its "id"
 * extra is the id of the question the VIP ask is about.
 */
public class AddAnswerVipReply extends AddAnswerReply {

    @Override
    protected void putItemId(Map<String, String> params) {
        params.put("question_id", String.valueOf(itemId));
    }

    @Override
    protected String getPageName() {
        return "试题私教回答";
    }
}
