/*
 * Lets the user choose a category for a question and then submits that question. onCreate builds
 * one radio button per cached category; checking one shows a TestItemFragment with that category's
 * children, and the fragment's onSelect stores the chosen Category. The submit view then calls
 * getSimpleActivityName, which posts the user id, category id and the intent's content and image.
 * On success it broadcasts ADD_QUESTION and FINISH and closes. Unlike SelectBookTestItemActivity,
 * there is no "all subjects" entry and picking does not close the screen.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragmentActivity;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.Category;
import com.cybevel.cloudinstitute.data.CategoryChild;
import com.cybevel.cloudinstitute.data.CategoryData;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.fragment.TestItemFragment;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.cache.FileCache;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.TestItemCustomView.OnTestItemSelect;

import java.util.HashMap;

/**
 * 筛选考点界面
 **/
public class SelectTestItemActivity extends BaseFragmentActivity implements OnClickListener,OnTestItemSelect{
	
	private FrameLayout contentFrame;
	private TextView titleView;
	private TextView signupView;
	private ImageView backButton;
	private RadioGroup radioGroup;
	private int userId;
	/**
	 * Used only by the preselect search in onCreate; the checked-change listener declares its own
	 * locals.
	 */
	private FragmentTransaction fragmentTransaction;
	private FragmentManager fragmentManager;
   
	private int savedCategoryId;//当前考点id
	private CategoryData categoryData;
	private ScrollView scrollView;
	private String img="";
	private String content;
	/**
	 * Set by onSelect; both getSimpleActivityName and onClick check it before submitting.
	 */
	private Category category;
	/**
	 * Builds the POST from the stored category and the intent's text and image, and queues it with
	 * the shared Volley queue; a null category only produces a toast.
	 */
	private void getSimpleActivityName() {
		if (category!=null) {
			RequestQueue requestQueue = BaseApplication.getRequestQueue();

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", String.valueOf(userId));
			params.put("categoryId", String.valueOf(category.getId()));
			params.put("content", content);
			params.put("img", img);
			// The category goes in categoryId; the test-item id is always "0".
			params.put("testitemsId", "0");
			GsonRequest<Base> jsonObjectRequest = new GsonRequest<Base>(Method.POST,
					"http://app.example/api/ask/add_ask",
					Base.class, params, new Listener<Base>() {
						@Override
						public void onResponse(Base base) {
							// Every answer dismisses the wait dialog. Only code 1 broadcasts
							// ADD_QUESTION and FINISH before closing.
							dismissWaitDialog();
							if (base.getCode()==1) {
									Intent contentintent = new Intent("ADD_QUESTION");
									sendBroadcast(contentintent);
								Intent intent = new Intent("FINISH");
								sendBroadcast(intent);
								ToastUtil.showShortToast(SelectTestItemActivity.this,"发送成功");
								finish();
							} else {
								ToastUtil.showShortToast(SelectTestItemActivity.this,"提交失败，请检查内容是否超过字数限制");
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// A network or parse failure closes the dialog and shows a connection
							// hint.
							dismissWaitDialog();
							ToastUtil.showToast(activity,"获取信息失败,请检查网络!");
						}
					});
			// Retry and timeout behaviour comes from HttpRetryPolicy.
			jsonObjectRequest.setRetryPolicy(new HttpRetryPolicy());
			requestQueue.add(jsonObjectRequest);
		}else{
			BaseApplication.showShortToast("请选择考点");
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.zhuce1_back:
				finish();
				break;
			case R.id.iv_singup:
				getSimpleActivityName();
				// Repeats the null check made in getSimpleActivityName, so the dialog appears only
				// when a request was actually queued. Volley answers on the main thread, so the
				// dismissal cannot run before this show.
				if (category!=null) {
					showWaitDialog("正在提交.....");
				}
				break;

		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_test_item);
		userId = BaseApplication.getInstance().getUserId();
		savedCategoryId = BaseApplication.getInstance().getCurrentIndex();
		// Passed unchanged into the post; the caller supplies both.
		img = getIntent().getStringExtra("img");
		content = getIntent().getStringExtra("content");
		backButton = (ImageView) findViewById(R.id.zhuce1_back);
		signupView = (TextView) findViewById(R.id.iv_singup);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("选择类目");
		backButton.setOnClickListener(this);
		signupView.setOnClickListener(this);
		scrollView=(ScrollView)findViewById(R.id.category_list);
		radioGroup=new RadioGroup(this);
		contentFrame = (FrameLayout) findViewById(R.id.content);
		// Category tree read from the file cache under this key; the buttons and the fragments all
		// come from it.
		categoryData= (CategoryData) FileCache.load(activity, "splashactivity_categorydata");
		for (int i = 0; i <categoryData.getCategoryList().size(); i++) {

			RadioButton radioButton=new RadioButton(this);
			// Rows wrap their text here instead of using a fixed height.
			radioButton.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			radioButton.setButtonDrawable(null);
			radioButton.setText(categoryData.getCategoryList().get(i).getName());
			radioButton.setTextColor(Color.BLACK);
			radioButton.setPadding(15, 15, 15, 15);
			radioButton.setGravity(Gravity.CENTER);
			radioButton.setTextSize(14);
			// An empty StateListDrawable hides the radio circle, leaving text on the selector
			// background.
			StateListDrawable stateListDrawable=new StateListDrawable();
			radioButton.setButtonDrawable(stateListDrawable);
			radioButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_list_item));
			// Index i keeps button position equal to list position; RadioGroup generates an id for
			// the button when it is added, which check() needs.
			radioGroup.addView(radioButton, i);
			// Reinstalled on every pass with the same behaviour, so the last copy handles all
			// changes.
			radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					FragmentManager fragmentManager=getSupportFragmentManager();
					FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
					// Button position maps straight onto categoryData's list because nothing is
					// prepended: checking the third button (index 2) shows the third category's
					// children.
					fragmentTransaction.replace(R.id.content, new TestItemFragment(SelectTestItemActivity.this,categoryData.getCategoryList().get(group.indexOfChild(group.findViewById(checkedId))).getChildList()));
					fragmentTransaction.commit();
				}
			});

			// Searches the third level (category → child → grandchild) for savedCategoryId, so the
			// screen opens on the category holding the current item.
			for (int j = 0; j < categoryData.getCategoryList().get(i).getChildList().size(); j++) {
				for (int k = 0;   k< categoryData.getCategoryList().get(i).getChildList().get(j).getChildList().size(); k++) 
				{
					if (savedCategoryId==categoryData.getCategoryList().get(i).getChildList().get(j).getChildList().get(k).getId()) {
						// check() fires the listener, which commits a fragment for this index; the
						// replace below commits a second one for the same children. If several
						// categories match, the last one stays selected.
						radioGroup.check(radioButton.getId());
						fragmentManager=getSupportFragmentManager();
						fragmentTransaction=fragmentManager.beginTransaction();
						TestItemFragment testItemFragment=new TestItemFragment(this, categoryData.getCategoryList().get(i).getChildList());
						fragmentTransaction.replace(R.id.content,testItemFragment ).commit();
						Log.i("SelectTestItemActivity", "---------------->");
					}
				}


			}
		}
		scrollView.addView(radioGroup);


	}
	@Override
	public void onSelect(Category category) {//向返回界面传递选中的Category
		this.category = category;
	}
	@Override
	public void onSelect1(CategoryChild child) {
	}
}
