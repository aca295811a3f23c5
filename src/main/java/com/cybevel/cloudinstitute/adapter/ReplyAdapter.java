/*
 * Shows reply comments with avatar, author, content, time, like count and a role badge, and
 * handles a comment tap and a like tap on each row. The comment-tap receiver is not taken from the
 * context but set through setCallback. It is null until then, so setCallback must be called before
 * a user can tap a comment area. A like posts the current user's id and the comment id through the
 * application's Volley queue. On reply code 1 the row's holder is marked liked and the count shown
 * goes up by one, and further like taps on that row are ignored while the flag stays set.
 */
package com.cybevel.cloudinstitute.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.cybevel.cloudinstitute.listener.CommentCallback;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReplyAdapter extends BaseAdapter {

    private List<CommentData> comments;
    private Context context;

    /**
     * Null until setCallback is called; onClick dereferences it for comment-area taps.
     */
    private CommentCallback callback;
    /**
     * Read once at construction, so a later user change is not reflected in like requests.
     */
    private int userId;

    public ReplyAdapter(Context context, List<CommentData> comments) {
        this.context = context;
        this.comments = comments;
        userId = BaseApplication.getInstance().getUserId();
    }

    /**
     * A null path shows the bundled default avatar, which also replaces a picture left by the
     * row's previous comment.
     */
    private void loadAvatar(CommentData comment, ReplyViewHolder holder) {
        if (comment.getUser_img() != null) {
            ImageLoaderHelper.getInstance().displayAvatar("http://web.example" + comment.getUser_img(), holder.avatarView);
        } else {
            holder.avatarView.setImageResource(R.drawable.answer_img_user_answer_user);
        }
    }

    public CommentData getComment(int position) {
        return comments.get(position);
    }

    public void setCallback(CommentCallback callback) {
        this.callback = callback;
    }

    /**
     * Sends "uid" and "id" as POST parameters and parses the reply as Base. Success is code 1
     * only; for example, top_count 9 then shows 10. Volley delivers the callbacks on the main
     * thread, so the views can be updated directly.
     */
    public void likeComment(final CommentData comment, final ReplyViewHolder holder) {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(userId));
        params.put("id", String.valueOf(comment.getId()));
        GsonRequest<Base> request = new GsonRequest<Base>(Request.Method.POST, "http://api.example/api/questionmsg/topmsg",
                Base.class, params,
                new Response.Listener<Base>() {

                    @Override
                    public void onResponse(Base base) {
                        // Any other code changes nothing, so the like can be tried again.
                        if (base.getCode() == 1) {
                            holder.liked = true;
                            holder.zanCountView.setText("" + (comment.getTop_count() + 1));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error shows the same toast and leaves liked false, so a later tap
                // sends the request again.
                ToastUtil.showShortToast(context, "网络错误，请稍后再试");
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        // Queues the request asynchronously; the method returns before any reply.
        requestQueue.add(request);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A position outside the list throws here, before any view is inflated.
        final CommentData comment = comments.get(position);
        final ReplyViewHolder holder;
        if (convertView == null) {
            // Uses the same row layout and view ids as the discussion list, so both adapters bind
            // identical rows.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_discussions_layout, null);
            holder = new ReplyViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.user_name);
            holder.contentView = (TextView) convertView.findViewById(R.id.content);
            holder.markView = (TextView) convertView.findViewById(R.id.iv_marke);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.commentCountView = (TextView) convertView.findViewById(R.id.comment_count);
            holder.zanCountView = (TextView) convertView.findViewById(R.id.zan_count);
            holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
            holder.zanLayout = (LinearLayout) convertView.findViewById(R.id.zan_layout);
            holder.liked = false;
            convertView.setTag(holder);
        } else {
            holder = (ReplyViewHolder) convertView.getTag();
        }
        // Bound on every call, so a recycled row acts on the comment it shows now.
        holder.commentLayout.setOnClickListener(new ReplyClickListener(position, holder));
        holder.zanLayout.setOnClickListener(new ReplyClickListener(position, holder));
        holder.nameView.setText(comment.getUser_name());
        // A positive target user id marks a reply to someone: the "@name" part is rendered grey
        // and the body black through HTML font tags, while a plain comment is set as raw text.
        if (comment.getTo_user_id() > 0) {
            String content = "<font color=\"#c8c8c8\"> @" + comment.getTo_user_name() + "  </font>" + "<font color=\"#000000\">" + comment.getContent() + "</font>";
            holder.contentView.setText(Html.fromHtml(content));
        } else {
            holder.contentView.setText(comment.getContent());
        }
        holder.timeView.setText(StringUtil2.formatTime(comment.getCreate_time()));
        // Shows the stored count, so after a rebind the number comes from the data again, not from
        // a confirmed like.
        holder.zanCountView.setText(String.valueOf(comment.getTop_count()));
        // Badge priority is certified teacher, then assistant, then VIP, then none; the first
        // matching flag wins. Each branch resets the name colour, the badge background and the
        // badge text for the recycled row.
        if (comment.getIsCertifiedTeacher() == 1) {
            holder.nameView.setTextColor(ResourceUtil.getColor(R.color.warning_text_red));
            holder.markView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_red));
            holder.markView.setTextColor(ResourceUtil.getColor(R.color.white));
            holder.markView.setText("认证教师");
        } else if (comment.getIsAssistant() == 1) {
            holder.nameView.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
            holder.markView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_green));
            holder.markView.setTextColor(ResourceUtil.getColor(R.color.white));
            holder.markView.setText("助理教师");
        } else if (comment.getIsVip() == 1) {
            // VIP names here use the c_vallue_integration colour rather than the orange used in
            // the discussion list.
            holder.nameView.setTextColor(ResourceUtil.getColor(R.color.c_vallue_integration));
            holder.markView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_vip_answer));
            holder.markView.setText("");
        } else {
            holder.nameView.setTextColor(ResourceUtil.getColor(R.color.text_nomarl));
            holder.markView.setBackgroundDrawable(null);
            // A null background clears a badge left by the row's previous comment.
            holder.markView.setText("");
        }
        loadAvatar(comment, holder);

        return convertView;
    }

    class ReplyViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView contentView;
        private TextView timeView;
        private TextView commentCountView;
        private TextView zanCountView;
        private TextView markView;
        private LinearLayout commentLayout;
        private LinearLayout zanLayout;
        /**
         * Becomes true only after a successful like reply; it is the only guard against a second
         * like from this row.
         */
        private boolean liked = false;
    }

    /**
     * Captures the position and holder from the bind that created it, and branches on the clicked
     * view's id to serve both tap targets.
     */
    public class ReplyClickListener implements View.OnClickListener {

        private int position;
        private ReplyViewHolder holder;

        public ReplyClickListener(int position, ReplyViewHolder holder) {
            super();
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.comment_layout:
                    // Throws NullPointerException if setCallback was never called.
                    callback.onCommentLoaded(comments.get(position));
                    break;
                case R.id.zan_layout:
                    // Ignores the tap once the holder is marked liked, so no second request is
                    // sent.
                    if (!holder.liked) {
                        likeComment(comments.get(position), holder);
                    }
                    break;
            }
        }
    }
}
