/*
 * Shows the logged-in user's results: avatar, nickname, a coloured "beaten X" line, and a
 * background chosen by today's right-answer count. It also fills an off-screen copy of that card
 * for sharing. The base constructor inflates mBinding. The bean constructor then stores the bean
 * and calls setup, which builds a ShareModel and binds it as the layout's click listener. Activity
 * results from sharing are passed to that model through setShareActivityResult.
 */
package com.cybevel.cloudinstitute.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.binding.DialogAchievementsBinding;
import com.cybevel.cloudinstitute.data.Result;
import com.cybevel.cloudinstitute.data.ResultBean;
import com.cybevel.cloudinstitute.data.ShareBitmapBean;
import com.cybevel.cloudinstitute.data.User;
import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.makeramen.roundedimageview.RoundedImageView;

public class AchievementsDialog extends BaseDataBingDialog<DialogAchievementsBinding> {


    /**
     * Backgrounds for 3, 5 and 10 right answers today, indexed 0 to 2 by both switches in setup.
     */
    private int[] defatemageRes = {R.drawable.master3_img, R.drawable.master5_img, R.drawable.master10_img};
    private ShareModel shareModel;
    private ResultBean mBean;

    /**
     * Leaves mBean null and does not call setup, so nothing is filled and shareModel stays null.
     */
    public AchievementsDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

    }

    public AchievementsDialog(@NonNull Context context, ResultBean bean) {
        super(context);
        // The bean has to be stored here, after the base constructor has inflated mBinding,
        // because setup reads both.
        mBean = bean;
        setup();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_achievements;
    }

    /**
     * Works only after setup has created shareModel, which requires a logged-in user and a
     * non-null bean.
     */
    public void setShareActivityResult(int requestCode, int resultCode, Intent data) {
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    public void setup() {
        User user = BaseApplication.getInstance().getLoginUser();
        // If either is missing the dialog stays empty and has no close handler or share listener.
        if (user != null&&mBean!=null) {
            String a = "您击败了" + mBean.getBeatPercent() + "考生";
            // For a beat percent of "80%", a is 9 characters, stringA is 3 and stringB is 7. The
            // spans then colour 0–3 white, 4–7 with the highlight colour and 7–9 white, and the
            // character at index 3 keeps the view's default colour.
            int stringA = a.indexOf("了");
            int stringB = a.indexOf("考");
            SpannableString spannableString = new SpannableString(a);
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.white)), 0, stringA, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.c_vallue_integration)), stringA + 1, stringB, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.white)), stringB, a.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int count = mBean.getTodayRightCount();

            if (user.getAvatar().startsWith("http://")) {
                ImageLoaderHelper.getInstance().displayFace(user.getAvatar(), mBinding.contentBinding.ivAvatar);
            } else {
                ImageLoaderHelper.getInstance().displayFace("http://www.edu-portal.example" + user.getAvatar(), mBinding.contentBinding.ivAvatar);
            }

            LogUtil.logWarning("AchievementsDialog-----------------------------","Avatar="+user.getAvatar());
            mBinding.contentBinding.tvName.setText(user.getNick_name());
            mBinding.contentBinding.tvDefeat.setText(spannableString);
            // Only counts of 3, 5 and 10 replace the background; any other count keeps the
            // layout's default.
            switch (count) {
                case 3:
                    mBinding.contentBinding.rootLayout.setBackgroundDrawable(ResourceUtil.getDrawable(defatemageRes[0]));
                    break;
                case 5:
                    mBinding.contentBinding.rootLayout.setBackgroundDrawable(ResourceUtil.getDrawable(defatemageRes[1]));
                    break;
                case 10:
                    mBinding.contentBinding.rootLayout.setBackgroundDrawable(ResourceUtil.getDrawable(defatemageRes[2]));
                    break;
            }
            mBinding.ibClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Inflated without a parent and never added to the dialog, this card repeats the name,
            // avatar, defeat text and background so the shared image matches what the dialog
            // shows.
            View contentView = getLayoutInflater().inflate(R.layout.view_share_achievements_result, null);
            RoundedImageView circleImageView = (RoundedImageView) contentView.findViewById(R.id.iv_avatar);
            TextView nameView = (TextView) contentView.findViewById(R.id.tv_name);
            RelativeLayout betaLayout = (RelativeLayout) contentView.findViewById(R.id.rl_beta);
            TextView defeatView = (TextView) contentView.findViewById(R.id.tv_defeat);
            defeatView.setText(spannableString);
            // Like the dialog avatar, the host is prefixed only to relative paths.
            ImageLoaderHelper.getInstance().displayFace(user.getAvatar().startsWith("http://") ? user.getAvatar() : "http://www.edu-portal.example" + user.getAvatar(), circleImageView);

            nameView.setText(user.getNick_name());
            switch (count) {
                case 3:
                    betaLayout.setBackgroundDrawable(ResourceUtil.getDrawable(defatemageRes[0]));
                    break;
                case 5:
                    betaLayout.setBackgroundDrawable(ResourceUtil.getDrawable(defatemageRes[1]));
                    break;
                case 10:
                    betaLayout.setBackgroundDrawable(ResourceUtil.getDrawable(defatemageRes[2]));
                    break;
            }


            Result result = mBean.getResult();
            ShareBitmapBean bean = new ShareBitmapBean();
            // The total is right plus not plus error counts, e.g. 7 + 2 + 1 = 10.
            int totalCountA = result.getRight_count() + result.getNot_count() + result.getError_count();
            bean.setShareUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.cybevel.cloudinstitute");
            bean.setCode(1);
            bean.setShareId("0");
            // The rate is multiplied by 100 before formatting and followed by a percent sign, so a
            // rate of 0.7 reads as about 70%.
            bean.setShowSubtitle("哎哟，这么难的题目，我做对了" + result.getRight_count() + "题／共" + totalCountA + "题，正确率高达" + StringUtil2.formatRate(String.valueOf(result.getRight_rate() * 100)) + "%，你敢来PK么？");
            bean.setBitmapThread(contentView);

            // mContext must be an Activity for this cast. Binding the model as the click listener
            // routes the layout's share clicks to it.
            shareModel = new ShareModel((Activity) mContext, AchievementsDialog.this, bean);
            shareModel.setDismiss(false);
            mBinding.setClickListener(shareModel);

        }

    }
}
