/*
 * Shows a list of courses, each row with a cover image, title, subtitle, a gold-coin price and a
 * button whose label and action depend on the course's buy status. getView reuses rows through a
 * cached ViewHolder2 and attaches a fresh click listener that captures the current course. On
 * click, a watchable course opens the video player with the course id. A course that must be
 * bought saves a marker preference and opens the balance screen with the serialized course. In
 * both cases a user who is not logged in gets a toast and the login screen instead.
 */
package com.cybevel.cloudinstitute.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easefun.polyvsdk.demo.IjkVideoActicity;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.CoursePageList;
import com.cybevel.cloudinstitute.ui.activity.VideoBalanceActivity;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.PreferenceUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CourseVideoAdapter extends BaseAdapter{
	/**
	 * The initial empty list is replaced in the constructor by the caller's list, which is held by
	 * reference.
	 */
	private List<CoursePageList> courseList=new ArrayList<CoursePageList>();
	private Context context;
	private DisplayImageOptions imageOptions;

	public CourseVideoAdapter(Context context, List<CoursePageList> videos) {
		this.context =context;
		this.courseList = videos;
		// The failure image differs from the loading and empty-URI placeholder.
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.purchase_pil)
				.showImageForEmptyUri(R.drawable.purchase_pil)
				.showImageOnFail(R.drawable.video).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return courseList.size();
	}

	@Override
	public Object getItem(int i) {
		return courseList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder2 holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.view_video_list_item, null);
			holder = new ViewHolder2();
			holder.titleText = (TextView) view.findViewById(R.id.tv_book_name);
			holder.priceText = (TextView) view
					.findViewById(R.id.tv_video_pirce);
			holder.buyButton = (Button) view.findViewById(R.id.bt_buy);
			holder.coverImage = (ImageView) view
					.findViewById(R.id.iv_book_image);
			holder.subtitleText = (TextView) view.findViewById(R.id.tv_book);
			view.setTag(holder);
		} else {
			holder = (ViewHolder2) view.getTag();
		}
		// For a null entry nothing is rebound, so a recycled row keeps the previous course's
		// content.
		final CoursePageList course = courseList.get(i);
		if (course != null) {
			String content = String.valueOf(course.getIntegral());
			// With integral 30 the string is "学金币:30"; the three-character label puts the colon at
			// index 3, so characters 0 to 2 are gray and the span from 3 to the end, colon
			// included, is gold.
			String str = "学金币:" + content;
			int indeStart = str.indexOf(":");

			SpannableString sp = new SpannableString(str);
			LogUtil.logWarning("MenuHolder1", "content=" + content + "&"
					+ "str=" + str + "&" + "indeStart=" + indeStart + "&"
					+ "length=" + str.length());
			sp.setSpan(
					new ForegroundColorSpan(ResourceUtil
							.getColor(R.color.gray)), 0, indeStart,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(ResourceUtil
					.getColor(R.color.text_gold)), indeStart, str.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.priceText.setText(sp);
			holder.titleText.setText(course.getCourseTitle());
			holder.subtitleText.setText(course.getCourseSubtitle());
			ImageLoader
					.getInstance()
					.displayImage(
							"http://www.edu-portal.example" + course.getCourseImage(),
							holder.coverImage, imageOptions);
			// 0 需购买，1 立即观看，2 免费观看
			if (course.getBuyStatus() == 0) {
				holder.priceText.setVisibility(View.VISIBLE);
				holder.buyButton.setText("购买");
				holder.buyButton.setBackgroundDrawable(ResourceUtil
						.getDrawable(R.drawable.selector_menu));
				holder.buyButton.setTextColor(ResourceUtil
						.getColor(R.color.selector_text_orange_white));
			} else if (course.getBuyStatus() == 1) {
				holder.priceText.setVisibility(View.GONE);
				holder.buyButton.setBackgroundDrawable(ResourceUtil
						.getDrawable(R.drawable.selector_background_white_theme));
				holder.buyButton.setText("立即观看");
				holder.buyButton.setTextColor(ResourceUtil
						.getColor(R.color.selector_text_theme_white));
			} else if (course.getBuyStatus() == 2) {
				holder.priceText.setVisibility(View.GONE);
				holder.buyButton.setBackgroundDrawable(ResourceUtil
						.getDrawable(R.drawable.selector_background_white_theme));
				holder.buyButton.setText("免费观看");
				holder.buyButton.setTextColor(ResourceUtil
						.getColor(R.color.selector_text_theme_white));
			}
			// A new listener is set on every bind, replacing the one from the row's earlier
			// position so the click acts on this course.
			holder.buyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The listener is attached only to the buy button, so the bt_buy case is the
					// one that runs.
					switch (view.getId()) {
					case R.id.bt_buy:
						// 可观看，跳转播放页面
						if (course.getBuyStatus() != 0) {

							// Login state is read at click time, not when the row is bound.
							if (BaseApplication.getInstance().isLoggedIn()) {
								Intent i = new Intent(context,
										IjkVideoActicity.class);
								Bundle bundle = new Bundle();
								// The course id is passed as a string under the "courseId" key.
								bundle.putString("courseId", String.valueOf(course.getCourse_id()));
								i.putExtras(bundle);
								context.startActivity(i);

							} else {
								ToastUtil.showToast(context,
										R.string.unlogin);
								AccountNavigator.startLoginActivity(context);
							}
						} else {
							// 登录 跳转
							if (BaseApplication.getInstance().isLoggedIn()) {
								// A fixed marker string is written under the "recharge_amount"
								// name and key before the balance screen opens.
								PreferenceUtil.putString(context,
										"recharge_amount",
										"recharge_amount", "视频购买");
								Intent i = new Intent(context,
										VideoBalanceActivity.class);
								Bundle b = new Bundle();
								// putSerializable takes a Serializable, so CoursePageList must
								// implement it for this to compile.
								b.putSerializable("CoursePageList", course);
								i.putExtras(b);
								context.startActivity(i);
							} else {
								// 未登录提示
								ToastUtil.showToast(context,
										R.string.unlogin);
								AccountNavigator.startLoginActivity(context);
							}
						}
						break;
					}
				}

			});
		}
		return view;
	}

	/**
	 * Caches the row's child views so rebinding skips findViewById.
	 */
	class ViewHolder2 {
		private TextView titleText;
		private TextView priceText;
		private Button buyButton;
		private ImageView coverImage;
		private TextView subtitleText;
	}
	
}
