/*
 * Header row for a question's comment list: it shows the question title with a bracketed type
 * label and the total number of comments, and it handles taps. Depending on setReturnType, a tap
 * either closes the hosting Activity or opens QuestionChersultActivity for the question. The
 * constructor inflates the layout, binds the views and fills them from the data, so the context
 * must be an Activity and the data must be non-null. The four answer objects are only held,
 * through their getters and setters, for other code to use.
 */
package com.cybevel.cloudinstitute.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.CommentBaseBean;
import com.cybevel.cloudinstitute.data.Estimate;
import com.cybevel.cloudinstitute.data.InputData;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.ui.activity.QuestionChersultActivity;
import com.cybevel.cloudinstitute.util.LogUtil;

public class CommentListHeaderView extends LinearLayout implements View.OnClickListener {

    /**
     * False by default, so tapping the header closes the current screen until setReturnType(true)
     * is called.
     */
    private boolean returnType = false;
    private TextView answer_count;
    private LinearLayout question_header_layout;
    private TextView tv_question;
    private Context mContext;
    private CommentBaseBean.Question question;
    private Radioboxte radioboxte;
    private Checkboxte checkboxte;
    private Estimate estimate;
    private InputData inputData;
    private CommentBaseBean commentBaseBean;
    private int uid;

    public CommentListHeaderView(Context context, CommentBaseBean data) {
        super(context);
        mContext = context;
        // Cached here and reused by setData, which reads this field rather than the question
        // inside the data it is passed.
        question = data.getQuestion();
        commentBaseBean = data;
        uid = BaseApplication.getInstance().getUserId();
        // Inflating with this view as root attaches the layout's children, so the lookups in
        // initView can find them.
        LayoutInflater.from(context).inflate(R.layout.comment_list_header_layout, this);
        initView();
        setData(data);
    }

    /**
     * 初始化View
     */
    private void initView() {
        tv_question = (TextView) findViewById(R.id.tv_question);
        answer_count = (TextView) findViewById(R.id.answer_count);
        question_header_layout = (LinearLayout) findViewById(R.id.question_header_layout);
        question_header_layout.setOnClickListener(this);
    }

    public Checkboxte getCheckboxte() {
        return checkboxte;
    }

    public Estimate getEstimate() {
        return estimate;
    }

    public InputData getInputData() {
        return inputData;
    }

    public Radioboxte getRadioboxte() {
        return radioboxte;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.question_header_layout:
                if (!returnType) {
                    ((Activity) mContext).finish();
                } else {
                    LogUtil.logInfo("------------------->", commentBaseBean.toString());
                    Intent intent = new Intent(mContext, QuestionChersultActivity.class);
                    // Passes only the question id, under the "questionId" key.
                    intent.putExtra("questionId", commentBaseBean.getQuestion().getId());
                    mContext.startActivity(intent);
                }
                break;
        }
    }

    public void setCheckboxte(Checkboxte checkboxte) {
        this.checkboxte = checkboxte;
    }

    public void setData(CommentBaseBean data) {
        // With no question, neither the title nor the count is set, so the layout's defaults
        // remain.
        if (question != null) {
            // Types 1 to 4 prefix single-choice, multiple-choice, true/false or
            // question-and-answer labels; any other type leaves the title unset.
            switch (question.getType()) {
                case 1:
                    tv_question.setText("[单选题]" + question.getTitle());
                    break;
                case 2:
                    tv_question.setText("[多选题]" + question.getTitle());
                    break;
                case 3:
                    tv_question.setText("[判断题]" + question.getTitle());
                    break;
                case 4:
                    tv_question.setText("[问答题]" + question.getTitle());
                    break;
            }

            if (data.getData() != null) {
                // Shows the total row count in parentheses, e.g. 12 becomes "(12)"; with no page
                // data it shows "(0)".
                answer_count.setText("(" + data.getData().getTotalRow() + ")");
            } else {
                answer_count.setText("(0)");
            }
        }
    }

    public void setEstimate(Estimate estimate) {
        this.estimate = estimate;
    }

    public void setInputData(InputData inputData) {
        this.inputData = inputData;
    }

    public void setRadioboxte(Radioboxte radioboxte) {
        this.radioboxte = radioboxte;
    }

    public void setReturnType(boolean type) {
        returnType = type;
    }
}
