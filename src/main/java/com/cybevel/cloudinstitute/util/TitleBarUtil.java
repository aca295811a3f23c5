/*
 * Puts a TitleBar above a content view inside a FrameLayout and finds that bar again through the
 * shared id R.id.id_title_bar. The content is pushed down by the fixed title_bar_height dimension,
 * not by the bar's measured height. getTitleBar searches an activity's decor view, so it only
 * finds a bar that a wrapped view has added to the window.
 */
package com.cybevel.cloudinstitute.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.view.TitleBar;

public class TitleBarUtil {

    /**
     * 获取默认的高度
     */
    public static int getTitleBarHeight(Context context) {
        // getDimensionPixelOffset drops the fraction when converting to pixels.
        return context.getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
    }

    public static View wrapWithTitleBar(View view) {
        Context context = view.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setFitsSystemWindows(true);
        root.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        TitleBar titleBar = new TitleBar(context);
        titleBar.setId(R.id.id_title_bar);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        root.addView(titleBar, params);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The margin is the dimension value, so a bar drawn taller than it would overlap the
        // content, which is added later and drawn on top.
        params.topMargin = getTitleBarHeight(context);
        root.addView(view, params);

        return root;
    }

    public static TitleBar getTitleBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        return findTitleBar(decorView);
    }

    public static TitleBar findTitleBar(View rootView) {
        // findViewById returns the first view with the id found depth-first, or null. A view of
        // another type with that id makes the cast throw.
        return (rootView == null ? null : (TitleBar) rootView.findViewById(R.id.id_title_bar));
    }

}
