/*
 * Shows one favourited question inside FavoriteExActivity. Its passage is rendered in a
 * JavaScript-enabled WebView, and a child fragment chosen by the question's type shows the
 * question below it. A CollectQuestion from the three-argument constructor is needed; without it
 * onCreateView returns the bare layout with nothing bound. With it, the views are bound, the child
 * fragment is committed and a POST fetches the discussion count for its label. The discussion and
 * favourite buttons open the same coaching screen with type 1 or 0, and the error-feedback button
 * opens the feedback screen.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.cybevel.cloudinstitute.data.CollectQuestion;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.activity.ErrorFeedBackActivity;
import com.cybevel.cloudinstitute.ui.activity.FavoriteExActivity;
import com.cybevel.cloudinstitute.ui.activity.TestVipPrivateCoach;
import com.cybevel.cloudinstitute.util.JavaScriptinterface;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.DragSlopLayout;

import java.util.HashMap;

/**
 * 收藏阅读理解题的Fragment
 */
public class ReadingFragment extends BaseFragment {

    /**
     * Overwritten with the host activity in onCreateView, whatever the constructor was given.
     */
    private Context context;
    /**
     * Set only by the three-argument constructor. A fragment built by the no-argument constructor,
     * as on system recreation, keeps it null and shows the empty layout.
     */
    private CollectQuestion collectQuestion;


    private boolean ready = true;
    private int userId;
    private ImageView favoriteIcon;
    /**
     * Zero-based position, shown to the user as questionIndex + 1.
     */
    private int questionIndex;
    /**
     * Host activity, cast in onCreateView. It supplies the page count, the current position and
     * the favourite button.
     */
    private FavoriteExActivity favoriteActivity;
    private DragSlopLayout dragLayout;

    private TextView menuView;
    private TextView menuCountView;
    /**
     * 问题的内容
     */
    private WebView questionTitleWebView;
    private FrameLayout contentLayout;
    /**
     * Fragent显示的布局及实现的功能
     */
    private View rootView;

    private TextView discussionCountView;
    private RelativeLayout discussionsLayout;
    private RelativeLayout errorFeedbackLayout;

    public ReadingFragment() {
    }

    /**
     * The values are held only in fields, not in arguments, so they last only as long as this
     * instance.
     */
    public ReadingFragment(Context context, CollectQuestion collectQuestion, int index) {
        this.context = context;
        this.collectQuestion = collectQuestion;
        questionIndex = index;
    }
    /**
     * 获取讨论数量
     */
    private void loadDiscussionCount() {
        RequestQueue queue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<>();
        params.put("questionId", String.valueOf(collectQuestion.getQuestion().getId()));
        GsonRequest<Base> countRequest = new GsonRequest<Base>(Request.Method.POST, "http://question-bank.example/api/questionmsg/total_count", Base.class,
                params, new Response.Listener<Base>() {
            @Override
            public void onResponse(Base result) {
                // For example, data of 5 makes the label read "讨论(5)".
                discussionCountView.setText("讨论(" + result.getData() + ")");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        countRequest.setRetryPolicy(new HttpRetryPolicy());
        queue.add(countRequest);
    }

    /**
     * Reads some views from the passed view and some from rootView; onCreateView passes rootView,
     * so both are the same layout. Page scripts in the WebView can reach a JavaScriptinterface
     * under the name android.
     */
    private void initViews(View view) {
        dragLayout = ((DragSlopLayout) view.findViewById(R.id.drag_layout));
        questionTitleWebView = ((WebView) view.findViewById(R.id.test_title));
        questionTitleWebView.getSettings().setJavaScriptEnabled(true);
        questionTitleWebView.addJavascriptInterface(new JavaScriptinterface(getActivity()), "android");
        menuView = ((TextView) view.findViewById(R.id.tv_menu));
        menuCountView = ((TextView) view.findViewById(R.id.tv_menu_count));
        contentLayout = ((FrameLayout) rootView.findViewById(R.id.content_layout));
        discussionCountView = ((TextView) rootView.findViewById(R.id.tv_recess_discussion));
        discussionsLayout = ((RelativeLayout) rootView.findViewById(R.id.rl_discussions));
        RelativeLayout favoriteLayout = (RelativeLayout) view.findViewById(R.id.rl_frovate);
        favoriteLayout.setOnClickListener(this);
        errorFeedbackLayout = ((RelativeLayout) rootView.findViewById(R.id.rl_error_feedback));
        discussionsLayout.setOnClickListener(this);
        errorFeedbackLayout.setOnClickListener(this);
    }

    private void showQuestionFragment() {
        // With a null base URL the passage loads as about:blank. Four line breaks are appended
        // after its HTML.
        questionTitleWebView.loadDataWithBaseURL(null, collectQuestion.getQuestion().getReadPicTitle() + "<br/><br/><br/><br/>", "text/html", "utf-8", null);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        int questionType = collectQuestion.getQuestion().getType();
        // Types 1 to 4 set the type label and place the matching parse fragment in content_layout.
        // The counter reads, for example, "3/10" for questionIndex 2 and a page count of 10. Any
        // other type commits an empty transaction, so the content area stays as laid out.
        switch (questionType) {
            case 1:
                menuView.setText("单选题");
                menuCountView.setText(questionIndex + 1 + "/" + favoriteActivity.getPageCount());
                Fragment singleChoiceFragment = new FavoriteParseFragment(collectQuestion, questionIndex, true);
                fragmentTransaction.replace(R.id.content_layout, singleChoiceFragment);
                break;
            case 2:
                menuView.setText("多选题");
                menuCountView.setText(questionIndex + 1 + "/" + favoriteActivity.getPageCount());
                Fragment multipleChoiceFragment = new MultipleChoiceParseFragment(questionIndex, collectQuestion, true);
                fragmentTransaction.replace(R.id.content_layout, multipleChoiceFragment);
                break;
            case 3:
                menuView.setText("判断题");
                menuCountView.setText(questionIndex + 1 + "/" + favoriteActivity.getPageCount());
                Fragment judgeFragment = new JudgeFragment(questionIndex, collectQuestion, true);
                fragmentTransaction.replace(R.id.content_layout, judgeFragment);
                break;
            case 4:
                menuView.setText("问答题");
                menuCountView.setText(questionIndex + 1 + "/" + favoriteActivity.getPageCount());
                Fragment questionFragment = new QuestionParseFragment(collectQuestion, questionIndex, true);
                fragmentTransaction.replace(R.id.content_layout, questionFragment);
                break;
            default:
                break;
        }
        // commit schedules the replacement on the main thread rather than running it at once.
        fragmentTransaction.commit();
    }

    /**
     * 讨论按钮的点击事件
     */
    private void enterDiscussionTest() {
        Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
        intent.putExtra("collectQuestion", collectQuestion);
        intent.putExtra("id", String.valueOf(collectQuestion.getQuestion_id()));
        intent.putExtra("type", 1);
        intent.putExtra("titleName", collectQuestion.getPic_title());
        intent.putExtra("index", favoriteActivity.getPosition() + 1);
        LogUtil.logError(TAG, "onClick ---- enterTestVip");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    /**
     * 收藏按钮的点击事件
     */
    private void enterFavoriteTest() {
        Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
        intent.putExtra("collectQuestion", collectQuestion);
        intent.putExtra("id", String.valueOf(collectQuestion.getQuestion_id()));
        intent.putExtra("type", 0);
        intent.putExtra("titleName", collectQuestion.getPic_title());
        intent.putExtra("index", favoriteActivity.getPosition() + 1);
        LogUtil.logError(TAG, "onClick ---- enterTestVip");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_discussions: {
                enterDiscussionTest();
            }
            break;
            case R.id.rl_frovate: {
                enterFavoriteTest();
            }
            break;
            case R.id.rl_error_feedback: {
                Intent intent = new Intent(getActivity(), ErrorFeedBackActivity.class);
                intent.putExtra("collectQuestion", collectQuestion);
                getActivity().startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The cast throws ClassCastException if the host is any other activity.
        favoriteActivity = (FavoriteExActivity) getActivity();
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_reading, container, false);
        // Without a question, no views are bound and no request is made.
        if (collectQuestion == null) {
            return rootView;
        }
        favoriteIcon = favoriteActivity.getIndexButton();
        answerIndexWhileVisible(favoriteIcon);
        userId = BaseApplication.getInstance().getUserId();
        // initViews must run before the next two calls because both write to views it binds.
        initViews(rootView);
        showQuestionFragment();
        loadDiscussionCount();
        return rootView;
    }
}
