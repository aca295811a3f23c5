/*
 * Builds a five-tab message centre. It reads the unread counts from the optional extra and appends
 * each non-zero count to its tab title. It then creates one notice fragment and four list
 * fragments numbered 1 to 4, binds them to the indicator and the pager, and opens the first tab
 * that has unread messages.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovan.view.indicator.IndicatorView;
import com.selrovan.view.indicator.IndicatorViewPager;
import com.selrovan.view.indicator.slidebar.ColorBar;
import com.selrovan.view.indicator.transition.TabTextStyler;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.InfoPagerAdapter;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.base.BaseFragmentActivity;
import com.cybevel.cloudinstitute.data.TotalCountBean;
import com.cybevel.cloudinstitute.ui.fragment.InformationListFragment;
import com.cybevel.cloudinstitute.ui.fragment.NoticeListFragment;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心: system notices, then the four kinds of /api/notice/list messages (1 replies to my
 * questions, 2 replies to my comments, 3 followed questions, 4 VIP coach). With the
 * "totalCountBean" extra each tab shows its unread count and the first tab with unread messages
 * opens.
 */
public class InformationActivity extends BaseFragmentActivity {

    /**
     * The index order here must match both the counts array and the fragments list. Appending
     * counts changes only this activity's own array.
     */
    private String[] titles = {"通知", "提问", "评论", "关注", "私教"};
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        ImageView backButton = (ImageView) findViewById(R.id.zhuce2_back);
        backButton.setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("消息");

        // Without the extra, every count stays 0, so no title changes and tab 0 opens.
        int[] counts = new int[titles.length];
        TotalCountBean totalCount = (TotalCountBean) getIntent().getSerializableExtra("totalCountBean");
        if (totalCount != null) {
            counts[0] = totalCount.getSysMsgCount();
            counts[1] = totalCount.getAskMsgCount();
            counts[2] = totalCount.getTestpaperMsgCount();
            counts[3] = totalCount.getAskAttentionCount();
            counts[4] = totalCount.getVipAskMsgCount();
        }
        int firstUnread = 0;
        // The loop runs from the last tab to the first, so firstUnread ends on the lowest index
        // with a count above zero. For counts {0,3,0,2,0} the titles become "提问(3)" and "关注(2)",
        // and tab 1 opens.
        for (int i = titles.length - 1; i >= 0; i--) {
            if (counts[i] > 0) {
                titles[i] = titles[i] + "(" + counts[i] + ")";
                firstUnread = i;
            }
        }

        fragments.add(new NoticeListFragment());
        // listType 1 to 4 fill tabs 1 to 4, the same order as the titles after "通知".
        for (int listType = 1; listType <= 4; listType++) {
            fragments.add(new InformationListFragment(listType));
        }

        IndicatorView indicatorView = (IndicatorView) findViewById(R.id.fragment_tabmain_indicator);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_content_center);
        indicatorView.setScrollBar(new ColorBar(this, ResourceUtil.getColor(R.color.tab_main_text_orange), 5));
        // The size range is 14 to 14, so only the colour changes between selected and unselected
        // tabs.
        indicatorView.setOnTransitionListener(new TabTextStyler().setColorRange(
                ResourceUtil.getColor(R.color.tab_top_text_1), ResourceUtil.getColor(R.color.tab_main_text1))
                .setSizeRange(14, 14));
        // A limit of size minus 1 (here 4) keeps all five pages alive, so switching tabs does not
        // rebuild the fragments.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        IndicatorViewPager tabHelper = new IndicatorViewPager(indicatorView, viewPager);
        tabHelper.setAdapter(new InfoPagerAdapter(getSupportFragmentManager(), this, titles, fragments));
        tabHelper.setCurrentItem(firstUnread, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.zhuce2_back) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("消息");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("消息");
        MobclickAgent.onPause(this);
    }
}
