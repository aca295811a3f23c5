/*
 * Shows a ranking list with a header that highlights one featured user and the current user's own
 * entry, all filled from a single RankingModel.getKnow request. onViewCreated builds the header,
 * attaches the adapter to the shared list, wires the retry callback and starts the first load.
 * loadKnow then fills the header, the list and a share card from the response. The static
 * buildShareBitmap fills an inflated share layout and packages it with the response's share links,
 * and LearningRankingFragment reuses it. getShareBitmap and recycleShareBitmap let the host read
 * and release that card after a successful load.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.RankingAdapter;
import com.cybevel.cloudinstitute.base.DataBindingFragment;
import com.cybevel.cloudinstitute.binding.FragmentRankingLearnBinding;
import com.cybevel.cloudinstitute.binding.FragmentRankingLearnItemBinding;
import com.cybevel.cloudinstitute.binding.FragmentRankingQalistHeaderBinding;
import com.cybevel.cloudinstitute.data.KnowBean;
import com.cybevel.cloudinstitute.data.LearningBean;
import com.cybevel.cloudinstitute.data.RankingBean;
import com.cybevel.cloudinstitute.data.ShareBitmapBean;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.model.RankingModel;
import com.cybevel.cloudinstitute.ui.activity.TabAnswerFragmentActivity;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;
import com.cybevel.cloudinstitute.util.TimeUtil;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.dialog.LearnStarRulesDialog;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;

import java.util.ArrayList;
import java.util.List;

public class KnowRankingFragment extends DataBindingFragment<FragmentRankingLearnBinding> {
    private RankingModel rankingModel;
    /**
     * Backing list handed to the adapter by reference; it is cleared and refilled in place so the
     * adapter sees new rows after notifyDataSetChanged, and reassigning this field would detach it
     * from the adapter.
     */
    private List<RankingBean> knowList = new ArrayList<>();
    private RankingAdapter adapter;
    private FragmentRankingQalistHeaderBinding headerBinding;
    /**
     * Stays null until a load succeeds, and is null again if the response carries no share block.
     */
    ShareBitmapBean shareBitmap;
    private JeaEmptyLayout emptyLayout;

    public static KnowRankingFragment newInstance() {
        Bundle args = new Bundle();
        KnowRankingFragment fragment = new KnowRankingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null when the share data or the view is missing; otherwise it fills the view's name,
     * date range, rank and count labels and returns a bean that carries the view itself as its
     * bitmap source. A null myData shows "N" in place of the rank and the count. rankingType 1 and
     * 2 pick the wording of the count label; any other value leaves that label as inflated.
     */
    public static ShareBitmapBean buildShareBitmap(View thread, LearningBean.ShareBean share, RankingBean myData, int rankingType) {
        if (share == null || thread == null) {
            return null;
        } else {
            TextView tvName = (TextView) thread.findViewById(R.id.tv_learning_list_name);
            TextView tvDate = (TextView) thread.findViewById(R.id.tv_learning_time_quantum);
            TextView tvGrade = (TextView) thread.findViewById(R.id.tv_leerning_list_grade);
            TextView tvTesting = (TextView) thread.findViewById(R.id.tv_learning_reples);
            ImageView ivAvatar = (ImageView) thread.findViewById(R.id.rouondimg_learning_list_header);
            // Date range uses the previous period's start and end, each formatted as month and day
            // and joined by " - ".
            String showDate = TimeUtil.formatToMonthDay(share.getLastStartTime()) + " - " + TimeUtil.formatToMonthDay(share.getLastEndTime());
            tvDate.setText(showDate);
            tvName.setText(share.getNickname());
            tvGrade.setText("第" + (myData != null ? myData.getRanking() : "N") + "名");
            if (rankingType == 1) {
                tvTesting.setText("掌握" + (myData != null ? myData.getTesting() : "N") + "个考点");
            } else if (rankingType == 2) {
                tvTesting.setText("参与回答" + (myData != null ? myData.getTesting() : "N") + "次");
            }
            ImageLoaderHelper.getInstance().displayFace(share.getImage(), ivAvatar);
            ShareBitmapBean shareBitmap = new ShareBitmapBean();
            shareBitmap.setShareUrl(share.getLink());
            shareBitmap.setIconUrl(share.getIconUrl());
            shareBitmap.setLinkShowTitle(share.getTitle());
            shareBitmap.setSinaIconUrl(share.getSinaIconUrl());
            shareBitmap.setShowTitle(share.getTitle());
            shareBitmap.setCode(1);
            shareBitmap.setShareId("0");
            shareBitmap.setShowSubtitle(share.getSubtitle());
            shareBitmap.setBitmapThread(thread);
            return shareBitmap;
        }
    }

    /**
     * Success requires a non-null body with code 1. Anything else, including a Volley error,
     * switches the empty layout to its network-error state, and the retry callback calls this
     * method again from there.
     */
    private void loadKnow() {
        rankingModel.getKnow(new HttpUtil.CallBack<KnowBean>() {
            @Override
            public void onResponse(final KnowBean knowBean) {
                if (knowBean == null || knowBean.getCode() != 1) {
                    emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                } else {
                    emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                    // Replaces the listener set in onViewCreated, so the dialog now receives the
                    // rule text from this response.
                    headerBinding.tvActivityRules.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new LearnStarRulesDialog(context, knowBean.getRule()).show();
                        }
                    });
                    KnowBean.StarOfKnowBean starOfKnowBean = knowBean.getStarOfKnow();
                    if (starOfKnowBean != null) {
                        RankingBean starOfKnowUser = starOfKnowBean.getStarOfKnowUser();
                        // Featured user's avatar and name are set only when both nested objects
                        // are present; otherwise the header keeps its previous content.
                        if (starOfKnowUser != null) {
                            ImageLoaderHelper.getInstance().displayFace(starOfKnowUser.getImage(), headerBinding.ivAvatar);
                            headerBinding.tvName.setText(starOfKnowUser.getNickname());
                        }
                    }
                    RankingBean myKnow = knowBean.getMyKnow();
                    if (myKnow != null) {
                        FragmentRankingLearnItemBinding itemBinding = headerBinding.includedHeader.includedItem;
                        RankingModel.setRandItem(true, myKnow, itemBinding.tvRanking, itemBinding.tvRankingName, itemBinding.ivRanking, itemBinding.tvRankingTesting);
                    }
                    List<RankingBean> rankingList = knowBean.getKnowList();
                    // An empty or missing list leaves the earlier rows in place rather than
                    // clearing them.
                    if (rankingList != null && rankingList.size() > 0) {
                        KnowRankingFragment.this.knowList.clear();
                        KnowRankingFragment.this.knowList.addAll(rankingList);
                        adapter.notifyDataSetChanged();
                    }
                    LearningBean.ShareBean share = knowBean.getShare();
                    // Share layout is inflated without a parent and is never shown on screen; it
                    // only serves as the drawing source for the share card. Type 2 selects the
                    // answer-count wording.
                    View view = LayoutInflater.from(context).inflate(R.layout.view_share_know, null);
                    shareBitmap = buildShareBitmap(view, share, myKnow, 2);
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
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        // Header is inflated without a parent and added to the ListView before setAdapter, the
        // order older ListView versions require for header views.
        headerBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.fragment_ranking_qalist_header, null, false);
        emptyLayout = binding.jelLoading;
        headerBinding.tvActivityRules.getPaint().setUnderlineText(true);
        headerBinding.tvActivityRules.getPaint().setAntiAlias(true);
        headerBinding.tvActivityRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Placeholder before data arrives: the dialog gets a null rule until loadKnow
                // installs the listener that carries the server rule.
                new LearnStarRulesDialog(context, null).show();
            }
        });
        binding.lvMain.addHeaderView(headerBinding.getRoot());
        binding.lvMain.setHeaderDividersEnabled(false);
        /*初始化数据*/
        adapter = new RankingAdapter(context, knowList, R.layout.fragment_ranking_learn_item);
        binding.lvMain.setAdapter(adapter);
        headerBinding.btnAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TabAnswerFragmentActivity.class);
                context.startActivity(intent);
            }
        });
        emptyLayout = binding.jelLoading;
        // Retry from the error state shows the loading state again and repeats the request.
        emptyLayout.setOnRestListener(new ResetCallback() {
            @Override
            public void OnRest() {
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
                loadKnow();
            }
        });
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        // Model is created just before the first load because loadKnow dereferences it.
        rankingModel = new RankingModel();
        loadKnow();
    }

}
