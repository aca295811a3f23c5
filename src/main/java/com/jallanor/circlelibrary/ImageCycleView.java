/*
 * A banner carousel that shows an unbounded ViewPager of images, with a row of page dots and a
 * title. setData builds one dot per URL, creates the adapter and starts auto-scroll. The adapter
 * reports a huge count and maps each position onto the URL list with modulo, recycles removed
 * views through a pool, and asks the caller's callback to load each image. A Handler posts
 * autoScrollTask three seconds later to advance one page. Touches on the pager stop scrolling, and
 * lifting the finger or the pager going idle restarts it. The page listener keeps the highlighted
 * dot and title in step with the selected page.
 */
package com.jallanor.circlelibrary;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.physician.R;

import java.util.ArrayList;

public class ImageCycleView extends LinearLayout {
	private Context context; // 上下文
	private ViewPager viewPager; // ViewPager
	private CyclePagerAdapter adapter;
	private ViewGroup circlesGroup; // 圆点父布局
	private ImageView[] spotViews;// 圆点图片数组
	private TextView titleView; // 广告标题
	private View rootView; // 根视图
	/**
	 * Number of real images, equal to the URL list size after setData; the pager counts far
	 * higher.
	 */
	private int pageCount; // 规定滑动的页数
	private int currentPosition = 0; // // 当前滑动的页数
	private float density; // 显示屏密度属性
	private ArrayList<String> imageUrls; // 存放图片的路径
	private ArrayList<String> titles; // 存放标题
	private ImageCycleCallback callback; // 点击广告和显示广告的接口调用

	private ImageView tempSpot;

	private Handler handler;
	/**
	 * Once any start or stop has run this stays true, because nothing here sets it back to false.
	 */
	private boolean isStopped; // 自动滚动标记

	public ImageCycleView(Context context) {
		super(context);
		this.viewPager = null;
		this.tempSpot = null;
		this.spotViews = null;
		// Bound to the constructing thread's looper, so posted scroll tasks run on that thread.
		this.handler = new Handler();
		initView(context);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.viewPager = null;
		this.tempSpot = null;
		this.spotViews = null;
		this.handler = new Handler();
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// 获取显示屏密度
		this.density = context.getResources().getDisplayMetrics().density;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		rootView = layoutInflater.inflate(R.layout.ad_cycle_view, this);

		// Height is 240/1000 of the screen width with integer division. For example, a 1080 px
		// wide screen gives 259 px.
		AbsListView.LayoutParams linearParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				ResourceUtil.getScreenWidth(this.context) * 240 / 1000);
		rootView.setLayoutParams(linearParams);

		viewPager = (ViewPager) findViewById(R.id.adv_pager); // 选项卡
		viewPager.setOnPageChangeListener(new PageChangeListener()); // 设置页面改变监听器
		viewPager.setOnTouchListener(new OnTouchListener() { // 设直onTouch事件

					// 拦截touch事件
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Down, move and cancel all pause auto-scroll; only lifting the finger
						// restarts the timer.
						switch (event.getAction()) {
						// 开始滚动
						case MotionEvent.ACTION_UP:
							startAutoScroll();
							break;
						default:
							// 停止滚动
							stopAutoScroll();
							break;
						}
						// ViewPager会中断点击事件的传递
						return false;
					}
				});

		circlesGroup = (ViewGroup) findViewById(R.id.circles); // 圆点组父控件
		titleView = (TextView) findViewById(R.id.viewGroup2); // 标题
		titleView.setVisibility(View.INVISIBLE); // 标题不可见
	}

	// =======================================自动图片滚动

	private Runnable autoScrollTask = new Runnable() {

		@Override
		public void run() {
			// 圆点为空时不滚动
			if (spotViews == null) {
				return;
			}

			// 每三秒调用下一个
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			// 调用自身
			if (!isStopped) {
				// Because isStopped is true after the first start, this repost is skipped. The
				// next tick comes from startAutoScroll, which runs when the pager returns to idle
				// after the page change above.
				handler.postDelayed(autoScrollTask, 3000);
			}
		}
	};

	/**
	 * 
	 * handler 发送线程 启动自动滚动图片
	 */
	private void startAutoScroll() {
		// Removing any pending task first means repeated starts never queue more than one tick.
		stopAutoScroll();
		handler.postDelayed(autoScrollTask, 3000);
	}

	/**
	 * 
	 * handler 移除线程 停止自动滚动图片
	 */
	private void stopAutoScroll() {
		isStopped = true;
		handler.removeCallbacks(autoScrollTask);
	}

	/**
	 * 继续轮播
	 */
	public void resumeAutoScroll() {
		startAutoScroll();
	}

	/**
	 * 
	 * ImageCycleView 显示图片和 标题 接口
	 */
	public interface ImageCycleCallback {
		/**
		 * 点击广告
		 * 
		 * @param position
		 *            点击的是哪张每个广告的位置
		 * @param imageView
		 *            广告布
		 */
		public void onImageClick(int position, View imageView);

		/**
		 * 显示广告的图片
		 * 
		 * @param imageUrl
		 *            图像路径
		 * @param imageView
		 *            图像
		 */
		public void displayImage(String imageUrl, ImageView imageView);
	}

	/**
	 * 
	 * 设置轮播数据
	 * 
	 * @param titles
	 *            标题
	 * @param imageUrls
	 *            图片的路径
	 * @param callback
	 *            回调函数
	 */
	public void setData(ArrayList<String> titles,
			ArrayList<String> imageUrls, ImageCycleCallback callback) {
		this.titles = titles;
		this.imageUrls = imageUrls;

		// 如果图片集合数量大于0
		if (imageUrls != null && imageUrls.size() > 0) {
			setVisibility(View.VISIBLE);
			// 移除所有圆点
			circlesGroup.removeAllViews();
			invalidate();
			// 图片张数
			pageCount = this.imageUrls.size();
			// 圆点样式数
			spotViews = new ImageView[pageCount];
			for (int i = 0; i < pageCount; i++) {
				tempSpot = new ImageView(context);

				// 屏幕密度
				int height = (int) (density * 10 + 0.5f);
				int width = height;
				int padding = (int) (density * 10 + 0.5f);

				LayoutParams params = new LayoutParams(width, height);
				// This margin is 30 raw pixels and is not scaled by density.
				params.leftMargin = 30;
				tempSpot.setScaleType(ImageView.ScaleType.CENTER_CROP);
				tempSpot.setLayoutParams(params);
				tempSpot.setPadding(padding, padding, padding, padding);
				spotViews[i] = tempSpot;
				// The first dot starts highlighted, to match page 0 shown when the adapter is set.
				if (i == 0) {
					spotViews[i].setBackgroundResource(R.drawable.home_activity_spot2);
				} else {
					spotViews[i].setBackgroundResource(R.drawable.home_activity_spot1);
				}
				// 将圆点加入父view
				circlesGroup.addView(spotViews[i]);
			}
			// titles must be non-empty here, and onPageSelected indexes it with the same modulo as
			// the dots, so it needs at least as many entries as imageUrls.
			titleView.setText(this.titles.get(0));
			titleView.setTextColor(getResources().getColor(R.color.blue));

			// A new adapter is built on every setData, so its view pool starts empty each time.
			adapter = new CyclePagerAdapter(context, imageUrls, titles, callback);
			viewPager.setAdapter(adapter);
			startAutoScroll();
		} else {
			// A null or empty list hides the whole view and leaves the previous dots and adapter
			// as they were.
			setVisibility(View.GONE);
		}
	}

	private final class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Only the idle state (0) restarts the timer; the dragging (1) and settling (2) states
			// fall through to default and do nothing.
			switch (arg0) {
			case 1:// 手势滑动
			case 2:// 完全滑动
			default:
				break;
			case 0:// 无操作
				// 开始滚动
				startAutoScroll();
				break;
			}
		}

		// 	arg0      当前页面，及你点击滑动的页面
		// 	arg1      当前页面偏移的百分比
		// 	arg2      当前页面偏移的像素位置
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Pager positions run past the image count, so modulo maps them back. For example,
			// position 7 with 3 images selects dot 1.
			int index = arg0 % spotViews.length;

			currentPosition = index;
			spotViews[index]
					.setBackgroundResource(R.drawable.home_activity_spot2);

			// 设置标题
			titleView.setText(titles.get(index));
			// Every other dot is reset, so exactly one stays highlighted.
			for (int i = 0; i < spotViews.length; i++) {
				if (index != i) {
					spotViews[i]
							.setBackgroundResource(R.drawable.home_activity_spot1);
				}
			}
		}

	}

	/**
	 * 
	 * 
	 * CyclePagerAdapter 内部类 图片轮播PagerAdapter
	 * 
	 * 
	 */
	private class CyclePagerAdapter extends PagerAdapter {
		private Context context;
		private ArrayList<String> imageUrls = new ArrayList<String>();
		private ArrayList<String> titles = new ArrayList<String>();
		private ImageCycleCallback listener;
		private ArrayList<ClickableImageView> viewPool;

		public CyclePagerAdapter(Context context, ArrayList<String> imageUrls, ArrayList<String> titles, ImageCycleCallback listener) {
			this.context = context;
			this.imageUrls = imageUrls;
			this.titles = titles;
			this.listener = listener;
			this.viewPool = new ArrayList<ClickableImageView>();
		}

		@Override
		public int getCount() {
			// A near-unbounded count lets auto-scroll keep moving forward; instantiateItem wraps
			// each position onto the real list.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removed pages go into viewPool so instantiateItem can reuse them instead of creating
			// new views.
			ClickableImageView view = (ClickableImageView) object;
			viewPager.removeView(view);
			viewPool.add(view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Modulo picks the URL. For example, position 5 with 2 URLs loads index 1. setData
			// only builds the adapter for a non-empty list, so the size is never zero here.
			final String url = this.imageUrls
					.get(position % this.imageUrls.size());

			ClickableImageView view = null;
			// 如果 图像数组为空
			if (viewPool.isEmpty()) {
				view = new ClickableImageView(context);
				view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				view.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				// A pooled view keeps its previous click listener, tag and image until the lines
				// below overwrite them.
				view = viewPool.remove(0);
			}

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The captured pager position is reduced by modulo, so callers receive a real
					// image index.
					listener.onImageClick(position % imageUrls.size(), v);
				}
			});
			view.setTag(url);

			container.addView(view);
			// displayImage runs after addView, so the callback receives a view already attached to
			// the pager.
			listener.displayImage(url, view);

			return view;
		}

	}
}
