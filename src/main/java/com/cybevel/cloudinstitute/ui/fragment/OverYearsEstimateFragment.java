/*
 * Shows one true/false question of a past-paper exam inside the host OverYearsdoExame activity,
 * which supplies the pager, the question id list, the answer maps and the paper data this fragment
 * reads. onCreateView binds the layout and fills in the stem and image. Choosing true or false
 * reports "1" or "0" for the question id to the activity's StateCallback and moves the pager
 * forward one page. A popup anchored at the activity's index button offers collect, answer card,
 * submit and share, and each of these goes through onClick. Submitting gathers and normalizes
 * every answer map into Mydata lists, asks for confirmation, posts the answers, caches the result
 * and opens the results screen.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.AnswerData;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.Estimate;
import com.cybevel.cloudinstitute.data.Mydata;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.Reading;
import com.cybevel.cloudinstitute.data.SerializableMap;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.data.TestpaperBean;
import com.cybevel.cloudinstitute.listener.StateCallback;
import com.cybevel.cloudinstitute.listener.ValuesCallback;
import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.network.JsonApi;
import com.cybevel.cloudinstitute.ui.activity.AskImageActivity;
import com.cybevel.cloudinstitute.ui.activity.OverYearsCarActivity;
import com.cybevel.cloudinstitute.ui.activity.OverYearsResults;
import com.cybevel.cloudinstitute.ui.activity.OverYearsdoExame;
import com.cybevel.cloudinstitute.util.HtmlTextView;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;
import com.cybevel.cloudinstitute.util.JsonUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ShapeSelectorUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.TimeUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.cache.FileCache;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.CustomerScrollView;
import com.cybevel.cloudinstitute.view.dialog.ActionItem;
import com.cybevel.cloudinstitute.view.dialog.CustomDialog;
import com.cybevel.cloudinstitute.view.dialog.DialogHelper;
import com.cybevel.cloudinstitute.view.dialog.TitlePopup;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断题答题页
 *
 */
public class OverYearsEstimateFragment extends BaseFragment {
	private View rootView;
	private TextView titleText;
	private RelativeLayout optionsLayout, parseLayout, parseTwoLayout;
	private ImageView coverImage;
	private RadioGroup voteGroup;
	private ShareBean shareBean;
	private ShareModel shareModel;
	private RadioButton trueButton,falseButton;
	private WebView standpointWebView,explainWebView;
	/**
	 * Checked by CheckChangeListener: a newly checked button reports an answer and advances the
	 * pager only while this is true.
	 */
	private boolean allowCheck = true;
	private Estimate estimate;
	/**
	 * Set to true whenever a button becomes checked while allowCheck is on; nothing in this class
	 * clears it.
	 */
	private boolean checkChanged;
	private Context context;
	private CustomerScrollView scrollView;
	/**
	 * Zero-based index of this question among the pager pages; it is displayed as position + 1 and
	 * used to move to the next page.
	 */
	private int position;
	private RelativeLayout menuLayout;
	private TextView menuTitleView,pageIndexView,descText;
	/**
	 * Host activity, cast in onCreateView. Every question id, answer map, timer view and pager
	 * lookup goes through it, so this fragment works only inside that activity type.
	 */
	private OverYearsdoExame examActivity;
	private JsonApi jsonApi;
	private int uid;
	private TextView collectText;
	private ImageView collectIcon;
	/**
	 * The activity's index button. The popup is dropped below it.
	 */
	private ImageView anchorView;
	/**
	 * A new window is created on each showCollectPopup call. The collect, share, submit and
	 * answer-card handlers dismiss it if it is still showing.
	 */
	private PopupWindow popupWindow;
	/**
	 * Host activity cast in onAttach; it receives each chosen answer through onShow or onHide.
	 */
	public StateCallback callback;
	/**
	 * Written by the page listener from the pager callback's position argument and its
	 * pixel-offset argument.
	 */
	private int selectedPosition,selectedId;
	private TextView answerText,analysisText;
	/**
	 * Collects normalized answers copied from the two choice maps on every collectAnswers call and
	 * is never cleared here. Its size is reported as the number of completed questions in the
	 * analytics event.
	 */
	private Map<Integer, String> answeredMap = new HashMap<Integer, String>();
	/**
	 * Holds the activity's own map, so the in-place normalization in initEstimateAnswers rewrites
	 * the activity's entries.
	 */
	private Map<Integer, String> estimateAnswers;
	private Map<Integer, String> radioAnswers;// 多选题选项（选中或未选中）
	private Map<Integer, String> checkboxAnswers;// 客观题选项（选中或未选中）
	private Map<Integer, String> readingAnswers;
	// 试卷
	private TestpaperBean testpaper;

	// 存储客观题list集合
	private List<Checkboxte> checkboxList;
	private List<Radioboxte> radioList;
	private List<Estimate> estimateList;
	private List<Reading> readingList;

	/**
	 * Rebuilt on every showSubmitDialog call.
	 */
	private CustomDialog.Builder confirmDialog;

	// 存储用户所选答题序号实体类
	private List<Mydata> answeredDatas, radioDatas, checkboxDatas,estimateDatas, readingDatas;
	/**
	 * When true, the menu bar is hidden and a chosen answer goes to onHide instead of onShow.
	 */
	private boolean readOnly = false;

	/**
	 * Used when the system recreates the fragment. estimate stays null, so onCreateView returns
	 * the bare layout without binding any views.
	 */
	public OverYearsEstimateFragment() {
	}

	/**
	 * Answering mode: the menu bar is visible and choices are reported through onShow.
	 */
	public OverYearsEstimateFragment(Estimate estimate, int position) {
		this.estimate = estimate;
		this.position = position;
	}

	public OverYearsEstimateFragment(Estimate estimate, int position, boolean readOnly) {
		this.estimate = estimate;
		this.position = position;
		this.readOnly = readOnly;
	}

	/**
	 * Inflates the layout and, when a question is present, binds the views, records the user id
	 * and fills in the stem, image and page counter.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		// Both fields hold the same activity. The cast throws ClassCastException if the host is
		// any other activity type.
		context = getActivity();
		examActivity = (OverYearsdoExame) getActivity();
		// 获取布局
		rootView = inflater.inflate(R.layout.fragment_estimate, group, false);
		// Without a question nothing is bound or populated, and every view field stays null.
		if (estimate == null) {
			return rootView;
		}
		// Kept in a field because showCollectPopup positions the popup against it later.
		anchorView = examActivity.getIndexButton();
		answerIndexWhileVisible(anchorView);
		// Read once here and sent with every collect query and every collect change.
		uid = BaseApplication.getInstance().getUserId();
		bindViews(rootView);
		populateViews();
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs even when estimate is null, so shareModel always exists for onActivityResult.
		// shareBean is still unset at this point; shareQuestion later passes a fetched bean to
		// resetShareBean.
		shareModel = new ShareModel((Activity) context,shareBean);
		shareModel.analytics("试题答题页","action_share_test");
	}

	/**
	 * 查询收藏状态
	 */
	private void queryCollectState(final int viewId) {
		// Each query replaces jsonApi with a new instance, so the field keeps only the latest
		// request object.
		jsonApi = new JsonApi();
		String url = "http://exam-api.example/api/testpaper/question/is_collect";
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Index into the question id list: the activity position when it is 1 or more, otherwise
		// 0. For example, position 0 gives -1 < 0 and so index 0; position 3 gives index 3.
		hashMap.put("questionId", String.valueOf(examActivity.getIdList().get((examActivity.getPosition() - 1) < 0 ? 0 : examActivity.getPosition())));
		hashMap.put("uid", String.valueOf(uid));
		jsonApi.sendPost(url, hashMap);
		LogUtil.logWarning(TAG, "getData------Postion_index=" + examActivity.getPosition());
		LogUtil.logWarning(TAG, "QUESTION_XID=" + examActivity.getIdList().get((examActivity.getPosition() - 1) >= 0 ? examActivity.getPosition() : 0) + "---UID+=" + uid);
		jsonApi.setCallback(new JsonApi.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject object) {
				try {
					LogUtil.logWarning(TAG + "___getData___+onResponse",
							object.toString());
					// Only code 1 is acted on. A missing code or isCollect key throws
					// JSONException, which is printed and leaves the UI unchanged.
					int code = (Integer) object.get("code");
					switch (code) {
						case 1:
							int isCollect = (Integer) object.get("isCollect");
							// The clicked view decides what happens next. The menu anchor opens
							// the popup showing the current state. The collect row toggles the
							// state: 0 means not collected, so it adds the mark; any other value
							// removes it.
							switch (viewId) {
								case R.id.tv_index:
									LogUtil.logWarning(TAG, "tv_index");
									showCollectPopup(isCollect);
									break;
								case R.id.llayout01:
									LogUtil.logWarning(TAG, "llayout01");
									if (isCollect == 0) {// 收藏操作
										LogUtil.logWarning(TAG,"llayout01--isCollect");
										addCollect();
									} else {// 取消收藏操作
										LogUtil.logWarning(TAG,"llayout01--deCollect");
										cancelCollect();
									}
									break;
							}
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(VolleyError error) {
				LogUtil.logWarning(TAG + "______getData___+onErrorResponse",
						error.toString());
			}
		});
	}

	private void bindViews(View view) {
		// 主要控件
		menuLayout = (RelativeLayout) view.findViewById(R.id.rl_menu1);
		if(readOnly){
			menuLayout.setVisibility(View.GONE);
		}else{
			menuLayout.setVisibility(View.VISIBLE);
		}
		coverImage = (ImageView) view.findViewById(R.id.iv_img);
		// The cover image click goes to onClick, which opens the image viewer with the first cover
		// path.
		coverImage.setOnClickListener(this);
		menuTitleView = (TextView) view.findViewById(R.id.tv_menu1);
		pageIndexView = (TextView) view.findViewById(R.id.tv_menu2);
		optionsLayout = (RelativeLayout) view.findViewById(R.id.rl_opts);
		parseLayout = (RelativeLayout) view.findViewById(R.id.rl_parse);
		answerText = (TextView) view.findViewById(R.id.tv_parse_2);
		analysisText = (TextView) view.findViewById(R.id.tv_parse_4);
		parseTwoLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_2);
		standpointWebView = (WebView) view.findViewById(R.id.tv_parse_6);
		explainWebView = (WebView) view.findViewById(R.id.tv_parse_8);
		voteGroup = (RadioGroup) view.findViewById(R.id.frg_vote);
		titleText = (TextView) view.findViewById(R.id.tv_tile1);
		scrollView = (CustomerScrollView) view.findViewById(R.id.sv_cd);
		descText = (TextView) view.findViewById(R.id.tv_desc_4);
		descText.setVisibility(View.GONE);
		trueButton = (RadioButton) view.findViewById(R.id.estimate_true);
		falseButton = (RadioButton) view.findViewById(R.id.estimate_false);
		// Both answer buttons are styled before their listeners are attached.
		styleRadioButton(trueButton);
		styleRadioButton(falseButton);
		// Each button gets its own listener instance. Each listener acts only when its own button
		// becomes checked.
		trueButton.setOnCheckedChangeListener(new CheckChangeListener());
		falseButton.setOnCheckedChangeListener(new CheckChangeListener());
		RelativeLayout descLayout = (RelativeLayout) view.findViewById(R.id.rl_desc_4);
		descLayout.setVisibility(View.GONE);
	}

	private void styleRadioButton(RadioButton radioButton) {
		// The transparent button drawable hides the radio mark, so the checked state shows only
		// through the text color list and a checked-state background built from the default and
		// selected drawables.
		radioButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		radioButton.setButtonDrawable(new ColorDrawable(0x00000000));
		ColorStateList csl =  getActivity().getResources().getColorStateList(R.color.checkbox_text_selector);
		if (csl != null) {
			radioButton.setTextColor(csl);
		}
		radioButton.setBackgroundDrawable(ShapeSelectorUtil.createCheckedSelector(ResourceUtil.getContext().getResources().getDrawable(R.drawable.default_state),
				ResourceUtil.getContext().getResources().getDrawable(R.drawable.selected_state)));
	}

	/**
	 * 弹出框提示收藏对话框
	 * 
	 */
	private void showCollectPopup(int isCollect) {
		// Builds the collect/card/submit/share popup for the given collect state, dims the
		// activity and shows the popup below the index button.
		View mParentView = rootView;
		View popView = View.inflate(context,R.layout.layout_pull_answer_view, null);
		RelativeLayout layout01 = (RelativeLayout) popView.findViewById(R.id.llayout01);
		RelativeLayout layout02 = (RelativeLayout) popView.findViewById(R.id.llayout02);
		RelativeLayout layout03 = (RelativeLayout) popView.findViewById(R.id.llayout03);
		RelativeLayout layout = (RelativeLayout) popView.findViewById(R.id.ll_share);
		layout.setVisibility(View.VISIBLE);
		// Kept in fields so that addCollect and cancelCollect can update the icon and label after
		// the server replies.
		collectIcon = (ImageView) layout01.findViewById(R.id.imageView1);
		collectText = (TextView) layout01.findViewById(R.id.textView1);

		// 0 shows the not-collected icon and label; any other value shows the collected state.
		if (isCollect == 0) {
			collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
			collectText.setText("收藏");
		} else {
			collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
			collectText.setText("已收藏");
		}
		// All four areas send their clicks to this fragment's onClick.
		layout01.setOnClickListener(this);
		layout02.setOnClickListener(this);
		layout03.setOnClickListener(this);
		layout.setOnClickListener(this);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that, together with outside-touchable and focusable,
		// touches outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setTouchable(true);
		int[] location = new int[2];
		anchorView.getLocationInWindow(location);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Dismissing restores full opacity, undoing the 0.7 dim applied when the popup opens.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				examActivity.setBackgroundAlpha(1f);
			}
		});
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			// Dropped below the anchor, shifted right by half of the anchor's layout width and
			// down 18 pixels.
			popupWindow.showAsDropDown(anchorView,anchorView.getLayoutParams().width/2, 18);
			examActivity.setBackgroundAlpha(0.7f);
		}

	}

	/**
	 * Addition runs before string concatenation, so position 2 with a last position of 20 shows
	 * "3/20".
	 */
	private void populateViews() {
		//设置页面题目顺序信息
		pageIndexView.setText(position + 1 + "/" + examActivity.getLastPosition());
		// 设置题干
		HtmlTextView htmlTextView = new HtmlTextView(titleText,getActivity());
		titleText.setText(String.valueOf(position + 1)+".");
		// The stem is numbered from one, and the parsed HTML of the question title is appended
		// after the number.
		titleText.append(HtmlTextView.parseHtmlContent(titleText,estimate.getPic_title()));
		// 设置图片
		if (estimate.getCoverImg().size() > 0) {
			// Only the first cover image is shown, loaded from its relative path joined to the API
			// host. onClick passes the same relative path to the image viewer.
			coverImage.setVisibility(View.VISIBLE);
			ImageLoaderHelper.getInstance().displayImage("http://exam-api.example" + estimate.getCoverImg().get(0), coverImage);
		} else {
			coverImage.setVisibility(View.GONE);
		}
		// 监听页面切换
		examActivity.setPageListener(new ValuesCallback() {
			@Override
			public void onValuesChanged(int position, int positionOffset, int positionOffsetPixels) {
				// The activity reports page changes here. The third argument is reused as a
				// marker, and -1 switches the title to the answer-card label.
				selectedId = positionOffsetPixels;
				selectedPosition = position;
				// Keeps the activity position in step with the pager. The question id lookups in
				// the collect, share and submit requests read this position.
				examActivity.setPosition(selectedPosition);
				LogUtil.logWarning(TAG," ---setOnLearnListener_____pow_id=" + selectedId + "&postion_one=" + selectedPosition);
				if (selectedId == -1) {
					examActivity.getTitleView().setText("答题卡");
				}
			}
		});
		menuTitleView.setText("判断题");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement StateCallback; otherwise a ClassCastException with a message
			// is rethrown.
			callback = (StateCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()+ " must implement OnHeadlineSelectedListener");
		}
	}

	/**
	 * 判断选项选中监听，选中后跳到下一题
	 *
	 */
	private class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
		// 客观题item列表
		private List<Radioboxte> radioItems = new ArrayList<Radioboxte>();
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecking the other button also calls this listener, with isChecked false. Only the
			// newly checked button is handled.
			if (isChecked && allowCheck) {
				checkChanged = isChecked;
				switch (buttonView.getId()) {
				case R.id.estimate_true:
					if(readOnly) {
						// True is reported as "1" together with the question id. Read-only mode
						// uses onHide and answering mode uses onShow.
						callback.onHide(estimate.getId(), "1");
					}else{
						callback.onShow(estimate.getId(), "1");
					}
					break;
				case R.id.estimate_false:
					if(readOnly) {
						callback.onHide(estimate.getId(), "0");
					}else{
						callback.onShow(estimate.getId(), "0");
					}
					break;
				}
				// Moves the pager one page forward after every answer.
				examActivity.getViewPager().setCurrentItem(position+1);
			}
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		// Clicks from the cover image and from the four popup areas all arrive here. Collect and
		// menu clicks first ask the server for the current collect state.
		switch (view.getId()) {
		case R.id.iv_img:
			intent = new Intent(getActivity(), AskImageActivity.class);
			intent.putExtra("img", estimate.getCoverImg().get(0));
			getActivity().startActivity(intent);
			break;
		case R.id.llayout01:// 收藏
			queryCollectState(R.id.llayout01);
			break;
		case R.id.tv_index:// 弹出菜单
			queryCollectState(R.id.tv_index);
			break;
		case R.id.llayout02:// 答题卡
			openAnswerCard();
			break;
		case R.id.llayout03:// 交卷
			submitPapers();
			break;
		case R.id.ll_share://分享按钮
			shareQuestion();
		}
	}

	/**
	 * 分享题目
	 */
	private void shareQuestion() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// The request sends type 1 and questionType 0, with the question id as keyId. The id uses
		// the same index rule as queryCollectState.
		params.put("type","1");
		params.put("keyId",String.valueOf(examActivity.getIdList().get((examActivity.getPosition() - 1) < 0 ? 0 : examActivity.getPosition())));
		params.put("questionType","0");
		// Captured as final so the response callback can anchor the share panel to the exam
		// layout.
		final View anchor = examActivity.findViewById(R.id.rl_exam_layout);
		shareModel.requestShareData(params, new HttpUtil.CallBack() {
			@Override
			public void onResponse(Object object) {
				ShareBean shareBean = (ShareBean) object;
				handleShareBean(shareBean);
			}

			// Request failures are ignored and the user gets no feedback.
			@Override
			public void onErrorResponse(VolleyError volleyError) {}

			public void handleShareBean(ShareBean shareBean) {
				// Only code 1 stores the bean, resets shareModel with it and opens the share
				// panel. Any other code does nothing.
				if(shareBean.getCode()==1) {
					OverYearsEstimateFragment.this.shareBean = shareBean;
					shareModel.resetShareBean(shareBean);
					shareModel.show(anchor);
				}
			}
		});
	}

	/**
	 * Submits only if at least one answer exists; otherwise closes the popup and shows a toast
	 * saying no question has been answered.
	 */
	private void submitPapers() {
		LogUtil.logWarning(TAG,"submitPapers");
		// Answers are gathered fresh on each call, so a submit includes choices made since the
		// popup opened.
		collectAnswers();
		// A non-empty map among the four means at least one question was answered. If all four are
		// empty or null, the submit is refused.
		if ((radioAnswers != null && radioAnswers.size() > 0)
				|| (checkboxAnswers != null && checkboxAnswers.size() > 0)
				|| (estimateAnswers != null && estimateAnswers.size() > 0)
				|| (readingAnswers != null && readingAnswers.size() > 0)) {
			showSubmitDialog();
		} else {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			ToastUtil.showToast(context, "您还没有做题!");
		}
	}

	/**
	 * Reads the question lists and the four answer maps from the activity, normalizes them into
	 * answeredMap or in place, then turns each map into a Mydata list of id/answer pairs.
	 */
	private void collectAnswers(){
		testpaper = examActivity.getPaperBean();
		checkboxList = testpaper.getCheckboxList();
		radioList = testpaper.getRadioList();
		estimateList = testpaper.getEstimateList();
		readingList = testpaper.getReadingList();

		// radioAnswers holds the activity's getCheckboxAnswers map and checkboxAnswers holds its
		// getChoiceAnswers map. The steps below use them under these field names.
		radioAnswers = examActivity.getCheckboxAnswers();
		checkboxAnswers = examActivity.getChoiceAnswers();
		estimateAnswers = examActivity.getEstimateAnswers();
		readingAnswers = examActivity.getReadingAnswers();


		// 如果有单选
		if (radioList != null && radioList.size() > 0) {
			// Each normalization step runs only when the paper has questions of that kind. For
			// example, a paper with no radio list never copies checkboxAnswers into answeredMap.
			initRadioAnswers();
		}
		// 如果有多选
		if (checkboxList != null && checkboxList.size() > 0) {
			initCheckAnswers();
		}

		if(estimateList != null && estimateList.size() > 0){
			initEstimateAnswers();
		}

		if(readingList != null && readingList.size() > 0){
			initReadingAnswers();
		}

		// answeredDatas pairs every id in answeredMap with its normalized answer. Because
		// answeredMap is never cleared, ids from earlier calls stay in it. A Mydata list whose
		// source map is empty is not rebuilt, so it keeps its earlier value or stays null.
		if(answeredMap!= null & answeredMap.size() > 0)
		{
			answeredDatas = new ArrayList<Mydata>();
			for (Integer key : answeredMap.keySet()) {
				Mydata data = new Mydata();
				data.setId(key);
				data.setCheck(answeredMap.get(key));
				answeredDatas.add(data);
			}
		}

		// radioDatas takes its ids from checkboxAnswers but its answers from answeredMap. It holds
		// the normalized value for ids already copied into answeredMap, and null for any other id.
		if(checkboxAnswers!= null & checkboxAnswers.size() > 0) {
			radioDatas = new ArrayList<Mydata>();
			for (Integer key : checkboxAnswers.keySet()) {
				Mydata data = new Mydata();
				data.setId(key);
				data.setCheck(answeredMap.get(key));
				radioDatas.add(data);
			}
		}

		// checkboxDatas takes its ids from radioAnswers and likewise looks up each answer in
		// answeredMap.
		if(radioAnswers!= null & radioAnswers.size() > 0) {
			checkboxDatas = new ArrayList<Mydata>();
			for (Integer key : radioAnswers.keySet()) {
				Mydata data = new Mydata();
				data.setId(key);
				data.setCheck(answeredMap.get(key));
				checkboxDatas.add(data);
			}
		}

		// The reading and true/false lists take their values from their own maps, which were
		// already normalized in place.
		if(readingAnswers!= null & readingAnswers.size() > 0) {
			readingDatas = new ArrayList<Mydata>();
			for (Integer key : readingAnswers.keySet()) {
				Mydata data = new Mydata();
				data.setId(key);
				data.setCheck(readingAnswers.get(key));
				readingDatas.add(data);
			}
		}

		if(estimateAnswers!= null & estimateAnswers.size() > 0) {
			estimateDatas = new ArrayList<Mydata>();
			for (Integer key : estimateAnswers.keySet()) {
				Mydata data = new Mydata();
				data.setId(key);
				data.setCheck(estimateAnswers.get(key));
				estimateDatas.add(data);
			}
		}

	}

	/**
	 * 初始化单选题
	 */
	private void initRadioAnswers() {
		// Copies each entry of checkboxAnswers into answeredMap after passing its value through
		// StringUtil2.normalize. A later copy for the same id overwrites the earlier one.
		if (checkboxAnswers != null & checkboxAnswers.size() > 0) {
			for (Integer key : checkboxAnswers.keySet()) {
				answeredMap.put(key,
						StringUtil2.normalize(checkboxAnswers.get(key)));
				LogUtil.logDebug(TAG, "initRadio---键名：" + key + "值名："
						+ StringUtil2.normalize(checkboxAnswers.get(key)));
			}
		}
	}

	/**
	 * 初始化多选题
	 */
	private void initCheckAnswers() {
		// Copies each entry of radioAnswers into answeredMap the same way, so an id present in
		// both choice maps ends up with the value from whichever copy ran last.
		if (radioAnswers != null & radioAnswers.size() > 0) {
			for (Integer key : radioAnswers.keySet()) {
				LogUtil.logDebug(TAG, "键名：" + key);
				answeredMap.put(key,
						StringUtil2.normalize(radioAnswers.get(key)));
				LogUtil.logDebug(TAG, "--initCheck键名：" + key + "值名："
						+ StringUtil2.normalize(radioAnswers.get(key)));
			}
		}
	}


	/**
	 * 初始化判断题
	 */
	private void initEstimateAnswers(){
		// Normalizes in place. Replacing the value of a key that is already present adds or
		// removes no keys, so putting while iterating keySet does not disturb a HashMap's
		// iterator.
		if(estimateAnswers != null & estimateAnswers.size() > 0){
			for (Integer key : estimateAnswers.keySet()) {
				estimateAnswers.put(key,
						StringUtil2.normalize(estimateAnswers.get(key)));
				LogUtil.logDebug(TAG, "initRadio---键名：" + key + "值名："
						+ StringUtil2.normalize(estimateAnswers.get(key)));
			}
		}
	}

	/**
	 * 初始化阅读理解
	 */
	private void initReadingAnswers(){
		// Applies the same in-place normalization as initEstimateAnswers to the activity's reading
		// map.
		if(readingAnswers != null & readingAnswers.size() > 0){
			for (Integer key : readingAnswers.keySet()) {
				LogUtil.logDebug(TAG, "键名：" + key);
				readingAnswers.put(key,
						StringUtil2.normalize(readingAnswers.get(key)));
				LogUtil.logDebug(TAG, "--initCheck键名：" + key + "值名："
						+ StringUtil2.normalize(readingAnswers.get(key)));
			}
		}
	}

	/**
	 * 确认交卷对话框
	 */
	private void showSubmitDialog() {
		// Closes the popup, prepares everything to be posted, logs an analytics event and asks the
		// user to confirm the submit.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		
		// Question count per type, 0 when the paper has no list of that type. These are captured
		// as final values for the confirm handler.
		final int radiolen = radioList == null ? 0 : radioList.size();
		final int chboxlen = checkboxList == null ? 0 : checkboxList.size();
		final int estimatelen = estimateList == null ? 0 : estimateList.size();
		final int readinglen = readingList == null ? 0 : readingList.size();
		examActivity.getPageKey();
		final String testpaperId = examActivity.getPageId();
		// The elapsed time is read from the activity's timer text and reformatted by TimeUtil
		// before it is posted.
		final String time = examActivity.getTimeView().getText().toString().trim();
		final String checkedTime = TimeUtil.formatToMonthDay(time);
		final int userId = BaseApplication.getInstance().getUserId();
		// Each Mydata list is turned into a JSON string here, so answers changed while the dialog
		// is open are not sent.
		final String jsonString = JsonUtil.toJson2(answeredDatas);
		final String ckbox_datas = JsonUtil.toJson2(checkboxDatas);
		final String radio_datas = JsonUtil.toJson2(radioDatas);
		final String estimate_datas = JsonUtil.toJson2(estimateDatas);
		final String reading_datas = JsonUtil.toJson2(readingDatas);
		LogUtil.logWarning(TAG,"chboxlen=" + radiolen + ",radiolen=" + chboxlen
				+ ",testpaperId=" + testpaperId + ",isnext=" + false
				+ ",checkedTime=" + checkedTime + ",uid=" + userId
				+ ",jsonString=" + jsonString + ",ckbox_datas=" + ckbox_datas
				+ ",radio_datas=" + radio_datas);

		// The saved category setting is sent with the analytics event.
		String string = ConfigSpUtil.getString3(context,"seletecd_category");
		LogUtil.logWarning(TAG, "string=" + string + "---&&&&&____string=" + string);
		//添加答题统计
		HashMap<String,String> hashMap = new HashMap<String, String>();
		hashMap.put("category",String.valueOf(string));
		hashMap.put("type","历年真题");
		hashMap.put("testName",estimate.getTestpaper().getName());
		// The total leaves out one entry of the activity's name list. For example, 21 entries with
		// 5 answered give a total of 20 and a do_rate of 100 * 5 / 20 = 25.0. The float cast makes
		// this float division.
		hashMap.put("total",String.valueOf(examActivity.getSimpleActivityName().size()-1));
		hashMap.put("do_exercise",String.valueOf(answeredMap.size()));
		hashMap.put("do_rate",String.valueOf(100*((float)(answeredMap.size())/(examActivity.getSimpleActivityName().size()-1))));
		// The analytics event is recorded before the confirm dialog appears, so it is logged even
		// if the user cancels.
		MobclickAgent.onEvent(context,"action_answer_result_test",hashMap);

		confirmDialog = new CustomDialog.Builder(context);
		confirmDialog.setTitle(R.string.prompt);
		confirmDialog.setMessage(R.string.post_opt);
		// Only the confirm button posts the answers, always with isnext false. Cancel just closes
		// the dialog.
		confirmDialog.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LogUtil.logInfo(TAG, "-------estimate_datas-------->"+estimate_datas+"------reading_datas------>"+reading_datas);
						postAnswers(radiolen, chboxlen,estimatelen,readinglen,testpaperId, false, checkedTime,
								userId, jsonString, ckbox_datas, radio_datas,estimate_datas,reading_datas);
						dialog.dismiss();
					}
				});
		confirmDialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		confirmDialog.create().show();
	}

	/**
	 * 答题卡
	 */
	private void openAnswerCard() {
		// Opens the answer-card screen with the timer text, the paper id and the four answer maps,
		// each wrapped in a SerializableMap under its own key. mRHashmap carries getChoiceAnswers
		// and mCHashmap carries getCheckboxAnswers.
		Intent intent = new Intent(context, OverYearsCarActivity.class);
		Bundle bundle = new Bundle();
		String time = examActivity.getTimeView().getText().toString().trim();
		intent.putExtra("time", time);
		bundle.putSerializable("testpaperId",String.valueOf(examActivity.getPageId()));
		SerializableMap serializableMap = new SerializableMap();
		serializableMap.setMap(examActivity.getChoiceAnswers());
		bundle.putSerializable("mRHashmap", serializableMap);
		SerializableMap serializableMap2 = new SerializableMap();
		serializableMap2.setMap(examActivity.getCheckboxAnswers());
		bundle.putSerializable("mCHashmap", serializableMap2);
		SerializableMap serializableMap3 = new SerializableMap();
		serializableMap3.setMap(examActivity.getReadingAnswers());
		bundle.putSerializable("mReadingHashmap", serializableMap3);
		SerializableMap serializableMap4 = new SerializableMap();
		serializableMap4.setMap(examActivity.getEstimateAnswers());
		bundle.putSerializable("mEHashmap", serializableMap4);
		// The full paper bean is written to the file cache under qListData instead of being placed
		// in the extras.
		FileCache.save(getActivity(),examActivity.getPaperBean(), "qListData");
		intent.putExtras(bundle);
		examActivity.overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
		// Started from the activity with request code 0, so the result goes to the activity's
		// onActivityResult.
		examActivity.startActivityForResult(intent, 0);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Asks the server to remove the collect mark (type 1) from the current question, using the
	 * same question id rule. On code 1 the popup's icon and label switch to not collected and a
	 * toast confirms the change.
	 */
	private void cancelCollect(){
		// 取消收藏，成功后刷新界面
		jsonApi = new JsonApi();
		String url = "http://exam-api.example/api/testpaper/question/delect_collect";
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("questionId", String.valueOf(examActivity.getIdList().get((examActivity.getPosition() - 1) < 0 ? 0 : examActivity.getPosition())));
		hashMap.put("uid", String.valueOf(uid));
		hashMap.put("type", String.valueOf(1));
		jsonApi.sendPost(url, hashMap);
		jsonApi.setCallback(new JsonApi.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject object) {
				try {
					LogUtil.logWarning(TAG + "___deCollect___+onResponse", object.toString());
						int code = (Integer) object.get("code");
						switch (code) {
							case 1:// 取消收藏
								collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
								collectText.setText("未收藏");
								ToastUtil.showToast(context, "取消收藏");
								break;
						}
						// The popup closes on every reply whatever the code, and also on a network
						// error.
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}

			@Override
			public void onError(VolleyError volleyError) {
				LogUtil.logWarning(TAG + "______deCollect___+onErrorResponse", volleyError.toString());
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Asks the server to add a collect mark to the current question. On code 1 the label and icon
	 * switch to collected and a toast confirms. The popup closes on every reply and on a network
	 * error.
	 */
	private void addCollect(){
		jsonApi = new JsonApi();
		String url = "http://exam-api.example/api/testpaper/question/question_collect";
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("questionId", String.valueOf(examActivity.getIdList().get((examActivity.getPosition() - 1) < 0 ? 0 : examActivity.getPosition())));
		hashMap.put("uid", String.valueOf(uid));
		jsonApi.sendPost(url, hashMap);
		jsonApi.setCallback(new JsonApi.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject object) {
				try {
					LogUtil.logWarning(TAG + "___incollect___+onResponse",
							object.toString());
					int code = (Integer) object.get("code");
					switch (code) {
						case 1:// 收藏成功
							collectText.setText("已收藏");
							collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
							ToastUtil.showToast(context, "收藏成功");
							break;
					}
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}

			@Override
			public void onError(VolleyError volleyError) {
				LogUtil.logWarning(TAG + "______incollect___+onErrorResponse",
						volleyError.toString());
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
	}

	private TitlePopup.OnItemOnClickListener itemClickListener =new TitlePopup.OnItemOnClickListener() {
		@Override
		public void onItemClick(ActionItem item, int position) {
			switch (position) {
			case 0:
				break;
			}
		}
	};

	/**
	 * 提交答案
	 * @param radiolen
	 *            单选
	 * @param chboxlen
	 *            多选
	 * @param testpaperId
	 *            试卷编号
	 * @param checkedTime
	 *            用时
	 * @param userId
	 *            登录用户
	 * @param jsonString
	 *            所选答案
	 * @param ckbox_datas
	 *            多选
	 * @param radio_datas
	 *            单选
	 */
	protected void postAnswers(final int radiolen, final int chboxlen,final int estimatelen, final int readinglen,
			final String testpaperId, final boolean isnext,
			final String checkedTime, final int userId,
			final String jsonString, String ckbox_datas, String radio_datas,String estimate_datas,String reading_datas) {
		// Shows a wait dialog, then builds the form from the paper id, the formatted time, the
		// user id and each answer JSON string, and posts it. isnext and the four counts are not
		// placed in the form.
		waitDialog = DialogHelper
				.getWaitDialog(getActivity(), R.string.progress_postdata);
		waitDialog.show();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("testpaperId", String.valueOf(testpaperId));
		hashMap.put("checkedTime", String.valueOf(checkedTime));
		hashMap.put("uid", String.valueOf(userId));
		// A null JSON string is left out instead of being sent, so the server receives only the
		// answer fields that were built.
		if (ckbox_datas != null) {
			hashMap.put("ckbox_data", String.valueOf(ckbox_datas));
		}
		if (radio_datas != null) {
			hashMap.put("radio_data", String.valueOf(radio_datas));
		}
		if(estimate_datas != null){
			hashMap.put("estma_data",String.valueOf(estimate_datas));
		}
		if(reading_datas != null){
			hashMap.put("read_data",String.valueOf(reading_datas));
		}
		LogUtil.logInfo(TAG, "-------hashMap-------->"+hashMap.toString());
		// The cache name joins the paper id, the user id and a fixed suffix. For example, paper
		// "12" with user 34 gives "1234OverYearsCardFragment".
		String fileName = testpaperId + String.valueOf(userId)+ "OverYearsCardFragment";
		JsonApi postApi = new JsonApi();
		String url = "http://exam-api.example/api/testpaper/question/postOpt";
		postApi.sendPost(url, hashMap);
		postApi.setCallback(new JsonApi.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject object) {
				try {
					LogUtil.logWarning(TAG, object.toString() + "onResponse");
					int code = (Integer) object.get("code");
					// Dismissed before branching, so both success and failure codes close the wait
					// dialog.
					waitDialog.dismiss();
					switch (code) {
					case 1:
						// On code 1 the posted form and an AnswerData snapshot of the question
						// lists and answer maps are cached. The results screen then opens with the
						// paper id, and the host activity finishes, so Back does not return to the
						// submitted exam.
						FileCache.save(context, hashMap, fileName);
						AnswerData answerBean = new AnswerData(null, null, null, null, checkboxList, radioList,estimateList,readingList, null, null, null, null, radioAnswers, checkboxAnswers,estimateAnswers,readingAnswers);
						FileCache.save(getActivity(),answerBean, "answer_data");
						Bundle bundle = new Bundle();
						Intent intent = new Intent(context,
								OverYearsResults.class
						);
						intent.putExtra("testpaperId",
								String.valueOf(testpaperId));
						startActivity(intent);
					getActivity().overridePendingTransition(R.anim.in_trans,R.anim.out_trans);
					getActivity().finish();
						break;
					default:
						// Any other code keeps the exam open so the user can submit again.
						ToastUtil.showToast(context, "提交失败，请重新提交");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(VolleyError volleyError) {
				// A network failure closes the wait dialog and leaves the exam open for another
				// try.
				waitDialog.dismiss();
				LogUtil.logWarning(TAG, volleyError.toString() + "onErrorResponse");
				ToastUtil.showToast(context, "网络连接失败,请重试");
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to shareModel so the sharing flow can finish. shareModel is created in
		// onViewCreated, before any result can arrive.
		shareModel.onActivityResult(requestCode,resultCode,data);
	}
}
