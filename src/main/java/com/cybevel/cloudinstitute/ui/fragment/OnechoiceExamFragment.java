/*
 * Shows one single-choice question with its options, an answer-peeking panel, and a popup menu for
 * collection, the answer card, submit and share. onCreateView binds to the host through
 * attachHost, builds option buttons from the question's opts, and fills the analysis views.
 * Picking an option reports its letter through the host's StatusCallback and moves the pager to
 * the next page. The peep toggle flips answerHidden, locks or rebuilds the options, and counts one
 * peep per page in the host. Submitting merges the host's single- and multiple-choice answer maps
 * into Mydata records, sends analytics, asks for confirmation and posts them, then opens
 * AnswerResults and finishes the host; most host access goes through the protected methods at the
 * end.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.base.BaseFragmentActivity;
import com.cybevel.cloudinstitute.data.AnswerData;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.Mydata;
import com.cybevel.cloudinstitute.data.Opts;
import com.cybevel.cloudinstitute.data.QListBean;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.SerializableMap;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.listener.StatusCallback;
import com.cybevel.cloudinstitute.listener.ValuesCallback;
import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.network.JsonApi;
import com.cybevel.cloudinstitute.ui.activity.AnswerCardActivity;
import com.cybevel.cloudinstitute.ui.activity.AnswerResults;
import com.cybevel.cloudinstitute.ui.activity.AskImageActivity;
import com.cybevel.cloudinstitute.ui.activity.ExamPonitLearing;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.HtmlTextView;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;
import com.cybevel.cloudinstitute.util.JsonUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ShapeSelectorUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.cache.FileCache;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.dialog.CustomDialog;
import com.cybevel.cloudinstitute.view.dialog.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考点练习--单选题. One page of ExamPonitLearing: a picked option is reported to the host's
 * StatusCallback as its letter and the pager moves on; the menu, answer card and submit work as on
 * the multiple-choice page. EverydayOneChoiceFragment is the same page on EverydayLearning: it
 * overrides the host's calls and the submit, see the protected methods at the end.
 */
@SuppressLint("ValidFragment")
public class OnechoiceExamFragment extends BaseFragment {
    /**
     * Set only by the two-argument constructor. bindQuestion, showAnswerParse and the listeners
     * all read it, so pages must be built that way.
     */
    private Radioboxte question;
    /**
     * Zero-based position among the pages; it is shown as index+1 and used to move the pager to
     * the page after this one.
     */
    private int questionIndex;
    /**
     * Set in onAttach from the host, and receives the question id with the chosen letter.
     */
    public StatusCallback callback;

    private ExamPonitLearing examActivity;
    protected Context context;
    private View rootView;
    private TextView typeText;
    private TextView progressText;
    private TextView titleText;
    private ImageView coverImage;
    private RadioGroup optionGroup;
    private RelativeLayout parseLayout;
    private TextView answerText;
    private TextView choiceText;
    private WebView standpointWeb;
    private WebView explainWeb;
    private TextView peepText;
    private ImageView menuIcon;
    private PopupWindow menuPopup;
    private ImageView collectIcon;
    private TextView collectText;
    /** False while the answer is shown, so checks made from code are not reported. */
    private boolean optionsEnabled = true;
    /** True while the answer is hidden; the next peep tap reveals it. */
    private boolean answerHidden = true;
    /**
     * Once true, it stays true for the life of this fragment.
     */
    private boolean peepCounted = false;
    private int userId;

    /**
     * These fields are filled by collectAnswers from the host, and postAnswers passes the lists
     * and maps on to AnswerResults.
     */
    protected QListBean questionList;
    protected List<Radioboxte> radioList;
    protected List<Checkboxte> checkboxList;
    protected Map<Integer, String> radioAnswers;
    protected Map<Integer, String> checkAnswers;
    /**
     * Merged answers keyed by question id, filled by collectAnswers; onSubmitClicked reads its
     * size for the count and the rate.
     */
    private Map<Integer, String> selectedAnswers = new HashMap<Integer, String>();
    protected List<Mydata> answerDataList;
    private ShareModel shareModel;
    /**
     * Null until the first successful share request, then cached for showShareDialog.
     */
    private ShareBean shareBean;

    public OnechoiceExamFragment(Radioboxte question, int index) {
        this.question = question;
        this.questionIndex = index;
    }

    public OnechoiceExamFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast serves as the check, and the rethrown exception names the host that lacks
            // StatusCallback.
            callback = (StatusCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement StatusCallback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_onechoice, container, false);
        // attachHost must run first, because getLastIndex, setCallback and the other host calls
        // used by bindQuestion go through the host it stores.
        menuIcon = attachHost();
        answerIndexWhileVisible(menuIcon);
        userId = BaseApplication.getInstance().getUserId();
        initViews(rootView);
        // initViews must run before these two, since they write into the views it found.
        bindQuestion();
        showAnswerParse();
        // shareBean is still null here; showShareDialog fetches it later and resetShareBean hands
        // it over.
        shareModel = new ShareModel((Activity) context, shareBean);
        shareModel.analytics("试题答题页", getShareEvent());
        return rootView;
    }

    private void initViews(View root) {
        typeText = (TextView) root.findViewById(R.id.tv_menu1);
        progressText = (TextView) root.findViewById(R.id.tv_menu2);
        titleText = (TextView) root.findViewById(R.id.tv_tile1);
        coverImage = (ImageView) root.findViewById(R.id.iv_img);
        coverImage.setOnClickListener(this);
        optionGroup = (RadioGroup) root.findViewById(R.id.frg_vote);
        parseLayout = (RelativeLayout) root.findViewById(R.id.rl_parse);
        // The analysis panel starts hidden, and the cover image and peep text send their taps to
        // onClick below.
        parseLayout.setVisibility(View.GONE);
        answerText = (TextView) root.findViewById(R.id.tv_parse_2);
        choiceText = (TextView) root.findViewById(R.id.tv_parse_4);
        standpointWeb = (WebView) root.findViewById(R.id.tv_parse_6);
        explainWeb = (WebView) root.findViewById(R.id.tv_parse_8);
        peepText = (TextView) root.findViewById(R.id.tv_desc_4);
        peepText.setText("偷窥答案");
        peepText.setOnClickListener(this);
    }

    private void bindQuestion() {
        // For example, questionIndex 0 with a last index of 20 shows "1/20".
        progressText.setText((questionIndex + 1) + "/" + getLastIndex());
        new HtmlTextView(titleText, getActivity());
        titleText.setText((questionIndex + 1) + ".");
        titleText.append(HtmlTextView.parseHtmlContent(titleText, question.getPic_title()));
        // Only the first cover image is shown, loaded from the getServer prefix. The view is
        // hidden when the list is null or empty, which is why the iv_img click can read item 0.
        if (question.getCoverImg() != null && question.getCoverImg().size() > 0) {
            coverImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage(getServer() + question.getCoverImg().get(0), coverImage);
        } else {
            coverImage.setVisibility(View.GONE);
        }
        // The host calls this back with its position; a questionId of -1 sets the host title to
        // 答题卡.
        setCallback(new ValuesCallback() {
            @Override
            public void onValuesChanged(int position, int lastIndex, int questionId) {
                setCurrentPosition(position);
                if (questionId == -1) {
                    getTitleView().setText("答题卡");
                }
            }
        });
        typeText.setText("单选题");
        createOptionViews();
    }

    private void showAnswerParse() {
        // The chosen-letter line is visible while the answer is hidden and INVISIBLE, still
        // holding its space, while the analysis is shown.
        choiceText.setVisibility(answerHidden ? View.VISIBLE : View.INVISIBLE);
        answerText.setText(formatAnswer(question.getAnswer()));
        // Both WebViews render the question's HTML from strings with no base URL.
        standpointWeb.loadDataWithBaseURL(null, question.getStandpoint(), "text/html", "utf-8", null);
        explainWeb.loadDataWithBaseURL(null, question.getExplain(), "text/html", "utf-8", null);
    }

    private void createOptionViews() {
        List<Opts> opts = question.getOpts();
        // The dip sizes are converted once, before the loop: 10 dp padding, 15 dp on the right,
        // and a 20 dp gap above each option.
        int paddingV = ResourceUtil.dip2px(10.0F);
        int paddingRight = ResourceUtil.dip2px(15.0F);
        int marginV = ResourceUtil.dip2px(20.0F);
        for (int i = 0; i < opts.size(); i++) {
            RadioButton option = new RadioButton(getActivity());
            // The label is the option's own letter field followed by its HTML title, for example
            // "B.  " plus the text.
            option.setText(opts.get(i).getOpt() + ".  ");
            option.append(HtmlTextView.toSpanned(option, opts.get(i).getPic_title()));
            option.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            option.setPadding(paddingV, paddingV, paddingRight, paddingV);
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // A transparent button drawable hides the radio circle, so the checked state shows
            // only through the selector background and the text colour list.
            option.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(0, marginV, 0, 0);
            option.setLayoutParams(params);
            ColorStateList colors = getActivity().getResources().getColorStateList(R.color.checkbox_text_selector);
            if (colors != null) {
                option.setTextColor(colors);
            }
            option.setBackgroundDrawable(ShapeSelectorUtil.createCheckedSelector(
                    ResourceUtil.getContext().getResources().getDrawable(R.drawable.default_state),
                    ResourceUtil.getContext().getResources().getDrawable(R.drawable.selected_state)));
            // Each button gets the listener for its own index, and that index sets the reported
            // letter.
            option.setOnCheckedChangeListener(new OptionCheckListener(i));
            optionGroup.addView(option);
        }
    }

    /**
     * Option index 0 reports "A", 1 reports "B", and so on.
     */
    private class OptionCheckListener implements CompoundButton.OnCheckedChangeListener {
        private int optionIndex;

        OptionCheckListener(int index) {
            optionIndex = index;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked && optionsEnabled) {
                // Reset so that the next peep tap takes the reveal branch.
                answerHidden = true;
                // For example, optionIndex 2 gives 'A'+2 = 'C'. The letter comes from the
                // position, not from the option's opt field, so the two agree only when opts are
                // listed in A, B, C order.
                String letter = String.valueOf((char) ('A' + optionIndex));
                // The host stores the letter under the question id, and then the pager moves on by
                // one page.
                callback.onSuccess(question.getId(), letter);
                choiceText.setText(letter);
                getViewPager().setCurrentItem(questionIndex + 1);
            }
        }
    }

    /**
     * Shows the analysis with the right option marked and the options locked, or hides it and
     * rebuilds the options.
     */
    private void setParseVisible(boolean show) {
        if (show) {
            optionsEnabled = false;
            parseLayout.setVisibility(View.VISIBLE);
            // The user's pick is cleared first, so only the correct options end up marked.
            optionGroup.clearCheck();
            String answer = question.getAnswer() == null ? "" : question.getAnswer();
            for (int i = 0; i < optionGroup.getChildCount(); i++) {
                RadioButton option = (RadioButton) optionGroup.getChildAt(i);
                option.setEnabled(false);
                // Each letter found in the answer marks its option; for example, answer "C" marks
                // the third button. A null answer is treated as "" and marks none.
                if (answer.indexOf((char) ('A' + i)) >= 0) {
                    option.setChecked(true);
                    option.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
                    option.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
                }
            }
        } else {
            parseLayout.setVisibility(View.GONE);
            // Hiding discards the locked, recoloured buttons and builds fresh ones from opts so
            // the user can pick again; optionsEnabled is restored only after the new listeners are
            // attached.
            optionGroup.removeAllViews();
            createOptionViews();
            optionsEnabled = true;
        }
    }

    private void togglePeep() {
        // Runs before answerHidden flips, so it sees the state before this tap and reports only
        // when the tap reveals the answer.
        reportExerciseEvent();
        if (answerHidden) {
            peepText.setTextColor(getActivity().getResources().getColor(R.color.orange));
            peepText.setText("收起答案");
            answerHidden = false;
            setParseVisible(true);
        } else {
            peepText.setTextColor(getActivity().getResources().getColor(R.color.tab_main_text2));
            peepText.setText("偷窥答案");
            answerHidden = true;
            setParseVisible(false);
        }
        // Refreshes the chosen-letter visibility for the new state.
        showAnswerParse();
    }

    /**
     * 上报考点练习. The host's peep count grows once per page.
     */
    private void reportExerciseEvent() {
        // For example, reveal, hide, reveal on one page raises the host count by 1, while
        // sendExerciseEvent runs twice.
        if (answerHidden) {
            if (!peepCounted) {
                peepCounted = true;
                setPeepCount(getPeepCount() + 1);
            }
            sendExerciseEvent();
        }
    }

    private void dismissMenu() {
        // Does nothing when no popup has been built yet or it is already closed.
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    /**
     * Asks whether the current question is collected, then shows the menu (tv_index) or toggles
     * the collection (llayout01).
     */
    private void checkCollectStatus(final int viewId) {
        HashMap<String, String> params = new HashMap<String, String>();
        // currentItemId reads the host's position, so the request concerns the page on screen at
        // tap time.
        params.put("questionId", String.valueOf(currentItemId()));
        params.put("uid", String.valueOf(userId));
        JsonApi request = new JsonApi();
        request.sendPost(getServer() + "/api/testpaper/question/is_collect", params);
        request.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Any code other than 1 ends silently, with no menu and no change.
                if (response.optInt("code") != 1) {
                    return;
                }
                int isCollect = response.optInt("isCollect");
                // A tap on the menu icon opens the menu with the current state. A tap on the
                // collect row toggles it: isCollect 0 adds the question, and any other value
                // removes it.
                if (viewId == R.id.tv_index) {
                    showMenu(isCollect);
                } else if (isCollect == 0) {
                    changeCollect(getServer() + "/api/testpaper/question/question_collect", true);
                } else {
                    changeCollect(getServer() + "/api/testpaper/question/delect_collect", false);
                }
            }

            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG, "is_collect onErrorResponse " + error.toString());
            }
        });
    }

    private void showCollectState(boolean collected) {
        collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(collected ? R.drawable.already_collected : R.drawable.collection));
        collectText.setText(collected ? "已收藏" : "收藏");
    }

    private void changeCollect(String url, final boolean collect) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("questionId", String.valueOf(currentItemId()));
        params.put("uid", String.valueOf(userId));
        // Only removal sends type 1; adding sends just the question and the user.
        if (!collect) {
            params.put("type", "1");
        }
        JsonApi request = new JsonApi();
        request.sendPost(url, params);
        request.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The icon and text change only on code 1, but the menu closes on every reply,
                // success or error.
                if (response.optInt("code") == 1) {
                    showCollectState(collect);
                    ToastUtil.showToast(context, collect ? "收藏成功" : "取消收藏");
                }
                dismissMenu();
            }

            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG, "collect onErrorResponse " + error.toString());
                dismissMenu();
            }
        });
    }

    private void showMenu(int isCollect) {
        // The reply arrives asynchronously; if the fragment is no longer attached by then, no
        // popup is built.
        if (!isAdded()) {
            return;
        }
        View contentView = View.inflate(context, R.layout.layout_pull_answer_view, null);
        RelativeLayout collectLayout = (RelativeLayout) contentView.findViewById(R.id.llayout01);
        RelativeLayout cardLayout = (RelativeLayout) contentView.findViewById(R.id.llayout02);
        RelativeLayout submitLayout = (RelativeLayout) contentView.findViewById(R.id.llayout03);
        RelativeLayout shareLayout = (RelativeLayout) contentView.findViewById(R.id.ll_share);
        shareLayout.setVisibility(View.VISIBLE);
        collectIcon = (ImageView) collectLayout.findViewById(R.id.imageView1);
        collectText = (TextView) collectLayout.findViewById(R.id.textView1);
        showCollectState(isCollect != 0);
        // These rows call back into onClick below through their ids llayout01, llayout02,
        // llayout03 and ll_share.
        collectLayout.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        menuPopup = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuPopup.setTouchable(true);
        menuPopup.setFocusable(true);
        menuPopup.setOutsideTouchable(true);
        // The host is dimmed to alpha 0.7 while the popup shows, and restored to 1 on every
        // dismissal, including outside touches.
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((BaseFragmentActivity) context).setBackgroundAlpha(1f);
            }
        });
        menuPopup.showAsDropDown(menuIcon, menuIcon.getLayoutParams().width / 2, 18);
        ((BaseFragmentActivity) context).setBackgroundAlpha(0.7f);
    }

    private void showShareDialog() {
        dismissMenu();
        final View anchor = ((Activity) context).findViewById(R.id.rl_exam_layout);
        // With a cached ShareBean and reusesShareData returning true, the dialog opens at once;
        // otherwise a fresh request is made each time.
        if (shareBean != null && reusesShareData()) {
            shareModel.show(anchor);
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "1");
        // The current item id is sent as keyId, while type and questionType are fixed values.
        params.put("keyId", String.valueOf(currentItemId()));
        params.put("questionType", "0");
        shareModel.requestShareData(params, new HttpUtil.CallBack<ShareBean>() {
            @Override
            public void onResponse(ShareBean response) {
                // On any code other than 1, and on error, nothing is shown.
                if (response.getCode() == 1) {
                    shareBean = response;
                    shareModel.resetShareBean(shareBean);
                    shareModel.show(anchor);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * 打开做题卡
     */
    private void openAnswerCard() {
        Intent intent = newAnswerCardIntent();
        Bundle bundle = new Bundle();
        SerializableMap radioMap = new SerializableMap();
        // The single-choice map goes under mRHashmap and the multiple-choice map under mCHashmap,
        // each wrapped in SerializableMap for the Bundle.
        radioMap.setMap(getReceivedMessages());
        bundle.putSerializable("mRHashmap", radioMap);
        SerializableMap checkMap = new SerializableMap();
        checkMap.setMap(getMessageMap());
        bundle.putSerializable("mCHashmap", checkMap);
        bundle.putInt("ClickPeep", getPeepCount());
        bundle.putSerializable("qListData", getListBean());
        intent.putExtras(bundle);
        ((Activity) context).overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
        ((Activity) context).startActivityForResult(intent, 0);
        dismissMenu();
    }

    /**
     * 收集答案: both answer maps of the host, letters turned into the posted form.
     */
    protected void collectAnswers() {
        // All of these are read from the host on each call, so the submit covers answers from
        // every page, not just this one.
        questionList = getListBean();
        checkboxList = questionList.getCheckboxList();
        radioList = questionList.getRadioList();
        checkAnswers = getMessageMap();
        radioAnswers = getReceivedMessages();
        // Answers are converted by StringUtil2.formatAnswer. The checkbox map is merged second, so
        // for an id present in both maps its entry replaces the radio one.
        for (Integer id : radioAnswers.keySet()) {
            selectedAnswers.put(id, StringUtil2.formatAnswer(radioAnswers.get(id)));
        }
        for (Integer id : checkAnswers.keySet()) {
            selectedAnswers.put(id, StringUtil2.formatAnswer(checkAnswers.get(id)));
        }
        // One Mydata per answered id, in HashMap order; this list is what gets serialized and
        // posted.
        answerDataList = new ArrayList<Mydata>();
        for (Integer id : selectedAnswers.keySet()) {
            Mydata myData = new Mydata();
            myData.setId(id);
            myData.setCheck(selectedAnswers.get(id));
            answerDataList.add(myData);
        }
    }

    private void onSubmitClicked() {
        dismissMenu();
        collectAnswers();
        // If nothing has been answered on any page, a toast shows and no request is sent.
        if (selectedAnswers.size() == 0) {
            ToastUtil.showToast(context, "您还没有做题!");
            return;
        }
        final String submitId = getSubmitId();
        final int uid = BaseApplication.getInstance().getUserId();
        final String jsonString = JsonUtil.toJson2(answerDataList);
        // The host's page count minus one. For example, 21 pages give total 20, and with 5
        // answered and 2 peeks do_rate is 25.0 and do_peep 10.0. With a single page total is 0,
        // and the float division gives Infinity or NaN rather than throwing.
        int total = getFragmentList().size() - 1;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("category", String.valueOf(ConfigSpUtil.getString3(context, "seletecd_category")));
        map.put("total", String.valueOf(total));
        map.put("do_exercise", String.valueOf(selectedAnswers.size()));
        map.put("do_rate", String.valueOf(((float) selectedAnswers.size()) / ((float) total) * 100f));
        map.put("do_peep", String.valueOf(((float) getPeepCount()) / ((float) total) * 100f));
        // The analytics go out before the dialog, so they are sent even if the user cancels.
        sendResultEvent(map);
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.prompt);
        builder.setMessage(R.string.post_opt);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The values were captured before the dialog opened, so the post sends the answers
                // as they were when submit was tapped.
                postAnswers(submitId, uid, jsonString);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 提交答案 to postOpt; on code 1 the answers are cached and AnswerResults opens.
     */
    protected void postAnswers(final String testitemsId, int uid, String jsonString) {
        // waitDialog is inherited, and both callbacks below dismiss it.
        waitDialog = DialogHelper.getWaitDialog(getActivity(), R.string.progress_postdata);
        waitDialog.show();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("testitemsId", String.valueOf(testitemsId));
        params.put("uid", String.valueOf(uid));
        params.put("my_data", String.valueOf(jsonString));
        // q_size uses the same page count minus one as total in onSubmitClicked.
        params.put("q_size", String.valueOf(getFragmentList().size() - 1));
        // For example, testitemsId "12" and uid 7 give the key "127AnswerCardActivity".
        final String cacheKey = testitemsId + String.valueOf(uid) + "AnswerCardActivity";
        JsonApi request = new JsonApi();
        request.sendPost(getServer() + "/api/testitems/postOpt", params);
        request.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                waitDialog.dismiss();
                if (response.optInt("code") == 1) {
                    // On code 1 the posted form is cached under that key. AnswerResults then
                    // receives the item id, the title, and an AnswerData holding both question
                    // lists and both answer maps, and the host activity finishes.
                    FileCache.save(context, params, cacheKey);
                    AnswerData answerData = new AnswerData(null, null, checkboxList, radioList,
                            null, null, checkAnswers, radioAnswers);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("testitemsId", String.valueOf(testitemsId));
                    bundle.putSerializable("titleName", examActivity.getTitleName());
                    bundle.putSerializable("AnswerData", answerData);
                    Intent intent = new Intent(context, AnswerResults.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
                    getActivity().finish();
                } else {
                    // Any other code leaves the page as it was, so the user can submit again.
                    ToastUtil.showToast(context, "提交失败，请重新提交");
                }
            }

            @Override
            public void onError(VolleyError error) {
                waitDialog.dismiss();
                ToastUtil.showToast(context, "网络连接失败,请重试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The host's menu icon and the collect row (llayout01) both ask the server for the
            // collection state first.
            case R.id.tv_index:
                checkCollectStatus(R.id.tv_index);
                break;
            case R.id.tv_desc_4:
                togglePeep();
                break;
            case R.id.iv_img:
                Intent img = new Intent(getActivity(), AskImageActivity.class);
                // Only reachable while a cover image exists, because bindQuestion hides the view
                // otherwise.
                img.putExtra("img", question.getCoverImg().get(0));
                getActivity().startActivity(img);
                break;
            case R.id.llayout01:
                checkCollectStatus(R.id.llayout01);
                break;
            case R.id.llayout02:
                openAnswerCard();
                break;
            case R.id.llayout03:
                onSubmitClicked();
                break;
            case R.id.ll_share:
                showShareDialog();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Also passed on to ShareModel.
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    // What differs on EverydayLearning: EverydayOneChoiceFragment overrides the methods below.

    /**
     * Takes the host activity; returns its menu icon.
     */
    protected ImageView attachHost() {
        // Casts the host, so a page placed in any other activity fails here with
        // ClassCastException.
        examActivity = (ExamPonitLearing) getActivity();
        return examActivity.getIndexView();
    }

    protected int getLastIndex() {
        return examActivity.getLastIndex();
    }

    protected void setCallback(ValuesCallback valuesCallback) {
        examActivity.setCallback(valuesCallback);
    }

    protected void setCurrentPosition(int position) {
        examActivity.setCurrentPosition(position);
    }

    protected TextView getTitleView() {
        return examActivity.getTitleView();
    }

    protected ViewPager getViewPager() {
        return examActivity.getViewPager();
    }

    protected int getPeepCount() {
        return examActivity.getPeepCount();
    }

    protected void setPeepCount(int peepCount) {
        examActivity.setPeepCount(peepCount);
    }

    protected int currentItemId() {
        int position = examActivity.getCurrentPosition();
        // Position 0 reads item 0, and any other position p reads item p; for example, position 3
        // reads getItemIds().get(3).
        return examActivity.getItemIds().get(position - 1 < 0 ? 0 : position);
    }

    protected Map<Integer, String> getReceivedMessages() {
        return examActivity.getReceivedMessages();
    }

    protected Map<Integer, String> getMessageMap() {
        return examActivity.getMessageMap();
    }

    protected QListBean getListBean() {
        return examActivity.getListBean();
    }

    protected List<BaseFragment> getFragmentList() {
        return examActivity.getFragmentList();
    }

    /**
     * The server of the cover images, the collection calls and the submit.
     */
    protected String getServer() {
        // The base address prepended to every cover image and API path used on this page.
        return "http://exam.example";
    }

    protected String getShareEvent() {
        return "action_share_examiPoint";
    }

    protected String formatAnswer(String answer) {
        // A null or empty answer is shown as 无.
        return StringUtil2.isEmpty(answer) ? "无" : answer;
    }

    /**
     * 上报考点练习, on each peep that reveals the answer.
     */
    protected void sendExerciseEvent() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("category", String.valueOf(ConfigSpUtil.getString3(context, "seletecd_category")));
        map.put("chapter", String.valueOf(examActivity.getChapterTitle()));
        // The testitems name is added only when the question carries testitems.
        if (question.getTestitems() != null) {
            map.put("examep", String.valueOf(question.getTestitems().getName()));
        }
        map.put("exam_id", String.valueOf(currentItemId()));
        MobclickAgent.onEvent(context, "action_exercise_examiPoint", map);
    }

    /**
     * Whether the share data fetched once is shown again without a new request.
     */
    protected boolean reusesShareData() {
        // If this returned false, showShareDialog would request the share data again on every tap.
        return true;
    }

    /**
     * The answer card's intent, before the answer maps, peep count and questions are added.
     */
    protected Intent newAnswerCardIntent() {
        Intent intent = new Intent(context, AnswerCardActivity.class);
        // The exam id and title come from the host, so the card opens for this exam.
        intent.putExtra("testitemsId", String.valueOf(examActivity.getExamId()));
        intent.putExtra("titleName", examActivity.getTitleName());
        return intent;
    }

    /**
     * Sends the submit's analytics; the map holds category, total and the rates.
     */
    protected void sendResultEvent(HashMap<String, String> map) {
        // type and testitem are added to the map built by onSubmitClicked before the event is
        // sent.
        map.put("type", "考点练习");
        if (question.getTestitems() != null) {
            map.put("testitem", question.getTestitems().getName());
        }
        MobclickAgent.onEvent(context, "action_answer_result_examiPoint", map);
    }

    /**
     * The id postAnswers sends the answers under.
     */
    protected String getSubmitId() {
        // Used as testitemsId by postAnswers, and as part of its cache key.
        return examActivity.getExamId();
    }
}
