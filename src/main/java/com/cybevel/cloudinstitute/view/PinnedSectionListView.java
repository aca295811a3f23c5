/*
 * Draws a copy of the current section's header over the top of the list. The list's scroll
 * listener is fixed at construction, and setOnScrollListener only stores a delegate, which
 * receives each callback before the pin updates. On every scroll the code finds the nearest header
 * at or above the first visible row, builds and measures a view for it from the adapter, and works
 * out how far the next visible header pushes it up. dispatchDraw paints that view after the rows,
 * so it sits on top.
 */
package com.cybevel.cloudinstitute.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List view that keeps the header row of the section being read pinned to its top; the next
 * header pushes it up as it arrives. The adapter names which view types are headers.
 */
public class PinnedSectionListView extends ListView {

    /**
     * With an adapter that does not implement this, nothing is pinned.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private OnScrollListener delegateScrollListener;
    /**
     * View drawn as the pin. It is built from the adapter and never attached to the list, and it
     * is null when no pin shows.
     */
    private View pinnedView;
    /**
     * Adapter position the pin was built for, or -1. It lets the pin be rebuilt only when the
     * section changes.
     */
    private int pinnedPosition = -1;
    /**
     * Zero or negative shift of the pin while the next header pushes it up.
     */
    private int pinnedOffset;

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegateScrollListener != null) {
                delegateScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (delegateScrollListener != null) {
                delegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedView(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        // Calls super directly, so the override below cannot replace this listener.
        super.setOnScrollListener(scrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(scrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // The delegate is only stored, and the fixed listener calls it, so pinning keeps working.
        delegateScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Drops the pin built from the old adapter.
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        return adapter instanceof PinnedSectionListAdapter
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinnedView(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        // Nothing is pinned when there is no adapter, no visible row, or a first visible position
        // past the adapter's items.
        if (adapter == null || visibleItemCount == 0 || firstVisibleItem >= adapter.getCount()) {
            pinnedView = null;
            return;
        }
        int section = -1;
        // Walks back to the nearest header. The cost grows with the number of rows since that
        // header.
        for (int i = firstVisibleItem; i >= 0; i--) {
            if (isPinned(adapter, i)) {
                section = i;
                break;
            }
        }
        // no pin while no section is above the top, or while the header itself sits at the top
        View first = getChildAt(0);
        // The header being the first row, with its top at or below the padding, means it is fully
        // in view, so a copy would only cover it.
        if (section < 0 || (section == firstVisibleItem && first != null && first.getTop() >= getPaddingTop())) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        // Builds a fresh view with no convertView when the section changes. A later scroll in the
        // same section reuses it.
        if (section != pinnedPosition || pinnedView == null) {
            View view = adapter.getView(section, null, this);
            // Measured at the list's content width and its natural height, then laid out at the
            // origin, because the view never goes through the list's own layout pass.
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            pinnedView = view;
            pinnedPosition = section;
        }
        pinnedOffset = 0;
        // Finds the first header below the top row. If its top is inside the pin's area, the pin
        // moves up by the overlap. Example: with pin height 60, padding 0 and the next header's
        // top at 40, the offset is -20.
        for (int i = 1; i < visibleItemCount; i++) {
            int position = firstVisibleItem + i;
            if (position < adapter.getCount() && isPinned(adapter, position)) {
                View next = getChildAt(i);
                int bottom = getPaddingTop() + pinnedView.getHeight();
                if (next != null && next.getTop() < bottom) {
                    pinnedOffset = next.getTop() - bottom;
                }
                break;
            }
        }
        // Redraws so that dispatchDraw shows the new pin state.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            // Moves the canvas into the content area and shifts it up by pinnedOffset.
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
