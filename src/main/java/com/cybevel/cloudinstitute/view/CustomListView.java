/*
 * Animates child rows through a value the view and its adapter share: expandGroupWithAnimation
 * records the opening group in the adapter's animatingGroup, and the adapter's final getChildView
 * starts a fade-and-slide animation on each child row built for that group. A runnable posted to
 * the view's queue clears the mark again. Subclasses supply their rows through getRealChildView
 * and getRealChildrenCount, which the final overrides call.
 */
package com.cybevel.cloudinstitute.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list whose groups can be opened with their child rows sliding in. Its adapter must be
 * an AnimatedExpandableListAdapter.
 */
public class CustomListView extends ExpandableListView {
    /**
     * Milliseconds each row animates, and the base of the delay between rows.
     */
    private static final long ANIMATION_DURATION = 250;
    /**
     * Null when the adapter set is not an AnimatedExpandableListAdapter; then expanding never
     * animates.
     */
    private AnimatedExpandableListAdapter adapter;

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // A plain adapter is still shown; only the animation is lost.
        this.adapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
    }

    /**
     * Opens the group, animating its child rows in. Returns whether the group was closed before.
     */
    public boolean expandGroupWithAnimation(int groupPosition) {
        // An open group is not marked, so its rows are not animated again, and expandGroup then
        // returns false.
        if (adapter != null && !isGroupExpanded(groupPosition)) {
            adapter.animatingGroup = groupPosition;
            // Only child rows built before this runnable runs get the animation; rows built later
            // for scrolling or a refresh do not.
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.animatingGroup = -1;
                }
            });
        }
        return expandGroup(groupPosition);
    }

    /**
     * Closes the group. Returns whether it was open before.
     */
    public boolean collapseGroupWithAnimation(int groupPosition) {
        // Plain collapse: the rows disappear at once, with no animation.
        return collapseGroup(groupPosition);
    }

    /**
     * Adapter that gives its child rows through getRealChildView and getRealChildrenCount, so the
     * list can animate them.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        /**
         * -1 means no group is animating; the outer view writes it directly, which Java allows for
         * an enclosing class.
         */
        private int animatingGroup = -1;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (groupPosition == animatingGroup) {
                AnimationSet set = new AnimationSet(true);
                set.addAnimation(new AlphaAnimation(0f, 1f));
                set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0));
                set.setDuration(ANIMATION_DURATION);
                // Rows start a tenth of the duration apart: row 0 at 0 ms, row 3 at 3 * 250 / 10 =
                // 75 ms.
                set.setStartOffset(childPosition * ANIMATION_DURATION / 10);
                view.startAnimation(set);
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            // Final, so the count always comes from getRealChildrenCount.
            return getRealChildrenCount(groupPosition);
        }
    }
}
