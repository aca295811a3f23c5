/*
 * Binds a list of answer comments on one question to list rows, showing author name and badge,
 * avatar, time, content, a like count and an accept or best-answer control. A like tap goes from
 * ZanClickListener to praiseComment, which posts to the server and, on success, updates the row,
 * the comment object and the shared UserLinkModel set, then saves that set as JSON so later binds
 * see the comment as liked. An accept tap opens an AcceptDialog whose confirm button calls
 * acceptAnswer, which posts and on success sends message 0 to the supplied Handler. The
 * constructor casts the context to TypedCallback, and setAskInfo must run before the list first
 * draws, because getView reads askInfo without a null check.
 */
package com.cybevel.cloudinstitute.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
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
import com.google.gson.Gson;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.AskCommentData;
import com.cybevel.cloudinstitute.data.AskInfoData;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.UserLinkBean;
import com.cybevel.cloudinstitute.listener.RefreshCallback;
import com.cybevel.cloudinstitute.listener.TypedCallback;
import com.cybevel.cloudinstitute.model.UserLinkModel;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.RoundedImageDisplayer;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpParamsMap;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.dialog.AcceptDialog;
import com.cybevel.cloudinstitute.view.dialog.CustomUpgradedDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AskCommentAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so clearComments and appendComments change the caller's list
     * as well.
     */
    private List<AskCommentData> comments;
    private Context context;
    /**
     * Read once at construction; praiseComment posts this value, while getView and acceptAnswer
     * read the current user id on every call.
     */
    private int userId;

    /**
     * The cast in the constructor throws ClassCastException unless the context implements
     * TypedCallback.
     */
    private TypedCallback<AskCommentData> host;
    /**
     * Receives an empty message with what = 0 after the server accepts an answer.
     */
    private Handler handler;

    /**
     * One-shot guard for the +1 that getView adds to the highlighted comment's count; it is set
     * once that bump is applied, or by appendComments for a non-highlight load.
     */
    private boolean topCountUpdated;

    /**
     * Loading, empty-URI and failed avatars all show the same placeholder drawable; images are
     * cached in memory and on disk, decoded as RGB_565 and drawn rounded.
     */
    private DisplayImageOptions imageOptions;

    public AskCommentAdapter(Context context, List<AskCommentData> list, Handler handler) {
        this.context = context;
        this.comments = list;
        this.handler = handler;
        userId = BaseApplication.getInstance().getUserId();
        host = (TypedCallback<AskCommentData>) context;
        imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.img_user2)
                .showImageForEmptyUri(R.drawable.img_user2)
                .showImageOnFail(R.drawable.img_user2)
                .showImageOnLoading(R.drawable.img_user2)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedImageDisplayer())
                .build();
    }

    /**
     * Clears the shared list in place and redraws, so the caller's list is emptied too.
     */
    public void clearComments() {
        comments.clear();
        notifyDataSetChanged();
    }

    /**
     * Id of the comment that gets the one-time count bump in getView; it stays 0 until set.
     */
    private int highlightId;

    public void setHighlightId(int id) {
        highlightId = id;
    }

    /**
     * Called after a successful like, but only when the liked comment is the accepted answer.
     */
    private RefreshCallback callback;

    public void setCallback(RefreshCallback callback) {
        this.callback = callback;
    }

    /**
     * Posts a like for comment as the user id captured at construction, with the response parsed
     * into Base by GsonRequest. Only code 1 changes anything, so any other code leaves the row and
     * models untouched without a message.
     */
    public void praiseComment(final AskCommentData comment, final CommentHolder holder, final UserLinkBean userLink) {
        RequestQueue queue = BaseApplication.getRequestQueue();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(userId));
        map.put("msgId", String.valueOf(comment.getId()));
        GsonRequest<Base> request = new GsonRequest<Base>(Request.Method.POST, "http://api.school.example/api/ask/top_count",
                Base.class, map, new Response.Listener<Base>() {
            @Override
            public void onResponse(Base base) {
                if (base.getCode() == 1) {
                    if(base.getCode() == 1){
                        // Each reward value of 0 is passed as null instead of the string "0".
                        ToastUtil.showSignToast(context, true, "点赞成功!",
                                base.getAddGoldValue() == 0 ? null : String.valueOf(base.getAddGoldValue()),
                                base.getAddExperienceValue() == 0 ? null : String.valueOf(base.getAddExperienceValue()),
                                base.getAddIntegralValue() == 0 ? null : String.valueOf(base.getAddIntegralValue()));
                    }

                    if (callback != null && comment.getIs_accept() == 1) {
                        callback.onRefresh();
                    }

                    // When the server reports a level-up, a dialog shows the new level and bonus;
                    // its button only closes it.
                    if(base.getIsUpgrade() == 1){
                        new CustomUpgradedDialog(context).builder()
                                .setLevel(base.getCurrentLevel())
                                .setMsg("奖励" + base.getUpgradeGoldValue()+"学金币")
                                .setNegativeButton("我知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .show();

                    }

                    // The text is built from the old count before the model is incremented, so a
                    // count of 4 shows 5 and is stored as 5; reversing these steps would show 6.
                    holder.zanCountView.setText("" + (comment.getTop_count() + 1));
                    holder.zanIcon.setImageResource(R.drawable.icon_fabulous2);

                    comment.setIs_zan(true);
                    comment.setTop_count(comment.getTop_count() + 1);

                    // Recording the like in UserLinkModel makes later getView calls draw the row
                    // as liked and drop its click listener; the whole set is then stored as JSON
                    // under USER_LINK_STRING through ConfigSpUtil.
                    userLink.setClick(true);
                    UserLinkModel.addUserLinkBean(userLink);
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(UserLinkModel.getmUsers());

                    ConfigSpUtil.putString2(context, "USER_LINK_STRING", jsonString);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failure only shows a toast and changes no state, so the user can tap again.
                ToastUtil.showShortToast(context, "网络错误，请稍后再试");
            }
        });

        request.setRetryPolicy(new HttpRetryPolicy());
        queue.add(request);
    }

    /**
     * Supplies reward gold, reward status and questioner id to getView; it must be set before the
     * first bind.
     */
    private AskInfoData askInfo;

    public void setAskInfo(AskInfoData askInfo) {
        this.askInfo = askInfo;
    }

    /**
     * Posts msgId and the current user id to accept an answer, where msgId is the comment id as a
     * decimal string. Network errors are ignored without feedback, and the result is handled only
     * in handleResponse.
     */
    public void acceptAnswer(String msgId) {
        int userId = BaseApplication.getInstance().getUserId();
        HttpParamsMap params = new HttpParamsMap();
        params.put("msgId", msgId);
        params.put("uid", userId + "");
        HttpUtil.post("http://api.school.example/api/ask/accept_msg", params, new HttpUtil.CallBack<String>() {
            public void handleResponse(String response) {
                // An empty body is ignored, and malformed JSON is only printed.
                if (!StringUtil2.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // optInt gives 0 when "code" is missing, so such a response takes the
                        // failure branch; codes not listed show nothing.
                        int code = object.optInt("code");
                        switch (code) {
                            case 1:
                                ToastUtil.showShortToast(context, "悬赏成功");
                                // Lets the host reload the question after a successful accept.
                                handler.sendEmptyMessage(0);
                                break;
                            case 0:
                                ToastUtil.showShortToast(context, "悬赏失败");
                                break;
                            case 30008:
                                ToastUtil.showShortToast(context, "悬赏金额为0");
                                break;
                            case 30009:
                                ToastUtil.showShortToast(context, "提问与被悬赏者相同");
                                break;
                            case 20003:
                                ToastUtil.showShortToast(context, "提问已悬赏");
                                break;
                            case 30001:
                                ToastUtil.showShortToast(context, "参数为空");
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }
        });
    }

    /**
     * Appends and redraws. A load with isHighlight false sets topCountUpdated, so the highlighted
     * comment's +1 is never applied after it, while a highlight load leaves the flag as it was.
     */
    public void appendComments(List<AskCommentData> list, boolean isHighlight) {
        comments.addAll(list);
        if (!isHighlight) {
            topCountUpdated = true;
        }
        notifyDataSetChanged();
    }

    public AskCommentData getComment(int position) {
        return comments.get(position);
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
        // The position serves as the id, so ids change when items are inserted or cleared.
        return position;
    }

    /**
     * Binds one row: reuses or creates the holder, then sets like state, content, accept control,
     * time, status colour, badge and avatar. Each branch sets the views it controls because
     * recycled rows keep the previous row's settings.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final CommentHolder commentHolder;

        final AskCommentData comment = getComment(position);

        // A new row finds its child views once and keeps them in a CommentHolder tag; recycled
        // rows read the tag back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_discussions_vip_layout, null);
            commentHolder = new CommentHolder();
            commentHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            commentHolder.userNameView = (TextView) convertView.findViewById(R.id.user_name);
            commentHolder.contentView = (TextView) convertView.findViewById(R.id.content);
            commentHolder.markView = (TextView) convertView.findViewById(R.id.iv_marke);
            commentHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            commentHolder.commentCountView = (TextView) convertView.findViewById(R.id.comment_count);
            commentHolder.zanCountView = (TextView) convertView.findViewById(R.id.zan_count);
            commentHolder.zanLayout = (LinearLayout) convertView.findViewById(R.id.zan_layout);
            commentHolder.acceptButton = (TextView) convertView.findViewById(R.id.tv_accept_answer);
            commentHolder.answerDetailView = (TextView) convertView.findViewById(R.id.tv_answer_detail_ask);
            commentHolder.zanIcon = (ImageView) convertView.findViewById(R.id.img_zan_);

            convertView.setTag(commentHolder);
        } else {
            commentHolder = (CommentHolder) convertView.getTag();
        }

        int commentId = comment.getId();
        int userId = BaseApplication.getInstance().getUserId();
        // The like key is the pair of current user id and comment id, the same pair that
        // praiseComment records.
        final UserLinkBean likeInfo = new UserLinkBean(userId, commentId);
        if (UserLinkModel.isContain(likeInfo)) {
            // Removing the listener matters for a recycled row that was last bound to an unliked
            // comment and still carries its ZanClickListener.
            commentHolder.zanIcon.setImageResource(R.drawable.icon_fabulous2);
            commentHolder.zanLayout.setOnClickListener(null);
            comment.setIs_zan(true);
            // For the highlighted comment the stored count is bumped once: a count of 3 becomes 4
            // and is shown, or 0 becomes 1. topCountUpdated then stops the bump from repeating on
            // later binds, so the row keeps showing 4. With the flag already set and a count of 0,
            // the placeholder label is shown instead of a number.
            if (highlightId == commentId) {
                if (comment.getTop_count() > 0) {
                    if (!topCountUpdated) {
                        comment.setTop_count(comment.getTop_count() + 1);
                        commentHolder.zanCountView.setText(String.valueOf(comment.getTop_count()));
                        topCountUpdated = true;
                    } else {
                        commentHolder.zanCountView.setText(String.valueOf(comment.getTop_count()));
                        comment.setTop_count(comment.getTop_count());
                    }
                } else {
                    if (!topCountUpdated) {
                        commentHolder.zanCountView.setText(String.valueOf(comment.getTop_count() + 1));
                        comment.setTop_count(comment.getTop_count() + 1);
                        topCountUpdated = true;
                    } else {
                        commentHolder.zanCountView.setText("点赞");
                        comment.setTop_count(comment.getTop_count());
                    }
                }
            } else {
                // Other liked comments show the count, or the placeholder label when it is 0 or
                // less.
                if (comment.getTop_count() > 0) {
                    commentHolder.zanCountView.setText(String.valueOf(comment.getTop_count()));
                    comment.setTop_count(comment.getTop_count());
                } else {
                    commentHolder.zanCountView.setText("点赞");
                    comment.setTop_count(comment.getTop_count());
                }
            }
        } else {
            // Unliked rows get the outline icon and a fresh listener bound to this comment and
            // holder, so a recycled row never likes the previous comment.
            commentHolder.zanIcon.setImageResource(R.drawable.icon_fabulous);
            if (comment.getTop_count() > 0) {
                commentHolder.zanCountView.setText(String.valueOf(comment.getTop_count()));
            } else {
                commentHolder.zanCountView.setText("点赞");
            }
            comment.setTop_count(comment.getTop_count());
            comment.setIs_zan(false);
            commentHolder.zanLayout.setOnClickListener(new ZanClickListener(comment, commentHolder, likeInfo));
        }

        commentHolder.userNameView.setText(comment.getUser_name());
        commentHolder.answerDetailView.setVisibility(View.GONE);
        // A nonzero to_user_id marks a reply, shown with a gray @name before the black content;
        // both parts go through Html.fromHtml.
        if (comment.getTo_user_id() != 0) {
            String s = "<font color=\"#c8c8c8\"> @" + comment.getTo_user_name()
                    + "  </font><font color=\"#000000\">" + comment.getContent() + "</font>";
            commentHolder.contentView.setText(Html.fromHtml(s));
        } else {
            String s = "<font color=\"#000000\">" + comment.getContent() + "</font>";
            commentHolder.contentView.setText(Html.fromHtml(s));
        }

        // With reward status 0 the accept button may be offered, with 1 the accepted answer is
        // labelled, and any other value hides the button.
        int is_accept = comment.getIs_accept();
        int rewardGold = askInfo.getReward_gold();
        int rewardStatus = askInfo.getReward_status();
        if (rewardStatus == 0) {
            final String answerer = comment.getUser_name();
            final int answererId = comment.getUser_id();
            int questionerId = askInfo.getUser_id();
            final int answerId = comment.getId();
            final boolean isLogin = BaseApplication.getInstance().isLoggedIn();
            int userId2 = BaseApplication.getInstance().getUserId();
            // The button appears only when reward gold is positive, the viewer asked the question,
            // and someone else wrote the answer. For example, questioner 7 viewing an answer by
            // user 9 with 20 gold sees it, but does not see it on an answer of his own.
            if (rewardGold > 0) {
                if (questionerId == userId2) {
                    if (answererId == questionerId) {
                        commentHolder.acceptButton.setVisibility(View.GONE);
                    } else {
                        commentHolder.acceptButton.setVisibility(View.VISIBLE);
                        // The dialog is built during the bind with the answerer's name and reward,
                        // and its buttons are wired only when the accept button is tapped.
                        final AcceptDialog dialog = new AcceptDialog(context, answerer,
                                rewardGold);
                        commentHolder.acceptButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // isLogin was read when the row was bound, not at tap time; a
                                // logged-out tap shows a toast and opens login.
                                if (isLogin) {
                                    dialog.setEnsureListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            acceptAnswer(answerId + "");
                                        }
                                    });
                                    dialog.setCancleListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    ToastUtil.showToast(context, R.string.unlogin);
                                    AccountNavigator.startLoginActivity(context);
                                }
                            }
                        });
                    }
                } else {
                    commentHolder.acceptButton.setVisibility(View.GONE);
                }
            } else {
                commentHolder.acceptButton.setVisibility(View.GONE);
            }
        } else if (rewardStatus == 1) {
            // Once awarded, only the comment with is_accept 1 shows the green best-answer label
            // with no background, and a comment with is_accept 0 has its button hidden.
            if (rewardGold > 0) {
                if (is_accept == 0) {
                    commentHolder.acceptButton.setVisibility(View.GONE);
                    commentHolder.acceptButton.setBackgroundResource(R.drawable.shape_small_white_orange);
                } else if (is_accept == 1) {
                    commentHolder.acceptButton.setVisibility(View.VISIBLE);
                    commentHolder.acceptButton.setText("最佳答案");
                    commentHolder.acceptButton.setTextColor(context.getResources().getColor(R.color.tab_main_text_green));
                    commentHolder.acceptButton.setBackgroundDrawable(null);
                }
            } else {
                commentHolder.acceptButton.setVisibility(View.GONE);
            }
        } else {
            commentHolder.acceptButton.setVisibility(View.GONE);
        }

        commentHolder.timeView.setText(StringUtil2.formatTime(comment.getCreate_time()));

        // Status 0 greys the content and hides the like area with INVISIBLE, which keeps its space
        // in the layout.
        if (comment.getStatus() == 0) {
            commentHolder.contentView.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_gray));
            commentHolder.zanLayout.setVisibility(View.INVISIBLE);
        } else {
            commentHolder.contentView.setTextColor(ResourceUtil.getColor(R.color.linchartset));
            commentHolder.zanLayout.setVisibility(View.VISIBLE);
        }
        // Badges are checked in priority order: certified teacher, then assistant, then VIP. Each
        // branch sets name colour, badge background and badge text, so a recycled row keeps
        // nothing from its last badge.
        if (comment.getIsCertifiedTeacher() == 1) {
            commentHolder.userNameView.setTextColor(ResourceUtil.getColor(R.color.warning_text_red));
            commentHolder.markView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_red));
            commentHolder.markView.setTextColor(ResourceUtil.getColor(R.color.white));
            commentHolder.markView.setText("认证教师");
        } else if (comment.getIsAssistant() == 1) {
            commentHolder.userNameView.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
            commentHolder.markView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_green));
            commentHolder.markView.setTextColor(ResourceUtil.getColor(R.color.white));
            commentHolder.markView.setText("助理教师");
        } else if (comment.getIsVip() == 1) {
            commentHolder.userNameView.setTextColor(ResourceUtil.getColor(R.color.c_vallue_integration));
            commentHolder.markView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_vip_answer));
            commentHolder.markView.setText("");
        } else {
            commentHolder.userNameView.setTextColor(ResourceUtil.getColor(R.color.text_nomarl));
            commentHolder.markView.setBackgroundDrawable(null);
            commentHolder.markView.setText("");
        }

        // The avatar path from the comment is appended to a fixed host; the options above supply
        // the placeholder and rounding.
        ImageLoader.getInstance().displayImage("http://www.school.example" + comment.getUser_img(),
                commentHolder.avatarView, imageOptions);

        return convertView;
    }


    /**
     * Cached child views of one row, stored as the row's tag.
     */
    class CommentHolder {
        private ImageView avatarView;
        private ImageView zanIcon;
        private TextView userNameView;
        private TextView contentView;
        private TextView timeView;
        private TextView commentCountView;
        private TextView zanCountView;
        private TextView markView;
        private TextView acceptButton;
        private TextView answerDetailView;

        private boolean expanded = false;

        private LinearLayout zanLayout;
    }

    /**
     * Click handler for the like area of one bound row; it carries the comment, holder and like
     * key from that bind to praiseComment.
     */
    public class ZanClickListener implements View.OnClickListener {

        private boolean pending = false;
        private AskCommentData comment;
        private CommentHolder holder;
        private UserLinkBean userLink;

        public ZanClickListener(AskCommentData comment, CommentHolder holder, UserLinkBean userLink) {
            this.comment = comment;
            this.holder = holder;
            this.userLink = userLink;
        }

        @Override
        public void onClick(View v) {

            // Only a click on the like layout acts, and other view ids fall through.
            switch (v.getId()) {
                case R.id.zan_layout:
                    int commentId = comment.getId();
                    int userId = BaseApplication.getInstance().getUserId();
                    UserLinkBean likeInfo = new UserLinkBean(userId, commentId);
                    // The like set is checked again at tap time, so a comment liked since the bind
                    // is not posted twice; a logged-out user is sent to login instead.
                    if (!UserLinkModel.isContain(likeInfo)) {
                        if (BaseApplication.getInstance().isLoggedIn()) {
                            praiseComment(comment, holder, userLink);
                        } else {
                            ToastUtil.showToast(context, R.string.unlogin);
                            AccountNavigator.startLoginActivity(context);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
