/*
 * Fills the congratulation card from the study-star data, then builds the learning ranking share
 * image from a freshly inflated card. When that image exists and the context is an Activity, it
 * makes a ShareModel the click listener of the layout's share buttons. The host must pass activity
 * results on through setShareActivityResult.
 */
package com.cybevel.cloudinstitute.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.binding.DialogLearnStarBinding;
import com.cybevel.cloudinstitute.data.LearningBean;
import com.cybevel.cloudinstitute.data.RankingBean;
import com.cybevel.cloudinstitute.data.ShareBitmapBean;
import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.ui.fragment.KnowRankingFragment;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;

/**
 * Congratulates the last period's study star: their avatar, name and the experience they earned.
 * The five decorations are the share buttons; the shared card is the learning ranking card.
 */
public class LearnStarDialog extends BaseDataBingDialog<DialogLearnStarBinding> {
    private ShareModel shareModel;

    public LearnStarDialog(Context context, LearningBean bean) {
        super(context);
        LearningBean.StarOfStudyBean star = bean.getStarOfStudy();
        // Either level may be missing. Without the star, nothing but the close button is set;
        // without its user, the name and avatar keep the layout's defaults.
        RankingBean user = star == null ? null : star.getStarOfStudyUser();
        if (user != null) {
            mBinding.contentBinding.tvName.setText(user.getNickname());
            String avatar = user.getImage();
            // Relative image paths get the site's base address put in front; absolute paths and
            // null pass through as they are.
            if (avatar != null && !avatar.startsWith("http")) {
                avatar = "http://www.edu-portal.example" + avatar;
            }
            ImageLoaderHelper.getInstance().displayFace(avatar, mBinding.contentBinding.ivAvatar);
        }
        if (star != null) {
            mBinding.contentBinding.tvDefeat.setText("恭喜成为上期学习之星，经验+" + star.getAddExperienceValue());
        }
        mBinding.ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Inflated with no parent, only as the source for building the share bitmap.
        View shareCard = getLayoutInflater().inflate(R.layout.view_share_learning, null);
        ShareBitmapBean shareBitmap = KnowRankingFragment.buildShareBitmap(shareCard, bean.getShare(), bean.getMyLearning(), 1);
        // If either check fails, the share buttons get no click listener and shareModel stays
        // null.
        if (shareBitmap != null && context instanceof Activity) {
            shareModel = new ShareModel((Activity) context, this, shareBitmap);
            shareModel.setDismiss(false);
            mBinding.setClickListener(shareModel);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_learn_star;
    }

    public void setShareActivityResult(int requestCode, int resultCode, Intent data) {
        // Does nothing when no share model was made.
        if (shareModel != null) {
            shareModel.onActivityResult(requestCode, resultCode, data);
        }
    }
}
