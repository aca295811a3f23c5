/*
 * Shows the parsed answer of one question-and-answer item in ChersultPastActivity's pager and
 * handles the actions around it. onCreateView binds the views, fills the title, answer, standpoint
 * and explanation HTML, test items and cover image from InputData, then fetches the discussion
 * count, which onResume fetches again. Clicks all pass through onClick: the index view asks the
 * server for the collect state and opens a popup, and the popup's collect row asks again before
 * adding or cancelling the collection. Other rows open the discussion, coaching, feedback, image,
 * shop and share screens. Collect, share, feedback and coaching requests read the question id from
 * the activity's id list at its current index, which the page callback keeps updated.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.CommentData;
import com.cybevel.cloudinstitute.data.InputData;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.data.TestItems;
import com.cybevel.cloudinstitute.listener.ValuesCallback;
import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.network.JsonApi;
import com.cybevel.cloudinstitute.network.JsonApi.ResponseCallback;
import com.cybevel.cloudinstitute.ui.activity.AddMsgActivity;
import com.cybevel.cloudinstitute.ui.activity.AskImageActivity;
import com.cybevel.cloudinstitute.ui.activity.BookHomeActivity;
import com.cybevel.cloudinstitute.ui.activity.ChersultPastActivity;
import com.cybevel.cloudinstitute.ui.activity.CommentListActivity;
import com.cybevel.cloudinstitute.ui.activity.ErrorFeedBackActivity;
import com.cybevel.cloudinstitute.ui.activity.TestVipPrivateCoach;
import com.cybevel.cloudinstitute.ui.activity.ToExamPoClickListener;
import com.cybevel.cloudinstitute.util.HtmlTextView;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.CustomerScrollView;
import com.cybevel.cloudinstitute.view.dialog.ActionItem;
import com.cybevel.cloudinstitute.view.dialog.TitlePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view given setOnClickListener(this), including the popup rows built in showCollectPopup,
 * is handled in onClick below, so a new clickable view needs a matching case there.
 */
public class AnswerFragment2 extends BaseFragment {

	/**
	 * Host activity, assigned at the start of onCreateView; it is null before then.
	 */
	private Context context;
	private RelativeLayout parseLayout, participateLayout, optionsLayout, shopLayout, standpointLayout, explainLayout,
			testitemsLayout, discussionsLayout, errorFeedbackLayout;
	private TextView testItemsText, testpaperNameText, titleText, msgCountText,
			participateDiscussionsText, menu1Text, menu2Text,
			answerText, shopNameText, discussionCountText, collectText,errorFeedbackText;
	private ImageView indexView, coverImage,collectIcon;
	private WebView standpointWebView, explainWebView;
	private RadioGroup voteGroup;
	private CustomerScrollView scrollView;
	private LinearLayout testItemsContainer, bottomLayout, emptyLayout, discussionsList;

	private RelativeLayout menu1Layout,answerLayout;
	private Button participateButton,participateButtonTwo;
	private View rootView;
	/**
	 * The newest popup built by showCollectPopup; shareQuestion, the feedback row and both collect
	 * callbacks dismiss it if it is showing.
	 */
	private PopupWindow popupWindow;
	
	/**
	 * A new JsonApi is created for each collect request and stored here, replacing the previous
	 * one.
	 */
	private JsonApi jsonApi; 
	private List<CommentData> commentList = new ArrayList<CommentData>();
	private InputData inputData;
	/**
	 * The host cast to ChersultPastActivity; it supplies the id list, input list, current index,
	 * page count and index view.
	 */
	private ChersultPastActivity chersultActivity;
	/**
	 * questionIndex is this page's 0-based position from the constructor; pageIndex and subIndex
	 * are written only by the page callback; userId is read in onCreateView and sent as uid.
	 */
	private int questionIndex, subIndex, pageIndex, userId;
	private boolean isPreview;
	/**
	 * When true, initViews hides the menu, bottom bar, discussion, feedback and vote rows, and
	 * onClick keeps inputData as given.
	 */
	private boolean readOnly = false;
	private ShareModel shareModel;
	private ShareBean shareBean;

	/**
	 * Leaves inputData null, so onCreateView returns the inflated layout without binding any
	 * views.
	 */
	public AnswerFragment2() {
	}

	public AnswerFragment2(InputData data, int i) {
		inputData = data;
		questionIndex = i;
	}

	public AnswerFragment2(InputData data, int i, boolean readOnly) {
		inputData = data;
		questionIndex = i;
		this.readOnly = readOnly;
	}

	/**
	 * questionIndex stays 0 here, so the title starts with "1." and the counter shows 1.
	 */
	public AnswerFragment2(InputData data, boolean isPreview) {
		inputData = data;
		this.isPreview = isPreview;
	}
	//收藏判断
	private void loadCollectState(final int id) {
		// The id argument decides what the answer is used for: R.id.tv_index opens the popup
		// showing the state, and R.id.llayout01 toggles it. A response whose code is not 1 does
		// nothing.
		jsonApi = new JsonApi();
		
		HashMap<String, String> param = new HashMap<>();
		
		// The list index is 0 when getCurrentIndex() is 0 or below, and otherwise it is
		// getCurrentIndex() itself, not one less. For example, 0 gives 0 and 3 gives 3. The
		// same expression is repeated in enterDiscussions, enterTestVip, shareQuestion, onClick,
		// cancelCollect and addCollect, so all of them address the same id; change them together.
		String questionId = String.valueOf(chersultActivity.getIdList().get((chersultActivity.getCurrentIndex() - 1) < 0 ? 0 : chersultActivity.getCurrentIndex()));
		
		param.put("questionId", questionId);
		param.put("uid", String.valueOf(userId));
		jsonApi.sendPost("http://question-bank.example/api/testpaper/question/is_collect", param);
		
		LogUtil.logWarning(TAG, "QUESTION_XID="+inputData.getId()+"---UID+="+userId);
		
		jsonApi.setCallback(new ResponseCallback() {
			
			@Override
			public void onSuccess(JSONObject object) {
				try {
					
					LogUtil.logWarning(TAG + "___getData___+onResponse", object.toString());
					// A missing key throws JSONException, which is caught below and only printed.
					// The value must be an integer for the cast to succeed.
					int code = (Integer) object.get("code");
					switch (code) {
					case 1:
						int isCollect = (Integer) object.get("isCollect");
						switch (id) {
						case R.id.tv_index:
							LogUtil.logWarning(TAG, "tv_index");
							showCollectPopup(isCollect);
							break;
						case R.id.llayout01:
							
							LogUtil.logWarning(TAG, "llayout01");
							// An isCollect of 0 means the question is not collected yet, so it is
							// added; any other value cancels the collection.
							if (isCollect == 0) {
								 LogUtil.logWarning(TAG, "llayout01--isCollect");
								addCollect();
							} else {
								LogUtil.logWarning(TAG, "llayout01--deCollect");
								cancelCollect();
							}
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
			
			@Override
			public void onError(VolleyError e) {
				LogUtil.logWarning(TAG + "______getData___+onErrorResponse", e.toString());
			}
		});
		
	}
	/**
	 * Looks up every view and wires its clicks to this fragment. In read-only mode the menu and
	 * bottom bar are hidden here; otherwise the bottom bar keeps whatever visibility the layout
	 * gives it.
	 */
	@SuppressWarnings("deprecation")
	private void initViews(View view) {
		menu1Layout = (RelativeLayout) view.findViewById(R.id.rl_menu1);
		bottomLayout = (LinearLayout) view
				.findViewById(R.id.ll_chersult__bottom_layout);

		if (readOnly) {
			menu1Layout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		} else {
			menu1Layout.setVisibility(View.VISIBLE);
		}
		
		standpointLayout = (RelativeLayout) view
				.findViewById(R.id.rl_parse_11);
		explainLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_22);
		testitemsLayout = (RelativeLayout) view
				.findViewById(R.id.rl_parse_33);
		shopNameText = (TextView) view.findViewById(R.id.tv_parse_15);
		menu1Text = (TextView) view.findViewById(R.id.tv_menu1);
		menu2Text = (TextView) view.findViewById(R.id.tv_menu2);
		optionsLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_55);
		shopLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_66);
		shopLayout.setOnClickListener(this);
		parseLayout = (RelativeLayout) view.findViewById(R.id.rl_parse);
		answerText = (TextView) view.findViewById(R.id.tv_parse_14);
		answerLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_2);
		coverImage = (ImageView) view.findViewById(R.id.iv_img);
		coverImage.setOnClickListener(this);
		standpointWebView = (WebView) view.findViewById(R.id.tv_parse_6);
		explainWebView = (WebView) view.findViewById(R.id.tv_parse_8);
		testItemsText = (TextView) view.findViewById(R.id.tv_parse_10);
		testpaperNameText = (TextView) view.findViewById(R.id.tv_parse_12);
		
		voteGroup = (RadioGroup) view.findViewById(R.id.frg_vote);
		
		titleText = (TextView) view.findViewById(R.id.tv_tile1);
		scrollView = (CustomerScrollView) view.findViewById(R.id.sv_cd);
		testItemsContainer = (LinearLayout) view.findViewById(R.id.ll_vi);
		msgCountText = (TextView) view.findViewById(R.id.msg_count);
		participateDiscussionsText = (TextView) view.findViewById(R.id.participate_discussions);
		participateDiscussionsText.setOnClickListener(this);
		emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
		participateButton = (Button) view.findViewById(R.id.btn_participate_discussions);
		participateButton.setOnClickListener(this);
		discussionsList = (LinearLayout) view.findViewById(R.id.discussions_list);
		
		participateLayout = (RelativeLayout) view.findViewById(R.id.rl_participate_discussions);
		participateButtonTwo = (Button) view.findViewById(R.id.btn_participate_discussions1);
		participateButtonTwo.setOnClickListener(this);
		discussionCountText = (TextView) view.findViewById(R.id.tv_recess_discussion);
	
		RelativeLayout rl_vote = (RelativeLayout) view.findViewById(R.id.rl_frovate);
		rl_vote.setOnClickListener(this);
		discussionsLayout = (RelativeLayout) view.findViewById(R.id.rl_discussions);
		errorFeedbackLayout = (RelativeLayout) view.findViewById(R.id.rl_error_feedback);
		discussionsLayout.setOnClickListener(this);
		errorFeedbackLayout.setOnClickListener(this);
		
		// The listeners above are still set, but hidden views receive no taps, so read-only pages
		// never reach those onClick cases.
		if (readOnly) {
			discussionsLayout.setVisibility(View.GONE);
			errorFeedbackLayout.setVisibility(View.GONE);
			 rl_vote.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The collectIcon and collectText fields are assigned here from the popup's views, and
	 * addCollect and cancelCollect update them later. Those two methods must therefore run only
	 * after this popup exists, which holds because llayout01 lives inside it.
	 */
	private void showCollectPopup(int isCollectState) {
		final View cdView = rootView;
		View contentView = View.inflate(context,R.layout.layout_parse_answer_view,null);
			final RelativeLayout ll01 = (RelativeLayout) contentView.findViewById(R.id.llayout01);
			RelativeLayout ll02 = (RelativeLayout) contentView.findViewById(R.id.llayout02);
			ll02.setVisibility(View.GONE);
			RelativeLayout rl_share = (RelativeLayout) contentView.findViewById(R.id.rl_share);
			rl_share.setVisibility(View.VISIBLE);
			collectIcon = (ImageView) ll01.findViewById(R.id.imageView1);
			collectText = (TextView) ll01.findViewById(R.id.textView1);
			errorFeedbackText = (TextView) ll02.findViewById(R.id.tv_error_feedback);
			errorFeedbackText.setText("错题反馈");
			// An isCollectState of 0 picks the not-collected icon and label; any other value picks
			// the collected ones.
			if (isCollectState == 0) {
				collectIcon.setBackgroundDrawable(ResourceUtil
						.getDrawable(R.drawable.collection));
				collectText.setText("收藏");
			} else {
				collectIcon.setBackgroundDrawable(ResourceUtil
						.getDrawable(R.drawable.already_collected));
				collectText.setText("已收藏");
			}

			ll01.setOnClickListener(this);
			ll02.setOnClickListener(this);
			rl_share.setOnClickListener(this);
			
			popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Setting a background, transparent here, together with outside-touchable lets a tap
			// outside the popup dismiss it.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setTouchable(true);
			int xLocation[] = new int[2];
			indexView.getLocationInWindow(xLocation);

			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					chersultActivity.setBackgroundAlpha(1f);
				}
			});
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				// The popup drops below indexView, shifted right by half the view's layout width
				// and 18 px down. For a width of 60 the x offset is 30. The activity is dimmed to
				// 0.7 and the dismiss listener restores 1.
				popupWindow.showAsDropDown(indexView,indexView.getLayoutParams().width/2, 18);
				chersultActivity.setBackgroundAlpha(0.7f);
			}
		}
	
	/**
	 * Fills the counter, title, shop name and cover image, registers the page callback, then fills
	 * the rest of the content and requests the count. For questionIndex 0 and a page count of 10
	 * the counter reads "1/10".
	 */
	private void bindQuestionData() {
		 menu2Text.setText("" + (questionIndex + 1) + "/"
		 + chersultActivity.getPageCount());
		HtmlTextView htv = new HtmlTextView(titleText, getActivity());
		titleText.setText((questionIndex + 1) + ".");
		titleText.append(HtmlTextView.parseHtmlContent(titleText,
				inputData.getPic_title()));

		shopNameText.setText(inputData.getIntakeShop().getShop_name() + " >");

		// Only the first cover image is shown. With an empty list the view is hidden, so its click
		// case in onClick is reached only when an image exists.
		if (inputData.getCoverImg().size() > 0) {
			coverImage.setVisibility(View.VISIBLE);
			ImageLoaderHelper.getInstance().displayImage(
					"http://question-bank.example" + inputData.getCoverImg().get(0), coverImage);
		} else {
			coverImage.setVisibility(View.GONE);
		}

		// When the activity reports a page change, the counter follows the reported index while
		// the title keeps this fragment's own questionIndex.
		ValuesCallback pageCallback = new ValuesCallback() {

			@Override
			public void onValuesChanged(int index, int mode, int subIndex) {
				 menu2Text.setText("" + (index + 1) + "/"
				 + chersultActivity.getPageCount());
				HtmlTextView htv = new HtmlTextView(titleText, getActivity());
				titleText.setText("" + (questionIndex + 1) + ".");
				titleText.append(Html.fromHtml(inputData.getPic_title(), htv,
						null));
				AnswerFragment2.this.subIndex = subIndex;
				AnswerFragment2.this.pageIndex = index;
				// Pushing pageIndex back as the activity's current index is what the id-list
				// lookups in this class read later.
				chersultActivity.setCurrentIndex(pageIndex);
			}
		};
		chersultActivity.setPageListener(pageCallback);

		menu1Text.setText("问答题");

		fillContent();
		loadDiscussionCount();
	}
	
	/**
	 * Posts inputData's own id to the total_count endpoint and shows the returned number, so for
	 * data 5 the label becomes "讨论(5)". Volley delivers the response on the main thread, so the
	 * TextView can be set directly.
	 */
	private void loadDiscussionCount() {
		RequestQueue mRequestQueue = BaseApplication.getRequestQueue();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("questionId", String.valueOf(inputData.getId()));
		GsonRequest<Base> gsonRequest = new GsonRequest<Base>(Method.POST,
				"http://question-bank.example/api/questionmsg/total_count", Base.class, params,
				new Response.Listener<Base>() {

					@Override
				public void onResponse(Base response) {
					discussionCountText.setText("讨论(" + response.getData() + ")");
				}
			}, new Response.ErrorListener() {
				
				// Errors are ignored and the label keeps its previous text.
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		// Uses the app's shared request queue and HttpRetryPolicy for timeouts and retries.
		gsonRequest.setRetryPolicy(new HttpRetryPolicy());
		mRequestQueue.add(gsonRequest);
	}
	
	/**
	 * Shows each section only when it has content. An empty answer leaves the layout's text in
	 * place, and empty standpoint or explanation HTML hides that whole block.
	 */
	private void fillContent() {
		if (!TextUtils.isEmpty(inputData.getAnswer())) {
			answerText.setText(inputData.getAnswer());
		}

		if (!StringUtil2.isEmpty(inputData.getStandpoint())) {
			standpointLayout.setVisibility(View.VISIBLE);

			// WebView.loadDataWithBaseURL takes the markup inline. The encoding argument makes
			// Chinese text decode as UTF-8.
			standpointWebView.loadDataWithBaseURL(null, inputData.getStandpoint(), "text/html", "utf-8", null);
		} else {
			standpointLayout.setVisibility(View.GONE);
		}

		if (!StringUtil2.isEmpty(inputData.getExplain())) {
			explainLayout.setVisibility(View.VISIBLE);
			explainWebView.loadDataWithBaseURL(null, inputData.getExplain(), "text/html", "utf-8", null);
		} else {
			explainLayout.setVisibility(View.GONE);
		}
		// Falls back to the text "无" when there is no test paper or its name is empty.
		if (inputData.getTestpaper() != null
				&& !StringUtil2.isEmpty(inputData.getTestpaper().getName())) {
			testpaperNameText.setText(inputData.getTestpaper().getName());
		} else {
			testpaperNameText.setText("无");
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		List<TestItems> testitemsList = inputData.getTestitemsList();

		// With no test-item list, the single text shows the one test item's name. If that is
		// missing too, the whole test-items block is hidden.
		if (testitemsList == null || testitemsList.isEmpty()) {
			testItemsText.setVisibility(View.VISIBLE);

			if (inputData.getTestitems() != null
					&& !StringUtil2.isEmpty(inputData.getTestitems().getName())) {
				testItemsText.setText(inputData.getTestitems().getName());
			} else {
				testitemsLayout.setVisibility(View.GONE);
			}
		} else {
			testItemsText.setVisibility(View.GONE);
		}
		if (testitemsList != null && !testitemsList.isEmpty()) {
			
			// Otherwise one inflated row is added per item, and each row opens that item through
			// ToExamPoClickListener with the item's id.
			for (int i = 0; i < testitemsList.size(); i++) {
				View v = inflater.inflate(R.layout.view_parse_item4, null);
				int id=testitemsList.get(i).getId();
				TextView jin = (TextView) v.findViewById(R.id.tv_parse_txt);
				jin.setText(testitemsList.get(i).getName());
				// Each row gets height 0 with weight 1 and a top margin from
				// ResourceUtil.getDrawableSize(10f). In a vertical container the rows share its
				// height equally.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						0, 1.0f);
				params.setMargins(0,
						ResourceUtil.getDrawableSize(10f), 0, 0);
				v.setLayoutParams(params);
				testItemsContainer.addView(v);
				v.setOnClickListener(new ToExamPoClickListener(id,context));
			}
		}
	}
	
	private TitlePopup.OnItemOnClickListener itemClickListener = new TitlePopup.OnItemOnClickListener() {
		public void onItemClick(ActionItem item,int position) {
			switch (position) {
				case 0:
				
					break;
				case 1:
				
					break;
			}
		}
	};
	
	/**
	 * Opens TestVipPrivateCoach with type 1. enterTestVip below opens the same screen with type 0,
	 * and the two differ only in that value. The index extra is 1-based.
	 */
	private void enterDiscussions() {
		Intent tProgress3 = new Intent(getActivity(), TestVipPrivateCoach.class);
		tProgress3.putExtra("inputData", inputData);
		tProgress3.putExtra("id", String.valueOf(chersultActivity.getIdList().get((chersultActivity.getCurrentIndex() - 1) < 0 ? 0 : chersultActivity.getCurrentIndex())));
		tProgress3.putExtra("titleName", inputData.getPic_title());
		tProgress3.putExtra("index", questionIndex+1);
		tProgress3.putExtra("type", 1);
		 LogUtil.logError(TAG,"onClick ---- enterDiscussions");
		startActivity(tProgress3);
		getActivity().overridePendingTransition(R.anim.in_trans,
				R.anim.out_trans);
	}
	
	private void enterTestVip(){
		Intent tProgress3 = new Intent(getActivity(), TestVipPrivateCoach.class);
		tProgress3.putExtra("inputData", inputData);
		tProgress3.putExtra("id", String.valueOf(chersultActivity.getIdList().get((chersultActivity.getCurrentIndex() - 1) < 0 ? 0 : chersultActivity.getCurrentIndex())));
		tProgress3.putExtra("titleName", inputData.getPic_title());
		tProgress3.putExtra("index", questionIndex+1);
		tProgress3.putExtra("type", 0);
		 LogUtil.logError(TAG,"onClick ---- enterTestVip");
		startActivity(tProgress3);
		getActivity().overridePendingTransition(R.anim.in_trans,
				R.anim.out_trans);
	}
	
	/**
	 * Closes the collect popup first so the share view is not stacked under it. It then asks for
	 * share data with type "1", the current question id as keyId and questionType "0".
	 */
	private void shareQuestion(){
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		
		HashMap<String, String> params = new HashMap<>();
		params.put("type", "1");
		params.put("keyId", String.valueOf(chersultActivity.getIdList().get((chersultActivity.getCurrentIndex() - 1) < 0 ? 0 : chersultActivity.getCurrentIndex())));
		params.put("questionType", "0");

		final View anchorView = chersultActivity.findViewById(R.id.ll_chersult_layout);
		// shareModel is built in onViewCreated, so this must not run before the view exists. Only
		// a response with code 1 is stored and shown, anchored on the activity's main layout;
		// errors are ignored.
		shareModel.requestShareData(params, new HttpUtil.CallBack() {

			@Override
			public void onResponse(Object response) {
				ShareBean shareBean=((ShareBean) response);
				if(shareBean.getCode()==1){
					AnswerFragment2.this.shareBean=shareBean;
					shareModel.resetShareBean(shareBean);
					shareModel.show(anchorView);
				}
			
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
	}
	
	/**
	 * Registered on the activity in onCreate and unregistered in onDestroy. These calls must stay
	 * paired, because unregistering a receiver that was never registered throws
	 * IllegalArgumentException.
	 */
	public BroadcastReceiver updateReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
        }  
    };  
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The action string must match the sender's spelling exactly, "UPDATA_MESSAGE" as written.
    	IntentFilter updataFilter = new IntentFilter("UPDATA_MESSAGE");
    	getActivity().registerReceiver(updateReceiver, updataFilter);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Both are set before initViews and bindQuestionData, which inflate with context and read
		// from the activity.
		context = getActivity();
		chersultActivity = (ChersultPastActivity) getActivity();

		// Inflated without attaching; the pager adds the returned view itself.
		rootView = inflater.inflate(
				R.layout.fragment_chersult_input, container, false);
		if (inputData == null) {
			return rootView;
		}
		// The index view belongs to the activity; the page in view takes over its click listener,
		// here or in setUserVisibleHint.
		indexView = chersultActivity.getIndexView();
		answerIndexWhileVisible(indexView);
		userId = BaseApplication.getInstance().getUserId();
		// The views must be bound before bindQuestionData writes into them.
		initViews(rootView);
		bindQuestionData();
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(updateReceiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Skips the request on pages created without data, whose views were never bound.
		if (inputData != null) {
			loadDiscussionCount();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results so shareModel can finish share flows started from this fragment.
		shareModel.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView, so context is already set. shareBean is still null here until a
		// share response with code 1 arrives.
		shareModel = new ShareModel((Activity)context,shareBean);
		shareModel.analytics("试题解析页","action_share_test");
	}

	@Override
	public void onClick(View v) {
		// pick the current question out of the activity's input list, past the other question types
		if (readOnly == false) {
			 // For example, with current index 7 and 3 radio, 2 checkbox and 1 estimate items,
			 // this picks input index 1. A null list counts as 0, and an index below 1 picks 0.
			 inputData = chersultActivity.getInputList().get((chersultActivity.getCurrentIndex() - 1) < 0 ? 0 : chersultActivity.getCurrentIndex() - (chersultActivity.getRadioList() == null ? 0 : chersultActivity.getRadioList().size()) - (chersultActivity.getCheckboxList() == null ? 0 : chersultActivity.getCheckboxList().size()) - (chersultActivity.getEstimateList() == null ? 0 : chersultActivity.getEstimateList().size()));
		}
		switch (v.getId()) {
		case R.id.tv_index:
				loadCollectState(R.id.tv_index);
			break;
		case R.id.rl_parse_66:
			// Opens the shop page for the question's intake shop by its id.
			Intent intent = new Intent(getActivity(), BookHomeActivity.class);
			intent.putExtra("shop_id", inputData.getIntakeShop().getId());
			getActivity().startActivity(intent);
			break;
		case R.id.rl_discussions:
			enterDiscussions();
			break;
		case R.id.rl_frovate:
			enterTestVip();
			break;
		case R.id.rl_error_feedback:
			Intent tIntent3 = new Intent(getActivity(), ErrorFeedBackActivity.class);
			tIntent3.putExtra("questionId", String.valueOf(chersultActivity.getIdList().get((chersultActivity.getCurrentIndex() - 1) < 0 ? 0 : chersultActivity.getCurrentIndex())));
			getActivity().startActivity(tIntent3);
			break;
		case R.id.iv_img:
			Intent i = new Intent(getActivity(), AskImageActivity.class);
			i.putExtra("img", inputData.getCoverImg().get(0));
			getActivity().startActivity(i);
			break;
		case R.id.participate_discussions:
		case R.id.btn_participate_discussions:
			// The text link and the button open the same message screen with the current
			// inputData.
			Intent tIntent = new Intent(getActivity(), AddMsgActivity.class);
			tIntent.putExtra("inputdata", inputData);
			getActivity().startActivity(tIntent);
			break;
		case R.id.btn_participate_discussions1:
			
			
			Intent tIntent1 = new Intent(getActivity(), CommentListActivity.class);
			tIntent1.putExtra("inputdata", inputData);
			getActivity().startActivity(tIntent1);
			break;
			
		// The state is fetched again before toggling, so the choice follows the server's state at
		// click time rather than what the popup showed.
		case R.id.llayout01:
				loadCollectState(R.id.llayout01);
			break;
		case R.id.llayout02:
			// The popup is closed before the feedback screen opens, so it does not stay over the
			// activity.
			if(popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			Intent tIntent2 = new Intent(getActivity(), ErrorFeedBackActivity.class);
			tIntent2.putExtra("questionId", String.valueOf(chersultActivity.getIdList().get((chersultActivity.getCurrentIndex() - 1) < 0 ? 0 : chersultActivity.getCurrentIndex())));
			getActivity().startActivity(tIntent2);
			break;
		case R.id.rl_share:
			shareQuestion();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the current question id, the user id and type "1" to the delete endpoint. On code 1 it
	 * switches the popup's icon and label back to not-collected and shows a toast.
	 */
	private void cancelCollect(){
		jsonApi = new JsonApi();
		HashMap<String, String> param = new HashMap<>();
		String questionId = String.valueOf(chersultActivity.getIdList().get((chersultActivity.getCurrentIndex() - 1) < 0 ? 0 : chersultActivity.getCurrentIndex()));
		param.put("questionId", questionId);
		param.put("uid", String.valueOf(userId));
		param.put("type", "1");
		jsonApi.sendPost("http://question-bank.example/api/testpaper/question/delect_collect", param);
		jsonApi.setCallback(new ResponseCallback() {
			
			@Override
			public void onSuccess(JSONObject object) {
				try {
					
					LogUtil.logWarning(TAG + "___deCollect___+onResponse", object.toString());
					int code = (Integer) object.get("code");
					switch (code) {
					case 1:
						collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
						collectText.setText("未收藏");
						ToastUtil.showToast(context, "取消收藏");
						break;
					default:
						break;
					}
					// The popup is dismissed after any parsed response or an error, whatever the
					// code.
					if (popupWindow != null&&popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(VolleyError e) {
				LogUtil.logWarning(TAG + "______deCollect___+onErrorResponse", e.toString());
				if (popupWindow != null&&popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		
	}
	
	/**
	 * Sends the current question id and user id to the collect endpoint. On code 1 it switches the
	 * popup's icon and label to collected and shows a toast; other codes only dismiss the popup.
	 */
	private void addCollect(){
		jsonApi = new JsonApi();
		HashMap<String, String> param = new HashMap<>();
		String questionId = String.valueOf(chersultActivity.getIdList().get((chersultActivity.getCurrentIndex() - 1) < 0 ? 0 : chersultActivity.getCurrentIndex()));
		param.put("questionId", questionId);
		param.put("uid", String.valueOf(userId));
		jsonApi.sendPost("http://question-bank.example/api/testpaper/question/question_collect", param);
		jsonApi.setCallback(new ResponseCallback() {
			
			@Override
			public void onSuccess(JSONObject object) {
				try {
					
					LogUtil.logWarning(TAG + "___incollect___+onResponse", object.toString());
					int code = (Integer) object.get("code");
					switch (code) {
					case 1:
						collectText.setText("已收藏");
						collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
						ToastUtil.showToast(context, "收藏成功");
						break;
					default:
						break;
					}
					if (popupWindow != null&&popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(VolleyError e) {
				LogUtil.logWarning(TAG + "______incollect___+onErrorResponse", e.toString());
				if (popupWindow != null&&popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		
	}
}
