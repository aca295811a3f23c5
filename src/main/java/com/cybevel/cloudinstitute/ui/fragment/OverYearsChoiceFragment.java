/*
 * Shows one multiple-choice question of a past-paper exam inside the host OverYearsdoExame
 * activity and runs the actions of a popup menu anchored to the host's index button. onCreateView
 * binds the views, renders the stem, an optional cover image and one CheckBox per option, then
 * fills in the correct answer, exam point and explanation; each option's listener reports single
 * letters to the host through ActionCallback. The popup offers a collect toggle, the answer card,
 * submission and sharing, and it is reached through loadCollectState. Submitting pulls every
 * answer map from the host, formats them into Mydata lists serialized as JSON, asks for
 * confirmation, posts them, caches the request and answers, and opens the results screen.
 * shareModel is only created in onViewCreated, so sharing and onActivityResult rely on that having
 * run.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.cybevel.cloudinstitute.data.Opts;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.Reading;
import com.cybevel.cloudinstitute.data.SerializableMap;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.data.Testpaper;
import com.cybevel.cloudinstitute.data.TestpaperBean;
import com.cybevel.cloudinstitute.listener.ActionCallback;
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
import com.cybevel.cloudinstitute.view.dialog.CustomDialog;
import com.cybevel.cloudinstitute.view.dialog.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OverYearsChoiceFragment extends BaseFragment{

	/**
	 * Host activity, cast in onCreateView; it supplies the paper, the four answer maps, the
	 * question id list, the current position and the timer and title views.
	 */
	private OverYearsdoExame exameActivity;
	private View rootView;
	private Context context;
	/**
	 * Index button taken from the host; the popup menu drops down below it.
	 */
	private ImageView anchorView;
	/**
	 * Recreated on every showMorePopup call and null until the first one, which is why every
	 * dismiss elsewhere checks for null first.
	 */
	private PopupWindow popupWindow;
	private TextView tvIndex;
	private TextView typeTitle;
	private ShareBean shareBean;
	private ShareModel shareModel;
	private ImageView ivCover;
	private LinearLayout optionsLayout;
	private RelativeLayout menuLayout;
	private RelativeLayout parseLayout;
	private RelativeLayout parseContainer;
	private TextView tvCollect;// 收藏按钮下的文本
	private TextView tvAnswer;// 正确答案
	private TextView tvParse;// 已选答案
	/**
	 * Zero-based, so it is shown to the user as position + 1.
	 */
	private int position;// 题目在试卷中的位置
	private Checkboxte question;
	private TextView tvDesc;// 文章类的描述
	/**
	 * Written by the page listener set in showQuestion; a value of -1 switches the host title to
	 * the answer card label.
	 */
	private int cardStatus;// 答题卡状态
	private int currentIndex;// 当前的下标
	/**
	 * Set by any option change and read by showAnswer to decide whether tvParse is visible.
	 */
	private boolean hasChanged;// 标识选项是否改变过
	private WebView webStandpoint;// 考点
	private WebView webExplain;// 解析
	private List<Checkboxte> checkboxList;
	private List<Radioboxte> radioList;
	private List<Estimate> estimateList;
	private List<Reading> readingList;
	/**
	 * This map and the three after it are references taken from the host in collectAnswers, not
	 * copies made here; estimate and reading values are rewritten in place by the init methods.
	 */
	private Map<Integer, String> radioAnswers;
	private Map<Integer, String> estimateAnswers;
	private Map<Integer, String> checkboxAnswers;
	private Map<Integer, String> readingAnswers;
	private TestpaperBean testpaperBean;
	/**
	 * Assigned in onAttach by casting the host; every option change is reported through it.
	 */
	public ActionCallback answerListener;// 数据回调对象，用于发送数据
	private CustomerScrollView scrollView2;
	private CustomDialog.Builder submitDialog;// 提交答案确认框
	/**
	 * This list and the four after it are rebuilt in collectAnswers only when their source map is
	 * non-empty; otherwise they keep what an earlier call left, null at first.
	 */
	private List<Mydata> allCheckedData;// 存放所有答题数据的集合
	private List<Mydata> radioData;
	private List<Mydata> checkboxData;
	private List<Mydata> estimateData;
	private List<Mydata> readingData;
	private JsonApi requestHelper;
	private TextView tvTitle;//用于显示题干
	private int userId;
	private ImageView ivCollectIcon;
	/**
	 * When false, OptionCheckListener returns before touching any state or calling the host.
	 */
	private boolean listenerEnabled = true;
	/**
	 * Review mode hides the menu bar and routes option events to onLike/onCancelLike instead of
	 * onCollect/onCancelCollect.
	 */
	private boolean isReview = false;//是否为答案回顾
	/**
	 * Filled by initRadioAnswers and initCheckAnswers with formatted answers keyed by question id;
	 * its size is reported as the number of answered questions in the analytics event.
	 */
	private Map<Integer, String> checkedAnswers = new HashMap<>();// 保存用户填的答案(key为题号,value为填的值)

	/**
	 * Leaves question null, so onCreateView returns the bare inflated layout without binding or
	 * filling anything.
	 */
	public OverYearsChoiceFragment() {
	}

	/**
	 * Normal answering mode; isReview stays false.
	 */
	public OverYearsChoiceFragment(Checkboxte question, int position) {
		this.question = question;
		this.position = position;
	}

	/**
	 * Same as the two-argument form but lets the caller turn on review mode.
	 */
	public OverYearsChoiceFragment(Checkboxte question, int position, boolean isReview) {
		this.question = question;
		this.position = position;
		this.isReview = isReview;
	}

	// 与收藏有关，判断是否收藏的接口
	private void loadCollectState(final int viewId) {
		// Asks the server whether the current question is collected, then viewId picks what
		// happens with the answer: tv_index opens the menu showing that state, llayout01 toggles
		// it. The question id is read from the host id list at the host's current position, with
		// index 0 used when that position is below 1. Each call builds a new JsonApi and replaces
		// requestHelper.
		requestHelper = new JsonApi();
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("questionId",
				String.valueOf(exameActivity.getIdList().get(exameActivity.getPosition() - 1 < 0 ? 0 : exameActivity.getPosition())));
		hashMap.put("uid", String.valueOf(userId));
		requestHelper.sendPost("http://exam.example/api/testpaper/question/is_collect", hashMap);
		LogUtil.logWarning(TAG, "QUESTION_XID="+exameActivity.getIdList().get(exameActivity.getPosition() - 1 < 0 ? 0 :
				exameActivity.getPosition()
				)+"---UID+="+userId);
		requestHelper.setCallback(new JsonApi.ResponseCallback() {
			@Override
			public void onError(VolleyError e) {
				LogUtil.logWarning(TAG+ "______getData___+onErrorResponse",
						e.toString());

			}

			@Override
			public void onSuccess(JSONObject object) {
				try {
					LogUtil.logWarning(TAG+ "___getData___+onResponse",
									object.toString());
					// Only code 1 is handled; any other code leaves the UI unchanged and no menu
					// is shown.
					switch ((Integer) object.get("code")) {
					case 1:// 成功
						// 0 means not yet collected: the menu then shows the plain icon and a
						// collect click calls addCollect; any other value is treated as collected.
						int isCollect = (Integer) object.get("isCollect");
						switch (viewId) {
						case R.id.tv_index:
							showMorePopup(isCollect);
							break;
						case R.id.llayout01:// 收藏按钮点击后，loadCollectState方法判断当前是否是收藏状态
							if(0==isCollect) {
								addCollect();
							}else {
								cancelCollect();
							}
							break;

						default:
							break;
						}

						break;

						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void bindViews(View view) {
		//菜单布局
		menuLayout = (RelativeLayout) view.findViewById(R.id.rl_menu1);
		//设置显示效果
		if (isReview) {//回顾模式,隐藏菜单
			// Review mode shows no menu bar, so collect, answer card, submit and share are not
			// reachable from this page.
			menuLayout.setVisibility(View.GONE);
		} else {
			menuLayout.setVisibility(View.VISIBLE);
		}
		ivCover = (ImageView) view.findViewById(R.id.iv_img);
		// A click opens the cover image full size through onClick; the view is only visible when
		// the question has at least one cover image.
		ivCover.setOnClickListener(this);
		typeTitle = (TextView) view.findViewById(R.id.tv_menu1);
		
		//菜单2
		tvIndex = (TextView) view.findViewById(R.id.tv_menu2);
		//选项布局,包括正确答案和解析部分,部分隐藏
		optionsLayout = (LinearLayout) view.findViewById(R.id.rl_opts);
		parseLayout = (RelativeLayout) view.findViewById(R.id.rl_parse);
		tvAnswer = (TextView) view.findViewById(R.id.tv_parse_2);
		tvParse = (TextView) view.findViewById(R.id.tv_parse_4);
		parseContainer = (RelativeLayout) view
				.findViewById(R.id.rl_parse_2);

		webStandpoint = (WebView) view.findViewById(R.id.tv_parse_6);
		webExplain = (WebView) view.findViewById(R.id.tv_parse_8);
		tvTitle = (TextView) view.findViewById(R.id.tv_tile1);
		scrollView2 = (CustomerScrollView) view
				.findViewById(R.id.sv_cd);
		tvDesc = (TextView) view.findViewById(R.id.tv_desc_4);
		// The description text and its container are always hidden on this page.
		tvDesc.setVisibility(View.GONE);
		((RelativeLayout) view.findViewById(R.id.rl_desc_4)).setVisibility(View.GONE);
	}

	/**
	 * 弹出更多选项菜单
	 */
	private void showMorePopup(final int isCollect) {
		final View view = rootView;//当前Fragment的根布局
		// A fresh menu layout is inflated on each call, so the collect icon and text below always
		// match the isCollect passed in.
		View contentView = View.inflate(context, R.layout.layout_pull_answer_view, null);//弹出菜单的布局
		//创建布局中心四个Layout的对象
		RelativeLayout llLayout01 = (RelativeLayout) contentView
				.findViewById(R.id.llayout01);
		RelativeLayout llLayout02 = (RelativeLayout) contentView
				.findViewById(R.id.llayout02);
		RelativeLayout llLayout03 = (RelativeLayout) contentView
				.findViewById(R.id.llayout03);
		RelativeLayout llLayout04 = (RelativeLayout) contentView
				.findViewById(R.id.ll_share);
		//第四个分享菜单默认显示,设置监听事件
		llLayout04.setVisibility(View.VISIBLE);
		ivCollectIcon = (ImageView) llLayout01.findViewById(R.id.imageView1);
		tvCollect = (TextView) llLayout01.findViewById(R.id.textView1);
		//设置第一个Layout(收藏)的样式
		if (isCollect == 0) {
			// ivCollectIcon and tvCollect are kept in fields because addCollect and cancelCollect
			// update the same views after the server answers; those callbacks therefore require
			// this method to have run first.
			ivCollectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
			tvCollect.setText("收藏");
		} else {
			ivCollectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
			tvCollect.setText("已收藏");
		}

		//为四个菜单设置监听事件
		llLayout01.setOnClickListener(this);
		llLayout02.setOnClickListener(this);
		llLayout03.setOnClickListener(this);
		llLayout04.setOnClickListener(this);

		//创建popueWindow对象
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置背景
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		//设置是否响应用户事件
		popupWindow.setTouchable(true);
		//获取图标在窗口的位置
		int[] location = new int[2];
		anchorView.getLocationInWindow(location);
		//设置是否获得焦点
		popupWindow.setFocusable(true);
		//点击外部是否消失
		popupWindow.setOutsideTouchable(true);
		//点击外部消失关闭后隐藏菜单背景
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Dismissal undoes the 0.7 dimming applied to the host when the popup was shown.
				exameActivity.setBackgroundAlpha(1f);//设置背景
			}
		});

		//标识是否展开菜单
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			//显示在图标的下方,并设置弹出菜单布局中心X坐标及暗色效果
			popupWindow.showAsDropDown(anchorView,anchorView.getLayoutParams().width/2, 18);
			exameActivity.setBackgroundAlpha(0.7f);
		}
	}

	/**
	 * 显示问题
	 */
	private void showQuestion() {
		//设置问题位置
		tvIndex.setText(position + 1 + "/" + exameActivity.getLastPosition());
		//设置问题
		new HtmlTextView(tvTitle, getActivity());
		// The stem reads as the number plus a dot followed by the HTML title rendered to spans,
		// e.g. "3." then the title; HtmlTextView is constructed around tvTitle before toSpanned is
		// used on it.
		tvTitle.setText(position + 1 + ".");
		tvTitle.append(HtmlTextView.toSpanned(tvTitle, question.getPic_title()));
		//设置问题封面
		if (question.getCoverImg().size() > 0) {
			ivCover.setVisibility(View.VISIBLE);
			ImageLoaderHelper.getInstance().displayImage("http://exam.example"
					+ question.getCoverImg().get(0), ivCover);
		} else {
			ivCover.setVisibility(View.GONE);
		}
		//设置回调
		exameActivity.setPageListener(new ValuesCallback() {

			@Override
			public void onValuesChanged(int index, int answerLength, int status) {
				cardStatus = status;
				currentIndex = index;
				exameActivity.setPosition(currentIndex);
				if (cardStatus == -1) {
					exameActivity.getTitleView().setText("答题卡");
				}
			}
		});
		// The type label is fixed; showOptions needs optionsLayout, so bindViews must already have
		// run.
		typeTitle.setText("多选题");
		showOptions();//填充选项
	}

	/**
	 * 显示解析
	 */
	private void showAnswer() {
		//设置是否显示
		if (hasChanged) {//选项更改过才显示
			// INVISIBLE rather than GONE keeps the space of the chosen-answer row before any
			// option has been touched.
			tvParse.setVisibility(View.VISIBLE);
		} else {
			tvParse.setVisibility(View.INVISIBLE);
		}
		//设置正确答案
		tvAnswer.setText(StringUtil2.isEmpty(question.getAnswer()) ? "无" : question.getAnswer());
		//设置考点及解析
		webStandpoint.loadDataWithBaseURL(null, question.getStandpoint(), "text/html", "utf-8", null);
		webExplain.loadDataWithBaseURL(null, question.getExplain(), "text/html", "utf-8", null);
	}


	/**
	 * 填充选项
	 */
	private void showOptions() {
		//获取所有选项
		List<Opts> opts = question.getOpts();
		//定义参数设置
		int top = ResourceUtil.dip2px(10), padLeft = ResourceUtil.dip2px(10), padRight = ResourceUtil
				.dip2px(15), margin = ResourceUtil.dip2px(20);
		//遍历选项初始化布局内容
		for (int i = 0; i < opts.size(); i++) {
			// One CheckBox per option; its list index i is what OptionCheckListener maps to a
			// letter, so 0 is A and 10 is K.
			CheckBox checkBox = new CheckBox(getActivity());
			new HtmlTextView(checkBox,getActivity());
			checkBox.setText(opts.get(i).getOpt() + ".");
			checkBox.append(HtmlTextView.toSpanned(checkBox,opts.get(i).getPic_title()));
			checkBox.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			checkBox.setPadding(padLeft, top, padRight, top);//设置内局

			//设置字体样式
			checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
			// The box glyph is replaced by a transparent drawable; the checked state is shown only
			// through the background selector and the text color list set below.
			checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.f);
			params.setMargins(0, margin, 0, 0);
			checkBox.setLayoutParams(params);
			//设置字体按钮单选效果
			ColorStateList textColor = getActivity().getResources().getColorStateList(R.color.checkbox_text_selector);
			if(textColor!=null)
				checkBox.setTextColor(textColor);
			//设置背景
			checkBox.setBackgroundDrawable(ShapeSelectorUtil.createCheckedSelector(
					ResourceUtil.getContext().getResources().getDrawable(R.drawable.default_state),
					ResourceUtil.getContext().getResources().getDrawable(R.drawable.selected_state)
			));
			//绑定选项按钮的监听事件
			checkBox.setOnCheckedChangeListener(new OptionCheckListener(opts, i));
			//将选项按钮加入到布局中
			optionsLayout.addView(checkBox);
		}
	}

	/**
	 * 点击分享图标后跳转到分享页面
	 */
	private void shareQuestion() {
		//关闭popupWindow
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		//分享参数设置
		HashMap<String, String> params = new HashMap<String, String>();
		// The share request uses type "1" and questionType "0", with keyId chosen by the same
		// position rule as the collect calls.
		params.put("type", "1");
		params.put("keyId", String.valueOf(exameActivity.getIdList().get(exameActivity.getPosition() - 1 < 0 ? 0 : exameActivity.getPosition())));
		params.put("questionType", "0");
		// The share panel is shown over the host's exam layout rather than over this fragment.
		final View anchor = exameActivity.findViewById(R.id.rl_exam_layout);
		//网络数据请求回调接口
		shareModel.requestShareData(params, new HttpUtil.CallBack() {
			/**
			 * 处理分享数据
			 */
			public void handleShareBean(ShareBean bean) {
				//将后台返回数据设置到shareBean,并触发弹出
				if (bean.getCode() == 1) {
					shareBean = bean;
					shareModel.resetShareBean(shareBean);
					shareModel.show(anchor);
				}
			}

			@Override
			public void onResponse(Object response) {
				handleShareBean((ShareBean) response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	/**
	 * 提交答案接口
	 */
	private void submitAnswers() {
		LogUtil.logWarning(TAG,"submitPapers");
		// collectAnswers must run first because it loads the answer maps tested below and builds
		// the lists the dialog serializes.
		collectAnswers();
		// 判断是否有答题记录
		if ((checkboxAnswers != null && checkboxAnswers.size() > 0)
				|| (radioAnswers != null && radioAnswers.size() > 0)
				|| estimateAnswers !=null && estimateAnswers.size() > 0 || readingAnswers !=null && readingAnswers.size() > 0) {
			// Any non-empty answer map of the four kinds is enough to open the confirmation; with
			// none, the popup is closed and a "no questions answered" toast is shown.
			showSubmitDialog();
		} else {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			ToastUtil.showToast(context, "您还没有做题!");
		}
	}

	/**
	 * 收集答案
	 */
	private void collectAnswers() {
		//接收试卷
		testpaperBean = exameActivity.getPaperBean();
		checkboxList = testpaperBean.getCheckboxList();
		radioList = testpaperBean.getRadioList();
		estimateList = testpaperBean.getEstimateList();
		readingList = testpaperBean.getReadingList();
		//接收答案
		checkboxAnswers = exameActivity.getCheckboxAnswers();
		radioAnswers = exameActivity.getChoiceAnswers();
		estimateAnswers = exameActivity.getEstimateAnswers();//判断题
		readingAnswers = exameActivity.getReadingAnswers();//阅读题
		//初始化答案
		if (radioList != null && radioList.size() > 0) {
			// Radio answers are formatted before checkbox answers, so a question id present in
			// both maps ends up with its checkbox value in checkedAnswers.
			initRadioAnswers();
		}
		if (checkboxList != null && checkboxList.size() > 0) {
			initCheckAnswers();
		}
		if (estimateList != null && estimateList.size() > 0) {
			initEstimateAnswers();
		}
		if (readingList != null && readingList.size() > 0) {
			initReadingAnswers();
		}
		//整理答案数据
		if (checkedAnswers != null & checkedAnswers.size() > 0) {//选题已填答案
			// Each entry becomes one Mydata, e.g. checkedAnswers {12: X} gives a Mydata with id 12
			// and check X.
			allCheckedData = new ArrayList<Mydata>();
			for (Integer key : checkedAnswers.keySet()) {
				Mydata md = new Mydata();
				md.setId(key);
				md.setCheck(checkedAnswers.get(key));
				allCheckedData.add(md);
			}
		}
		if (radioAnswers != null & radioAnswers.size() > 0) {
			// Radio and checkbox entries take their ids from their own maps but their values from
			// checkedAnswers, where the init methods placed the formatted text.
			radioData = new ArrayList<Mydata>();
			for (Integer key : radioAnswers.keySet()) {
				Mydata md = new Mydata();
				md.setId(key);
				md.setCheck(checkedAnswers.get(key));
				radioData.add(md);
			}
		}
		if (checkboxAnswers != null & checkboxAnswers.size() > 0) {
			checkboxData = new ArrayList<Mydata>();
			for (Integer key : checkboxAnswers.keySet()) {
				Mydata md = new Mydata();
				md.setId(key);
				md.setCheck(checkedAnswers.get(key));
				checkboxData.add(md);
			}
		}
		if (readingAnswers != null & readingAnswers.size() > 0) {
			readingData = new ArrayList<Mydata>();
			// Reading and estimate entries read their values straight from their own maps, which
			// the init methods have already rewritten in place.
			for (Integer key : readingAnswers.keySet()) {
				Mydata md = new Mydata();
				md.setId(key);
				md.setCheck(readingAnswers.get(key));
				readingData.add(md);
			}
		}
		if (estimateAnswers != null & estimateAnswers.size() > 0) {
			estimateData = new ArrayList<Mydata>();
			for (Integer key : estimateAnswers.keySet()) {
				Mydata md = new Mydata();
				md.setId(key);
				md.setCheck(estimateAnswers.get(key));
				estimateData.add(md);
			}
		}
	}

	/**
	 * 初始化单选题数据
	 */
	private void initRadioAnswers() {
		// Copies each radio answer, passed through formatAnswer, into checkedAnswers under the
		// same question id.
		if (radioAnswers != null & radioAnswers.size() > 0) {
			for (Integer key : radioAnswers.keySet()) {// 将单选答案格式化后放入checkedAnswers
				checkedAnswers.put(
						key,
						StringUtil2.formatAnswer(radioAnswers
								.get(key)));
				LogUtil.logDebug(TAG,"initRadio---键名："+key+"值名："+StringUtil2.formatAnswer(radioAnswers
								.get(key))
						);
			}
		}
	}

	/**
	 * 初始化判断题数据
	 */
	private void initEstimateAnswers()
	{
		// Rewrites each judgement answer in the host's own map with its formatted value; replacing
		// the value of an existing key does not change the key set being iterated.
		if(estimateAnswers != null & this.estimateAnswers.size() >0)
		{
			for(Integer key : estimateAnswers.keySet())
			{
				estimateAnswers.put(key, StringUtil2.formatAnswer(estimateAnswers.get(key)));
				LogUtil.logDebug(TAG,"initRadio---键名："+key+"值名："+StringUtil2.formatAnswer(estimateAnswers
						.get(key))
				);
			}
		}
	}
	
	/**
	 * 初始化多选题数据
	 */
	private void initCheckAnswers() {
		// Works like initRadioAnswers for multiple-choice answers, writing into the same
		// checkedAnswers map.
		if (checkboxAnswers != null & checkboxAnswers.size() > 0) {
			for (Integer key : checkboxAnswers.keySet()) {
				LogUtil.logDebug(TAG,"键名："+key);
				checkedAnswers.put(
						key,
						StringUtil2.formatAnswer(checkboxAnswers
								.get(key)));

				LogUtil.logDebug(TAG,"--initCheck键名："+key+"值名："+StringUtil2.formatAnswer(checkboxAnswers
								.get(key))
						);
			}
		}
	}

	/**
	 * 初始化阅读题数据
	 */
	private void initReadingAnswers()
	{
		// Rewrites reading answers in place in the host's map, as initEstimateAnswers does for
		// judgement answers.
		if(readingAnswers != null & this.readingAnswers.size() > 0)
		{
			for(Integer key : readingAnswers.keySet())
			{
				LogUtil.logDebug(TAG,"键名："+key);
				readingAnswers.put(key, StringUtil2.formatAnswer(readingAnswers.get(key)));

				LogUtil.logDebug(TAG,"--initCheck键名："+key+"值名："+ StringUtil2.formatAnswer(readingAnswers.get(key))
						);
			}
		}
	}
	/**
	 * 显示提交对话框
	 */
	private void showSubmitDialog() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// A missing list counts as zero questions of that kind.
		final int radiolen = radioList == null ? 0 : radioList.size();
		final int checboxlen = checkboxList == null ? 0 : checkboxList.size();
		final int estimatelen = estimateList == null ? 0 : estimateList.size();
		final int readinglen = readingList == null ? 0 : readingList.size();

		exameActivity.getPageKey();
		final String testpaperId = exameActivity.getPageId();
		// The elapsed time shown by the host timer is converted to a seconds string for the
		// request.
		final String checkedTime = TimeUtil.parseDurationToSeconds(exameActivity.getTimeView().getText().toString().trim());
		final int user_id = BaseApplication.getInstance().getUserId();
		// Everything sent is serialized now, so the dialog's confirm button posts exactly what was
		// collected when the dialog opened.
		final String jsonString = JsonUtil.toJson2(allCheckedData);
		final String ckbox_datas = JsonUtil.toJson2(checkboxData);
		final String radio_datas = JsonUtil.toJson2(radioData);
		final String estma_datas = JsonUtil.toJson2(estimateData);
		final String read_datas = JsonUtil.toJson2(readingData);

		LogUtil.logWarning(TAG,"chboxlen="+radiolen+",radiolen="+checboxlen+",testpaperId="+testpaperId+",isnext="+false+",checkedTime="
						+checkedTime+",uid="+user_id+",jsonString="+jsonString+",ckbox_datas="+ckbox_datas+",radio_datas="+radio_datas

				);

		String  string = ConfigSpUtil.getString3(context, "seletecd_category");
		LogUtil.logWarning(TAG, "string="+ string + "---&&&&&____string="+string);

		// The analytics event is sent as soon as the dialog opens, before the user confirms; total
		// is the host's name list size minus one, and do_rate is answered/total*100, e.g. 6
		// answered with 21 names gives total 20 and 30.0. With total 0 the float division yields
		// Infinity, or NaN when nothing is answered.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("category", String.valueOf(string));
		params.put("type", "历年真题");
		Testpaper tp = question.getTestpaper();
		params.put("testName", tp==null?"":tp.getName() );
		params.put("total", String.valueOf(exameActivity.getSimpleActivityName().size()-1));
		params.put("do_exercise", String.valueOf(checkedAnswers.size()));
		params.put("do_rate", String.valueOf(checkedAnswers.size()/(float)(exameActivity.getSimpleActivityName().size()-1)*100));
		MobclickAgent.onEvent(context, "action_answer_result_test", params);

		submitDialog = new CustomDialog.Builder(context);
		submitDialog.setTitle(R.string.prompt);
		submitDialog.setMessage(R.string.post_opt);
		// Confirm posts the captured values and then closes the dialog; cancel only closes it.
		submitDialog.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						postAnswers(radiolen, checboxlen, estimatelen,
								readinglen, testpaperId, false, checkedTime, user_id,
								jsonString, ckbox_datas, radio_datas, estma_datas, read_datas);
						dialog.dismiss();
					}
				}
		);
		submitDialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}
		);
		submitDialog.create().show();
	}

	/**
	 * 打开答题卡
	 */
	private void openAnswerCard() {
		// The answer card gets the timer text, the paper id and the four answer maps wrapped in
		// SerializableMap under their own keys, and the whole paper bean is written to the file
		// cache under "qListData" before the launch.
		Intent intent = new Intent(context, OverYearsCarActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("time", exameActivity.getTimeView().getText().toString().trim());
		bundle.putSerializable("testpaperId",String.valueOf(exameActivity.getPageId()));
		SerializableMap map1 = new SerializableMap();
		map1.setMap(exameActivity.getChoiceAnswers());
		bundle.putSerializable("mRHashmap", map1);
		SerializableMap map2 = new SerializableMap();
		map2.setMap(exameActivity.getCheckboxAnswers());
		bundle.putSerializable("mCHashmap", map2);
		SerializableMap map3 = new SerializableMap();
		map3.setMap(exameActivity.getReadingAnswers());
		bundle.putSerializable("mReadingHashmap", map3);
		SerializableMap map4 = new SerializableMap();
		map4.setMap(exameActivity.getEstimateAnswers());
		bundle.putSerializable("mEHashmap", map4);
		FileCache.save(getActivity(),exameActivity.getPaperBean(), "qListData");
		intent.putExtras(bundle);

		exameActivity.overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
		// Started from the host activity, so the result is delivered to the host's
		// onActivityResult rather than to this fragment.
		exameActivity.startActivityForResult(intent, 0);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	//===============================================================收藏接口实现========================================================================//
	/**
	 * 取消收藏
	 */
	private void cancelCollect() {
		// Removes the collection for the current question, sending type "1"; on code 1 the icon
		// and text go back to the uncollected state with a toast, and the popup is dismissed after
		// both success and error.
		requestHelper = new JsonApi();
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("questionId", String.valueOf(exameActivity.getIdList().get(exameActivity.getPosition() - 1 < 0 ? 0 : exameActivity.getPosition())));
		hashMap.put("uid", String.valueOf(userId));
		hashMap.put("type", "1");
		requestHelper.sendPost("http://exam.example/api/testpaper/question/delect_collect", hashMap);
		requestHelper.setCallback(new JsonApi.ResponseCallback() {
			@Override
			public void onError(VolleyError e) {
				LogUtil.logWarning(TAG + "______deCollect___+onErrorResponse", e.toString());
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}

			@Override
			public void onSuccess(JSONObject object) {
				try {
					LogUtil.logWarning(TAG + "___deCollect___+onResponse", object.toString());
					switch ((Integer) object.get("code")) {
						case 1:// 成功
							ivCollectIcon.setBackgroundDrawable(ResourceUtil
									.getDrawable(R.drawable.collection));
							tvCollect.setText("收藏");
							ToastUtil.showToast(context, "取消收藏");
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * 添加收藏
	 */
	private void addCollect() {
		// Adds the current question to the collection; on code 1 the icon and text switch to the
		// collected state with a toast, and the popup is dismissed after both success and error.
		requestHelper = new JsonApi();
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("questionId", String.valueOf(exameActivity.getIdList().get(exameActivity.getPosition() - 1 < 0 ? 0 : exameActivity.getPosition())));
		hashMap.put("uid", String.valueOf(userId));
		requestHelper.sendPost("http://exam.example/api/testpaper/question/question_collect", hashMap);
		requestHelper.setCallback(new JsonApi.ResponseCallback() {
			@Override
			public void onError(VolleyError e) {
				LogUtil.logWarning(TAG + "______incollect___+onErrorResponse", e.toString());
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}

			@Override
			public void onSuccess(JSONObject object) {
				try {
					LogUtil.logWarning(TAG + "___incollect___+onResponse", object.toString());
					switch ((Integer) object.get("code")) {
						case 1:// 成功
							tvCollect.setText("已收藏");
							ivCollectIcon.setBackgroundDrawable(ResourceUtil
									.getDrawable(R.drawable.already_collected));
							ToastUtil.showToast(context, "收藏成功");
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**************************************************************************************************/

	// post网络请求，用于提交待批改的答案
	protected void postAnswers(final int chboxlen, final int radiolen,
							   final int estimatelen, final int readinglen, final String testpaperId, final boolean isnext, final String checkedTime, final int user_id,
							   final String jsonString, final String ckbox_datas, final String radio_datas, final String estma_datas, final String read_datas) {
		// A wait dialog stays up until the server answers; the first four parameters are not put
		// into the request.
		waitDialog = DialogHelper.getWaitDialog(
				getActivity(),
				R.string.progress_postdata
		);
		waitDialog.show();

		final HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("testpaperId", String.valueOf(testpaperId));
		hashMap.put("checkedTime", String.valueOf(checkedTime));
		hashMap.put("uid", String.valueOf(user_id));
		// Each serialized answer list is sent only when its string is non-null.
		if(ckbox_datas!=null)
			hashMap.put("ckbox_data", String.valueOf(ckbox_datas));
		if(radio_datas!=null)
			hashMap.put("radio_data", String.valueOf(radio_datas));
		if(estma_datas!=null)
			hashMap.put("estma_data", String.valueOf(estma_datas));
		if(read_datas!=null)
			hashMap.put("read_data", String.valueOf(read_datas));

		LogUtil.logInfo(TAG,"-------hashMap-------->"+hashMap.toString());
		// Cache key for the posted parameters, e.g. paper "57" and user 1024 give
		// "571024OverYearsCardFragment".
		final String DATA_SAVE_KEY = testpaperId+String.valueOf(user_id)+"OverYearsCardFragment";

		JsonApi jsonApi = new JsonApi();
		jsonApi.sendPost("http://exam.example/api/testpaper/question/postOpt", hashMap);
		jsonApi.setCallback(new JsonApi.ResponseCallback() {
			@Override
			public void onError(VolleyError error) {
				waitDialog.dismiss();
				LogUtil.logWarning(TAG,error.toString() + "onErrorResponse");
				ToastUtil.showToast(context,
						"网络连接失败,请重试"
				);
			}

			@Override
			public void onSuccess(JSONObject response) {
				try {
					LogUtil.logWarning(TAG,response.toString() + "onResponse");
					int code = (Integer) response.get("code");
					waitDialog.dismiss();
					switch (code) {
						case 1:
							// On code 1 the request parameters and an AnswerData holding the paper
							// lists and the four answer maps are cached first; then the results
							// screen opens with the paper id and the host activity is finished.
							FileCache.save(context, hashMap, DATA_SAVE_KEY);
							// 先保存试题和做题记录,再跳转到提交后的试卷
							AnswerData mAnswerData = new AnswerData(null, null, null, null, checkboxList, radioList,estimateList,readingList,null, null, null ,null,checkboxAnswers, radioAnswers ,estimateAnswers ,readingAnswers);

							LogUtil.logWarning(TAG,response.toString() + "onResponse--------->"+"ok");
							FileCache.save(getActivity(), mAnswerData, "answer_data");

							Intent intent = new Intent(context, OverYearsResults.class);
							intent.putExtra("testpaperId", String.valueOf(testpaperId));
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
							getActivity().finish();
							break;
						default:
							// Any other code keeps the user on the page so they can submit again.
							ToastUtil.showToast(context,"提交失败，请重新提交");
							break;
					}
				} catch (JSONException e) {
					LogUtil.logInfo(TAG,"---e----->"+e.getMessage().toString());
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the share model can handle results of its own share flows; shareModel
		// exists only after onViewCreated.
		shareModel.onActivityResult(requestCode,resultCode,data);
	}

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		// 宿主Activity需实现答题回调接口
		try {
			// The host must implement ActionCallback; otherwise attaching fails with a
			// ClassCastException naming the host.
			answerListener = (ActionCallback) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public void onClick(View v) {
		// Menu items, the cover image and the index view all share this handler; collect clicks
		// and index clicks both query the server first through loadCollectState.
		switch (v.getId()) {
		case R.id.iv_img:
			Intent i = new Intent(getActivity(), AskImageActivity.class);
			// Only the first cover image is passed on, matching what showQuestion displays.
			i.putExtra("img",question.getCoverImg().get(0));
			getActivity().startActivity(i);
			break;
		case R.id.llayout01:
			loadCollectState(R.id.llayout01);
			break;
		case R.id.llayout02:
			openAnswerCard();
			break;
		case R.id.llayout03:
			submitAnswers();
			break;
		case R.id.ll_share:
			shareQuestion();
			break;
		case R.id.tv_index:
			LogUtil.logWarning(TAG,"tv_index");
			loadCollectState(R.id.tv_index);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Host and context references are taken before anything else because every later step
		// reads them.
		exameActivity = (OverYearsdoExame) getActivity();
		context = getActivity();
		rootView = inflater.inflate(R.layout.fragment_multiplechoice,
				container, false);
		// A fragment built without a question shows only the empty layout.
		if (question == null) {
			return rootView;
		}
		anchorView = exameActivity.getIndexButton();
		answerIndexWhileVisible(anchorView);
		userId = BaseApplication.getInstance().getUserId();
		// Views must be bound before showQuestion and showAnswer fill them.
		bindViews(rootView);
		showQuestion();
		showAnswer();
		return rootView;
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
		super.onViewCreated(view,savedInstanceState);
		// shareBean is null at this point unless an earlier share stored one; shareQuestion later
		// swaps in the server's bean through resetShareBean.
		shareModel = new ShareModel((Activity)context, shareBean);
		shareModel.analytics("试题答题页","action_share_test");
	}

	/**
	 * 监听选项是否发生变化
	 */
	private class OptionCheckListener implements
			CompoundButton.OnCheckedChangeListener {
		/**
		 * Index of the option in this question, mapped to a letter in onCheckedChanged: 0 to A
		 * through 10 to K.
		 */
		private int optionIndex;// 选项在本题中的下标
		/**
		 * On a check the letter is appended and the buffer is cleared again afterwards, so each
		 * onCollect or onLike call receives just one letter, e.g. "" becomes "C", "C" is sent,
		 * then the buffer is emptied.
		 */
		StringBuffer selectedLetters = new StringBuffer("");

		public OptionCheckListener(List<Opts> opts, int i) {
			this.optionIndex = i;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			//监听器是否启用
			if (!listenerEnabled){
				return;
			}
			//标记选项已改变,回传所选答案
			hasChanged = true;
			switch (optionIndex) {
			// Every case follows the same pattern: checking sends the letter through onLike
			// (review) or onCollect (answering), and unchecking sends it through onCancelLike or
			// onCancelCollect.
			case 0:
				if (isChecked) {
					if (isReview)
						answerListener.onLike(question.getId(),
								selectedLetters.append("A").toString());
					else
						answerListener.onCollect(question.getId(),
								selectedLetters.append("A").toString());
				} else {
					if (isReview)
						answerListener.onCancelLike(question.getId(), "A");
					else
						answerListener.onCancelCollect(question.getId(), "A");
				}
				break;
			case 1:
				if (isChecked) {
					if (isReview)
						answerListener.onLike(question.getId(),
								selectedLetters.append("B").toString());
					else
						answerListener.onCollect(question.getId(),
								selectedLetters.append("B").toString());
				} else {
					if (isReview)
						answerListener.onCancelLike(question.getId(), "B");
					else
						answerListener.onCancelCollect(question.getId(), "B");
				}
				break;
			case 2:
				if (isChecked) {
					if (isReview)
						answerListener.onLike(question.getId(),
								selectedLetters.append("C").toString());
					else
						answerListener.onCollect(question.getId(),
								selectedLetters.append("C").toString());
				} else {
					if (isReview)
						answerListener.onCancelLike(question.getId(), "C");
					else
						answerListener.onCancelCollect(question.getId(), "C");
				}
				break;
			case 3:
				if (isChecked) {
					if (isReview)
						answerListener.onLike(question.getId(),
								selectedLetters.append("D").toString());
					else
						answerListener.onCollect(question.getId(),
								selectedLetters.append("D").toString());
				} else {
					if (isReview)
						answerListener.onCancelLike(question.getId(), "D");
					else
						answerListener.onCancelCollect(question.getId(), "D");
				}
				break;
			case 4:
				if (isChecked) {
					if (isReview)
						answerListener.onLike(question.getId(),
								selectedLetters.append("E").toString());
					else
						answerListener.onCollect(question.getId(),
								selectedLetters.append("E").toString());
				} else {
					if (isReview)
						answerListener.onCancelLike(question.getId(), "E");
					else
						answerListener.onCancelCollect(question.getId(), "E");
				}
				break;
			case 5:
				if (isChecked) {
					if (isReview)
						answerListener.onLike(question.getId(),
								selectedLetters.append("F").toString());
					else
						answerListener.onCollect(question.getId(),
								selectedLetters.append("F").toString());
				} else {
					if (isReview)
						answerListener.onCancelLike(question.getId(), "F");
					else
						answerListener.onCancelCollect(question.getId(), "F");
				}
				break;
			case 6:
				if (isChecked) {
					if (isReview)
						answerListener.onLike(question.getId(),
								selectedLetters.append("G").toString());
					else
						answerListener.onCollect(question.getId(),
								selectedLetters.append("G").toString());
				} else {
					if (isReview)
						answerListener.onCancelLike(question.getId(), "G");
					else
						answerListener.onCancelCollect(question.getId(), "G");
				}
				break;
			case 7:
				if (isChecked) {
					if (isReview)
						answerListener.onLike(question.getId(),
								selectedLetters.append("H").toString());
					else
						answerListener.onCollect(question.getId(),
								selectedLetters.append("H").toString());
				} else {
					if (isReview)
						answerListener.onCancelLike(question.getId(), "H");
					else
						answerListener.onCancelCollect(question.getId(), "H");
				}
				break;
			case 8:
				if (isChecked) {
					if (isReview)
						answerListener.onLike(question.getId(),
								selectedLetters.append("I").toString());
					else
						answerListener.onCollect(question.getId(),
								selectedLetters.append("I").toString());
				} else {
					if (isReview)
						answerListener.onCancelLike(question.getId(), "I");
					else
						answerListener.onCancelCollect(question.getId(), "I");
				}
				break;
			case 9:
				if (isChecked) {
					if (isReview)
						answerListener.onLike(question.getId(),
								selectedLetters.append("J").toString());
					else
						answerListener.onCollect(question.getId(),
								selectedLetters.append("J").toString());
				} else {
					if (isReview)
						answerListener.onCancelLike(question.getId(), "J");
					else
						answerListener.onCancelCollect(question.getId(), "J");
				}
				break;
			case 10:
				if (isChecked) {
					if (isReview)
						answerListener.onLike(question.getId(),
								selectedLetters.append("K").toString());
					else
						answerListener.onCollect(question.getId(),
								selectedLetters.append("K").toString());
				} else {
					if (isReview)
						answerListener.onCancelLike(question.getId(), "K");
					else
						answerListener.onCancelCollect(question.getId(), "K");
				}
				break;
			}
			// Emptying the buffer after a check keeps the next check from resending earlier
			// letters.
			if (isChecked) {
				selectedLetters.delete(0, selectedLetters.length());
			}
			// After the host has been notified, its checkbox map is read for this question id and
			// any stored value is shown in the chosen-answer row; with no entry the text is left
			// as it was.
			Map<Integer, String> answers = exameActivity.getCheckboxAnswers();
			if (answers.get(question.getId()) != null)
				tvParse.setText(answers.get(question.getId()));
		}
	}

	
}
