/*
 * Wraps children into rows, left to right, and starts a new row whenever the next child's width
 * plus its margins would pass the content width. Measuring and placing are static helpers that
 * take any ViewGroup, so another group can reuse the same row logic. Both helpers walk the
 * children in the same order with the same wrap test, so the rows found while measuring match the
 * rows that are placed; gone children are skipped in both. MarginLayoutParams are used so that
 * margins count toward each child's footprint.
 */
package com.cybevel.cloudinstitute.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new row when the next child does not fit.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = measureFlow(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resolveSize(size[0], widthMeasureSpec), resolveSize(size[1], heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutFlow(this, r - l);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Copies the given params into MarginLayoutParams, keeping any margins, so that
        // checkLayoutParams accepts them.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * Returns the left, top, right and bottom margins. All four are zero when a child's params
     * carry no margins, which can happen in groups that reuse these helpers.
     */
    private static int[] margins(View child) {
        LayoutParams lp = child.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams mlp = (MarginLayoutParams) lp;
            return new int[]{mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin};
        }
        return new int[4];
    }

    /**
     * Measures the children of a flowing group and returns the width and height it needs.
     */
    static int[] measureFlow(ViewGroup parent, int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified width puts no cap on a row, so every child lands in one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - parent.getPaddingLeft() - parent.getPaddingRight();
        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int[] m = margins(child);
            LayoutParams lp = child.getLayoutParams();
            // The child's width spec takes padding and horizontal margins off the parent's spec.
            // The height is left unspecified, so each child takes the height it wants.
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight() + m[0] + m[2], lp.width);
            int childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    m[1] + m[3], lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            int w = child.getMeasuredWidth() + m[0] + m[2];
            int h = child.getMeasuredHeight() + m[1] + m[3];
            // A row wraps only when it already holds something, so a child wider than maxWidth
            // still gets a row of its own instead of an empty row before it. Example: with
            // maxWidth 300 and widths 120, 120 and 100, the third child makes 340 > 300 and starts
            // row two.
            if (rowWidth > 0 && rowWidth + w > maxWidth) {
                usedWidth = Math.max(usedWidth, rowWidth);
                usedHeight += rowHeight;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += w;
            rowHeight = Math.max(rowHeight, h);
        }
        usedWidth = Math.max(usedWidth, rowWidth);
        usedHeight += rowHeight;
        // The widest row and the sum of row heights, plus padding. The caller's resolveSize then
        // fits this size to the spec.
        return new int[]{usedWidth + parent.getPaddingLeft() + parent.getPaddingRight(),
                usedHeight + parent.getPaddingTop() + parent.getPaddingBottom()};
    }

    /**
     * Places the measured children of a flowing group that is the given width.
     */
    static void layoutFlow(ViewGroup parent, int width) {
        int maxRight = width - parent.getPaddingRight();
        int x = parent.getPaddingLeft();
        int y = parent.getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int[] m = margins(child);
            int w = child.getMeasuredWidth() + m[0] + m[2];
            int h = child.getMeasuredHeight() + m[1] + m[3];
            // Same wrap rule as measureFlow. An x past the left padding means the row already
            // holds a child.
            if (x > parent.getPaddingLeft() && x + w > maxRight) {
                x = parent.getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            // The child is placed inside its margins at its measured size. Rows are top-aligned,
            // so a shorter child leaves space below it within the row height.
            child.layout(x + m[0], y + m[1], x + m[0] + child.getMeasuredWidth(), y + m[1] + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
