/*
 * Builds a StateListDrawable that shows one drawable when the view is checked and another
 * otherwise.
 */
package com.cybevel.cloudinstitute.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class ShapeSelectorUtil {
    /**
     * 创建选中状态选择器
     */
    public static Drawable createCheckedSelector(Drawable uncheckedDrawable, Drawable checkedDrawable) {
        StateListDrawable listDrawable = new StateListDrawable();
        listDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        // The empty state set matches every state, and the first match wins, so this entry must
        // stay after the checked one.
        listDrawable.addState(new int[]{}, uncheckedDrawable);

        return listDrawable;
    }
}
