/*
 * Binds a list of question-and-answer entries to list rows and reuses inflated rows through a
 * holder kept in each row's tag. getView takes the entry at the given position and fills in the
 * author, formatted time, text and answer count. It loads the avatar and an optional picture with
 * Universal Image Loader, using the two option sets built in the constructor. It also fills an
 * optional best-reply preview, a source tag and a role badge. Each optional part has its
 * visibility set in both branches because a recycled row keeps whatever the previous entry set.
 */
package com.cybevel.cloudinstitute.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.AskContentData;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.RoundedImageDisplayer;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答列表的适配器
 */
public class AskAnswerAdapter3 extends BaseAdapter {

    /**
     * Used to inflate rows and look up resources.
     */
    private Context context;
    /**
     * Held by reference, not copied, so callers that change the list must notify the adapter;
     * getCount and getView index it directly.
     */
    private List<AskContentData> askList;
    /**
     * Prefix joined in front of the relative avatar path of each entry.
     */
    private String serverHost = "http://www.app-site.example";

    /**
     * Image options for avatars: one placeholder for loading, empty path and failure, drawn
     * through RoundedImageDisplayer.
     */
    private DisplayImageOptions avatarOptions;
    /**
     * Image options for the question picture, with a background placeholder and no custom
     * displayer.
     */
    private DisplayImageOptions imageOptions;

    public AskAnswerAdapter3(Context context, ArrayList<AskContentData> askList) {
        this.context = context;
        this.askList = askList;
        // Both option sets cache in memory and on disk and decode as RGB_565, which takes two
        // bytes per pixel instead of four.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_user2)
                .showImageForEmptyUri(R.drawable.img_user2)
                .showImageOnFail(R.drawable.img_user2)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedImageDisplayer())
                .build();
        imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.img_bg)
                .showImageForEmptyUri(R.drawable.img_bg)
                .showImageOnFail(R.drawable.img_bg)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * A position outside the list makes the list throw IndexOutOfBoundsException.
     */
    public AskContentData getAskContent(int position) {
        return askList.get(position);
    }

    @Override
    public int getCount() {
        return askList.size();
    }

    @Override
    public Object getItem(int position) {
        return getAskContent(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        final AskViewHolder holder;
        // Read before the recycle check so the listener created for a newly inflated row can
        // capture it.
        final AskContentData data = askList.get(position);
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_ask_answer_vip_layout, null);
            holder = new AskViewHolder();
            holder.avatar = (ImageView) contentView.findViewById(R.id.iv_avatar);
            holder.rectImage = (ImageView) contentView.findViewById(R.id.v_rect);
            holder.askImage = (ImageView) contentView.findViewById(R.id.ask_img);
            holder.userName = (TextView) contentView.findViewById(R.id.user_name);
            holder.markerLabel = (TextView) contentView.findViewById(R.id.iv_marke);
            holder.parseText = (TextView) contentView.findViewById(R.id.tv_parse_txt);
            holder.createTime = (TextView) contentView.findViewById(R.id.create_time);
            holder.commentCount = (TextView) contentView.findViewById(R.id.comment_count);
            holder.toUserName = (TextView) contentView.findViewById(R.id.to_user_name);
            holder.replyComment = (TextView) contentView.findViewById(R.id.reply_comment);
            holder.resultTag = (RelativeLayout) contentView.findViewById(R.id.v_result_tag);
            holder.commentLayout = (LinearLayout) contentView.findViewById(R.id.comment_layout);
            holder.replyLayout = (LinearLayout) contentView.findViewById(R.id.reply_comment_layout);
            holder.content = (TextView) contentView.findViewById(R.id.content);
            // The listener is attached only when the row is first inflated and keeps the entry for
            // that first position.
            holder.commentLayout.setOnClickListener(new AskClickListener(data));

            // Storing the holder in the tag lets recycled rows skip every findViewById lookup.
            contentView.setTag(holder);
        } else {
            holder = (AskViewHolder) contentView.getTag();
        }
        holder.userName.setText(data.getUser_name());
        holder.createTime.setText(StringUtil2.formatTime(data.getCreate_time()));
        holder.content.setText(data.getContent());
        // Joining the count with an empty string turns it into text; passing the int alone would
        // call the setText overload that expects a string resource id.
        holder.commentCount.setText(data.getAsk_count() + "");
        // A non-empty avatar path is loaded from the server. Otherwise a local default image is
        // set directly, which also replaces the avatar a recycled row may still show.
        if (!StringUtil2.isEmpty(data.getUser_img())) {
            ImageLoader.getInstance().displayImage(serverHost + data.getUser_img(),
                    holder.avatar,
                    avatarOptions);
        } else {
            holder.avatar.setImageResource(R.drawable.answer_img_user_answer_user);
        }

//        问答的图片需要拼接图片服务器地址
        if (StringUtil2.isEmpty(data.getSmall_img())) {
            // GONE removes the picture's space from the layout as well as hiding it.
            holder.askImage.setVisibility(View.GONE);
        } else {
            holder.askImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("http://img.app-site.example" + data.getSmall_img(),
                    holder.askImage,
                    imageOptions);
        }
        // The reply preview shows only when the entry carries a best reply.
        if (data.getBestAskMsg() != null) {
            holder.replyLayout.setVisibility(View.VISIBLE);
            // A non-zero follow_id marks a reply to another user. For user "A", target "B" and
            // content "hi", this shows gray "A : @B " followed by black "hi". With a zero
            // follow_id the @ part is left out, giving "A : hi".
            if (data.getBestAskMsg().getFollow_id() != 0) {
                String reply = "<font color=\"#c8c8c8\">" + data.getBestAskMsg().getUser_name() +
                        " : @" + data.getBestAskMsg().getTo_user_name() + " </font>" +
                        "<font color=\"#000000\">" + data.getBestAskMsg().getContent() + "</font>";
                // Html.fromHtml turns the font tags into colored spans.
                holder.replyComment.setText(Html.fromHtml(reply));
            } else {
                String reply = "<font color=\"#c8c8c8\">" + data.getBestAskMsg().getUser_name() +
                        " : </font><font color=\"#000000\">" + data.getBestAskMsg().getContent() + "</font>";
                holder.replyComment.setText(Html.fromHtml(reply));
            }
            // A reply from a certified teacher is kept to one line; any other reply may take up to
            // two lines.
            if (data.getBestAskMsg().getIsCertifiedTeacher() == 1) {
                holder.replyComment.setSingleLine();
            } else {
                holder.replyComment.setMaxLines(2);
            }

        } else {
            holder.replyLayout.setVisibility(View.GONE);
        }


        // The test-item name takes precedence over the test-paper name. If both are empty the
        // source tag is hidden. Each branch sets its own icon and a "from test item" or "from
        // question" prefix.
        if (!TextUtils.isEmpty(data.getTestitemsName())) {
            holder.resultTag.setVisibility(View.VISIBLE);
            holder.parseText.setTextColor(context.getResources().getColor(R.color.tab_main_text_gray));
            holder.parseText.setText("来自考点:" + data.getTestitemsName());
            holder.rectImage.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ic_group));
        } else if (!TextUtils.isEmpty(data.getTestpaperName())) {
            holder.rectImage.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_form_questions));
            holder.resultTag.setVisibility(View.VISIBLE);
            holder.parseText.setTextColor(context.getResources().getColor(R.color.tab_main_text_gray));
            holder.parseText.setText("来自试题:" + data.getTestpaperName());
        } else {
            holder.resultTag.setVisibility(View.GONE);
        }
        // Badge precedence is certified teacher, then assistant, then VIP, then none. An entry
        // flagged both teacher and VIP gets the teacher badge. The last branch clears the badge
        // background and text so a recycled row drops the previous badge.
        if (data.getIsCertifiedTeacher() == 1) {
            holder.userName.setTextColor(ResourceUtil.getColor(R.color.warning_text_red));
            holder.markerLabel.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_red));
            holder.markerLabel.setTextColor(ResourceUtil.getColor(R.color.white));
            holder.markerLabel.setText("认证教师");
        } else if(data.getIsAssistant()==1){
            holder.userName.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
            holder.markerLabel.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_green));
            holder.markerLabel.setTextColor(ResourceUtil.getColor(R.color.white));
            holder.markerLabel.setText("助理教师");
        }else if(data.getIsVip()==1){
            holder.userName.setTextColor(ResourceUtil.getColor(R.color.c_vallue_integration));
            holder.markerLabel.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_vip_answer));
            holder.markerLabel.setText("");
        } else {
            holder.userName.setTextColor(ResourceUtil.getColor(R.color.text_nomarl));
            holder.markerLabel.setBackgroundDrawable(null);
            holder.markerLabel.setText("");
        }
        return contentView;
    }

    /**
     * Keeps a reference to the entry it was built with.
     */
    public class AskClickListener implements View.OnClickListener {
        public AskContentData data;

        public AskClickListener(AskContentData data) {
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }
    }

    /**
     * Caches the child views of one inflated row so each bind avoids repeated findViewById calls.
     */
    class AskViewHolder {
        private ImageView avatar;
        private TextView toUserName;
        private TextView replyComment;
        private ImageView askImage;
        private TextView userName;
        private TextView markerLabel;
        private TextView createTime;
        private RelativeLayout resultTag;
        private LinearLayout commentLayout;
        private LinearLayout replyLayout;
        private TextView parseText;
        private TextView commentCount;
        private ImageView rectImage;
        private TextView content;
    }
}
