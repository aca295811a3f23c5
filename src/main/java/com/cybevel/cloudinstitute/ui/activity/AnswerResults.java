/*
 * Shows the outcome of a finished practice test. onCreate reads the test id, title and AnswerData
 * from the launching intent, builds the answer-card list from the radio and checkbox questions,
 * then posts the test id and user id to the result endpoint. A reply with code 1 switches the
 * screen into its content state, prepares the share text and picture, and fills the rate, counts,
 * status icon, answer grid and error-category tree; any other reply or a network error shows the
 * retry layout, whose reset callback repeats the request. Full marks show a congratulation panel,
 * otherwise the answer card is shown; both paths can open ChersultAllActivity with the same
 * question id list.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.CardAdapter;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.AnswerData;
import com.cybevel.cloudinstitute.data.CardData;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.OneTreeItemParent;
import com.cybevel.cloudinstitute.data.Question;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.Result;
import com.cybevel.cloudinstitute.data.ResultBean;
import com.cybevel.cloudinstitute.data.ShareBitmapBean;
import com.cybevel.cloudinstitute.data.User;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.util.TimeUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.PreferenceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.AvatarView;
import com.cybevel.cloudinstitute.view.MyGridView;
import com.cybevel.cloudinstitute.view.dialog.AchievementsDialog;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.cybevel.cloudinstitute.view.treerecyclerview.factory.ItemFactory;
import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.TreeRecyclerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerResults extends BaseActivity {

	/**
	 * Right rate from the server truncated to an int, so a fraction such as 0.95 becomes 0 and
	 * only a rate of at least 1.0 gives 1; showResult and the rl_past click both branch on the
	 * value 1 to mean full marks.
	 */
	int correctRate;
	private RecyclerView treeRecycler;
	private RelativeLayout tabLayout;
	private ScrollView scrollView;
	private View answerLine;//占位线
	private LinearLayout parseLayout;
	private JeaEmptyLayout emptyLayout;

	private ImageView backButton;
	private ImageView shareButton;//分享
	private TextView rateText;
	private ImageView rateImage;
	private TextView rightCountText, notCountText, totalCountText;
	private MyGridView optionGrid;
	private RelativeLayout pastLayout, allLayout;
	TextView pastText;
	private View resultLine;
	private AnswerData answerData;
	private String titleName;
	private String testitemsId;
	private int userId;

	/**
	 * These lists and maps are copied from the AnswerData extra in onCreate; buildCardData reads
	 * radioList and checkboxList from them.
	 */
	private List<Integer> checkedCardIds;
	private List<Integer> rightCardIds;
	private Map<Integer, String> checkboxAnswerMap;
	private Map<Integer, String> radioAnswerMap;
	private List<Radioboxte> radioList;
	private List<Checkboxte> checkboxList;
	private List<Integer> radioIndexes;
	private List<Integer> checkboxIndexes;
	/**
	 * Ids of all questions, radio questions first and then checkbox questions, in the same order
	 * as cardList; passed on as the q_ids extra.
	 */
	private int[] questionIds;


	/**
	 * Filled once by buildCardData and handed to CardAdapter, so calling buildCardData a second
	 * time would append every card again.
	 */
	private List<CardData> cardList = new ArrayList<CardData>();
	private String logTag = "AnswerResults";

	/**
	 * Set only after a successful response; prepareShareData and createShareView read it and so
	 * must not run before it is assigned.
	 */
	private ResultBean resultBean;

	RelativeLayout resultLayout, contentLayout; //答对一道题的界面和答错显示的界面

	AchievementsDialog achievementsDialog;
	TextView beatDescText;

	AvatarView avatarView;
	TextView nameText;
	TextView coinsText;

	private ShareModel shareModel;
	private ShareBitmapBean shareBitmapBean;

	/**
	 * 接收关闭结果页的广播，finish该界面
	 */
	private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the ANSWER_RESULT_CLOSED action closes the screen; onCreate registers the
			// receiver with a filter for that same action.
			if (intent.getAction().equals("ANSWER_RESULT_CLOSED")) {
				LogUtil.logWarning("AnswerResults", "INTENT_ACTION_ANSWER_RESULT_CLOSED");
				finish();
			}
		}
	};

	/**
	 * Turns each radio question and then each checkbox question into a CardData holding its answer
	 * and id, and derives questionIds from the resulting list. Example: radio ids 11 and 12 plus
	 * checkbox id 20 give questionIds [11, 12, 20], which Arrays.toString later sends as "[11, 12,
	 * 20]". Null or empty lists are skipped, so with no questions questionIds is an empty array.
	 */
	private void buildCardData() {
		if (radioList != null && radioList.size() > 0) {
			for (int i = 0; i < radioList.size(); i++) {
				Radioboxte radioboxte = radioList.get(i);
				String answer = radioboxte.getAnswer();
				int id = radioboxte.getId();
				CardData cardData = new CardData();
				cardData.setAnswer(answer);
				cardData.setId(id);
				cardList.add(cardData);
			}
		}
		if (checkboxList != null && checkboxList.size() > 0) {

			for (int j = 0; j < checkboxList.size(); j++) {
				Checkboxte checkboxte = checkboxList.get(j);
				String answer = checkboxte.getAnswer();
				int id = checkboxte.getId();
				CardData cardData = new CardData();
				cardData.setAnswer(answer);
				cardData.setId(id);
				cardList.add(cardData);
			}
		}
		// Sized after both loops so the array covers radio and checkbox cards alike.
		questionIds = new int[cardList.size()];
		for (int i = 0; i < cardList.size(); i++) {
			questionIds[i] = cardList.get(i).getId();
		}
	}

	private static final int STATUS_DEFAULT = 0;
	private static final int STATUS_CONTENT = 1;
	private static final int STATUS_ERROR = 2;

	/**
	 * Switches the screen between loading, content and error; the default and error states hide
	 * the same views and differ only in the error type given to the empty layout.
	 */
	private void setViewState(int status) {
		switch (status) {
			case STATUS_DEFAULT:
				tabLayout.setVisibility(View.GONE);
				scrollView.setVisibility(View.GONE);
				parseLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				answerLine.setVisibility(View.GONE);
				emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
				break;

			case STATUS_CONTENT:
				tabLayout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				parseLayout.setVisibility(View.VISIBLE);
				// The empty layout is made visible, given HIDE_LAYOUT and then set to GONE, so in
				// the content state it ends hidden.
				emptyLayout.setVisibility(View.VISIBLE);
				answerLine.setVisibility(View.VISIBLE);
				emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
				emptyLayout.setVisibility(View.GONE);
				break;

			case STATUS_ERROR:
				tabLayout.setVisibility(View.GONE);
				scrollView.setVisibility(View.GONE);
				parseLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				answerLine.setVisibility(View.GONE);
				emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
				break;
		}
	}

	/**
	 * Posts the test id and user id and routes the reply: a Gson-parsed ResultBean with code 1
	 * fills the screen, anything else or a Volley error switches to the error state. The same
	 * method is the retry action of the empty layout.
	 */
	private void loadResult() {
		LogUtil.logWarning(logTag, "getData ---testitemsid=" + testitemsId);
		RequestQueue requestQueue = BaseApplication.getRequestQueue();
		String url = "http://api.example/api/testitems/result";

		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(testitemsId));
		params.put("uid", String.valueOf(userId));
		LogUtil.logInfo(logTag, params.toString());

		GsonRequest<ResultBean> getRequest = new GsonRequest<>(Request.Method.POST, url,
				ResultBean.class, params, new Response.Listener<ResultBean>() {

			@Override
			public void onResponse(ResultBean bean) {

				if (bean.getCode() == 1) {
					LogUtil.logWarning(logTag, "onResponse----OK");
					// The bean is stored before prepareShareData because that method reads the
					// resultBean field rather than its argument; showResult runs last and takes
					// the bean directly.
					setViewState(STATUS_CONTENT);
					AnswerResults.this.resultBean = bean;
					prepareShareData();
					showResult(bean);

				} else {
					setViewState(STATUS_ERROR);
					LogUtil.logWarning(logTag, "onResponse----BAD");
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				setViewState(STATUS_ERROR);
				LogUtil.logWarning(logTag, "onErrorResponse" + error.toString());
				// A failed request also shows a toast asking the user to check the network, on top
				// of the error state.
				ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
			}
		});
		getRequest.setRetryPolicy(new HttpRetryPolicy());
		requestQueue.add(getRequest);
	}

	/**
	 * 跳转到全部答案界面
	 *
	 * @param position 题目index(0-n)
	 */
	private void openAllAnswers(int position) {
		// Starts the same activity as openAnalysis, but with is_all set to 1 and an optional
		// starting question index.
		Intent allAnswers = new Intent(AnswerResults.this, ChersultAllActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("AnswerData", answerData);
		allAnswers.putExtra("testitemsId", String.valueOf(testitemsId));
		allAnswers.putExtra("titleName", titleName);
		allAnswers.putExtra("q_ids", String.valueOf(Arrays.toString(questionIds)));
		allAnswers.putExtra("is_all", 1);

		// A negative position leaves out the position extra, so the target screen picks its own
		// start; the grid click and the rl_all button always pass zero or more.
		if (position >= 0) {
			allAnswers.putExtra("position", position);
		}

		allAnswers.putExtras(bundle);
		startActivity(allAnswers);
		overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.zhuce1_back);
		// The back, share, rl_past and rl_all views all route their clicks to this activity's
		// onClick.
		backButton.setOnClickListener(this);

		rateText = (TextView) findViewById(R.id.tv_menu1);
		TextView titleText = (TextView) findViewById(R.id.tv_comint1);
		TextView textcomint2 = (TextView) findViewById(R.id.tv_comint2);
		TextView textcomint4 = (TextView) findViewById(R.id.tv_comint4);
		TextView textcomint6 = (TextView) findViewById(R.id.tv_comint6);
		rightCountText = (TextView) findViewById(R.id.tv_comint11);
		notCountText = (TextView) findViewById(R.id.tv_comint3);
		totalCountText = (TextView) findViewById(R.id.tv_comint5);

		shareButton = (ImageView) findViewById(R.id.iv_share);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(this);


		resultLayout = (RelativeLayout) findViewById(R.id.rl_result_layout);
		contentLayout = (RelativeLayout) findViewById(R.id.fl_content);

		//结果页状相关控件
		beatDescText = (TextView) findViewById(R.id.tv_desc_beat); //打败了考生的描述
		avatarView = (AvatarView) findViewById(R.id.iv_avatar);

		nameText = (TextView) findViewById(R.id.tv_name);
		coinsText = (TextView) findViewById(R.id.tv_beta_coins1); //击败考生

		//分享按钮的点击事件
		ImageView weixinShare = (ImageView) findViewById(R.id.share_weixin1);
		// All five share icons use shareModel as their click listener, so onCreate must create
		// shareModel before initViews runs.
		weixinShare.setOnClickListener(shareModel);
		ImageView timelineShare = (ImageView) findViewById(R.id.share_timeline1);
		timelineShare.setOnClickListener(shareModel);
		ImageView qqShare = (ImageView) findViewById(R.id.share_qq1);
		qqShare.setOnClickListener(shareModel);
		ImageView qqZoneShare = (ImageView) findViewById(R.id.share_qqzone1);
		qqZoneShare.setOnClickListener(shareModel);
		ImageView weiboShare = (ImageView) findViewById(R.id.share_weibo1);
		weiboShare.setOnClickListener(shareModel);


		rateImage = (ImageView) findViewById(R.id.iv_rate);

		optionGrid = (MyGridView) findViewById(R.id.fl_radio);
		// A transparent selector so a tapped answer-card cell shows no highlight.
		optionGrid.setSelector(new ColorDrawable(0));

		pastLayout = (RelativeLayout) findViewById(R.id.rl_past);
		pastLayout.setOnClickListener(this);
		allLayout = (RelativeLayout) findViewById(R.id.rl_all);
		allLayout.setOnClickListener(this);

		pastText = (TextView) findViewById(R.id.tv_past);

		resultLine = findViewById(R.id.line_result);

		//树形目录
		treeRecycler = (RecyclerView) findViewById(R.id.ll_content);
		// The error-category tree is laid out as a grid of six columns.
		treeRecycler.setLayoutManager(new GridLayoutManager(this, 6));
		treeRecycler.setItemAnimator(new DefaultItemAnimator());

		tabLayout = (RelativeLayout) findViewById(R.id.tab1_main_anchor);
		scrollView = (ScrollView) findViewById(R.id.sv_content);
		answerLine = findViewById(R.id.line_answer_result);
		parseLayout = (LinearLayout) findViewById(R.id.ll_parse);
		emptyLayout = (JeaEmptyLayout) this.findViewById(R.id.error_layout);
		// Tapping retry on the empty layout simply reissues the result request.
		emptyLayout.setOnRestListener(new ResetCallback() {
			@Override
			public void OnRest() {
				loadResult();
			}
		});
		// The screen starts in the loading state until the request returns.
		setViewState(STATUS_DEFAULT);
	}

	/**
	 * Builds the share bean from resultBean and passes it to shareModel, which was constructed
	 * before any bean existed. Example: 8 right, 1 not answered and 1 wrong with a right rate of
	 * 0.8 gives a total of 10 and a rate string built from 80.0 via StringUtil2.formatDecimal.
	 */
	private void prepareShareData() {
		shareBitmapBean = new ShareBitmapBean();

		int total = resultBean.getResult().getRight_count() + resultBean.getResult().getNot_count() + resultBean.getResult().getError_count();
		String shareDescription = "哎哟，这么难的题目，我做对了" + resultBean.getResult().getRight_count() + "题／共" + total + "题，正确率高达" +
				StringUtil2.formatDecimal(String.valueOf(resultBean.getResult().getRight_rate() * 100)) + "%，你敢来PK么？";
		shareBitmapBean.setShowSubtitle(shareDescription);
		shareBitmapBean.setShareUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.cybevel.cloudinstitute");
		// The share id is always the string "0" for this screen.
		shareBitmapBean.setShareId(0 + "");
		shareBitmapBean.setBitmapThread(createShareView());
		shareModel.resetShareBean(shareBitmapBean);
	}

	/**
	 * Inflates the share layout with no parent and fills it with the test name, the right rate as
	 * a percent and the time used. Drawing cache is enabled so a bitmap can be taken from the view
	 * later.
	 */
	private View createShareView() {
		Result result = resultBean.getResult();
		View shareView = getLayoutInflater().inflate(R.layout.layout_share, null);
		shareView.setDrawingCacheEnabled(true);

		//设置视图内容
		TextView testTitleText = (TextView) shareView.findViewById(R.id.tv_test_title);
		TextView finishText = (TextView) shareView.findViewById(R.id.tv_finish);
		TextView time = (TextView) shareView.findViewById(R.id.tv_finish_time);

		testTitleText.setText("完成了《 " + resultBean.getTestitems_name() + " 》的练习");
		finishText.setText("正确率" + StringUtil2.formatDecimal(String.valueOf(result.getRight_rate() * 100)) + "%");
		// use_time is multiplied by 1000 before formatting, so 90 becomes 90000.
		time.setText("用时:" + TimeUtil.formatDuration(result.getUse_time() * 1000));

		return shareView;
	}

	/**
	 * 跳转到解析界面
	 */
	private void openAnalysis() {
		// Same extras as openAllAnswers except that is_all is 0 and no position is sent.
		Intent analysis = new Intent(AnswerResults.this, ChersultAllActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("AnswerData", answerData);
		analysis.putExtra("testitemsId", String.valueOf(testitemsId));
		analysis.putExtra("titleName", titleName);
		analysis.putExtra("q_ids", String.valueOf(Arrays.toString(questionIds)));
		analysis.putExtra("is_all", 0);
		analysis.putExtras(bundle);
		startActivity(analysis);
		overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
	}

	/**
	 * Indexed by the result status 0, 1 or 2; showResult picks the icon for the matching status.
	 */
	private int[] statusIcons = {
			R.drawable.failing_to_master,
			R.drawable.basic_grasp,
			R.drawable.have_mastered,
	};

	/**
	 * 显示数据
	 */
	@SuppressWarnings("deprecation")
	protected void showResult(ResultBean bean) {
		// Fills the result screen from the bean, sends an analytics event and progress broadcasts,
		// sets up the answer grid, chooses the full-marks or answer-card panel, may show the
		// achievements dialog, and finally builds the error-category tree.
		String chapterTitle = bean.getChapter_title();
		String testName = bean.getTestitems_name();
		List<Question> questionList = bean.getQuestionList();

		Result result = bean.getResult();
		correctRate = (int) result.getRight_rate();
		if (result != null) {
			//友盟事件统计考点练习做题
			Map<String, String> value = new HashMap<String, String>();
			// The total counts right, unanswered and wrong questions, while docount leaves out the
			// unanswered ones. Example: 6 right, 2 unanswered and 2 wrong give a total of 10,
			// docount 8 and dorate 0.8.
			int totalcount = result.getRight_count() + result.getNot_count() + result.getError_count();
			int docount = result.getRight_count() + result.getError_count();
			// The division is done in double, so a total of zero gives NaN instead of throwing.
			float dorate = (float) (docount * 1.0 / (totalcount * 1.0));
			value.put("type", "考点练习");
			value.put("name", testName);
			value.put("totalcount", String.valueOf(result.getRight_count() + result.getNot_count() + result.getError_count()));
			value.put("docount", String.valueOf(result.getRight_count() + result.getError_count()));
			value.put("doRate", StringUtil2.formatDecimal(String.valueOf(100 * dorate)));

			value.put("answerResult", "考点练习--testitems_name=" + testName + "+&totalcount=" + totalcount +
					"&docount=" + docount + "&doRate=" + dorate);
			MobclickAgent.onEvent(mContext, "event_total_answerresult", value);


			coinsText.setText(bean.getBeatPercent()); //打败多少考生显示
			rateText.setText("正确率" + StringUtil2.formatDecimal(String.valueOf(result.getRight_rate() * 100)) + "%");
			rightCountText.setText(String.valueOf(result.getRight_count()));
			notCountText.setText(String.valueOf(result.getNot_count()));
			totalCountText.setText(String.valueOf(result.getRight_count() + result.getNot_count() + result.getError_count()));

			// A status outside 0 to 2 leaves the rate icon unchanged; only status 2 also sends
			// UPDATA_INDEX_PACKAGES.
			switch (result.getStatus()) {
				case 0:
					rateImage.setBackgroundDrawable(ResourceUtil.getDrawable(statusIcons[0]));
					break;
				case 1:
					rateImage.setBackgroundDrawable(ResourceUtil.getDrawable(statusIcons[1]));
					break;
				case 2:
					rateImage.setBackgroundDrawable(ResourceUtil.getDrawable(statusIcons[2]));
					sendBroadcast(new Intent("UPDATA_INDEX_PACKAGES"));
					break;
				default:
					break;
			}

			// Progress broadcasts for the exam point screens go out only when the result carries a
			// non-zero test id.
			if (result.getTestitems_id() != 0) {
				Intent intent = new Intent(
						"UPDATA_EXAMPOINT_LEANRING");
				intent.putExtra("testitemsId", result.getTestitems_id());
				sendBroadcast(intent);
				sendBroadcast(new Intent("UPDATA_EXAMPOINT_DETAILS"));
			}

		}

		// 这里为加载默认答案卡
		if (questionList != null && questionList.size() > 0) {
			// The grid is built only when the server returns questions; it shares cardList, which
			// buildCardData filled in onCreate.
			CardAdapter cardAdapter = new CardAdapter(mContext, cardList,
					questionList);
			optionGrid.setAdapter(cardAdapter);
			optionGrid.setOnItemClickListener(new PositionClickListener());
		}

		//如果全部答对了就直接显示该界面
		if (correctRate == 1) {
			resultLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);

			User user = BaseApplication.getInstance().getLoginUser();
			//击败了多少考生标题显示

			String temp = "您击败了" + bean.getBeatPercent() + "考生";
			// Splits the text around "了" and "考" to colour its parts. Example: with a beat percent
			// of "80%" the text is "您击败了80%考生", i is 3 and k is 7. The spans then cover 0 to 3, 4
			// to 7 (the percent) and 7 to the end, so the character at index i keeps the default
			// colour.
			int i = temp.indexOf("了");
			int k = temp.indexOf("考");
			SpannableString str = new SpannableString(temp);
			str.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.linchartset)), 0, i, 18);
			str.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.c_defeat_text)), i + 1, k, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			str.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.linchartset)), k, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			beatDescText.setText(str);

			//头像
			avatarView.setAvatarUrl(user.getAvatar());
			//名字
			nameText.setText(user.getNick_name());

			// The stored flag marks the last exam point of the chapter; in that case the next
			// button is relabelled, recoloured and made unclickable, otherwise it reads "next exam
			// point".
			boolean isLast = PreferenceUtil.getBoolean2(mContext, "isLast_Ponint", "isLast_Ponint", false);
			if (isLast) {
				pastText.setText("本章学完了");
				pastLayout.setClickable(false);
				pastText.setTextColor(ResourceUtil.getColor(R.color.text_press_next_one));
				pastLayout.setBackgroundColor(ResourceUtil.getColor(R.color.tab_main_text2));
			} else {
				pastText.setText("下个考点");
			}

		} else { //否则显示答题卡界面
			resultLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		}

		//展示成就
		int todayRightCount = bean.getTodayRightCount();
		int isShow = bean.getIsShowRightCount();
		// The achievements dialog opens only when the server asks for it and today's right count
		// is exactly 3, 5 or 10.
		if (isShow == 1 && (todayRightCount == 3 || todayRightCount == 5 || todayRightCount == 10)) {
			//成就
			achievementsDialog = new AchievementsDialog(mContext, bean);
			achievementsDialog.show();

		}
		//根据树形目录
		List data = ItemFactory.createItemList(bean.getErrorCategoryList(), OneTreeItemParent.class);
		TreeRecyclerAdapter adapter = new TreeRecyclerAdapter();
		adapter.setDatas(data);
		treeRecycler.setAdapter(adapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Share results are passed to shareModel and, if it was created, to the achievements
		// dialog, which has its own share actions.
		shareModel.onActivityResult(requestCode, resultCode, data);
		if (achievementsDialog != null) {
			achievementsDialog.setShareActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("type", "试题结果页");
		switch (v.getId()) {
			case R.id.zhuce1_back: // 返回
				finish();
				break;
			case R.id.rl_all: // 查看所有答案
				openAllAnswers(0);
				break;
			case R.id.rl_past: // 完成本次练习(跳转下一考点、解析)
				// With full marks this button asks the exam point screen to move on and closes
				// this one; otherwise it opens the analysis.
				if (correctRate == 1) {
					sendBroadcast(new Intent("EXAMPOINT_NEXT_NOE"));
					finish();
				} else {
					openAnalysis();
				}
				break;
			case R.id.iv_share:
				View contentView = findViewById(R.id.ll_result_layout);
				// The share panel is shown over the ll_result_layout view.
				shareModel.show(contentView);

				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_results1);

		//注册广播
		IntentFilter filter = new IntentFilter("ANSWER_RESULT_CLOSED");
		// The receiver is registered before the extras are checked, so it is also registered when
		// the screen finishes early; onDestroy unregisters it in both cases.
		registerReceiver(resultReceiver, filter);

		Bundle bundle = getIntent().getExtras();
		testitemsId = bundle.getString("testitemsId"); // 试题id
		titleName = bundle.getString("titleName"); // 试题名
		answerData = (AnswerData) bundle.getSerializable("AnswerData"); // 做题数据
		userId = BaseApplication.getInstance().getUserId();

		// Without a test id or answer data the screen closes at once, before any view is set up or
		// any request is sent.
		if (testitemsId == null || answerData == null) {
			finish();
			return;
		}

		checkedCardIds = answerData.getArrayCList();
		rightCardIds = answerData.getArrayRList();
		checkboxIndexes = answerData.getCheckboxIndex();
		radioIndexes = answerData.getRadioIndex();
		checkboxAnswerMap = answerData.getmCmap();
		radioAnswerMap = answerData.getmRmap();
		radioList = answerData.getRadiolist();
		checkboxList = answerData.getCheckboxlist();
		// shareModel is created with a null bean at this point; prepareShareData supplies the real
		// bean once the result arrives.
		shareModel = new ShareModel(this, shareBitmapBean);
		shareModel.analytics("试题结果页", "action_share_examiPoint");

		// Order matters: the views must exist before the result arrives, and cardList and
		// questionIds must be built before showResult and the navigation methods use them.
		initViews();
		buildCardData();
		loadResult();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(resultReceiver);
		//给个人中心更新本地数据
		sendBroadcast(new Intent("UPDATA_FAVORITE_CENTER"));
		super.onDestroy();
		// The share bean exists only if a successful response arrived, so it is recycled only when
		// it is not null.
		if (shareBitmapBean != null) {
			shareBitmapBean.recycle();
		}
	}

	@Override
	public void onPause() {
		// Push and Umeng page tracking are paired here and in onResume under the same page name.
		JPushInterface.onPause(mContext);

		super.onPause();
		MobclickAgent.onPageEnd("考点练习测试结果页");
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void onResume() {
		JPushInterface.onResume(mContext);

		super.onResume();
		MobclickAgent.onPageStart("考点练习测试结果页");
		MobclickAgent.onResume(mContext);
	}

	/**
	 * Opens the all-answers screen at the tapped grid cell, using the cell position as the
	 * question index.
	 */
	class PositionClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			//查看所有答案
			openAllAnswers(position);
			LogUtil.logWarning(logTag, position + "=position" + "MyOnItemClickListener");
		}
	}

}
