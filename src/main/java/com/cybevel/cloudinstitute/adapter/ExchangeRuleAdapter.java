/*
 * Lists rule strings through the shared CommonAdapter, which calls convert for each row and string
 * so the text goes into the row's text view.
 */
package com.cybevel.cloudinstitute.adapter;

import android.content.Context;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.adapter.CommonAdapter;
import com.cybevel.cloudinstitute.base.adapter.ViewHolder2;
import com.cybevel.cloudinstitute.util.StringUtil2;

import java.util.List;

public class ExchangeRuleAdapter extends CommonAdapter<String> {

    public ExchangeRuleAdapter(Context context, List<String> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder2 holder, String s) {
        // Strings StringUtil2.isEmpty reports as empty are skipped, leaving a recycled row's
        // earlier text in place.
        if(!StringUtil2.isEmpty(s)) {
            holder.setText2(R.id.tv_item_exchange_rule,s);
        }
    }
}
