/*
 * Hosts two ranking fragments in a ViewPager with a two-button radio group above it, and keeps the
 * current page and the checked button in step both ways. Each time the pager finishes an update,
 * the current fragment's share bitmap is cached in a field. The title bar's share button returns
 * the cached bean for the visible page. Activity results go to the first fragment and the title
 * bar, and onDestroy recycles both fragments' share bitmaps.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.DataBindingBaseActivity;
import com.cybevel.cloudinstitute.binding.ActivityRankingBinding;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.data.ShareBitmapBean;
import com.cybevel.cloudinstitute.ui.fragment.KnowRankingFragment;
import com.cybevel.cloudinstitute.ui.fragment.LearningRankingFragment;
import com.cybevel.cloudinstitute.view.TitleBar;

/**
 * 排行榜
 */
public class RankingActivity extends DataBindingBaseActivity<ActivityRankingBinding> {

    /**
     * 标题栏分享按钮使用的分享数据
     */
    private ShareBitmapBean firstShareBean, secondShareBean;

    /**
     * fragment
     */
    private LearningRankingFragment firstFragment;
    /**
     * Created once in onCreate and returned by the adapter for position 1.
     */
    private KnowRankingFragment secondFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ranking;
    }

    @Override
    protected boolean shouldSkipTitleBar() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (firstFragment != null) {
            // Only the first fragment and the title bar receive activity results; secondFragment
            // is not forwarded any.
            firstFragment.handleShareResult(requestCode, resultCode, data);
        }
        getTitleBar().setShareActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化fragment
        firstFragment = LearningRankingFragment.newInstance();
        secondFragment = KnowRankingFragment.newInstance();

        // A limit of 2 keeps both pages attached, so the adapter does not need to recreate them
        // while the user switches.
        binding.vpContent.setOffscreenPageLimit(2);
        binding.vpContent.setAdapter(new RankingPagerAdapter(getSupportFragmentManager()));

        // Returning false lets the radio button still handle the touch and check itself; the page
        // changes only when the finger lifts.
        binding.rbtAll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    binding.vpContent.setCurrentItem(0);
                }
                return false;
            }
        });
        binding.rbtNone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    binding.vpContent.setCurrentItem(1);
                }
                return false;
            }
        });

        getTitleBar().setVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
        // Returns the bean that finishUpdate cached for the visible page; it is still null until
        // that page has been current during an update.
        getTitleBar().setOnShareButtonListener(new TitleBar.OnShareButtonListener() {

            @Override
            public ShareBean onClick() {
                if (binding.vpContent.getCurrentItem() == 0) {
                    return firstShareBean;
                } else {
                    return secondShareBean;
                }
            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees each fragment's share bitmap when the screen is destroyed, so the cached share
        // beans must not be used after this.
        if (firstFragment != null) {
            firstFragment.recycleShareBitmap();
        }
        if (secondFragment != null) {
            secondFragment.recycleShareBitmap();
        }

    }

    /**
     * viewpager 适配器
     */
    private class RankingPagerAdapter extends FragmentStatePagerAdapter {

        public RankingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            // Example: swiping to page 1 checks rbt_none and refreshes secondShareBean, while
            // firstShareBean keeps its last value.
            int position = binding.vpContent.getCurrentItem();
            binding.rgOrderRgroup.check(position == 0 ? R.id.rbt_all : R.id.rbt_none);
            if (position == 0) {
                // Only the visible page's bean is refreshed, so a page's bean changes only after
                // that page has been current during an update.
                firstShareBean = firstFragment.getShareBitmap();
            } else {
                secondShareBean = secondFragment.getShareBitmap();
            }

        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same two instances each time instead of new ones, so the fragment fields
            // refer to the fragments the pager adds.
            return position == 0 ? firstFragment : secondFragment;
        }
    }
}
