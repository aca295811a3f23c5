/*
 * Renders one discussion comment (avatar, author, text, time and like count) and handles taps on
 * its comment and like areas. The constructor inflates the item layout and fills every view at
 * once, so the data must be complete at creation. Comment taps go to the hosting context, which
 * must implement CommentClickListener. Like taps post a request and raise the displayed count when
 * the server answers with code 1.
 */
package com.cybevel.cloudinstitute.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.CommentData;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;

import java.util.HashMap;

public class CommentView extends LinearLayout implements View.OnClickListener {
    /**
     * Host that loadAvatar puts in front of relative avatar paths.
     */
    private static final String URL = "http://www.edu-portal.example";
    private CommentClickListener listener;
    private Context mContext;
    private int uid;
    private CommentData mCommentData;
    private ImageView adatar;
    private TextView user_name;
    private TextView content;
    private TextView tv_time;
    private TextView comment_count;
    private TextView zan_count;
    private LinearLayout comment_layout;
    private LinearLayout zan_layout;

    public CommentView(Context context, CommentData data) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_discussions_layout, this);
        mCommentData = data;
        // The context must implement CommentClickListener, or construction fails with
        // ClassCastException.
        listener = (CommentClickListener) context;
        uid = BaseApplication.getInstance().getUserId();
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        adatar = (ImageView) findViewById(R.id.iv_avatar);
        user_name = (TextView) findViewById(R.id.user_name);
        content = (TextView) findViewById(R.id.content);
        tv_time = (TextView) findViewById(R.id.tv_time);
        comment_count = (TextView) findViewById(R.id.comment_count);
        zan_count = (TextView) findViewById(R.id.zan_count);
        comment_layout = (LinearLayout) findViewById(R.id.comment_layout);
        // Made visible in code, whatever the layout itself sets.
        comment_layout.setVisibility(VISIBLE);
        zan_layout = (LinearLayout) findViewById(R.id.zan_layout);
        comment_layout.setOnClickListener(this);
        zan_layout.setOnClickListener(this);
        // Runs after all the findViewById calls, because both methods write into the views just
        // looked up.
        setData();
        loadAvatar();
    }

    private void loadAvatar() {
        // A null image path shows the bundled placeholder; any other value is appended to the host
        // and loaded.
        if (mCommentData.getUser_img() != null) {
            ImageLoaderHelper.getInstance().displayAvatar(URL+mCommentData.getUser_img(), adatar);
        } else {
            adatar.setImageResource(R.drawable.answer_img_user_answer_user);
        }
    }

    private void setData() {
        user_name.setText(mCommentData.getUser_name());
        // A positive target user id marks a reply: the target's name appears in grey after "@",
        // followed by the content in black. Both parts are HTML-escaped before Html.fromHtml, so
        // markup in user text shows literally, and String.valueOf turns a null value into "null".
        if (mCommentData.getTo_user_id() > 0) {
            String htmlStr2 = "<font color=\"#c8c8c8\"> @"+TextUtils.htmlEncode(String.valueOf(mCommentData.getTo_user_name()))+"  </font><font color=\"#000000\">"+TextUtils.htmlEncode(String.valueOf(mCommentData.getContent()))+"</font>";
            content.setText(Html.fromHtml(htmlStr2));
        } else {
            content.setText(mCommentData.getContent());
        }
        tv_time.setText(StringUtil2.formatTime(mCommentData.getCreate_time()));
        // A zero or negative count shows the word for "like" in place of a number.
        if (mCommentData.getTop_count() > 0) {
            zan_count.setText(String.valueOf(mCommentData.getTop_count()));
        } else {
            zan_count.setText("赞");
        }
    }

    public void addLike(final CommentData commentData) {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        HashMap map = new HashMap();
        // Both values are sent as strings; uid is the logged-in user captured at construction.
        map.put("uid", uid + "");
        map.put("id", commentData.getId() + "");
        GsonRequest gsonRequest = new GsonRequest(Request.Method.POST,
                "http://bkt.edu-portal.example/api/questionmsg/topmsg", Base.class, map, new Response.Listener<Base>() {
            @Override
            public void onResponse(Base response) {
                if (response.getCode() == 1) {
                    // The shown count is the data's top_count plus one; the CommentData object
                    // itself is left unchanged.
                    zan_count.setText("" + (commentData.getTop_count() + 1));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure shows a generic network-error toast, while a response code
                // other than 1 shows nothing.
                ToastUtil.showShortToast(mContext, "网络错误，请稍后再试");
            }
        });
        // 50-second timeout with no retries, so each tap sends the like request only once.
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(gsonRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_layout:
                listener.onClick(mCommentData);
                break;
            case R.id.zan_layout:
                addLike(mCommentData);
                break;

        }
    }

    /**
     * Implemented by the hosting context to receive the comment that was tapped.
     */
    public interface CommentClickListener {
        void onClick(CommentData data);
    }
}
