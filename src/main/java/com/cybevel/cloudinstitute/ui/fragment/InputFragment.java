/*
 * Shows one open-answer question for review: the numbered stem, an optional cover image, the
 * reference answer text, optional HTML analysis panels, the source paper and linked exam points.
 * onCreateView inflates the layout. Only when a question was supplied does it run initViews to
 * look up and pre-hide views, then bindData, which sets the title and image and calls fillContent.
 * Nothing on the screen is editable. Tapping the cover image opens it full size, and tapping an
 * exam point row opens that point.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.CommentData;
import com.cybevel.cloudinstitute.data.QuestionChersultBean;
import com.cybevel.cloudinstitute.data.TestItems;
import com.cybevel.cloudinstitute.ui.activity.AskImageActivity;
import com.cybevel.cloudinstitute.ui.activity.ToExamPoClickListener;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.HtmlTextView;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.view.CustomerScrollView;

import java.util.ArrayList;
import java.util.List;

public class InputFragment extends BaseFragment {

    private View rootView;
    private Context context;

    private RelativeLayout menuContainer, parseContainer;
    private RelativeLayout extraContainer, moreContainer;
    private RelativeLayout standpointContainer, explainContainer, itemsContainer;
    private RelativeLayout discussContainer;
    private RelativeLayout answerContainer;

    private TextView menuTitle, menuSubtitle;
    private TextView tipsView;
    private TextView answerText, parseTitle;
    private WebView standpointView, explainView;
    private TextView itemsHint;
    private TextView testpaperName;

    private CustomerScrollView scrollView;
    private RadioGroup voteGroup;
    private LinearLayout optionsLayout, bottomLayout;;
    private TextView titleView;
    private ImageView coverImage;

    private int mode;
    private int index;
    /**
     * When true, initViews hides the top menu and the bottom layout.
     */
    private boolean readOnly = false;

    private LinearLayout bottomBar;

    private List<CommentData> comments = new ArrayList<>();

    private QuestionChersultBean questionBean;

    /**
     * Leaves questionBean null, so onCreateView returns the bare layout and binds nothing.
     */
    public InputFragment() {
    }

    public InputFragment(QuestionChersultBean question) {
        questionBean = question;
    }

    public InputFragment(QuestionChersultBean question, boolean readOnly) {
        this.readOnly = readOnly;
        questionBean = question;
    }

    /**
     * Every view field stays unset when there is no question, because the early return skips
     * initViews and bindData, which both read the question.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_chersult_input, container, false);
        if (questionBean == null) {
            return rootView;
        }
        mode = BaseApplication.getInstance().getMode();
        initViews(rootView);
        bindData();
        return rootView;
    }

    private void bindData() {
        new HtmlTextView(titleView, getActivity());
        // With index 0 the title reads "1.", and the parsed question HTML follows it.
        titleView.setText((index + 1) + ".");
        titleView.append(HtmlTextView.parseHtmlContent(titleView, questionBean.getQuestion().getPic_title()));

        // getCoverImg must return a list, and only its first path is shown, under a fixed host
        // prefix. An empty list hides the image, so its click handler never fires.
        if(questionBean.getQuestion().getCoverImg().size()>0){
            coverImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage("http://images.example"+
                    questionBean.getQuestion().getCoverImg().get(0),coverImage);
        }else{
            coverImage.setVisibility(View.GONE);
        }

        menuTitle.setText("问答题");
        fillContent();
    }

    /**
     * Besides the lookups, this sets the starting visibility: the subtitle, tips, more panel and
     * discussion panel are always hidden.
     */
    private void initViews(View rootView) {
        menuContainer = (RelativeLayout) rootView.findViewById(R.id.rl_menu1);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_chersult__bottom_layout);
        if (readOnly) {
            menuContainer.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            menuContainer.setVisibility(View.VISIBLE);
        }

        standpointContainer = (RelativeLayout) rootView.findViewById(R.id.rl_parse_11);
        explainContainer = (RelativeLayout) rootView.findViewById(R.id.rl_parse_22);
        itemsContainer = (RelativeLayout) rootView.findViewById(R.id.rl_parse_33);

        parseTitle = (TextView) rootView.findViewById(R.id.tv_parse_15);

        menuTitle = (TextView) rootView.findViewById(R.id.tv_menu1);
        menuSubtitle = (TextView) rootView.findViewById(R.id.tv_menu2);
        menuSubtitle.setVisibility(View.GONE);
        tipsView = (TextView) rootView.findViewById(R.id.tv_tips);
        tipsView.setVisibility(View.GONE);
        extraContainer = (RelativeLayout) rootView.findViewById(R.id.rl_parse_55);
        moreContainer = (RelativeLayout) rootView.findViewById(R.id.rl_parse_66);
        // The listener is attached, but the panel is hidden at once, so it gets no taps while
        // GONE.
        moreContainer.setOnClickListener(this);
        moreContainer.setVisibility(View.GONE);
        parseContainer = (RelativeLayout) rootView.findViewById(R.id.rl_parse);
        // In this layout tv_parse_14 holds the reference answer text, while parseTitle uses
        // tv_parse_15.
        answerText = (TextView) rootView.findViewById(R.id.tv_parse_14);
        answerContainer = (RelativeLayout) rootView.findViewById(R.id.rl_parse_2);

        standpointView = (WebView) rootView.findViewById(R.id.tv_parse_6);
        explainView = (WebView) rootView.findViewById(R.id.tv_parse_8);
        itemsHint =  (TextView) rootView.findViewById(R.id.tv_parse_10);
        testpaperName = (TextView) rootView.findViewById(R.id.tv_parse_12);

        voteGroup = (RadioGroup) rootView.findViewById(R.id.frg_vote);
        titleView = (TextView) rootView.findViewById(R.id.tv_tile1);
        coverImage = (ImageView) rootView.findViewById(R.id.iv_img);
        // Registered unconditionally; onClick acts on R.id.iv_img.
        coverImage.setOnClickListener(this);
        scrollView = (CustomerScrollView) rootView.findViewById(R.id.sv_cd);
        optionsLayout = (LinearLayout) rootView.findViewById(R.id.ll_vi);

        discussContainer = (RelativeLayout) rootView.findViewById(R.id.rl_parse_discuss);
        discussContainer.setVisibility(View.GONE);

        // This is the same id as bottomLayout, so the bottom layout ends up hidden in both modes.
        bottomBar = (LinearLayout)rootView.findViewById(R.id.ll_chersult__bottom_layout);
        bottomBar.setVisibility(View.GONE);
    }

    /***
     * 填充内容
     */
    private void fillContent() {
        // The answer is shown verbatim, with no letter mapping. An empty or null answer leaves the
        // text as the layout set it.
        if (!TextUtils.isEmpty(questionBean.getQuestion().getAnswer())) {
            answerText.setText(questionBean.getQuestion().getAnswer());
        }
        // Each HTML panel is shown only when its text is non-empty, and is loaded into its WebView
        // as UTF-8 HTML with no base URL; otherwise its container is hidden.
        if (StringUtil2.isEmpty(questionBean.getQuestion().getStandpoint())) {
            standpointContainer.setVisibility(View.GONE);
        } else {
            standpointContainer.setVisibility(View.VISIBLE);
            standpointView.loadDataWithBaseURL(null, questionBean.getQuestion().getStandpoint(), "text/html", "utf-8", null);
        }

        if (StringUtil2.isEmpty(questionBean.getQuestion().getExplain())) {
            explainContainer.setVisibility(View.GONE);
        } else {
            explainContainer.setVisibility(View.VISIBLE);
            explainView.loadDataWithBaseURL(null, questionBean.getQuestion().getExplain(), "text/html", "utf-8", null);
        }

        // A missing paper and a paper with an empty name both display "无".
        if (questionBean.getQuestion().getTestpaper() == null || StringUtil2.isEmpty(questionBean.getQuestion().getTestpaper().getName())) {
            testpaperName.setText("无");
        } else {
            testpaperName.setText(questionBean.getQuestion().getTestpaper().getName());
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        List<TestItems> testItemses = questionBean.getQuestion().getTestitemsList();
        // A non-empty exam point list hides the hint and adds one tappable row per item. Otherwise
        // the hint shows the single testitems name, and with no name the whole exam point section
        // is hidden.
        if(testItemses != null && !testItemses.isEmpty() ){
            itemsHint.setVisibility(View.GONE);
            for(int testItem = 0; testItem < testItemses.size(); testItem++){
                View itemView = inflater.inflate(R.layout.view_parse_item4,null);
                int id = testItemses.get(testItem).getId();
                TextView textView = (TextView)itemView.findViewById(R.id.tv_parse_txt);
                textView.setText(testItemses.get(testItem).getName());
                // Height 0 with weight 1 shares the height of optionsLayout evenly among the rows,
                // each 10 dp below the one before it.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,0,1.0f);
                linearParams.setMargins(0, ResourceUtil.dip2px(10),0,0);
                itemView.setLayoutParams(linearParams);
                optionsLayout.addView(itemView);
                // Each listener carries its own item's id, so a tap opens the exam point of the
                // row that was tapped.
                itemView.setOnClickListener(new ToExamPoClickListener(id,context));
            }

        }else {
            itemsHint.setVisibility(View.VISIBLE);
            //历年考点
            if(questionBean.getQuestion().getTestitems() == null
                    || StringUtil2.isEmpty(questionBean.getQuestion().getTestitems().getName())){
                        itemsContainer.setVisibility(View.GONE);
            }else{
                        itemsHint.setText(questionBean.getQuestion().getTestitems().getName());
            }

        }

    }



    /**
     * Lets BaseFragment handle the tap first. For the cover image it then opens AskImageActivity,
     * passing the raw first cover path as the "img" extra without the display host prefix.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_img:
                Intent intent = new Intent(getActivity(), AskImageActivity.class);
                // The image is visible only when the cover list has an entry, so a tap that
                // reaches here finds element 0.
                intent.putExtra("img",questionBean.getQuestion().getCoverImg().get(0));
                getActivity().startActivity(intent);
                break;
        }
    }
}
