/*
 * Holds a title and an optional drawable for one popup entry. Constructors given resource ids look
 * them up through the context. The title-only constructor leaves mDrawable null, so consumers must
 * handle a missing icon.
 */
package com.cybevel.cloudinstitute.view.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * PopupWindow展示的条目
 */
public class ActionItem {
    public Drawable mDrawable;  //图片
    public CharSequence mTitle; //文本

    public ActionItem(Context context, int titleId, int drawableId) {
        this.mTitle = context.getResources().getText(titleId);
        this.mDrawable = context.getResources().getDrawable(drawableId);
    }

    public ActionItem(Context context, CharSequence title) {
        this.mTitle = title;
        this.mDrawable = null;
    }

    public ActionItem(Context context, CharSequence title, int drawableId) {
        this.mTitle = title;
        this.mDrawable = context.getResources().getDrawable(drawableId);
    }

    public ActionItem(Drawable drawable, CharSequence title) {
        this.mDrawable = drawable;
        this.mTitle = title;
    }
}
