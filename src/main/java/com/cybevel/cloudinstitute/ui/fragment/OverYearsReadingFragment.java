/*
 * Shows one past-exam question page: a WebView holding the reading passage, and a child fragment
 * below it chosen by the question type. onCreateView binds the views and swaps in the matching
 * child fragment. updateVisibility then attaches or detaches the passage WebView as the page is
 * shown or hidden; setUserVisibleHint, onViewCreated and onResume drive it. WebViews live in a
 * static cache keyed by question index, so they outlive a single view and every instance shares
 * them. onDestroyView and clearWebViews release them.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.Estimate;
import com.cybevel.cloudinstitute.data.InputData;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.Reading;
import com.cybevel.cloudinstitute.ui.activity.OverYearsdoExame;
import com.cybevel.cloudinstitute.util.JavaScriptinterface;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.view.DragSlopLayout;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.cybevel.cloudinstitute.view.webview.TopicWebView;

public class OverYearsReadingFragment extends BaseFragment {
    /**
     * Static and shared by every instance. It maps a question index to its passage WebView, so a
     * page that comes back into view reuses the loaded page instead of reloading it.
     */
    public static volatile SparseArray<WebView> webViewCache = new SparseArray<>();
    private boolean autoLoad = true;
    private OverYearsdoExame examActivity;

    private Reading reading;
    private int index;
    private int userId;
    private FrameLayout contentLayout;
    private ScrollView scrollView;

    private OverYearsChoiceFragment2 radioFragment;
    private LinearLayout bottomLayout;
    private FrameLayout webContainer;
    private WebView webView;
    private View rootView;
    private JeaEmptyLayout emptyLayout;
    /**
     * True only when the last setUserVisibleHint call arrived while the view existed.
     * onViewCreated checks it to decide whether the first page still needs to be shown.
     */
    private boolean userVisible = false;
    /**
     * markNeedsRefresh sets this and onResume consumes it once, re-showing the passage.
     */
    private boolean needsRefresh;


    private DragSlopLayout dragLayout;
    private Context context;

    private ImageView menuButton;
    private TextView menuText;
    private TextView menuCountText;

    private Radioboxte radioItem;
    private Checkboxte checkboxItem;
    private Estimate estimateItem;
    private InputData inputItem;

    public OverYearsReadingFragment() {
        super();
    }

    /**
     * Keeps the reading and its index. The no-argument constructor leaves reading null, which
     * makes onCreateView return the bare layout and makes updateVisibility do nothing.
     */
    public OverYearsReadingFragment(Context context, Reading reading, int index) {
        super();
        this.context = context;
        this.reading = reading;
        this.index = index;
        LogUtil.logMessage("OverYearsReadingFragment index:" + index);
    }

    private void bindViews(View view) {
        dragLayout = (DragSlopLayout) view.findViewById(R.id.drag_layout);
        // The scroll view is looked up in the host activity, not in this fragment's layout, so
        // bindViews must run after onCreateView has set examActivity.
        scrollView = (ScrollView) examActivity.findViewById(R.id.sv_cd);
        menuText = (TextView) view.findViewById(R.id.tv_menu);
        menuCountText = (TextView) view.findViewById(R.id.tv_menu_count);
        contentLayout = (FrameLayout) view.findViewById(R.id.content_layout);
        bottomLayout = (LinearLayout) view.findViewById(R.id.ll_chersult__bottom_layout);
        // The bottom bar starts hidden on every page.
        bottomLayout.setVisibility(View.GONE);
    }




    /**
     * Fills the data object for reading.getType() and replaces content_layout with the matching
     * child fragment: 1 single choice, 2 multiple choice, 3 true/false, 4 question and answer. Any
     * other type adds nothing and commits an empty transaction, leaving the header texts
     * unchanged.
     */
    private void showQuestion() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        switch (reading.getType()) {
            case 1:
                buildRadioData();
                menuText.setText("单选题");
                // index + 1 is added as numbers before the string join, so index 0 with a last
                // position of 20 shows "1/20".
                menuCountText.setText(index+1 + "/" + examActivity.getLastPosition());
                radioFragment = new OverYearsChoiceFragment2(radioItem,index,true);
                transaction.replace(R.id.content_layout, radioFragment);
                break;
            case 2:
                buildCheckboxData();
                menuText.setText("多选题");
                menuCountText.setText(index+1  + "/" + examActivity.getLastPosition());
                OverYearsChoiceFragment multiFragment = new OverYearsChoiceFragment(checkboxItem,index,true);
                transaction.replace(R.id.content_layout, multiFragment);
                break;
            case 3:
                buildEstimateData();
                menuText.setText("判断题");
                menuCountText.setText(index+1   + "/" + examActivity.getLastPosition());
                OverYearsEstimateFragment estimateFragment = new OverYearsEstimateFragment(estimateItem,index,true);
                transaction.replace(R.id.content_layout, estimateFragment);
                break;
            case 4: //问答
                buildInputData();
                menuText.setText("问答题");
                menuCountText.setText(index+1   + "/" + examActivity.getLastPosition());
                OverYearsQuestionFragment inputFragment = new OverYearsQuestionFragment(inputItem,index,true);
                transaction.replace(R.id.content_layout,inputFragment);
                break;
        }
        transaction.commit();
    }



    /**
     * With fullClear false, each cached WebView is only detached by emptying its parent, so it can
     * be re-added later. With true, each one is also wiped, stopped and destroyed, and the cache
     * is emptied. Entries are looked up by the keys 0 to size()-1.
     */
    public static void clearWebViews(boolean fullClear) {
        for (int i = 0; i < webViewCache.size(); i++) {
            WebView item = webViewCache.get(i);
            if (item != null) {
                try {
                    ViewParent vp = item.getParent();
                    if (vp != null) {
                        ViewGroup parent = (ViewGroup) vp;
                        // removeAllViews empties the whole parent container, not only the WebView.
                        parent.removeAllViews();
                    }
                    if (fullClear) {
                        item.clearHistory();
                        //调用clearCache并传递true来清除所有磁盘和内存数据;通过false将清除资源加载的缓存,否则将清除它只在内存。
                        item.clearCache(true);
                        item.clearFormData();
                        item.stopLoading();
                        item.destroy();
                    }
                } catch (Exception e) {
                    // failures while releasing a WebView are ignored
                }
            }
        }
        if (fullClear) {
            webViewCache.clear();
        }
    }
    /**
     * Copies the reading into an InputData for the question-and-answer fragment. Like
     * buildEstimateData, it carries no options.
     */
    private void buildInputData(){
        inputItem = new InputData();
        inputItem.setAnswer(reading.getAnswer());
        inputItem.setCreate_time(reading.getCreate_time());
        inputItem.setId(reading.getId());
        inputItem.setPic_explain(reading.getPic_explain());
        inputItem.setMark(reading.getMark());
        inputItem.setPic_title(reading.getPic_title());
        inputItem.setPic_standpoint(reading.getPic_standpoint());
        inputItem.setStatus(reading.getStatus());
        inputItem.setTestpaper_id(reading.getTestpaper_id());
        inputItem.setTestpaper_pid(reading.getTestpaper_pid());
        inputItem.setType(reading.getType());
        inputItem.setCoverImg(reading.getCoverImg());
    }
    private void buildCheckboxData() {
        checkboxItem = new Checkboxte();
        checkboxItem.setAnswer(reading.getAnswer());
        checkboxItem.setCreate_time(reading.getCreate_time());
        checkboxItem.setId(reading.getId());
        checkboxItem.setPic_explain(reading.getPic_explain());
        // The checkbox and radio items take the mark as a String, so it is converted here.
        checkboxItem.setMark(String.valueOf(reading.getMark()));
        checkboxItem.setPic_title(reading.getPic_title());
        checkboxItem.setPic_standpoint(reading.getPic_standpoint());
        checkboxItem.setStatus(reading.getStatus());
        checkboxItem.setTestpaper_id(reading.getTestpaper_id());
        checkboxItem.setTestpaper_pid(reading.getTestpaper_pid());
        checkboxItem.setType(reading.getType());
        // Options are copied only for the two choice types.
        checkboxItem.setOpts(reading.getOpts());
        checkboxItem.setCoverImg(reading.getCoverImg());
    }
    private void buildRadioData() {
        radioItem = new Radioboxte();
        radioItem.setAnswer(reading.getAnswer());
        radioItem.setCreate_time(reading.getCreate_time());
        radioItem.setId(reading.getId());
        radioItem.setPic_explain(reading.getPic_explain());
        radioItem.setMark(String.valueOf(reading.getMark()));
        radioItem.setPic_title(reading.getPic_title());
        radioItem.setPic_standpoint(reading.getPic_standpoint());
        radioItem.setStatus(reading.getStatus());
        radioItem.setTestpaper_id(reading.getTestpaper_id());
        radioItem.setTestpaper_pid(reading.getTestpaper_pid());
        radioItem.setType(reading.getType());
        radioItem.setOpts(reading.getOpts());
        radioItem.setCoverImg(reading.getCoverImg());
    }
    private void buildEstimateData(){
        estimateItem = new Estimate();
        estimateItem.setAnswer(reading.getAnswer());
        estimateItem.setCreate_time(reading.getCreate_time());
        estimateItem.setId(reading.getId());
        estimateItem.setPic_explain(reading.getPic_explain());
        estimateItem.setMark(reading.getMark());
        estimateItem.setPic_title(reading.getPic_title());
        estimateItem.setPic_standpoint(reading.getPic_standpoint());
        estimateItem.setStatus(reading.getStatus());
        estimateItem.setTestpaper_id(reading.getTestpaper_id());
        estimateItem.setTestpaper_pid(reading.getTestpaper_pid());
        estimateItem.setType(reading.getType());
        estimateItem.setCoverImg(reading.getCoverImg());
    }
    public void markNeedsRefresh() {
        needsRefresh = true;
    }

    /**
     * When hiding, if this page holds a WebView and the cache is not empty, all cached WebViews
     * are detached, this page drops its reference and the loading layout is shown. When showing,
     * it acts only if the fragment is visible and both its view and web container exist. It then
     * reuses the cached WebView for this index or builds a new one.
     */
    public void updateVisibility(boolean isVisibleToUser) {
        if (reading == null) {
            return;
        }
        LogUtil.logMessage("isVisibleToUser:" + isVisibleToUser + "::::" + reading.getId());
        if (webView != null && !isVisibleToUser) {
            // If the cache is empty the field is kept, so the page keeps its WebView reference.
            if (webViewCache.size() >= 1) {
                clearWebViews(false);
                webView = null;
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
            }
        } else if (isVisibleToUser && isVisible() && rootView != null && webContainer != null) {
            webView = webViewCache.get(index);
            if (webView == null) {
                // A new WebView is cached before it is loaded, so a later show for this index
                // reuses it without reloading.
                webView = new TopicWebView(context);
                webViewCache.put(index, webView);
                webContainer.addView(webView);

                webView.getSettings().setJavaScriptEnabled(true);
                // Pages loaded here can call the JavaScriptinterface object under the name
                // "android".
                webView.addJavascriptInterface(new JavaScriptinterface(getActivity()), "android");//注入，第一个参数就是要注入的对象
                webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); //设置网页加载的优先级
                webView.getSettings().setCacheMode(2); //设置 缓存模式

                // Hardware layers are used from KitKat on, software layers before it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                } else {
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                // Only the test paper's name is loaded, as HTML with a null base URL, and four
                // line breaks pad the end. Without a test paper the WebView stays blank.
                if (reading.getReadTestpaper() != null) {
                    try {
                        webView.loadDataWithBaseURL(null, reading.getReadTestpaper().getName() + "<br/><br/><br/><br/>", "text/html",
                                "utf-8", null);
                    } catch (Exception e) {
                    }
                }
            } else {
                // The cached view was detached when the page was hidden. Emptying the container
                // first keeps it as the container's only child.
                emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                webContainer.removeAllViews();
                webContainer.addView(webView);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host activity must be an OverYearsdoExame, or this cast throws ClassCastException.
        examActivity = (OverYearsdoExame)getActivity();
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_reading2, container, false);
        // Without a reading only the bare layout is returned. The web container, empty layout and
        // child fragment are never set up, so updateVisibility does nothing.
        if (reading == null) {
            return rootView;
        }
        webContainer = (FrameLayout) rootView.findViewById(R.id.fl_web);
        emptyLayout = (JeaEmptyLayout) rootView.findViewById(R.id.jel_loading);
        // The loading state is shown first. updateVisibility hides it only when it re-attaches a
        // cached WebView.
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        menuButton = examActivity.getIndexButton();
        answerIndexWhileVisible(menuButton);
        userId = BaseApplication.getInstance().getUserId();
        bindViews(rootView);
        showQuestion();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroyView sets webView to null, so this destroys a WebView only if one was assigned
        // after that.
        if(webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        // Only this page's own cache entry is released. Removing it from the cache first means no
        // other page can re-attach a destroyed view.
        WebView own = webViewCache.get(index);
        if (own != null) {
            webViewCache.remove(index);
            ViewParent vp = own.getParent();
            if (vp != null) {
                ((ViewGroup) vp).removeView(own);
            }
            own.stopLoading();
            own.destroy();
        }
        webView = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-shows the passage once after markNeedsRefresh, then clears the flag.
        if (needsRefresh) {
            updateVisibility(true);
            needsRefresh = false;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page may get its visibility hint before its view exists, when updateVisibility
        // cannot attach anything, so this shows it once the view is ready. Because
        // updateVisibility also checks isVisible(), it may still do nothing here.
        if (!userVisible && index == 0) {
            updateVisibility(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the view exists is only recorded in userVisible.
        // updateVisibility runs only when a view is present.
        if (getView() != null) {
            userVisible = true;
            updateVisibility(isVisibleToUser);
        } else {
            userVisible = false;
        }
    }

}
