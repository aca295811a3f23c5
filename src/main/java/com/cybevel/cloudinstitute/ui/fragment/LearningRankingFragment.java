/*
 * Shows a learning leaderboard whose header carries the user's own rank, a countdown for the
 * current period, three claimable reward packages and a featured-user dialog, all filled from one
 * RankingModel.getLearning request. onViewCreated builds the header, binds the adapter to the
 * shared list, wires the retry path and starts loadLearning; a one-shot layout listener then
 * matches the second package icon's width to the first. loadLearning fills the list, starts the
 * countdown timer, binds each package through bindPackageItem and setPackageImage, builds the
 * share card with KnowRankingFragment.buildShareBitmap and starts the icon animations. onDestroy
 * cancels the timer and releases the animators, and handleShareResult forwards share results to
 * the dialog if one was shown.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.RankingAdapter;
import com.cybevel.cloudinstitute.base.DataBindingFragment;
import com.cybevel.cloudinstitute.binding.FragmentRankingLearnBinding;
import com.cybevel.cloudinstitute.binding.FragmentRankingLearnHeaderBinding;
import com.cybevel.cloudinstitute.binding.FragmentRankingLearnItemBinding;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.LearningBean;
import com.cybevel.cloudinstitute.data.RankingBean;
import com.cybevel.cloudinstitute.data.ShareBitmapBean;
import com.cybevel.cloudinstitute.event.MainIndexEvent;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.model.RankingModel;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.TimeUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.dialog.BigPackageGettingDialog;
import com.cybevel.cloudinstitute.view.dialog.LearnStarDialog;
import com.cybevel.cloudinstitute.view.dialog.LearnStarRulesDialog;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class LearningRankingFragment extends DataBindingFragment<FragmentRankingLearnBinding> {
    private RankingModel rankingModel;
    /**
     * The adapter is given this same list instance, and loadLearning refills it in place.
     */
    private List<RankingBean> rankingList = new ArrayList<>();
    private RankingAdapter adapter;
    private FragmentRankingLearnHeaderBinding headerBinding;
    private JeaEmptyLayout emptyLayout;
    /**
     * Set only when the featured-user dialog has been shown; handleShareResult checks it for null.
     */
    private LearnStarDialog learnStarDialog;
    /**
     * Created anew on each successful load; onDestroy cancels whichever instance was created last.
     */
    private CountDownTimer countDownTimer;
    ShareBitmapBean shareBitmap;

    /**
     * Fixes the status label to 55 by 20 dp with white text. The label's layout params must be
     * FrameLayout params, or the cast throws ClassCastException.
     */
    private TextView styleStatusView(TextView tvLtStatus) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tvLtStatus.getLayoutParams();
        lp.width = ResourceUtil.dpToPx(55.0F);
        lp.height = ResourceUtil.dpToPx(20.0F);
        tvLtStatus.setLayoutParams(lp);
        tvLtStatus.setTextColor(context.getResources().getColor(R.color.white));
        return tvLtStatus;
    }

    /**
     * Picks one of three label states from the package's get and receive flags. get 1 shows a
     * disabled grey label with the non-pickUp image. Otherwise receive 0 shows only the non-pickUp
     * image and leaves the label untouched. Otherwise the label turns red, and when get is 0 it
     * shows the pickUp image and a click handler that claims the package. For example, get 0 and
     * receive 1 yields a clickable claim button at this position.
     */
    private void bindPackageItem(final int position, LearningBean.PackageBean packageBean, ImageView ivLtIcon, final TextView tvLtStatus) {
        int get = packageBean.getGet();
        int ready = packageBean.getReceive();
        if (get == 1) {
            styleStatusView(tvLtStatus);
            tvLtStatus.setText("已领取");
            tvLtStatus.setBackgroundResource(R.color.tab_main_text_gray);
            tvLtStatus.setEnabled(false);
            setPackageImage(false, position);
        } else if (ready == 0) {
            setPackageImage(false, position);
        } else {
            styleStatusView(tvLtStatus);
            tvLtStatus.setBackgroundResource(R.drawable.red_button);
            tvLtStatus.setClickable(true);
            if (get == 0) {
                setPackageImage(true, position);
                tvLtStatus.setText("领取");
                tvLtStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showWaitDialog("正在领取...");
                        // position is sent as the package index. The wait dialog is closed in
                        // onAfter, so it disappears on both success and failure.
                        rankingModel.receivePackage(position, new HttpUtil.CallBack<Base>() {
                            @Override
                            public void onResponse(Base base) {
                                if (base == null || base.getCode() != 1) {
                                    ToastUtil.showSignToast(context, false, "领取失败!", null, null, null);
                                } else {
                                    // On success the label switches to the grey, non-clickable
                                    // look in place without a reload; the icon keeps its pickUp
                                    // image.
                                    BigPackageGettingDialog.show(context, base);
                                    tvLtStatus.setText("已领取");
                                    tvLtStatus.setBackgroundResource(R.color.tab_main_text_gray);
                                    tvLtStatus.setClickable(false);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                ToastUtil.showSignToast(context, false, "领取失败!", null, null, null);
                            }

                            @Override
                            public void onAfter() {
                                super.onAfter();
                                hideWaitDialog();
                            }
                        });
                    }
                });

            }
        }
    }

    /**
     * pickUp true selects the second drawable of each pair for positions 0 to 2, and false selects
     * the first; any other position changes nothing.
     */
    private void setPackageImage(boolean pickUp, int position) {
        if (pickUp) {
            switch (position) {
                case 0:
                    headerBinding.ivPgIcon1.setImageResource(R.drawable.anim_cat2);
                    break;
                case 1:
                    headerBinding.ivPgIcon2.setImageResource(R.drawable.anim_house2);
                    break;
                case 2:
                    headerBinding.ivPgIcon3.setImageResource(R.drawable.anim_ship2);
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    headerBinding.ivPgIcon1.setImageResource(R.drawable.anim_cat1);
                    break;
                case 1:
                    headerBinding.ivPgIcon2.setImageResource(R.drawable.anim_house1);
                    break;
                case 2:
                    headerBinding.ivPgIcon3.setImageResource(R.drawable.anim_ship1);
                    break;
            }
        }
    }

    public static LearningRankingFragment newInstance() {
        Bundle args = new Bundle();
        LearningRankingFragment fragment = new LearningRankingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Success requires a non-null body with code 1. Otherwise, and on a Volley error, the
     * network-error state is shown and the retry callback reloads.
     */
    private void loadLearning() {
        rankingModel.getLearning(new HttpUtil.CallBack<LearningBean>() {
            @Override
            public void onResponse(final LearningBean learningBean) {
                if (learningBean == null || learningBean.getCode() != 1) {
                    emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                } else {
                    emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                    List<RankingBean> rankingList = learningBean.getLearningList();
                    // An empty or missing list leaves the earlier rows in place.
                    if (rankingList != null && rankingList.size() > 0) {
                        LearningRankingFragment.this.rankingList.clear();
                        LearningRankingFragment.this.rankingList.addAll(rankingList);
                        adapter.notifyDataSetChanged();
                    }

                    FragmentRankingLearnItemBinding itemBinding = headerBinding.includedHeader.includedItem;
                    RankingBean myLearning = learningBean.getMyLearning();
                    if (myLearning != null) {
                        RankingModel.setRandItem(true, myLearning, itemBinding.tvRanking, itemBinding.tvRankingName, itemBinding.ivRanking, itemBinding.tvRankingTesting);
                    }
                    final String startTime = learningBean.getStartTime();
                    String endTime = learningBean.getEndTime();
                    // Remaining time starts from TimeUtil.getTimeDiff of the end and start times,
                    // and each counted tick below steps it down by 1000 ms.
                    final long timeDiff = TimeUtil.getTimeDiff(endTime, startTime);
                    // The timer runs for one hour with one tick per second, so it fires at most
                    // about 3600 times. onFinish does nothing, and after it the label stops
                    // changing.
                    countDownTimer = new CountDownTimer(60 * 60 * 1000, 1000) {
                        private long remainingTime = timeDiff;

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Ticks while the fragment is hidden are skipped without decrementing,
                            // so the shown countdown pauses rather than catching up. Example: a
                            // diff of 10000 ms shows 9000 ms after the first visible tick.
                            if (!isVisible()) {
                                return;
                            }
                            remainingTime = remainingTime - 1000;
                            String durationTime = TimeUtil.formatChineseDuration(remainingTime);
                            headerBinding.tvDiffData.setText(durationTime);
                        }

                    };
                    countDownTimer.start();

                    headerBinding.tvActivityRules.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new LearnStarRulesDialog(context, learningBean.getRule()).show();
                        }
                    });

                    LearningBean.StarOfStudyBean starOfStudyBean = learningBean.getStarOfStudy();
                    if (starOfStudyBean != null && starOfStudyBean.getIsStarOfStudy() == 1) {
                        // The dialog is shown at most once per period. The stored value is the
                        // last end time for which it appeared, and the dialog reappears only when
                        // the server reports a different one; the new value is then saved.
                        String lastEndTime = ConfigSpUtil.getString3(context, "LEARN_STAR");
                        if (TextUtils.isEmpty(lastEndTime) || !lastEndTime.equals(learningBean.getLastEndTime())) {
                            learnStarDialog = new LearnStarDialog(context, learningBean);
                            learnStarDialog.show();
                            ConfigSpUtil.putString2(context, "LEARN_STAR", learningBean.getLastEndTime());
                        }
                    }

                    LearningBean.ShareBean share = learningBean.getShare();
                    View view = LayoutInflater.from(context).inflate(R.layout.view_share_learning, null);
                    // Type 1 selects the mastered-count wording on the share card. The share
                    // layout is inflated without a parent and used only as the card source.
                    shareBitmap = KnowRankingFragment.buildShareBitmap(view, share, myLearning, 1);

                    List<LearningBean.PackageBean> packageXList = learningBean.getPackageX();
                    // Packages are bound only when exactly three arrive, matching the three fixed
                    // icon and label pairs in the header; any other count leaves them as inflated.
                    if (packageXList != null && packageXList.size() == 3) {
                        for (int i = 0; i < packageXList.size(); i++) {
                            LearningBean.PackageBean packageBean = packageXList.get(i);
                            if (i == 0) {
                                bindPackageItem(i, packageBean, headerBinding.ivPgIcon1, headerBinding.tvLt1);
                            } else if (i == 1) {
                                bindPackageItem(i, packageBean, headerBinding.ivPgIcon2, headerBinding.tvLt2);
                            } else if (i == 2) {
                                bindPackageItem(i, packageBean, headerBinding.ivPgIcon3, headerBinding.tvLt3);
                            }
                        }
                    }
                    // Stops animators on the first two icons before setting up animation over the
                    // layout and all three icons.
                    rankingModel.stopAnimators(headerBinding.ivPgIcon1, headerBinding.ivPgIcon2);
                    rankingModel.setObjectAnimator(headerBinding.llAnim, headerBinding.ivPgIcon1, headerBinding.ivPgIcon2, headerBinding.ivPgIcon3);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ranking_learn;
    }

    /**
     * The host activity forwards its result here so the share flow started from the featured-user
     * dialog receives it; nothing happens if the dialog was never shown.
     */
    public void handleShareResult(int requestCode, int responseCode, Intent data) {
        if (learnStarDialog != null) {
            learnStarDialog.setShareActivityResult(requestCode, responseCode, data);
        }
    }

    @Override
    protected boolean isRawView() {
        return true;
    }

    public ShareBitmapBean getShareBitmap() {
        return shareBitmap;
    }

    /**
     * Delegates to ShareBitmapBean.recycle; the field keeps its reference afterwards.
     */
    public void recycleShareBitmap() {
        if (shareBitmap != null) {
            shareBitmap.recycle();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // rankingModel is non-null only after onViewCreated, which sets headerBinding first, so
        // this guard keeps the icon references valid.
        if (rankingModel != null) {
            rankingModel.recycleAnimators(headerBinding.ivPgIcon1, headerBinding.ivPgIcon2, headerBinding.ivPgIcon3);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Header is inflated without a parent and added before setAdapter, the order older
        // ListView versions require for header views.
        headerBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.fragment_ranking_learn_header, null, false);
        headerBinding.tvActivityRules.getPaint().setUnderlineText(true);
        headerBinding.tvActivityRules.getPaint().setAntiAlias(true);
        binding.lvMain.addHeaderView(headerBinding.getRoot());
        binding.lvMain.setHeaderDividersEnabled(false);
        /*初始化数据*/
        adapter = new RankingAdapter(context, rankingList, R.layout.fragment_ranking_learn_item);
        binding.lvMain.setAdapter(adapter);
        headerBinding.includedHeader.includedItem.tvRanking.setText("掌握考点");
        headerBinding.btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts an index change for another screen to pick up, then leaves through back
                // navigation. context must be an Activity, or the cast throws.
                MainIndexEvent mainIndexEvent = new MainIndexEvent();
                mainIndexEvent.index = 2;
                EventBus.getDefault().post(mainIndexEvent);
                ((Activity) context).onBackPressed();
            }
        });
        emptyLayout = binding.jelLoading;
        emptyLayout.setOnRestListener(new ResetCallback() {
            @Override
            public void OnRest() {
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
                loadLearning();
            }
        });
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        rankingModel = new RankingModel();
        loadLearning();
        // Runs once after the first layout pass: it removes itself, then copies the first icon's
        // measured width to the second icon, whose params must be RelativeLayout params.
        headerBinding.ivPgIcon1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver observer = headerBinding.ivPgIcon1.getViewTreeObserver();
                observer.removeGlobalOnLayoutListener(this);
                float width = headerBinding.ivPgIcon1.getWidth();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headerBinding.ivPgIcon2.getLayoutParams();
                lp.width = (int) width;
                headerBinding.ivPgIcon2.setLayoutParams(lp);
                headerBinding.ivPgIcon2.requestLayout();
            }
        });

    }

}
