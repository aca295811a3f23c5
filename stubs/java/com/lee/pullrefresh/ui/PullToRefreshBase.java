// Replacement for the pull-to-refresh library (no registry serves it): a vertical LinearLayout
// holding the refreshable view between a refresh header and a load-more footer.
package com.lee.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pulling the content down from its top refreshes; pulling it up from its end (when pull-load is
 * on) or scrolling to its end (when scroll-load is on and there is more data) loads more. Each
 * calls the OnRefreshListener, and the owner ends it with onPullDownRefreshComplete or
 * onPullUpRefreshComplete, or a load with setHasMoreData(false) when nothing more will come.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final int touchSlop;
    private final float pullThreshold;
    private OnRefreshListener<T> onRefreshListener;
    private boolean pullLoadEnabled;
    private boolean scrollLoadEnabled;
    private boolean hasMoreData = true;
    private boolean refreshing;
    private boolean loading;
    private CharSequence lastUpdatedLabel;
    private float downY;
    private int pullDirection = PULL_NONE;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = 60 * context.getResources().getDisplayMetrics().density;
        headerView = createStateView(context);
        footerView = createStateView(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView createStateView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setVisibility(GONE);
        return view;
    }

    /**
     * Makes the view that scrolls the content.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        this.pullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        this.scrollLoadEnabled = scrollLoadEnabled;
        showFooterState();
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        if (!hasMoreData) {
            // nothing more will come, so a load in progress ends here
            loading = false;
        }
        showFooterState();
    }

    public void setLastUpdatedLabel(CharSequence label) {
        this.lastUpdatedLabel = label;
    }

    /**
     * Starts a refresh after the delay, as if the user had pulled the content down.
     */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        // smoothScroll is ignored: the header text just appears, with no scroll animation bringing
        // it into view as in the library.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        loading = false;
        showFooterState();
    }

    protected boolean isReadyForPullDown() {
        return !refreshableView.canScrollVertically(-1);
    }

    protected boolean isReadyForPullUp() {
        return !refreshableView.canScrollVertically(1);
    }

    /**
     * Called by the subclass when the user's scrolling stops at the end of the content.
     */
    protected void onScrolledToEnd() {
        if (scrollLoadEnabled && hasMoreData && isReadyForPullUp()) {
            startLoading();
        }
    }

    private void startRefreshing() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        showHeader("正在刷新...");
        if (onRefreshListener != null) {
            onRefreshListener.onPullDownToRefresh(this);
        }
    }

    private void startLoading() {
        if (loading || refreshing) {
            return;
        }
        loading = true;
        footerView.setText("正在加载...");
        footerView.setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onPullUpToRefresh(this);
        }
    }

    private void showHeader(String state) {
        headerView.setText(lastUpdatedLabel == null || lastUpdatedLabel.length() == 0
                ? state : state + "\n" + lastUpdatedLabel);
        headerView.setVisibility(VISIBLE);
    }

    private void showFooterState() {
        if (loading) {
            return;
        }
        if (scrollLoadEnabled) {
            footerView.setText(hasMoreData ? "上拉加载更多" : "没有更多数据了");
            footerView.setVisibility(VISIBLE);
        } else {
            footerView.setVisibility(GONE);
        }
    }

    /**
     * Starts a pull once the finger has moved past the touch slop towards an edge the content
     * rests on.
     */
    private void detectPull(float dy) {
        if (pullDirection != PULL_NONE || refreshing || loading) {
            return;
        }
        if (dy > touchSlop && isReadyForPullDown()) {
            pullDirection = PULL_DOWN;
        } else if (-dy > touchSlop && pullLoadEnabled && hasMoreData && isReadyForPullUp()) {
            pullDirection = PULL_UP;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDirection = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                detectPull(ev.getY() - downY);
                break;
            default:
                break;
        }
        return pullDirection != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return !refreshing && !loading;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                detectPull(dy);
                if (pullDirection == PULL_DOWN) {
                    // Only the header text changes here; unlike the library, neither the header
                    // nor the content follows the finger.
                    showHeader(dy > pullThreshold ? "松开刷新" : "下拉刷新");
                } else if (pullDirection == PULL_UP) {
                    footerView.setText(-dy > pullThreshold ? "松开加载更多" : "上拉加载更多");
                    footerView.setVisibility(VISIBLE);
                }
                return pullDirection != PULL_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float distance = ev.getY() - downY;
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                int direction = pullDirection;
                pullDirection = PULL_NONE;
                if (direction == PULL_DOWN) {
                    if (released && distance > pullThreshold) {
                        startRefreshing();
                    } else {
                        headerView.setVisibility(GONE);
                    }
                } else if (direction == PULL_UP) {
                    if (released && -distance > pullThreshold) {
                        startLoading();
                    } else {
                        showFooterState();
                    }
                }
                return direction != PULL_NONE;
            default:
                return false;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
