/*
 * Shows the read-only analysis page for one multiple-choice question inside
 * ChersultEverydayNewActivity: the stem, the options with the correct ones highlighted and locked,
 * the user's own answer graded against the key, and the standpoint, explanation, test paper and
 * test-point sections. onCreateView binds the views, then fills the question data and then the
 * answer data, while the host activity supplies the question id list, the current index, the saved
 * answers and the anchor image for a popup menu. Every tap goes through onClick, which opens the
 * shop, image, discussion or feedback screens, or starts a collect-status query whose result
 * either builds the popup or toggles the favorite state. The popup's icon and label fields are
 * shared by showCollectPopup, addCollect and cancelCollect, and the grade worked out in
 * fillAnswerData is sent as questionType when the page is shared.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.CommentData;
import com.cybevel.cloudinstitute.data.Mydata;
import com.cybevel.cloudinstitute.data.Opts;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.data.TestItems;
import com.cybevel.cloudinstitute.listener.ActionCallback;
import com.cybevel.cloudinstitute.listener.ValuesCallback;
import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.network.JsonApi;
import com.cybevel.cloudinstitute.ui.activity.AddMsgActivity;
import com.cybevel.cloudinstitute.ui.activity.AskImageActivity;
import com.cybevel.cloudinstitute.ui.activity.BookHomeActivity;
import com.cybevel.cloudinstitute.ui.activity.ChersultEverydayNewActivity;
import com.cybevel.cloudinstitute.ui.activity.CommentListActivity;
import com.cybevel.cloudinstitute.ui.activity.ErrorFeedBackActivity;
import com.cybevel.cloudinstitute.ui.activity.TestVipPrivateCoach;
import com.cybevel.cloudinstitute.ui.activity.ToExamPoClickListener;
import com.cybevel.cloudinstitute.util.HtmlTextView;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ShapeSelectorUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.CustomerScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment needs a host that is both a ChersultEverydayNewActivity (cast in onCreateView) and
 * an ActionCallback (cast in onAttach); every request id and list lookup below goes through that
 * host.
 */
public class MultipleChoiceParseFragment3 extends BaseFragment {

	private View rootView;
	private ShareBean shareBean;
	private TextView participateText;
	private TextView titleText;
	private ImageView questionImage;
	private LinearLayout optsLayout;
	/**
	 * The question this page renders, set only by the constructor and read by every bind, click
	 * and discussion-count method.
	 */
	private Checkboxte question;
	private RelativeLayout parseLayout;

	private RelativeLayout shopLayout;
	private TextView shopNameText;
	private TextView answerText;
	private RelativeLayout analysisAnswerLayout;
	private RelativeLayout standpointLayout;
	private RelativeLayout explainLayout;
	private RelativeLayout testItemsContainer;
	private WebView standpointWebView;
	private WebView explainWebView;
	private TextView testItemsText;
	private TextView testPaperNameText;
	private TextView myAnswerText;

	private TextView menuOneText;
	private TextView menuTwoText;
	private CustomerScrollView scrollView;

	private LinearLayout testItemsLayout;
	@SuppressWarnings("unused")
	private LinearLayout discussionsLayout;
	private Button participateButton;
	private RelativeLayout participateLayout;
	private LinearLayout emptyLayout;

	private List<CommentData> comments = new ArrayList<CommentData>();
	private int userId;
	/**
	 * Zero-based page position; it is shown one-based as index + 1 and, in onClick, offset by the
	 * radio list size to find this question's checkbox record.
	 */
	private int index;

	/**
	 * Assigned in onCreateView, so any method that reads question ids or answers from it must run
	 * after the view has been created.
	 */
	private ChersultEverydayNewActivity activity;

	/**
	 * currentPosition and totalCount are written only by the ValuesCallback registered in
	 * bindQuestionData.
	 */
	private int currentPosition;
	private int totalCount;
	/**
	 * Filled in onAttach with the host cast to ActionCallback.
	 */
	public ActionCallback questionListener;
	private Context context;

	private TextView msgCountText;
	private Button discussButton;
	private TextView discussionText;

	private RelativeLayout discussionsEntry;
	private RelativeLayout errorFeedbackEntry;

	private ImageView anchorImage;
	/**
	 * A new popup is built on each showCollectPopup call; the collect, cancel, share and feedback
	 * paths dismiss it when it is showing.
	 */
	private PopupWindow popupWindow;
	/**
	 * collectIcon and collectText are assigned only in showCollectPopup, and addCollect and
	 * cancelCollect write to them, so those two requests expect the popup to have been built
	 * first.
	 */
	private ImageView collectIcon;
	private TextView collectText;
	private TextView errorFeedbackText;

	/**
	 * Replaced with a fresh JsonApi before each collect-related request, so each request gets its
	 * own callback.
	 */
	private JsonApi requestHelper;

	/**
	 * Built in onViewCreated and handed a new ShareBean by shareAnswer before the share panel is
	 * shown.
	 */
	private ShareModel shareModel;

	/**
	 * index is the zero-based page number and question is the record to show; both are kept for
	 * the life of the fragment.
	 */
	public MultipleChoiceParseFragment3(int index, Checkboxte question) {
		this.question = question;
		this.index = index;
	}

	/**
	 * Opens the shared coaching screen in discussion mode (type 1), passing the question, its id
	 * from the host's id list, its picture title and the one-based page number.
	 */
	private void openDiscussions() {
		Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
		intent.putExtra("checkboxte", question);
		// The id position is 0 while the host's current index is below 1 and the current index
		// itself otherwise; for example, current index 0 gives 0 and current index 3 gives 3.
		intent.putExtra("id",String.valueOf(activity.getQuestionIds().get(activity.getCurrentIndex() - 1 < 0 ? 0 : activity.getCurrentIndex())));
		intent.putExtra("titleName", question.getPic_title());
		intent.putExtra("index", index + 1);
		intent.putExtra("type", 1);
		LogUtil.logError(TAG, "onClick ---- enterDiscussions");
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
	}

	/**
	 * Opens the same screen as openDiscussions with the same extras; only the type extra differs,
	 * 0 here against 1 there.
	 */
	private void openTestVip() {
		Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
		intent.putExtra("checkboxte", question);
		intent.putExtra("id", String.valueOf(activity.getQuestionIds().get(activity.getCurrentIndex() - 1 < 0 ? 0 : activity.getCurrentIndex())));
		intent.putExtra("titleName", question.getPic_title());
		intent.putExtra("index", index + 1);
		intent.putExtra("type", 0);
		LogUtil.logError(TAG, "onClick ---- enterTestVip");
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		shareModel = new ShareModel((Activity) context, shareBean);
		shareModel.analytics("试题解析页", "action_share_everyday");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			questionListener = (ActionCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public void onClick(View v) {
		// This maps the fragment index into the activity's checkbox list by skipping the preceding
		// entries. For example, index 5 with 2 preceding entries gives 3. Negative results are
		// clamped to 0.
		int position = index - activity.getRadioList().size();
		// The record picked here (dd) is what the discussion and feedback screens receive.
		Checkboxte dd = activity.getCheckboxList().get(position < 0 ? 0 : position);
		// Each case matches a view whose listener was set to this fragment in bindViews or
		// showCollectPopup.
		switch (v.getId()) {
		case R.id.rl_parse_66:
			// Opens the shop page for the shop attached to the question, keyed by that shop's id.
			Intent iv = new Intent(getActivity(),BookHomeActivity.class);
			iv.putExtra("shop_id", question.getIntakeShop().getId());
			getActivity().startActivity(iv);
			break;
		case R.id.tv_index:
			// Asks the server whether the question is collected; on success the reply opens the
			// popup menu rather than toggling the state.
			LogUtil.logWarning(TAG, "tv_index");
			queryCollectStatus(R.id.tv_index);
			break;
		case R.id.rl_discussions:
			openDiscussions();
			break;
		case R.id.rl_frovate:
			openTestVip();
			break;
		case R.id.rl_error_feedback:
			// The feedback screen gets the question id taken from the host's id list, using the
			// same clamped position rule as the other requests.
			Intent intent2 = new Intent(getActivity(), ErrorFeedBackActivity.class);
			int position2 = activity.getCurrentIndex() - 1 < 0 ? 0 : activity.getCurrentIndex();
			intent2.putExtra("questionId", String.valueOf(activity.getQuestionIds().get(position2)));
			getActivity().startActivity(intent2);
			break;
		case R.id.iv_img:
			Intent intent3 = new Intent(getActivity(), AskImageActivity.class);
			// The image screen receives the raw first cover path, without the host prefix that
			// bindQuestionData adds when it loads the thumbnail.
			intent3.putExtra("img", question.getCoverImg().get(0));
			getActivity().startActivity(intent3);
			break;
		case R.id.participate_discussions:
			// Both the text link and the button open the add-message screen with the checkbox
			// record found above.
			Intent intent4 = new Intent(getActivity(), AddMsgActivity.class);
			intent4.putExtra("checkboxte", dd);
			getActivity().startActivity(intent4);
			break;
		case R.id.btn_participate_discussions:
			Intent intent5 = new Intent(getActivity(), AddMsgActivity.class);
			intent5.putExtra("checkboxte", dd);
			getActivity().startActivity(intent5);
			break;
		case R.id.btn_participate_discussions1:
			// This button opens the full comment list for the same record.
			Intent intent6 = new Intent(getActivity(), CommentListActivity.class);
			intent6.putExtra("checkboxte", dd);
			getActivity().startActivity(intent6);
			break;
		case R.id.llayout01:
			// Re-queries the collect status first, so the toggle acts on the server's current
			// state rather than on the label shown in the popup.
			queryCollectStatus(R.id.llayout01);
			break;
		case R.id.llayout02:
			// The popup is closed before the feedback screen starts, so it is not left open over
			// the page on return.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			Intent intent7 = new Intent(getActivity(), ErrorFeedBackActivity.class);
			intent7.putExtra("checkboxte", dd);
			getActivity().startActivity(intent7);
			break;
		case R.id.rl_share:
			shareAnswer();
			break;

		default:
			break;
		}
	}

	/**
	 * Asks the server for share content for this question and, on success, shows the share panel
	 * over the host's main layout.
	 */
	private void shareAnswer() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("type", "1");
		int position = activity.getCurrentIndex() - 1 < 0 ? 0 : activity.getCurrentIndex();
		params.put("keyId", String.valueOf(activity.getQuestionIds().get(position)));
		// answerResult is "1" for a correct answer, "2" for a wrong one, and stays null when
		// fillAnswerData found no saved answer for this question.
		params.put("questionType", answerResult);
		// The share panel is anchored to a view of the host activity, not to this fragment's own
		// view.
		final View shareView = activity.findViewById(R.id.ll_chersult_layout);
		shareModel.requestShareData(params, new HttpUtil.CallBack<ShareBean>() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}

			@Override
			public void onResponse(ShareBean response) {
				// Only a code of 1 stores the new bean and shows the panel; any other code leaves
				// the page unchanged.
				if (response.getCode() == 1) {
					shareBean = response;
					shareModel.resetShareBean(shareBean);
					shareModel.show(shareView);
				}
			}
		});
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy; its onReceive has no body.
	 */
	public BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver listens for the "UPDATA_MESSAGE" action through the host activity for as
		// long as the fragment exists.
		IntentFilter filter = new IntentFilter("UPDATA_MESSAGE");
		getActivity().registerReceiver(updateReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// activity and context must be set before the bind methods below, which read the host's
		// page count, answers and ids through them.
		activity = (ChersultEverydayNewActivity) getActivity();
		context = getActivity();
		rootView = inflater.inflate(R.layout.fragment_chersult_multiplechoice, container, false);
		anchorImage = activity.getIndexImage();
		answerIndexWhileVisible(anchorImage);
		userId = BaseApplication.getInstance().getUserId();
		// The order matters: bindViews looks up the widgets, bindQuestionData fills the stem and
		// options, and fillAnswerData fills the answer sections into those same widgets.
		bindViews(rootView);
		bindQuestionData();
		fillAnswerData();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; both use the host activity, so the receiver is
		// removed from the same context it was added to.
		getActivity().unregisterReceiver(updateReceiver);
	}

	/**
	 * Posts the question id and user id to the collect-status endpoint; viewId decides what the
	 * reply does, so one request serves both the menu button and the toggle row.
	 */
	private void queryCollectStatus(final int viewId) {
		requestHelper = new JsonApi();
		HashMap<String, String> params = new HashMap<>();
		// The question id comes from the host's id list at the clamped current index, the same
		// rule used by onClick, shareAnswer and the collect requests.
		int position = activity.getCurrentIndex() - 1 < 0 ? 0 : activity.getCurrentIndex();
		params.put("questionId", String.valueOf(activity.getQuestionIds().get(position)));
		params.put("uid", String.valueOf(userId));
		requestHelper.sendPost("http://quiz.example/api/testpaper/question/is_collect", params);
		LogUtil.logWarning(TAG, "QUESTION_XID=" + question.getId() + "---UID+=" + userId);
		requestHelper.setCallback(new JsonApi.ResponseCallback() {

			@Override
			public void onError(VolleyError error) {
				LogUtil.logWarning(TAG + "______getData___+onErrorResponse", error.toString());
			}

			@Override
			public void onSuccess(JSONObject response) {
				try {
					LogUtil.logWarning(TAG + "___getData___+onResponse", response.toString());
					// The cast to int expects the "code" and "isCollect" values to be JSON
					// integers.
					int code = (int) response.get("code");
					switch (code) {
					case 1:
						// 收藏的状态
						int collectStatus = (int) response.get("isCollect");
						// For the menu button the status only chooses the popup's icon and label;
						// for the toggle row it picks the request to send.
						switch (viewId) {
						case R.id.tv_index:
							showCollectPopup(collectStatus);
							break;
						case R.id.llayout01:
							// A status of 0 means not collected and sends the add request; any
							// other value sends the cancel request.
							if (collectStatus == 0) {
								addCollect();
							} else {
								cancelCollect();
							}
							break;

						default:
							break;
						}
						break;
					default:
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Looks up every widget in the inflated layout and makes this fragment the click listener for
	 * the shop row, image, discussion links and buttons, and the feedback and coaching entries.
	 */
	private void bindViews(View view) {
		shopLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_66);
		shopLayout.setOnClickListener(this);
		shopNameText = (TextView) view.findViewById(R.id.tv_parse_14);
		standpointLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_11);
		explainLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_22);
		testItemsContainer = (RelativeLayout) view.findViewById(R.id.rl_parse_33);
		menuOneText = (TextView) view.findViewById(R.id.tv_menu1);
		menuTwoText = (TextView) view.findViewById(R.id.tv_menu2);
		optsLayout = (LinearLayout) view.findViewById(R.id.rl_opts);
		parseLayout = (RelativeLayout) view.findViewById(R.id.rl_parse);
		answerText = (TextView) view.findViewById(R.id.tv_parse_2);
		myAnswerText = (TextView) view.findViewById(R.id.tv_parse_4);
		analysisAnswerLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_2);
		standpointWebView = (WebView) view.findViewById(R.id.tv_parse_6);
		explainWebView = (WebView) view.findViewById(R.id.tv_parse_8);
		testItemsText = (TextView) view.findViewById(R.id.tv_parse_10);
		testPaperNameText = (TextView) view.findViewById(R.id.tv_parse_12);
		titleText = (TextView) view.findViewById(R.id.tv_tile1);
		questionImage = (ImageView) view.findViewById(R.id.iv_img);
		questionImage.setOnClickListener(this);
		scrollView = (CustomerScrollView) view.findViewById(R.id.sv_cd);

		testItemsLayout = (LinearLayout) view.findViewById(R.id.ll_vi);
		msgCountText = (TextView) view.findViewById(R.id.msg_count);
		participateText = (TextView) view.findViewById(R.id.participate_discussions);
		participateText.setOnClickListener(this);
		emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
		participateButton = (Button) view.findViewById(R.id.btn_participate_discussions);
		participateButton.setOnClickListener(this);
		discussionsLayout = (LinearLayout) view.findViewById(R.id.discussions_list);
		participateLayout = (RelativeLayout) view.findViewById(R.id.rl_participate_discussions);
		discussButton = (Button) view.findViewById(R.id.btn_participate_discussions1);
		discussButton.setOnClickListener(this);
		discussionText = (TextView) view.findViewById(R.id.tv_recess_discussion);

		discussionsEntry = (RelativeLayout) view.findViewById(R.id.rl_discussions);
		errorFeedbackEntry = (RelativeLayout) view.findViewById(R.id.rl_error_feedback);
		discussionsEntry.setOnClickListener(this);
		errorFeedbackEntry.setOnClickListener(this);
		// This entry is not kept in a field; it only needs its click listener, handled as
		// rl_frovate in onClick.
		RelativeLayout test = (RelativeLayout) view.findViewById(R.id.rl_frovate);
		test.setOnClickListener(this);

	}

	/**
	 * Builds and shows the popup menu under the host's anchor image, with the collect row set for
	 * collectStatus and the share row visible.
	 */
	@SuppressLint("InflateParams")
	private void showCollectPopup(int collectStatus) {
		View layout = rootView;
		View view = LayoutInflater.from(context).inflate(R.layout.layout_parse_answer_view, null);
		RelativeLayout layout01 = (RelativeLayout) view.findViewById(R.id.llayout01);
		RelativeLayout layout02 = (RelativeLayout) view.findViewById(R.id.llayout02);
		// The feedback row is hidden here, so in this popup only the collect and share rows can be
		// tapped.
		layout02.setVisibility(View.GONE);
		RelativeLayout layoutShare = (RelativeLayout) view.findViewById(R.id.rl_share);
		layoutShare.setVisibility(View.VISIBLE);
		// These two views become the shared fields that addCollect and cancelCollect update after
		// their requests succeed.
		collectIcon = (ImageView) layout01.findViewById(R.id.imageView1);
		collectText = (TextView) layout01.findViewById(R.id.textView1);

		errorFeedbackText = (TextView) layout02.findViewById(R.id.tv_error_feedback);
		errorFeedbackText.setText("错题反馈");
		if (collectStatus == 0) {
			collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
			collectText.setText("收藏");
		} else {
			collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
			collectText.setText("已收藏");
		}

		// All three rows send their clicks back to onClick as llayout01, llayout02 and rl_share.
		layout01.setOnClickListener(this);
		layout02.setOnClickListener(this);
		layoutShare.setOnClickListener(this);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A transparent background together with outside-touchable and focusable lets a tap
		// outside or the back key close the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setTouchable(true);
		int[] location = new int[2];
		anchorImage.getLocationInWindow(location);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Dismissing the popup always restores the host's full opacity, which is dimmed to 0.7
		// when it is shown.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				activity.setBackgroundAlpha(1f);
			}
		});
		// The popup was created just above, so this shows it; it is then placed half the anchor's
		// layout width to the right and 18 pixels below the anchor, so a 40-pixel-wide anchor
		// gives an x offset of 20.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAsDropDown(anchorImage, anchorImage.getLayoutParams().width / 2, 18);
			activity.setBackgroundAlpha(0.7f);
		}
	}

	/**
	 * Sends the un-collect request for the current question and, when the code is 1, resets the
	 * popup row to the not-collected icon and shows a toast.
	 */
	private void cancelCollect() {
		requestHelper = new JsonApi();
		HashMap<String, String> params = new HashMap<>();
		int position = activity.getCurrentIndex() - 1 < 0 ? 0 : activity.getCurrentIndex();
		params.put("questionId", String.valueOf(activity.getQuestionIds().get(position)));
		params.put("uid", String.valueOf(userId));
		// Only this request sends type "1"; the add and status requests send the question id and
		// user id alone.
		params.put("type", "1");
		requestHelper.sendPost("http://quiz.example/api/testpaper/question/delect_collect", params);
		requestHelper.setCallback(new JsonApi.ResponseCallback() {

			@Override
			public void onError(VolleyError error) {
				LogUtil.logWarning(TAG + "______deCollect___+onErrorResponse", error.toString());
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}

			@Override
			public void onSuccess(JSONObject response) {
				try {
					LogUtil.logWarning(TAG + "___deCollect___+onResponse", response.toString());
					// The row is updated only for code 1, but the popup is dismissed for every
					// code that parses, and also on a network error.
					int code = (int) response.get("code");
					switch (code) {
					case 1:
						collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
						collectText.setText("收藏");
						ToastUtil.showToast(context, "取消收藏");
						break;
					default:
						break;
					}
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sends the collect request for the current question and, when the code is 1, switches the
	 * popup row to the collected icon and label and shows a toast.
	 */
	private void addCollect() {
		requestHelper = new JsonApi();
		HashMap<String, String> params = new HashMap<>();
		int position = activity.getCurrentIndex() - 1 < 0 ? 0 : activity.getCurrentIndex();
		params.put("questionId", String.valueOf(activity.getQuestionIds().get(position)));
		params.put("uid", String.valueOf(userId));
		requestHelper.sendPost("http://quiz.example/api/testpaper/question/question_collect", params);
		requestHelper.setCallback(new JsonApi.ResponseCallback() {

			@Override
			public void onError(VolleyError error) {
				LogUtil.logWarning(TAG + "______incollect___+onErrorResponse", error.toString());
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}

			@Override
			public void onSuccess(JSONObject response) {
				try {
					LogUtil.logWarning(TAG + "___incollect___+onResponse", response.toString());
					int code = (int) response.get("code");
					switch (code) {
					case 1:
						collectText.setText("已收藏");
						collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
						ToastUtil.showToast(context, "收藏成功");
						break;
					default:

						break;
					}
					// As in cancelCollect, the popup closes whatever the returned code is.
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fills the header, stem, image and options, hooks the host's page-change callback and then
	 * starts the discussion-count request.
	 */
	private void bindQuestionData() {
		shopNameText.setText(question.getIntakeShop().getShop_name() + " >");
		// The counter is one-based, so index 0 on a 20-page set shows "1/20".
		menuTwoText.setText((index + 1) + "/" + activity.getPageCount());
		HtmlTextView htmlTextView = new HtmlTextView(titleText, getActivity());
		titleText.setText((index + 1) + ".");
		// The stem is prefixed with its one-based number, then the parsed HTML title is appended
		// after it.
		titleText.append(HtmlTextView.parseHtmlContent(titleText, question.getTitle()));

		// 填充题干图片
		if (question.getCoverImg().size() > 0) {
			questionImage.setVisibility(View.VISIBLE);
			// Cover images are stored as paths and are joined to the host prefix here; only the
			// first image is shown.
			String image = "http://quiz.example" + question.getCoverImg().get(0);
			ImageLoaderHelper.getInstance().displayImage(image, questionImage);

		} else {
			questionImage.setVisibility(View.GONE);
		}

		// When the host changes page, the counter shows the new current index while the title
		// keeps this fragment's own index, and the new position is stored here and passed back to
		// the host.
		activity.setValuesCallback(new ValuesCallback() {

			@Override
			public void onValuesChanged(int currentIndex, int oldIndex, int totalCount) {
				menuTwoText.setText((currentIndex + 1) + "/" + activity.getPageCount());
				HtmlTextView htmlTextView = new HtmlTextView(titleText, getActivity());
				titleText.setText((index + 1) + ".");
				titleText.append(Html.fromHtml(question.getTitle(), htmlTextView, null));
				MultipleChoiceParseFragment3.this.totalCount = totalCount;
				MultipleChoiceParseFragment3.this.currentPosition = currentIndex;
				activity.setCurrentPosition(currentPosition);
			}
		});
		menuOneText.setText("多选题");

		// Options must be added before they are marked and locked; disableOptions then unchecks
		// every option, so the correct ones stay visible through the background and text color set
		// by markCorrectOptions.
		addOptionViews();
		// 把正确答案标出颜色
		markCorrectOptions();
		// 将选项的点击事件去掉 解析不能答题了！
		disableOptions(optsLayout);
		// query comment
		loadDiscussionCount();
	}

	/**
	 * Unchecks and disables every child, so the options can no longer be answered; each child must
	 * be a CheckBox, which holds for what addOptionViews adds.
	 */
	public void disableOptions(LinearLayout layout) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			((CheckBox) layout.getChildAt(i)).setChecked(false);
			layout.getChildAt(i).setEnabled(false);
		}
	}

	/**
	 * The grade of the user's answer ("0", "1" or "2"), set by fillAnswerData and sent as
	 * questionType by shareAnswer.
	 */
	String answerResult;

	/**
	 * Shows the user's saved answer and its grade, the correct answer, the standpoint and
	 * explanation HTML, the test paper name and the test points.
	 */
	private void fillAnswerData() {
		List<Mydata> Mylist = activity.getMyAnswers();
		// This label stays when the host has no saved answers or none of them has this question's
		// id.
		myAnswerText.setText("未作答");
		if (Mylist != null && !Mylist.isEmpty()) {
			for (int i = 0; i < Mylist.size(); i++) {
				Mydata mydata = Mylist.get(i);
				// The whole list is scanned without stopping, so if several records share the id,
				// the last one sets the text and the grade.
				if (mydata.getId() == question.getId()) {
					myAnswerText.setText(StringUtil2.isEmpty(mydata.getCheck()) ? "未作答" : mydata.getCheck());
					answerResult = "0";
					// The check is an exact string match: with key "ABD", the answer "ABD" is
					// graded "1" in green, while "ADB" or an empty answer is graded "2" in red.
					if (question.getAnswer().equals(mydata.getCheck())) {
						myAnswerText.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
						answerResult = "1";
					} else {
						myAnswerText.setTextColor(ResourceUtil.getColor(R.color.red));
						answerResult = "2";
					}
				}
			}
		}

		answerText.setText(question.getAnswer());

		if (!StringUtil2.isEmpty(question.getStandpoint())) {
			standpointLayout.setVisibility(View.VISIBLE);

			// The HTML is loaded with no base URL, so the content renders as given in UTF-8; the
			// section is hidden when the text is empty.
			standpointWebView.loadDataWithBaseURL(null, question.getStandpoint(), "text/html", "utf-8", null);
		} else {
			standpointLayout.setVisibility(View.GONE);
		}

		if (!StringUtil2.isEmpty(question.getExplain())) {
			explainLayout.setVisibility(View.VISIBLE);
			explainWebView.loadDataWithBaseURL(null, question.getExplain(), "text/html", "utf-8", null);
		} else {
			explainLayout.setVisibility(View.GONE);
		}

		// 出题点
		if (question.getTestpaper() != null && !StringUtil2.isEmpty(question.getTestpaper().getName())) {
			testPaperNameText.setText(question.getTestpaper().getName());
		} else {
			testPaperNameText.setText("无");
		}
		// Test points come from the new list when it has entries; otherwise the single older test
		// item is shown, and if that is missing too the whole container is hidden.
		LayoutInflater inflater = LayoutInflater.from(context);
		List<TestItems> testitemsList = question.getTestitemsList();
		/**
		 * 直接获取新加的考点集合，如果没有则，显示原来的考点， 如果没有原来的考点否显示空，不显示
		 */
		if (testitemsList == null || testitemsList.isEmpty()) {
			testItemsText.setVisibility(View.VISIBLE);
			if (question.getTestitems() != null && !StringUtil2.isEmpty(question.getTestitems().getName())) {
				testItemsText.setText(question.getTestitems().getName());
			} else {
				testItemsContainer.setVisibility(View.GONE);
			}
		} else {
			testItemsText.setVisibility(View.GONE);
			for (int i = 0; i < testitemsList.size(); i++) {
				@SuppressLint("InflateParams")
				View itemView = inflater.inflate(R.layout.view_parse_item4, null);
				final int new_id = testitemsList.get(i).getId();
				TextView textView = (TextView) itemView.findViewById(R.id.tv_parse_txt);
				textView.setText(testitemsList.get(i).getName());
				// Each row gets zero height with weight 1 and a 10 dp top margin inside the
				// vertical list.
				android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
				params.setMargins(0, ResourceUtil.dip2px(10), 0, 0);
				itemView.setLayoutParams(params);
				testItemsLayout.addView(itemView);
				// Tapping a row opens the test-point screen for that item's id.
				itemView.setOnClickListener(new ToExamPoClickListener(new_id, context));
			}

		}
	}

	/**
	 * Posts the question id to the message-count endpoint through the app's shared Volley queue
	 * and puts the returned number into the discussion label.
	 */
	private void loadDiscussionCount() {
		RequestQueue requestQueue = BaseApplication.getRequestQueue();
		HashMap<String, String> params = new HashMap<String, String>();
		// Unlike the collect and share requests, this one uses the question's own id rather than
		// an entry of the host's id list.
		params.put("questionId", String.valueOf(question.getId()));
		GsonRequest<Base> request = new GsonRequest<Base>(Request.Method.POST, "http://quiz.example/api/questionmsg/total_count", Base.class, params,
				new Response.Listener<Base>() {

					@Override
					public void onResponse(Base response) {
						// The label shows the count in brackets, so a returned count of 7 reads as
						// the discussion title followed by "(7)".
						MultipleChoiceParseFragment3.this.discussionText.setText("讨论(" + response.getData() + ")");
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		// The request uses the app's HttpRetryPolicy instead of the Volley default.
		request.setRetryPolicy(new HttpRetryPolicy());
		requestQueue.add(request);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The count is fetched again on every resume, so it reflects messages added on the
		// discussion or comment screens.
		loadDiscussionCount();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on to the share model so that a share started from this page can
		// handle its returned result.
		shareModel.onActivityResult(requestCode, resultCode, data);
	}

	// 遍历答案选项 把正确的答案显示绿色背景 文字颜色变成绿色
	private void markCorrectOptions() {
		CheckBox checkboxOne;
		CheckBox checkboxTwo;
		CheckBox checkboxThree;
		CheckBox checkboxFour;
		CheckBox checkboxFive;
		CheckBox checkboxSix;
		CheckBox checkboxSeven;
		CheckBox checkboxEight;
		CheckBox checkboxNine;
		CheckBox checkboxTen;
		String answer = question.getAnswer();
		// Each letter A to J found anywhere in the key marks the option at child index 0 to 9; for
		// example, "ACD" marks children 0, 2 and 3, and separators or order in the key make no
		// difference.
		int indexA = answer.indexOf("A");
		if (indexA >= 0) {
			// The layout needs a child at each index named by the key, since getChildAt is cast
			// and used directly.
			checkboxOne = (CheckBox) optsLayout.getChildAt(0);
			checkboxOne.setChecked(true);
			checkboxOne.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
			checkboxOne.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
		}

		int indexB = answer.indexOf("B");
		if (indexB >= 0) {
			checkboxTwo = (CheckBox) optsLayout.getChildAt(1);
			checkboxTwo.setChecked(true);
			checkboxTwo.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
			checkboxTwo.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
		}

		int indexC = answer.indexOf("C");
		if (indexC >= 0) {
			checkboxThree = (CheckBox) optsLayout.getChildAt(2);
			checkboxThree.setChecked(true);
			checkboxThree.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
			checkboxThree.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
		}
		int indexD = answer.indexOf("D");
		if (indexD >= 0) {
			checkboxFour = (CheckBox) optsLayout.getChildAt(3);
			checkboxFour.setChecked(true);
			checkboxFour.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
			checkboxFour.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
		}
		int indexE = answer.indexOf("E");
		if (indexE >= 0) {
			checkboxFive = (CheckBox) optsLayout.getChildAt(4);
			checkboxFive.setChecked(true);
			checkboxFive.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
			checkboxFive.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
		}
		int indexF = answer.indexOf("F");
		if (indexF >= 0) {
			checkboxSix = (CheckBox) optsLayout.getChildAt(5);
			checkboxSix.setChecked(true);
			checkboxSix.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
			checkboxSix.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
		}
		int indexG = answer.indexOf("G");
		if (indexG >= 0) {
			checkboxSeven = (CheckBox) optsLayout.getChildAt(6);
			checkboxSeven.setChecked(true);
			checkboxSeven.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
			checkboxSeven.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
		}
		int indexH = answer.indexOf("H");
		if (indexH >= 0) {
			checkboxEight = (CheckBox) optsLayout.getChildAt(7);
			checkboxEight.setChecked(true);
			checkboxEight.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
			checkboxEight.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
		}
		int indexI = answer.indexOf("I");
		if (indexI >= 0) {
			checkboxNine = (CheckBox) optsLayout.getChildAt(8);
			checkboxNine.setChecked(true);
			checkboxNine.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
			checkboxNine.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
		}
		int indexJ = answer.indexOf("J");
		if (indexJ >= 0) {
			checkboxTen = (CheckBox) optsLayout.getChildAt(9);
			checkboxTen.setChecked(true);
			checkboxTen.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
			checkboxTen.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
		}
	}

	/**
	 * Adds one CheckBox per option to the options layout, in list order, so child i matches letter
	 * A + i in markCorrectOptions.
	 */
	private void addOptionViews() {
		// 添加答案的选择项 并显示出来
		List<Opts> opts = question.getOpts();
		CheckBox checkbox;
		int textPadding = ResourceUtil.dip2px(10);
		int left = ResourceUtil.dip2px(10);
		int right = ResourceUtil.dip2px(15);
		int optionMarginTop = ResourceUtil.dip2px(20);
		for (int i = 0; i < opts.size(); i++) {
			checkbox = new CheckBox(getActivity());
			@SuppressWarnings("unused")
			HtmlTextView htmlTextView = new HtmlTextView(checkbox, getActivity());
			// The label is the option letter and a dot, followed by the option's picture title
			// parsed into styled text.
			checkbox.setText(opts.get(i).getOpt() + ".");
			checkbox.append(HtmlTextView.toSpanned((checkbox), (opts.get(i)).getPic_title()));
			checkbox.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			checkbox.setPadding(left, textPadding, right, textPadding);
			checkbox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			// A transparent button drawable hides the check mark, so the checked state shows only
			// through the background and text color.
			checkbox.setButtonDrawable(new ColorDrawable(0));
			// Each option fills the width with weight 1, and a 20 dp top margin separates it from
			// the previous one.
			LinearLayout.LayoutParams opLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
			opLayoutParams.setMargins(0, optionMarginTop, 0, 0);
			checkbox.setLayoutParams(opLayoutParams);

			ColorStateList colors = getActivity().getResources().getColorStateList(R.color.checkbox_text_selector);
			if (colors != null)// 设置checkbox的文字颜色
			{
				checkbox.setTextColor(colors);
			}
			// The background switches between the default and selected drawables with the checked
			// state until markCorrectOptions replaces it for the correct options.
			checkbox.setBackgroundDrawable(ShapeSelectorUtil.createCheckedSelector(ResourceUtil.getContext().getResources()
					.getDrawable(R.drawable.default_state), ResourceUtil.getContext().getResources().getDrawable(R.drawable.selected_state)));
			optsLayout.addView(checkbox);
		}
	}
}
