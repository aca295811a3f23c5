// Replacement for the BGABanner library (no registry serves it): a banner that pages through
// item views in a ViewPager.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends FrameLayout {
    private final ViewPager viewPager;
    private final List<View> views = new ArrayList<>();
    private List<?> models;
    private Adapter adapter;

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        viewPager.setOverScrollMode(getOverScrollMode());
        // Only the pager goes in, with no indicator points or tip text, which the library's banner
        // shows over its items.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The plain item count, with no endless paging or autoplay, where the library's
                // banner autoplays by default and wraps from the last item to the first.
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View itemView = views.get(position);
                if (adapter != null && models != null) {
                    adapter.fillBannerItem(BGABanner.this, itemView, models.get(position), position);
                }
                container.addView(itemView);
                return itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
    }

    /**
     * Pages through the given views.
     */
    public void setData(List<View> views) {
        this.models = null;
        showViews(views);
    }

    /**
     * Pages through one image view per model, each filled by the adapter when it is shown.
     * The tips are not shown.
     */
    public void setData(List<?> models, List<String> tips) {
        List<View> itemViews = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            ImageView itemView = new ImageView(getContext());
            itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            itemViews.add(itemView);
        }
        this.models = models;
        showViews(itemViews);
    }

    private void showViews(List<View> itemViews) {
        views.clear();
        views.addAll(itemViews);
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public int getItemCount() {
        return views.size();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Adds a listener on every call, where the library keeps only the latest one.
        viewPager.addOnPageChangeListener(listener);
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        super.setOverScrollMode(overScrollMode);
        // Called by the View constructor too, before the pager exists.
        if (viewPager != null) {
            viewPager.setOverScrollMode(overScrollMode);
        }
    }

    /**
     * Fills an item view with its model when the item is shown.
     */
    public interface Adapter {
        void fillBannerItem(BGABanner banner, View itemView, Object model, int position);
    }
}
