/*
 * Shows an exam-point introduction in one of two stacked views: an HTML page in a nested-scrolling
 * WebView or, when the introduction text is empty, a RecyclerView list. The text arrives through
 * EventBus ExamPointEven posts, which reach the handler only between onCreateView and
 * onDestroyView. Each post flips visibility so exactly one of the two views is shown. The list is
 * backed by the items field, which holds a single placeholder entry, so the fallback list renders
 * one row of item_introduction_layout.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.event.ExamPointEven;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.view.NestedScrollWebView;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class ExamPointIntroductionFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private NestedScrollWebView webView;
    private List<String> items;
    private IntroductionAdapter adapter;
    private View rootView;
    private int height;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so events stop once the view is gone
        // even while the fragment lives on.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.fragment_exampoint_introduction, null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rl_content);
        webView = (NestedScrollWebView) rootView.findViewById(R.id.ns_webview);

        // Wide viewport together with overview mode makes the WebView zoom out so the HTML's full
        // width fits on screen, and SINGLE_COLUMN moves content into one column the width of the
        // view, so long introductions read without horizontal scrolling.
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new IntroductionAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter reads items only when the RecyclerView measures and lays out, which happens
        // after this method returns, so building the list after setAdapter still gives
        // getItemCount a size of one.
        items = new ArrayList<>();
        items.clear();
        items.add("1");
        ViewCompat.setNestedScrollingEnabled(rootView, true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread, as the onEventMainThread name requires, so views can
     * be touched directly. Example: an introduction of "<p>Hi</p>" is loaded as UTF-8 HTML with no
     * base URL and the list is hidden; an empty introduction hides the WebView and shows the
     * one-row list instead.
     */
    public void onEventMainThread(ExamPointEven even) {
        if (!StringUtil2.isEmpty(even.getIntroduction())) {
            webView.setVisibility(View.VISIBLE);
            webView.loadDataWithBaseURL(null, even.getIntroduction(), "text/html", "utf-8", null);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
        height = even.getHeight();
    }

    private class IntroductionViewHolder extends RecyclerView.ViewHolder {

        public IntroductionViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class IntroductionAdapter extends RecyclerView.Adapter<IntroductionViewHolder> {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public IntroductionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            IntroductionViewHolder vh = null;
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_introduction_layout, parent, false);
            vh = new IntroductionViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(IntroductionViewHolder holder, int position) {
            bindItemViewHolder(holder, position);

        }

        private void bindItemViewHolder(IntroductionViewHolder holder, int position) {

        }
    }

}
