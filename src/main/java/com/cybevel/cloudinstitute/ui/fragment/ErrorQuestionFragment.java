/*
 * Shows one saved wrong-answer question inside an ErroeTextActivity page. onCreateView reads the
 * host activity, builds the views, renders the question title in a WebView, and puts a
 * type-specific answer fragment into a child container. It also sends a POST to fetch the
 * question's discussion count. Three clickable rows open other screens, each passing the same
 * collectQuestion. The host activity supplies the header view, the question count and the current
 * position.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.cybevel.cloudinstitute.ui.activity.ErroeTextActivity;
import com.cybevel.cloudinstitute.ui.activity.ErrorFeedBackActivity;
import com.cybevel.cloudinstitute.ui.activity.TestVipPrivateCoach;
import com.cybevel.cloudinstitute.util.JavaScriptinterface;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.DragSlopLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Each instance is bound to one CollectQuestion and its zero-based position in the host's list.
 */
public class ErrorQuestionFragment extends BaseFragment {

    private View rootView;

    private DragSlopLayout dragLayout;
    private TextView menuText;
    private TextView menuCountText;
    private FrameLayout contentLayout;
    private CollectQuestion collectQuestion;
    private WebView webView;

    private boolean isExpanded = true;
    /**
     * Zero-based position of this question, shown one-based in the counter label.
     */
    private int index;
    private TextView discussCountView;
    private Context context;
    private RelativeLayout discussLayout;
    private RelativeLayout feedbackLayout;
    private int uid;

    private ErroeTextActivity errorActivity;
    private ImageView headerButton;


    /**
     * Leaves collectQuestion null, so onCreateView returns only the inflated layout.
     */
    public ErrorQuestionFragment() {
    }

    /**
     * Sets the question and index that onCreateView and loadQuestionContent read. The context set
     * here is replaced by the activity in onCreateView.
     */
    public ErrorQuestionFragment(Context context, CollectQuestion collectQuestion, int index) {
        this.context = context;
        this.collectQuestion = collectQuestion;
        this.index = index;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The cast requires the host to be an ErroeTextActivity, or it throws ClassCastException.
        errorActivity = (ErroeTextActivity) getActivity();
        context = getActivity();

        rootView = inflater.inflate(R.layout.fragment_reading, container, false);

        // Returning early skips view setup, loading and click wiring, so none of the later fields
        // are assigned.
        if (collectQuestion == null) {
            return rootView;
        }

        // The header view comes from the host activity, not from this fragment's layout.
        headerButton = errorActivity.getIndexView();
        answerIndexWhileVisible(headerButton);
        uid = BaseApplication.getInstance().getUserId();

        // initViews must run first, because both loaders write to views it assigns.
        initViews(rootView);
        loadQuestionContent();
        loadDiscussCount();
        return rootView;

    }
    /**
     * Posts the question id and writes the returned data into the discussion label as "讨论(n)".
     */
    private void loadDiscussCount() {

        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        Map<String, String> map = new HashMap<>();
        map.put("questionId", String.valueOf(collectQuestion.getQuestion().getId()));

        GsonRequest<Base> request = new GsonRequest<>(Request.Method.POST, "http://api.example/api/questionmsg/total_count",
                Base.class, map, new Response.Listener<Base>() {
            @Override
            public void onResponse(Base response) {
                // Runs on the main thread through Volley, after initViews has assigned
                // discussCountView.
                discussCountView.setText("讨论(" + response.getData() + ")");
            }

        }, new Response.ErrorListener() {
            // Failures are ignored, so the label keeps its inflated text.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Sets the request's timeout and retry behaviour from HttpRetryPolicy before the request
        // is queued.
        request.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(request);

    }


    private void initViews(View view) {
        dragLayout = (DragSlopLayout) view.findViewById(R.id.drag_layout);
        webView = (WebView) view.findViewById(R.id.test_title);
        // JavaScript is enabled so the page can call the JavaScriptinterface object exposed as
        // "android".
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JavaScriptinterface(getActivity()), "android");
        menuText = (TextView) view.findViewById(R.id.tv_menu);
        menuCountText = (TextView) view.findViewById(R.id.tv_menu_count);
        contentLayout = (FrameLayout) view.findViewById(R.id.content_layout);

        discussCountView = (TextView) view.findViewById(R.id.tv_recess_discussion);
        discussLayout = (RelativeLayout) view.findViewById(R.id.rl_discussions);
        RelativeLayout layout2 = (RelativeLayout) view.findViewById(R.id.rl_frovate);
        // This fragment handles all three clicks in onClick, which it overrides from BaseFragment.
        layout2.setOnClickListener(this);
        feedbackLayout = (RelativeLayout) view.findViewById(R.id.rl_error_feedback);
        discussLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
    }


    private void loadQuestionContent() {

        // The title HTML is loaded with a null base URL. The four trailing line breaks add blank
        // space below it.
        webView.loadDataWithBaseURL(null, collectQuestion.getQuestion().getReadPicTitle() + "<br/><br/><br/><br/>",
                "text/html; charset=UTF-8", "utf-8", null);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Type 1 is single choice, 2 is multiple choice and 3 is true/false. For any other value,
        // no label is set and an empty transaction is committed.
        switch (collectQuestion.getQuestion().getType()) {
            case 1:
                menuText.setText("单选题");
                // With index 0 and a host count of 10, this shows "1/10".
                menuCountText.setText((index + 1) + "/" + errorActivity.getQuestionCount());
                transaction.replace(R.id.content_layout, new OneChoiceResultFragment(collectQuestion, true));
                break;
            case 2:
                menuText.setText("多选题");
                menuCountText.setText((index + 1) + "/" + errorActivity.getQuestionCount());
                transaction.replace(R.id.content_layout, new MultipleChoiceResultFragment(collectQuestion, true));
                break;
            case 3:
                menuText.setText("判断题");
                menuCountText.setText((index + 1) + "/" + errorActivity.getQuestionCount());
                transaction.replace(R.id.content_layout, new EstimateFragment3(collectQuestion, true));
                break;
        }
        // Commits to the child fragment manager, so the answer fragment lives inside
        // content_layout.
        transaction.commit();
    }

    //跳转到智能辅导试题
    private void openCoachTest() {

        // Opens the coaching screen in mode 1 with the question, its id as a string, and its
        // title.
        Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
        intent.putExtra("collectQuestion", collectQuestion);
        intent.putExtra("id", String.valueOf(collectQuestion.getQuestion_id()));
        intent.putExtra("type", 1);
        intent.putExtra("titleName", collectQuestion.getPic_title());
        // The position comes from the host activity's current page, not from this fragment's own
        // index, and is made one-based.
        intent.putExtra("index",errorActivity.getCurrentPosition()+1);
        LogUtil.logError(TAG, "onClick ---- enterTestVip");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);

    }

    //错题的练习界面弹题
    private void openPracticeTest(){
        Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
        intent.putExtra("collectQuestion", collectQuestion);
        intent.putExtra("id", String.valueOf(collectQuestion.getQuestion_id()));
        // Differs from openCoachTest only in passing mode 0.
        intent.putExtra("type", 0);
        intent.putExtra("titleName", collectQuestion.getPic_title());
        intent.putExtra("index",errorActivity.getCurrentPosition()+1);
        LogUtil.logError(TAG, "onClick ---- enterTestVip");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }



    @Override
    public void onClick(View v) {
        // The super call runs before the fragment routes the click by view id.
        super.onClick(v);

        switch (v.getId()) {
            // The discussion row opens the coaching screen, not a discussion list.
            case R.id.rl_discussions:
                openCoachTest();
                break;

            case R.id.rl_frovate:
                openPracticeTest();
                break;
            case R.id.rl_error_feedback:
                // Passes only the question to the feedback screen, with no custom transition.
                Intent intent2 = new Intent(getActivity(), ErrorFeedBackActivity.class);
                intent2.putExtra("collectQuestion", collectQuestion);
                getActivity().startActivity(intent2);
                break;
        }

    }
}
