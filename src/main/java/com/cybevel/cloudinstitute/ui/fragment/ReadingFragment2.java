/*
 * Shows a reading question in review form: the shared passage as HTML in a WebView at the top,
 * with the matching answered-question fragment embedded below it. onCreateView runs initViews and
 * then bindContent, which picks the child fragment from the question type and swaps it into
 * content_layout. Without a question only the empty layout is shown.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.QuestionChersultBean;
import com.cybevel.cloudinstitute.util.JavaScriptinterface;
import com.cybevel.cloudinstitute.view.DragSlopLayout;

public class ReadingFragment2 extends BaseFragment {

    private TextView menuTitle;
    private TextView menuCount;
    private FrameLayout contentLayout;
    private View rootView;
    private WebView titleWeb;
    private DragSlopLayout dragLayout;
    private LinearLayout bottomLayout;
    private int userType;
    private Context context;
    private boolean showBottom = true;
    private QuestionChersultBean question;

    public ReadingFragment2() {
        super();
    }

    public ReadingFragment2(QuestionChersultBean bean) {
        super();
        this.question = bean;
    }

    /**
     * Types map as follows: 1 is single choice, 2 is multiple choice, 3 is true or false, and 4 is
     * question and answer. Each child is built with true as its second argument, which is the
     * review flag in MultipleChoiceFragment2. Any other type leaves the menu text unchanged and
     * commits an empty transaction.
     */
    private void bindContent() {
        titleWeb.loadDataWithBaseURL(null, question.getQuestion().getReadTestpaper().getName(), "text/html", "utf-8", null);
        // Because replace is used rather than add, binding again swaps out the child fragment
        // instead of stacking a second one.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        switch (question.getQuestion().getType()) {
            case 1:
                menuTitle.setText("单选题");
                menuCount.setVisibility(View.GONE);
                ft.replace(R.id.content_layout, new OneChoiceParseFragment(question, true));
                break;
            case 2:
                menuTitle.setText("多选题");
                menuCount.setVisibility(View.GONE);
                ft.replace(R.id.content_layout, new MultipleChoiceFragment2(question, true));
                break;
            case 3:
                menuTitle.setText("判断题");
                menuCount.setVisibility(View.GONE);
                ft.replace(R.id.content_layout, new EstimateFragment(question, true));
                break;
            case 4:
                menuTitle.setText("问答题");
                ft.replace(R.id.content_layout, new InputFragment(question, true));
                menuCount.setVisibility(View.GONE);
                break;
        }
        ft.commit();
    }

    private void initViews(View view) {
        dragLayout = (DragSlopLayout) view.findViewById(R.id.drag_layout);
        titleWeb = (WebView) view.findViewById(R.id.test_title);
        // JavaScript is enabled for the title WebView, and a JavaScriptinterface object is exposed
        // to page scripts under the name "android", so the passage HTML can call into it.
        titleWeb.getSettings().setJavaScriptEnabled(true);
        titleWeb.addJavascriptInterface(new JavaScriptinterface(getActivity()), "android");
        menuTitle = (TextView) view.findViewById(R.id.tv_menu);
        menuCount = (TextView) view.findViewById(R.id.tv_menu_count);
        contentLayout = (FrameLayout) view.findViewById(R.id.content_layout);
        bottomLayout = (LinearLayout) view.findViewById(R.id.ll_chersult__bottom_layout);
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_reading, container, false);
        userType = BaseApplication.getInstance().getUserId();
        initViews(rootView);
        if (question != null) {
            bindContent();
        }
        return rootView;
    }

}
