/*
 * Circular image view that shows a user's avatar loaded from a URL and opens that user's account
 * page when tapped. Static helpers rewrite avatar URLs to other sizes. setUserInfo must supply a
 * non-empty name before taps do anything, and the view must be created with an Activity context.
 */
package com.cybevel.cloudinstitute.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;

public class AvatarView extends CircleImageView {
    public static final String MIDDLE_SIZE = "_100";
    public static final String LARGE_SIZE = "_200";
    /**
     * Matches an underscore followed by one to three digits, which is the size suffix the helpers
     * replace.
     */
    public static final String AVATAR_SIZE_REG = "_[0-9]{1,3}";
    private int id;
    private String name;
    private Activity aty;

    public AvatarView(Context context) {
        super(context);
        init(context);
    }


    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 获取中号头像url
     */
    public static String getMiddleAvatar(String url) {
        if (url == null) {
            return "";
        }
        // replaceAll rewrites every match, e.g. "/u/a_45_30.jpg" becomes "/u/a_100_100.jpg".
        return url.replaceAll(AVATAR_SIZE_REG, MIDDLE_SIZE);
    }

    /**
     * 获取大号头像url
     */
    public static String getLargeAvatar(String url) {
        if (url == null) {
            return "";
        }
        return url.replaceAll(AVATAR_SIZE_REG, LARGE_SIZE);
    }

    /**
     * 获取小号头像url
     */
    public static String getSmallAvatar(String url) {
        // Returns the URL unchanged, so null stays null, unlike in the other two helpers.
        return url;
    }

    private void init(Context context) {
        // A non-Activity context makes this cast throw ClassCastException while the view is being
        // constructed.
        aty = (Activity) context;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(name))
                    AccountNavigator.buildUserBundle(getContext(), id, name);
            }
        });
    }

    /**
     * 设置头像图片URL
     */
    public void setAvatarUrl(String avatarUrl) {
        String url;
        // The literal text "null" is treated like an empty URL and shows the default face.
        if (StringUtil2.isEmpty(avatarUrl) || "null".equals(avatarUrl)) {
            this.setImageResource(R.drawable.widget_dface);
        } else {
            if (!avatarUrl.startsWith("http://")) {
                url = "http://" + "www.edu-portal.example" + avatarUrl;
            } else {
                url = avatarUrl;
            }
            LogUtil.logInfo("avatarView22,", url);
            ImageLoaderHelper.getInstance().displayFace(url, this);
        }
    }

    public void setUserInfo(int uid, String name) {
        this.id = uid;
        this.name = name;
    }

}
