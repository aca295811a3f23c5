/*
 * A single-choice exam page that fills the hooks of OnechoiceExamFragment for everyday practice.
 * The host views, pager, position, message maps and question list all come from the
 * EverydayLearning activity, while the server, events and answer-card screen are fixed for this
 * mode. On submit, collectAnswers also records question numbers and ids in pager order.
 * postAnswers sends them with the answers, and on success openResults bundles everything for
 * EverydayResults and closes the host.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.AnswerData;
import com.cybevel.cloudinstitute.data.QListBean;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.TestResultBean;
import com.cybevel.cloudinstitute.listener.ValuesCallback;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.activity.EverydayCardActivity;
import com.cybevel.cloudinstitute.ui.activity.EverydayLearning;
import com.cybevel.cloudinstitute.ui.activity.EverydayResults;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.dialog.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日一练--单选题. One page of EverydayLearning: the page of OnechoiceExamFragment, with
 * EverydayLearning's calls, the everyday server, answer card and analytics, and the submit to
 * everyday_postopt that opens EverydayResults.
 */
@SuppressLint("ValidFragment")
public class EverydayOneChoiceFragment extends OnechoiceExamFragment {
    /**
     * Set in attachHost. Every other hook reads it, so they depend on attachHost having run first.
     */
    private EverydayLearning learningActivity;

    /**
     * These five fields are filled by collectAnswers and read by postAnswers and openResults.
     */
    private List<Integer> radioNumbers;
    private List<Integer> checkboxNumbers;
    private List<Integer> radioKeys;
    private List<Integer> checkKeys;
    private int[] questionIds;

    /**
     * The no-argument constructor below is kept because Android re-creates fragments through it.
     */
    public EverydayOneChoiceFragment(Radioboxte question, int i) {
        super(question, i);
    }

    public EverydayOneChoiceFragment() {
    }

    @Override
    protected ImageView attachHost() {
        // The cast requires the host to be an EverydayLearning; any other activity throws
        // ClassCastException.
        learningActivity = (EverydayLearning) getActivity();
        return learningActivity.getIndexView();
    }

    @Override
    protected int getLastIndex() {
        return learningActivity.getLastPosition();
    }

    @Override
    protected void setCallback(ValuesCallback valuesCallback) {
        learningActivity.setListener(valuesCallback);
    }

    @Override
    protected void setCurrentPosition(int position) {
        learningActivity.setPosition(position);
    }

    @Override
    protected TextView getTitleView() {
        return learningActivity.getTitleView();
    }

    @Override
    protected ViewPager getViewPager() {
        return learningActivity.getViewPager();
    }

    /**
     * The host's peep count is getSimpleActivityName/setPageIndex.
     */
    @Override
    protected int getPeepCount() {
        return learningActivity.getSimpleActivityName();
    }

    @Override
    protected void setPeepCount(int peepCount) {
        learningActivity.setPageIndex(peepCount);
    }

    @Override
    protected int currentItemId() {
        int position = learningActivity.getPosition();
        // Only positions below 1 are forced to 0; otherwise the position itself is the index.
        // Positions -1 and 0 give get(0), and 2 gives get(2).
        return learningActivity.getQuestionIds().get(position - 1 < 0 ? 0 : position);
    }

    @Override
    protected Map<Integer, String> getReceivedMessages() {
        return learningActivity.getCallMessages();
    }

    @Override
    protected Map<Integer, String> getMessageMap() {
        return learningActivity.getMessages();
    }

    @Override
    protected QListBean getListBean() {
        return learningActivity.getListBean();
    }

    @Override
    protected List<BaseFragment> getFragmentList() {
        return learningActivity.getFragments2();
    }

    @Override
    protected String getServer() {
        return "http://exam-api.example";
    }

    @Override
    protected String getShareEvent() {
        return "action_share_everyday";
    }

    @Override
    protected String formatAnswer(String answer) {
        // Answers are sent unchanged in this mode.
        return answer;
    }

    @Override
    protected void sendExerciseEvent() {
        MobclickAgent.onEvent(getActivity(), "action_exercise_everyday");
    }

    @Override
    protected boolean reusesShareData() {
        return false;
    }

    @Override
    protected Intent newAnswerCardIntent() {
        return new Intent(context, EverydayCardActivity.class);
    }

    @Override
    protected void sendResultEvent(HashMap<String, String> map) {
        map.put("type", "每日一练");
        MobclickAgent.onEvent(context, "action_answers_everyday", map);
    }

    @Override
    protected String getSubmitId() {
        // The submit id is the current category index held by BaseApplication.
        return String.valueOf(BaseApplication.getInstance().getCurrentIndex());
    }

    /**
     * 收集答案, and besides the question numbers and ids in pager order.
     */
    @Override
    protected void collectAnswers() {
        // super fills radioAnswers and checkAnswers first, so the key lists below copy their
        // finished contents.
        super.collectAnswers();
        radioNumbers = new ArrayList<>();
        checkboxNumbers = new ArrayList<>();
        radioKeys = new ArrayList<>(radioAnswers.keySet());
        checkKeys = new ArrayList<>(checkAnswers.keySet());
        List<Integer> ids = new ArrayList<>();
        // Numbers are 1-based and start again for the checkbox list. With 3 radio and 2 checkbox
        // questions, radioNumbers is [1,2,3], checkboxNumbers is [1,2], and ids holds the three
        // radio ids followed by the two checkbox ids.
        if (radioList != null) {
            for (int i = 0; i < radioList.size(); i++) {
                radioNumbers.add(i + 1);
                ids.add(radioList.get(i).getId());
            }
        }
        if (checkboxList != null) {
            for (int i = 0; i < checkboxList.size(); i++) {
                checkboxNumbers.add(i + 1);
                ids.add(checkboxList.get(i).getId());
            }
        }
        // Copied into an int array for StringUtil2.joinIds, which builds q_ids.
        questionIds = new int[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            questionIds[i] = ids.get(i);
        }
    }

    @Override
    protected void postAnswers(String categoryId, int userId, String myJson) {
        // Both listeners dismiss this dialog.
        waitDialog = DialogHelper.getWaitDialog(getActivity(), R.string.progress_postdata);
        waitDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("category_id", categoryId);
        map.put("uid", String.valueOf(userId));
        map.put("my_data", String.valueOf(myJson));
        map.put("q_ids", StringUtil2.joinIds(questionIds));
        GsonRequest<TestResultBean> request = new GsonRequest<>(Request.Method.POST,
                getServer() + "/api/user/learning/everyday_postopt", TestResultBean.class, map,
                new Response.Listener<TestResultBean>() {
                    @Override
                    public void onResponse(TestResultBean bean) {
                        waitDialog.dismiss();
                        // Any code other than 1 is only logged; the dialog is closed and the page
                        // stays open.
                        if (bean.getCode() == 1) {
                            openResults(bean);
                        } else {
                            LogUtil.logWarning(TAG, "everyday_postopt----BAD");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                waitDialog.dismiss();
                ToastUtil.showToast(context, "获取信息失败,请检查网络!");
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        BaseApplication.getRequestQueue().add(request);
    }

    private void openResults(TestResultBean bean) {
        // The argument order must follow AnswerData's constructor: checkbox numbers before radio
        // numbers, the checkbox list before the radio list, radio keys before check keys, and
        // check answers before radio answers.
        AnswerData data = new AnswerData(checkboxNumbers, radioNumbers, checkboxList, radioList,
                radioKeys, checkKeys, checkAnswers, radioAnswers);
        Bundle bundle = new Bundle();
        bundle.putSerializable("AnswerData", data);
        bundle.putSerializable("TestResultBean", bean);
        bundle.putSerializable("QListBean", questionList);
        bundle.putSerializable("myDatas", (Serializable) answerDataList);
        Intent intent = new Intent(context, EverydayResults.class);
        intent.putExtras(bundle);
        startActivity(intent);
        // The host is finished after the results screen starts, so going back from the results
        // does not return to the exam.
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
        getActivity().finish();
    }
}
