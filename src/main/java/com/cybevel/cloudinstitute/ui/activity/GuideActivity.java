/*
 * Shows a full-screen, four-page swipeable introduction built from two stacked banners. The
 * background banner is filled through an adapter from drawable ids, and the foreground banner
 * holds ready-made image views. The foreground page listener fades the enter button in across the
 * final swipe. Either the enter button or the skip text records analytics events, opens
 * CategoryActivity with back set to false, and finishes, so the guide does not stay on the back
 * stack.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGABannerUtil;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Class: GuideActivity
 * <p>
 * Description: 引导页面
 */
public class GuideActivity extends Activity implements View.OnClickListener{

    private static final String TAG = GuideActivity.class.getSimpleName();

    private TextView skipText;
    private Button enterButton;
    private BGABanner backgroundBanner;
    private BGABanner foregroundBanner;

    /**
     * Must run before bindListeners and setupBanners, which use the fields it assigns.
     */
    private void initViews(){
        setContentView(R.layout.activity_guide1);
        skipText = (TextView) findViewById(R.id.tv_guide_skip);
        enterButton = (Button) findViewById(R.id.btn_guide_enter);
        backgroundBanner = (BGABanner) findViewById(R.id.banner_guide_background);
        foregroundBanner = (BGABanner) findViewById(R.id.banner_guide_foreground);
    }

    private void bindListeners(){
        skipText.setOnClickListener(this);
        enterButton.setOnClickListener(this);

        // With four pages, position 2 is the second-to-last. While the user swipes from it toward
        // the last page, positionOffset grows from 0 to 1 and becomes the button's alpha, and
        // above 0.5 the button is visible. Example: an offset of 0.7 gives alpha 0.7 and a visible
        // button. On the last page the button is fully opaque; on earlier pages it is hidden.
        foregroundBanner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == foregroundBanner.getItemCount() - 2) {
                    enterButton.setAlpha(positionOffset);
                    if (positionOffset > .5f) {
                        enterButton.setVisibility(View.VISIBLE);
                    } else {
                        enterButton.setVisibility(View.GONE);
                    }
                } else if (position == foregroundBanner.getItemCount() - 1) {
                    enterButton.setVisibility(View.VISIBLE);
                    enterButton.setAlpha(1);
                } else {
                    enterButton.setVisibility(View.GONE);
                }
            }
        });

    }

    private void setupBanners(){

        // Turns off the edge glow when swiping past the first or last page.
        backgroundBanner.setOverScrollMode(View.OVER_SCROLL_NEVER);
        foregroundBanner.setOverScrollMode(View.OVER_SCROLL_NEVER);

        backgroundBanner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                // The cast holds because setData below supplies drawable resource ids as the
                // models.
                ImageLoaderHelper.getInstance().displayResource((Integer) model, (ImageView) itemView);
            }
        });
        backgroundBanner.setData(Arrays.asList(R.drawable.index1, R.drawable.index2, R.drawable.index3, R.drawable.index4), null);

        List<View> views = new ArrayList<>();
        views.add(BGABannerUtil.getItemImageView(this, R.drawable.index1));
        views.add(BGABannerUtil.getItemImageView(this, R.drawable.index2));
        views.add(BGABannerUtil.getItemImageView(this, R.drawable.index3));
        views.add(BGABannerUtil.getItemImageView(this, R.drawable.index4));
        foregroundBanner.setData(views);
    }

    @Override
    public void onClick(View view) {
        // The enter button fires three events (event_enter_app plus both in putEvent), and the
        // skip text fires two.
        if(view.getId() == R.id.btn_guide_enter || view.getId() == R.id.tv_guide_skip){
            HashMap<String, String> eventValue = new HashMap<>();
            eventValue.put("click", "进入APP");
            MobclickAgent.onEvent(this, "event_enter_app", eventValue);
            putEvent(view);
            Intent intent = new Intent(GuideActivity.this, CategoryActivity.class);
            intent.putExtra("back", false);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which runs inside initViews, so
        // the window flags are set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        initViews();
        bindListeners();
        setupBanners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        backgroundBanner.setBackgroundResource(android.R.color.white);
    }

    /**
     * The enter button first sends action_skip_guide_last; both views then send action_skip_guide.
     * The same map is reused, so the second put replaces the click value before the second event.
     */
    public void putEvent(View view) {
        HashMap<String, String> eventValue = new HashMap<>();

        if (view.getId() == R.id.btn_guide_enter) {//友盟记录
            eventValue.put("click", "引导页跳过");
            MobclickAgent.onEvent(this, "action_skip_guide_last", eventValue);
        }

        eventValue.put("click", "引导页立即体验");
        MobclickAgent.onEvent(this, "action_skip_guide", eventValue);
    }
}
