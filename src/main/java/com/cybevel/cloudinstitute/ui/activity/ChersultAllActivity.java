/*
 * Shows a swipeable review of answered test questions, loaded from a server using the test-item id
 * and question ids passed in the launching intent. onCreate reads the extras, wires the views and
 * calls loadQuestions. A successful response goes through handleListBean into bindQuestions, which
 * builds one page per single-choice item, then one per multiple-choice item, and opens the pager
 * at the requested position. Page changes are reported to a registered ValuesCallback. Replies
 * start in onClick(CommentData), which stores the comment that submitComment later posts against,
 * and fragments report collect events that are kept per item id.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.base.BaseFragmentActivity;
import com.cybevel.cloudinstitute.listener.ActionCallback;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.listener.StatusCallback;
import com.cybevel.cloudinstitute.listener.ValuesCallback;
import com.cybevel.cloudinstitute.data.AnswerData;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.CommentData;
import com.cybevel.cloudinstitute.data.Estimate;
import com.cybevel.cloudinstitute.data.QListBean;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.fragment.ChersultChoiceFragment;
import com.cybevel.cloudinstitute.ui.fragment.ChersultMultipleFragment;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.PreferenceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.CommentView;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own click, text-change, action, status and comment-click listener, so the views
 * and the question fragments all route their events back into this one instance.
 */
public class ChersultAllActivity extends BaseFragmentActivity implements
        TextWatcher, View.OnClickListener, ActionCallback, StatusCallback,
        CommentView.CommentClickListener {
    /**
     * Used as the log tag here and as the prefix of the adapter's getItem log line.
     */
    private static String TAG = ChersultAllActivity.class.getSimpleName();

    private DrawerLayout drawerLayout;
    private Button returnButton;
    private Button learnAgainButton;
    private RelativeLayout anchorLayout;
    private ImageView backImage;
    private TextView titleView;
    private JeaEmptyLayout emptyLayout;
    private ViewPager viewPager;
    private ImageView indexImage;
    private LinearLayout sendCommentLayout;
    private EditText commentEdit;
    private TextView sendButton;
    private View lineView;
    /**
     * Set only by onClick(CommentData); while it is null, submitComment sends no request.
     */
    private CommentData currentComment;
    private QListBean listBean;
    /**
     * Read from the intent and sent to the server as is_all; the values 0 and 1 also pick the
     * title text, and any other value leaves the title as the layout has it.
     */
    private int isAll;
    /**
     * Only written and read through the two accessors below.
     */
    private int selectedIndex;
    /**
     * Page index from the "position" extra; bindQuestions opens the pager on it once the pages
     * exist.
     */
    private int startPosition;
    /**
     * Number of pages built by bindQuestions; the page listener passes it on, and
     * dispatchTouchEvent compares against it to detect the last page.
     */
    private int itemCount;
    private int userId;
    private String titleName;
    private String questionIds;
    private String testItemsId;

    /**
     * Receives page index, page count and item id whenever the pager settles on a page; nothing is
     * reported while it is null.
     */
    private ValuesCallback pageListener;
    private Context context;
    private List<Checkboxte> checkboxList;
    private List<Radioboxte> radioList;
    private List<Estimate> estimateList;
    /**
     * The pager adapter holds this same list object, so clearing or filling it here changes what
     * the adapter shows.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    /**
     * Filled in the same order as the pages are built, so the value at a page index is that page's
     * question item id.
     */
    private List<Integer> itemIds = new ArrayList<Integer>();
    private AnswerData answerData;
    /**
     * onSuccess appends the callMessages map here on every call, so the entries are references to
     * that one map.
     */
    private List<Map> callRecords = new ArrayList<Map>();
    private Map<Integer, String> callMessages = new HashMap<Integer, String>();
    /**
     * Maps an item id to a formatted string of collected question ids, built by onCollect and
     * trimmed by onCancelCollect.
     */
    private Map<Integer, String> backMessages = new HashMap<Integer, String>();
    private Map<Integer, String> messageMap = new HashMap<Integer, String>();
    private Map<Integer, String> extraMap = new HashMap<Integer, String>();
    private Map<Integer, String> cacheMap = new HashMap<Integer, String>();
    private Handler handler = new Handler();
    private long timestamp = 0;
    private String lastText = "";
    private boolean paused = false;

    float downX = 0; // 用来记录手指一开始按下的位置

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setPageListener(ValuesCallback listener) {
        this.pageListener = listener;
    }

    public List<Checkboxte> getCheckboxList() {
        return this.checkboxList;
    }

    public List<Radioboxte> getRadioList() {
        return this.radioList;
    }

    public List<Integer> getItemIds() {
        return this.itemIds;
    }

    /**
     * Looks the view up lazily when the field is still null, then returns the same instance on
     * later calls.
     */
    public ImageView getIndexImage() {
        if (indexImage == null) {
            indexImage = (ImageView) findViewById(R.id.tv_index);
        }
        return indexImage;
    }

    public int getItemCount() {
        return itemCount;
    }

    /**
     * Each call creates a new Timer; after 6000 ms its background thread dismisses the wait dialog
     * and sends the "UPDATA_MESSAGE" broadcast. It is started only after a reply is accepted, so
     * the dialog stays up for those six seconds.
     */
    protected void scheduleUpdateBroadcast() {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                dismissWaitDialog();
                Intent intent = new Intent("UPDATA_MESSAGE");
                sendBroadcast(intent);
            }
        }, 6000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The back image and the return button both just close the screen, while the send button
        // shows the wait dialog before submitComment starts the request.
        switch (v.getId()) {
            case R.id.zhuce1_back:// 关闭Activity
                this.finish();
                break;
            case R.id.return_back:
                this.finish();
                break;
            case R.id.btn_send:// 发送了评论
                showWaitDialog("正在发送....");

                submitComment();

                break;
            case R.id.learn_again:
                // Opens the learning screen for the same test item and title, then closes this one
                // so the two do not stack.
                Intent intent1 = new Intent(this, ExamPonitLearing.class);
                intent1.putExtra("id", testItemsId);
                intent1.putExtra("titleName", titleName);
                this.startActivity(intent1);
                finish();
                break;
            case R.id.next_one:// 下一节
                // Both broadcasts are sent before finish, so receivers elsewhere get them while
                // this screen closes.
                sendBroadcast(new Intent("EXAMPOINT_NEXT_NOE"));
                sendBroadcast(new Intent("ANSWER_RESULT_CLOSED"));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_chersult_all);

        this.context = this;
        // Expected extras: "testitemsId", "titleName", "q_ids", "is_all", "position" and a
        // serializable "AnswerData"; getInt returns 0 for an absent int key.
        Bundle bundle = getIntent().getExtras();
        this.testItemsId = bundle.getString("testitemsId");
        this.titleName = bundle.getString("titleName");
        this.questionIds = bundle.getString("q_ids");
        this.isAll = bundle.getInt("is_all");
        this.startPosition = bundle.getInt("position");
        this.answerData = (AnswerData) bundle
                .getSerializable("AnswerData");
        this.userId = BaseApplication.getInstance().getUserId();

        LogUtil
                .logWarning(
                        TAG,
                        "testitemsid=" + testItemsId + "----answerData=" + answerData
                                + "---ids=" + questionIds + "---is_all="+ isAll
                                + "--index=" + this.startPosition);
        // finish only asks for the activity to close, so the view setup and loadQuestions below
        // still run in this call.
        if (testItemsId == null || answerData == null || questionIds == null) {
            finish();
        }

        this.userId = BaseApplication.getInstance().getUserId();
        this.backImage = (ImageView) findViewById(R.id.zhuce1_back);
        this.backImage.setOnClickListener(this);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager_radio);
        this.indexImage = (ImageView) findViewById(R.id.tv_index);
        indexImage.setOnClickListener(this);

        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        this.returnButton = (Button) findViewById(R.id.return_back);
        this.returnButton.setOnClickListener(this);
        this.learnAgainButton = (Button) findViewById(R.id.learn_again);
        this.learnAgainButton.setOnClickListener(this);

        this.anchorLayout = (RelativeLayout) findViewById(R.id.tab1_main_anchor);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        this.returnButton = (Button) findViewById(R.id.return_back);
        this.returnButton.setOnClickListener(this);
        Button nextButton = (Button) findViewById(R.id.next_one);
        nextButton.setOnClickListener(this);
        // When the stored last-point flag is true, the next button is relabelled, made unclickable
        // and given the pressed colour and background; setClickable(false) comes after
        // setOnClickListener, which would otherwise make it clickable again.
        if (PreferenceUtil.getBoolean2(context, "isLast_Ponint",
                "isLast_Ponint", false)) {
            nextButton.setText("本章学完了");
            nextButton.setClickable(false);
            nextButton.setTextColor(ResourceUtil
                    .getColor(R.color.text_press_next_one));
            nextButton.setBackgroundDrawable(ResourceUtil
                    .getDrawable(R.drawable.bg_button_pressed2));
        }

        this.emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        // The layout starts in its loading state, and its reset callback calls loadQuestions
        // again, giving a retry after a no-data or network-error result.
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);
        emptyLayout.setOnRestListener(new ResetCallback() {
            @Override
            public void OnRest() {
                loadQuestions();
            }
        });


        // 添加评论相关事件
        this.sendCommentLayout = (LinearLayout) findViewById(R.id.send_comment_layout);
        this.sendButton = (TextView) findViewById(R.id.btn_send);
        this.commentEdit = (EditText) findViewById(R.id.edit_comment);
        this.commentEdit.addTextChangedListener(this);
        sendButton.setOnClickListener(this);
        lineView = findViewById(R.id.line);

        // Uses the same 0 and 1 values that loadQuestions sends, so the title matches the kind of
        // list the server returns.
        switch (isAll) {
            case 0:
                titleView.setText("错题解析");
                break;
            case 1:
                titleView.setText("全部解析");
                break;
            default:
                break;
        }

        loadQuestions();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        this.paused = true;
        super.onPause();
        // Page-end and pause analytics calls here pair with the page-start and resume calls in
        // onResume, under the same page name.
        MobclickAgent.onPageEnd("查看解析");
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("查看解析");
        MobclickAgent.onResume(context);
    }

    /**
     * Builds the pages in a fixed order: all single-choice items, then all multiple-choice items.
     * For example, 3 radio and 2 checkbox items give choice pages 0 to 2 and multiple pages 3 and
     * 4, item ids in that order, and itemCount 5.
     */
    private void bindQuestions(QListBean listBean) {
        fragments.clear();

        this.checkboxList = listBean.getCheckboxList();
        this.radioList = listBean.getRadioList();
        this.estimateList = listBean.getEstimateList();
        // A null list adds no pages; the size check on its own holds for any non-null list.
        if (radioList != null && radioList.size() >= 0) {
            for (int i = 0; i < radioList.size(); i++) {
                ChersultChoiceFragment choiceFragment = new ChersultChoiceFragment(
                        i, radioList.get(i));
                fragments.add(choiceFragment);
                itemIds.add(radioList.get(i).getId());
            }
        }

        if (checkboxList != null && checkboxList.size() >= 0) {
            // multiple-choice pages follow the single-choice pages
            int radioCount = radioList != null ? radioList.size() : 0;
            for (int i = 0; i < checkboxList.size(); i++) {
                ChersultMultipleFragment choiceFragment = new ChersultMultipleFragment(
                        radioCount + i, checkboxList.get(i));
                fragments.add(choiceFragment);
                itemIds.add(checkboxList.get(i).getId());
            }
        }

        itemCount = fragments.size();
        QuestionPagerAdapter fragmentAdapter = new QuestionPagerAdapter(
                getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);
        // Only onPageSelected acts; it looks up the item id by page position in itemIds.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int position) {

            }

            public void onPageScrolled(int position, float arg0, int arg1) {

            }

            public void onPageSelected(int position) {
                if (pageListener != null) {
                    pageListener.onValuesChanged(position, itemCount,
                            itemIds.get(position));
                }
            }
        });

        // ViewPager clamps a position beyond the last page to the last page, and a negative one to
        // 0.
        viewPager.setCurrentItem(startPosition);
    }

    private void setListBean(QListBean listBean) {
        this.listBean = listBean;

    }

    /**
     * Posts id, uid, is_all and q_ids; String.valueOf turns a null id into the text "null". Code 1
     * hides the empty layout and binds the questions, any other code shows the no-data state, and
     * a transport error shows the network-error state, from which the reset callback can retry.
     */
    private void loadQuestions() {

        RequestQueue mQueue = BaseApplication.getRequestQueue();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(testItemsId));
        params.put("uid", String.valueOf(userId));
        params.put("is_all", String.valueOf(isAll));
        params.put("q_ids", String.valueOf(questionIds));
        Request<QListBean> request = new GsonRequest<QListBean>(
                Request.Method.POST, "http://service.example/api/testitems/q_listparse", QListBean.class,
                params, new Listener<QListBean>() {
            @Override
            public void onResponse(QListBean response) {
                // Code 1 is the only success value; the response body is passed on without further
                // checks.
                if (response.getCode() == 1) {
                    LogUtil.logWarning(TAG, "onResponse----OK");
                    emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                    handleListBean(response);
                } else {
                    emptyLayout.setErrorType(JeaEmptyLayout.NODATA);
                    LogUtil.logWarning(TAG, "onResponse----BAD");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                LogUtil.logWarning(TAG, "onErrorResponse" + arg0.toString());

                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
            }
        });
        // Each request gets its own HttpRetryPolicy instance, which decides timeouts and retries
        // for it.
        request.setRetryPolicy(new HttpRetryPolicy());
        mQueue.add(request);
    }

    /**
     * Stores the bean and builds the pages from it; a null bean closes the screen instead.
     */
    protected void handleListBean(QListBean bean) {
        if (bean != null) {
            setListBean(bean);

            bindQuestions(bean);
        } else {
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Switches the send button to the pressed background as soon as the field has any text and
     * back to the normal one when it is emptied; the text colour is white in both states.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            sendButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bg_button_pressed));
            sendButton.setTextColor(Color.WHITE);
        } else {
            sendButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bg_button_normal));
            sendButton.setTextColor(Color.WHITE);
        }
    }

    /**
     * Sends the typed text as a reply to currentComment, using that comment's id as followId and
     * its question id, author id, author name and first_id as the remaining fields; uid is the
     * signed-in user.
     */
    private void submitComment() {
        if (currentComment != null) {
            RequestQueue mQueue = BaseApplication.getRequestQueue();
            Map<String, String> params = new HashMap<String, String>();
            params.put("question_id",
                    String.valueOf(currentComment.getQuestion_id()));
            params.put("uid", String.valueOf(userId));
            params.put("content", commentEdit.getText().toString());
            params.put("followId",
                    String.valueOf(currentComment.getId()));
            params.put("to_user_id",
                    String.valueOf(currentComment.getUser_id()));
            params.put("to_user_name", currentComment.getUser_name());
            params.put("first_id",
                    String.valueOf(currentComment.getFirst_id()));
            Request<Base> request = new GsonRequest<Base>(Request.Method.POST,
                    "http://service.example/api/questionmsg/addmsg", Base.class, params,
                    new Listener<Base>() {
                        @Override
                        public void onResponse(Base response) {
                            // On success the dialog is only dismissed by the delayed broadcast
                            // task. A non-1 code dismisses it here and shows a message.
                            if (response.getCode() == 1) {
                                scheduleUpdateBroadcast();

                                // Hides the reply panel and its divider and clears the field;
                                // clearing fires afterTextChanged, which puts the send button back
                                // on its normal background.
                                sendCommentLayout.setVisibility(View.GONE);
                                commentEdit.setText("");
                                lineView.setVisibility(View.GONE);

                                // Toggles the soft keyboard, which onClick(CommentData) opened
                                // when the reply target was chosen.
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0,
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                            } else {
                                // On a rejected reply the dialog is dismissed at once and the
                                // panel and text stay in place, so the user can edit and resend.
                                dismissWaitDialog();
                                ToastUtil.showToast(context, "提交失败，请检查内容是否超过字数限制");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // A transport error also keeps the typed text and panel, and only dismisses
                    // the dialog and shows a toast.
                    dismissWaitDialog();
                    ToastUtil.showToast(context, "回复失败,请检查网络!");
                }
            });
            request.setRetryPolicy(new HttpRetryPolicy());
            mQueue.add(request);
        }
    }

    @Override
    public void onClick(CommentData data) {
        this.currentComment = data;
        sendCommentLayout.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.VISIBLE);
        commentEdit.setHint("回复@" + data.getUser_name());
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        commentEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) commentEdit
                .getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(commentEdit, 0);
    }

    @Override
    public void onCollect(int itemId, String questionId) {

        // Appends the question id to the item's stored text unless that text already contains it,
        // then reformats with StringUtil2.format; the first id for an item is stored formatted.
        // Containment is a plain substring test on the stored text.
        if (backMessages.containsKey(itemId)) {
            String msg = backMessages.get(itemId);
            if (!msg.contains(questionId)) {

                StringBuffer sb = new StringBuffer(msg);
                sb.append(questionId);
                backMessages.put(itemId, StringUtil2.format(sb.toString()));
                LogUtil.logWarning("onBack", "onBack收到了containsKey消息：" + itemId
                        + "&" + sb.toString());
            }
        } else {
            backMessages.put(itemId, StringUtil2.format(questionId));
            LogUtil.logWarning("onBack", "onBack收到了消息：" + itemId + "&" + questionId);
        }
    }

    @Override
    public void onCancelCollect(int itemId, String questionId) {

        // Removes every occurrence of the question id text from the item's entry and reformats the
        // rest; an item with no entry, or an id not present, is left unchanged.
        if (backMessages.containsKey(itemId)) {
            String msg = backMessages.get(itemId);
            if (msg.contains(questionId)) {
                String msgValue = msg.replace(questionId, "");
                backMessages.put(itemId, StringUtil2.format(msgValue));
                LogUtil.logWarning("onRemove", "onRemove收到了containsKey消息："
                        + itemId + "&" + msgValue.toString());
            }
        }
    }

    @Override
    public void onLike(int itemId, String questionId) {

    }

    @Override
    public void onCancelLike(int itemId, String questionId) {

    }

    @Override
    public void onSuccess(int itemId, String questionId) {
        // Keeps only the latest question id per item, since put replaces any earlier value for the
        // same item id.
        callMessages.put(itemId, questionId);
        callRecords.add(callMessages);
        LogUtil.logWarning("onCall", "onCall收到了消息：" + itemId + "&" + questionId);
    }

    @Override
    public void onFailure(int itemId, String questionId) {
    }

    /**
     * Pages come from the activity's shared list. Pages that leave the window are hidden instead
     * of removed, so their fragments stay with the fragment manager and keep their state.
     */
    class QuestionPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments;
        public FragmentManager fragmentManager;

        public QuestionPagerAdapter(FragmentManager fm,
                                    List<BaseFragment> fragments) {
            super(fm);
            fragmentManager = fm;
            this.fragments = fragments;
        }

        /**
         * super.instantiateItem either reattaches the fragment already registered for this
         * position or adds the one from getItem; the extra show undoes any hide that destroyItem
         * applied earlier.
         */
        public Fragment instantiateFragment(ViewGroup container, int position) {
            BaseFragment item = (BaseFragment) super.instantiateItem(container,
                    position);
            // commitAllowingStateLoss lets the transaction commit even after the activity state
            // has been saved, accepting that it may be lost on restore.
            fragmentManager.beginTransaction().show(item)
                    .commitAllowingStateLoss();
            return item;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // pages are only hidden, never destroyed
            BaseFragment item = fragments.get(position);
            fragmentManager.beginTransaction().hide(item)
                    .commitAllowingStateLoss();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every page creation goes through instantiateFragment, so each time a page comes back
            // its fragment is shown again.
            return instantiateFragment(container, position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            LogUtil.logInfo(TAG + "--ssssss", "getItem");
            // Returns the prebuilt fragment for the position and passes the position as an "id"
            // string argument; FragmentPagerAdapter calls this only when no fragment is yet
            // registered for that position.
            BaseFragment fragment = fragments.get(arg0);
            Bundle bundle = new Bundle();
            bundle.putString("id", "" + arg0);
            fragment.setArguments(bundle);
            return fragment;
        }

    }


    // 监听手指滑动事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Gestures are tracked only on the last page. A move more than 100 px left of the down
        // point opens the end drawer: down at 500 and a move to 380 gives 120 and opens it, while
        // a move to 620 gives -120 and closes an open drawer.
        if (viewPager.getCurrentItem() == itemCount - 1) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.i(TAG, "--------ACTION_DOWN---------->");
                    downX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.i(TAG, "--------ACTION_MOVE--------->");
                    if (downX - ev.getX() > 100) {
                        Log.i(TAG, "-------MOVE-----1-->");
                        if (!drawerLayout.isDrawerOpen(GravityCompat.END)) {
                            drawerLayout.openDrawer(GravityCompat.END);
                            // Returning false here skips the normal dispatch, so the pager and its
                            // pages never see the move that opened the drawer.
                            return false;
                        }

                    } else if (downX - ev.getX() < -100) {
                        Log.i(TAG, "--------MOVE------2--->");
                        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                            drawerLayout.closeDrawer(GravityCompat.END);
                            return super.dispatchTouchEvent(ev);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }
}
