/*
 * Lets the user pick a subject and then a test item, and returns the picked id to the caller as
 * the c_id extra. onCreate reads the cached category tree, puts an extra "全部科目" (all subjects)
 * entry at its front and shows one radio button per entry. Checking the first button returns -1 at
 * once; checking any other shows a TestItemFragment with that category's children. The fragment
 * reports a pick through onSelect or onSelect1, which set the result code from the type extra and
 * close the screen. getSimpleActivityName posts a question with the stored category to the ask
 * endpoint.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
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
import com.cybevel.cloudinstitute.data.CategoryChildList;
import com.cybevel.cloudinstitute.data.CategoryData;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.fragment.TestItemFragment;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.cache.FileCache;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.TestItemCustomView.OnTestItemSelect;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class SelectBookTestItemActivity extends BaseFragmentActivity implements OnClickListener,OnTestItemSelect{
	
	private FrameLayout contentFrame;
	private TextView titleView;
	private TextView signupView;
	private ImageView backButton;
	private RadioGroup radioGroup;
	private int userId;
	private String TAG = "SelectBookTestItemActivity";
	private int savedCategoryId;//当前考点id
	private CategoryData categoryData;
	private ScrollView scrollView;
	/**
	 * Last child picked through onSelect1; selectedId holds the id from whichever of onSelect or
	 * onSelect1 ran last, and that id is what goes back as c_id.
	 */
	private CategoryChild selectedChild;
	private int selectedId;
	/**
	 * Only 0 and 1 map to result codes (100 and 200); any other value, including the default -1
	 * from onCreate, sets no result.
	 */
	private int type;//标志list由哪个activity产生
	private String img="";
	private String content;
	/**
	 * Set only by onSelect; getSimpleActivityName sends nothing while this is null.
	 */
	private Category category;
	/**
	 * Builds a POST of user id, category id, content, image and a zero test-item id, and queues it
	 * with the shared Volley queue; without a category it only shows a toast.
	 */
	private void getSimpleActivityName() {
		if (category!=null) {
			RequestQueue requestQueue = BaseApplication.getRequestQueue();

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", String.valueOf(userId));
			params.put("categoryId", String.valueOf(category.getId()));
			params.put("content", content);
			params.put("img", img);
			// The chosen category travels in categoryId; the test-item id is always sent as "0".
			params.put("testitemsId", "0");
			GsonRequest<Base> jsonObjectRequest = new GsonRequest<Base>(Method.POST,
					"http://app.example/api/ask/add_ask",
					Base.class, params, new Listener<Base>() {
						@Override
						public void onResponse(Base base) {
							// On code 1 the dialog is closed, ADD_QUESTION and then FINISH are
							// broadcast so listening screens can react, and this screen closes.
							if (base.getCode()==1) {
								dismissWaitDialog();
								Intent contentintent = new Intent("ADD_QUESTION");
								sendBroadcast(contentintent);
								Intent intent = new Intent("FINISH");
								sendBroadcast(intent);
								ToastUtil.showShortToast(SelectBookTestItemActivity.this,"发送成功");
								finish();
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// A network or parse failure closes the wait dialog and keeps the
							// screen open.
							dismissWaitDialog();
							ToastUtil.showToast(activity,"获取信息失败,请检查网络!");
						}
					});
			// Timeouts and retries come from HttpRetryPolicy rather than Volley's defaults.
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
				// The dialog is shown after the request is queued; Volley delivers responses on
				// the main thread, so no callback can run before this show returns.
				getSimpleActivityName();
				showWaitDialog("正在提交.....");
				break;

		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_test_item);
		userId = BaseApplication.getInstance().getUserId();
		// The current category id held by the application; used below to preselect the matching
		// subject.
		savedCategoryId = BaseApplication.getInstance().getCurrentIndex();
		img = getIntent().getStringExtra("img");
		content = getIntent().getStringExtra("content");
		
		// Picks the result code in onSelect, onSelect1 and the "all subjects" branch; -1 when the
		// caller sent no type.
		type = getIntent().getIntExtra("type", -1);
		LogUtil.logWarning(TAG, "onCreate---type="+type);
		backButton = (ImageView) findViewById(R.id.zhuce1_back);
		signupView = (TextView) findViewById(R.id.iv_singup);
		signupView.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("选择类目");
		backButton.setOnClickListener(this);
		signupView.setOnClickListener(this);
		scrollView=(ScrollView)findViewById(R.id.category_list);
		radioGroup=new RadioGroup(this);
		contentFrame = (FrameLayout) findViewById(R.id.content);
		
		// Category tree cached under this key; everything below reads it, so the screen depends on
		// that cache being present.
		categoryData= (CategoryData) FileCache.load(activity, "splashactivity_categorydata");
		List<CategoryChildList> categoryList= categoryData.getCategoryList();
		//在全部选项处增加“全部科目”类目
		CategoryChildList child = new CategoryChildList();
		child.setName("全部科目");
		child.setId(0);
		categoryList.add(0, child);
		for (int i = 0; i < categoryList.size(); i++) {
			CategoryChildList c=categoryList.get(i);
			RadioButton radioButton=new RadioButton(this);
			// Fixed 50dp row height, converted to pixels by ResourceUtil.
			radioButton.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.dpToPx(50)));
			radioButton.setButtonDrawable(null);
			radioButton.setText(c.getName());
			radioButton.setTextColor(Color.BLACK);
			radioButton.setPadding(15, 15, 15, 15);
			radioButton.setGravity(Gravity.CENTER);
			radioButton.setTextSize(14);
			// An empty StateListDrawable draws no radio circle, so each row shows only its text
			// over the selector_list_item background.
			StateListDrawable stateListDrawable=new StateListDrawable();
			radioButton.setButtonDrawable(stateListDrawable);
			radioButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_list_item));
			// Adding at index i keeps each button's position equal to its list index; RadioGroup
			// gives a button without an id a generated one when it is added, which check() below
			// relies on.
			radioGroup.addView(radioButton, i);
			// Installed again on every pass; all copies behave the same, and the one set last
			// handles every change.
			radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					int checkedIndex=group.indexOfChild(group.findViewById(checkedId));//表示选中项索引
					//判断是否是全部科目，若是则跳转到返回的activity
					if (checkedIndex==0) {
						Intent intent = new Intent();
						intent.putExtra("c_id", -1);
						switch (type) {
							case 0:
								setResult(100, intent);
								finish();
								break;
							case 1:
								setResult(200, intent);
								finish();
								break;
						}
					}else{
						FragmentManager fragmentManager=getSupportFragmentManager();
						FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
						// Looks up categoryData.getCategoryList() by button position, which lines
						// up with the buttons only while that list holds the prepended entry.
						// Checking B in [全部科目, A, B] gives index 2 and shows B's children.
						fragmentTransaction.replace(R.id.content, new TestItemFragment(SelectBookTestItemActivity.this,categoryData.getCategoryList().get(group.indexOfChild(group.findViewById(checkedId))).getChildList()));
						fragmentTransaction.commit();
					}

				}
			});
			// The prepended entry has only a name and id set, so the search skips it.
			if (i !=0 ) {
				for (int j = 0; j < categoryList.get(i).getChildList().size(); j++) {
					Log.i("SelectTestItemActivity", "---------1------->"+categoryList.get(i).getChildList().get(j).getId());
					// Compares savedCategoryId with the ids at the third level (category → child →
					// grandchild); a match selects this category's button.
					for (int k = 0;   k< categoryList.get(i).getChildList().get(j).getChildList().size(); k++) 
					{
						if (savedCategoryId==categoryList.get(i).getChildList().get(j).getChildList().get(k).getId()) {
							// check() fires the listener just installed, which already commits a
							// fragment for this index; the replace below commits another for the
							// same child list. If several categories match, the last one stays
							// selected.
							radioGroup.check(radioButton.getId());
							FragmentManager fragmentManager=getSupportFragmentManager();
							FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
							TestItemFragment testItemFragment=new TestItemFragment(SelectBookTestItemActivity.this,categoryList.get(i).getChildList()); 
							fragmentTransaction.replace(R.id.content,testItemFragment ).commit();
							Log.i("SelectTestItemActivity", "---------------->");
						}
					}


				}			}    		
		}
		// Attached once all buttons exist, so the scroll view gets the finished group.
		scrollView.addView(radioGroup);


	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the Umeng page record under the same name that onResume starts it with.
		MobclickAgent.onPageEnd("书本筛选类目");
		MobclickAgent.onPause(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("书本筛选类目"); //统计页面
		MobclickAgent.onResume(activity);
	}
	@Override
	public void onSelect(Category category) {//向返回界面传递选中的Category
		this.category = category;
		selectedId = category.getId();
		LogUtil.logDebug(TAG, "onSelect------c_id="+selectedId+"------type="+type);
		Intent intent = new Intent();
		intent.putExtra("c_id", selectedId);
		switch (type) {
		case 0:
			setResult(100, intent);
			break;
		case 1:
			setResult(200, intent);
			break;
		}
		finish();
	}
	@Override
	public void onSelect1(CategoryChild child) {

		selectedChild = child;
		selectedId = child.getId();
		LogUtil.logDebug(TAG, "onSelect1------c_id="+selectedId);
		Intent intent = new Intent();
		intent.putExtra("c_id", selectedId);
		switch (type) {
		case 0:
			setResult(100, intent);
			break;
		case 1:
			setResult(200, intent);
			break;
		}
		finish();
	}


}
