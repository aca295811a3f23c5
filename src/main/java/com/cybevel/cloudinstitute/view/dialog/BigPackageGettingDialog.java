package com.cybevel.cloudinstitute.view.dialog;

import android.content.Context;
import android.view.View;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.binding.DialogLearnStarBigPackageBinding;
import com.cybevel.cloudinstitute.data.Base;

/**
 * Shows what a claimed package gave: gold, points and experience. A reward of 0 is left out.
 */
public class BigPackageGettingDialog extends BaseDataBingDialog<DialogLearnStarBigPackageBinding> {

    public BigPackageGettingDialog(Context context, Base reward) {
        super(context);
        bindReward(mBinding.llOneGold, mBinding.tvOneGold, reward.getAddGoldValue());
        bindReward(mBinding.llTwoIntegral, mBinding.tvTwoIntegral, reward.getAddIntegralValue());
        bindReward(mBinding.llThreeExperience, mBinding.tvThreeExperience, reward.getAddExperienceValue());
        mBinding.tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Shows the dialog for the server's answer to a claim.
     */
    public static void show(Context context, Base reward) {
        // Builds and shows in one step; the caller keeps no reference, so it cannot dismiss the
        // dialog itself.
        new BigPackageGettingDialog(context, reward).show();
    }

    /**
     * The amount is written even when the row is hidden, and any value of 0 or below hides the
     * row. So 0 makes the row GONE, and 25 makes it visible with "+25".
     */
    private static void bindReward(View row, android.widget.TextView text, int value) {
        row.setVisibility(value > 0 ? View.VISIBLE : View.GONE);
        text.setText("+" + value);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_learn_star_big_package;
    }
}
