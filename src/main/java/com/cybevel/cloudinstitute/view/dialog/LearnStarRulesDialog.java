/*
 * Shows a list of rules joined into one text view, keeping the layout's own text when the list is
 * null or empty; tvClose1 only dismisses.
 */
package com.cybevel.cloudinstitute.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.binding.DialogLearnStarRulesBinding;

import java.util.List;

/**
 * Shows the ranking's activity rules, one rule a line; without rules it shows the layout's text.
 */
public class LearnStarRulesDialog extends BaseDataBingDialog<DialogLearnStarRulesBinding> {

    public LearnStarRulesDialog(Context context, List<String> rules) {
        super(context);
        if (rules != null && !rules.isEmpty()) {
            // Rules are joined by newlines, so ["a", "b"] becomes the two lines a and b, with no
            // trailing break.
            mBinding.tvRules.setText(TextUtils.join("\n", rules));
        }
        mBinding.tvClose1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_learn_star_rules;
    }
}
