/*
 * Renders replies (MsgPage items) for the ExameVipReply screen, whose VIP and role checks decide
 * what each row may show. getView marks a row liked or not by looking up the current user and
 * message id in UserLinkModel, prefixes replies-to-someone with a coloured "@name", hides
 * certified-teacher replies from viewers who are not VIP, teacher or assistant, and picks a role
 * badge. A like click is forwarded to thumbsUpListener and then closes an adapter-wide gate, which
 * only refreshLikeCount reopens while also bumping that item's count in the data and, if the row
 * is on screen, in its view. Like and reply clicks both require login and otherwise show a toast
 * and open the login screen.
 */
package com.cybevel.cloudinstitute.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.MsgPage;
import com.cybevel.cloudinstitute.data.UserLinkBean;
import com.cybevel.cloudinstitute.listener.MsgPageCallback;
import com.cybevel.cloudinstitute.listener.MsgPageIndexCallback;
import com.cybevel.cloudinstitute.model.UserLinkModel;
import com.cybevel.cloudinstitute.ui.activity.ExameVipReply;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.RoundedImageDisplayer;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ExameReplyAdapter extends BaseAdapter {
    private Activity activity;
    private List<MsgPage> pageList = new ArrayList<>();
    private String TAG = "ExameReplyAdapter";
    private MsgPageCallback replyListener;
    private MsgPageIndexCallback thumbsUpListener;
    private DisplayImageOptions imageOptions;
    private ExameVipReply vipReplyActivity;
    /**
     * Adapter-wide gate shared by every row: cleared when a like click is forwarded and set again
     * only in refreshLikeCount, so at most one like request is in flight across the whole list.
     */
    private boolean thumbsUpEnabled = true;

    public ExameReplyAdapter(Activity activity, List<MsgPage> pages) {
        this.activity = activity;
        // The cast throws ClassCastException unless the activity is an ExameVipReply; getView and
        // BuyVipClickListener rely on its isVip, isCertifiedTeacher, isAssistant and
        // openVipIntroduce.
        vipReplyActivity = (ExameVipReply) activity;
        this.pageList = pages;
        // One placeholder drawable covers loading, empty URL and failure; images are cached in
        // memory and on disc, decoded as RGB_565 (two bytes per pixel instead of four) and drawn
        // rounded.
        imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_user2)
                .showImageForEmptyUri(R.drawable.img_user2).showImageOnFail(R.drawable.img_user2)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedImageDisplayer()).build();
    }
    /**
     * Throws IndexOutOfBoundsException for an index outside the list.
     */
    public MsgPage getPage(int index) {
        return pageList.get(index);
    }
    class ReplyViewHolder {
        private TextView nameText;//回复人姓名
        private RelativeLayout answerLayout, replyLayout, likeLayout,outsiderLayout;//点赞圈子     在线答案的布局
        private Button buyVipButton;
        private ImageView headerImage,likeIcon;//头像、点赞图标
        private TextView titleText;//回复内容
        private TextView timeText;//回复时间
        private TextView numberText,likeCountText;
        private TextView markText;//回复的标签
        private TextView bestReplyText;//最佳答案回复
        /**
         * Starts true, but getView sets it to false on inflate; refreshLikeCount sets it back to
         * true, which blocks further likes from that row view until it is bound to an unliked item.
         */
        private boolean thumbsUpPending = true;
    }
    /**
     * 刷新点赞数量
     * @param itemIndex
     */
    public void refreshLikeCount(int itemIndex,ListView listView){
        // itemIndex is a data index, without header rows; callers use this after a like for that
        // item has gone through.
        LogUtil.logWarning(TAG,"updateView --itemIndex="+itemIndex);
        int visiblePosition = listView.getFirstVisiblePosition();
        int visibleLastPosition = listView.getLastVisiblePosition();
        // Converts the data index to the ListView position by adding header rows; e.g. itemIndex 3
        // with one header is position 4, and with first visible position 2 the row is child 2 of
        // the ListView.
        int listPosition = itemIndex + listView.getHeaderViewsCount();
        // The gate reopens before the visibility check, so likes are allowed again even when the
        // liked item has scrolled off screen.
        thumbsUpEnabled = true;
        // getChildAt counts only attached children, so the index must be taken relative to the
        // first visible position and only inside the visible range.
        if (listPosition - visiblePosition >= 0 && listPosition <= visibleLastPosition) {
            LogUtil.logWarning(TAG,"updateView --itemIndex - visiblePosition >= 0");
            //得到要更新的item的view
            View view = listView.getChildAt(listPosition - visiblePosition);
            ReplyViewHolder holder = (ReplyViewHolder) view.getTag();
            MsgPage item = pageList.get(itemIndex);
            // Marks this row view as already liked so it ignores more like clicks until getView
            // binds it to an unliked item, which resets the flag to false.
            holder.thumbsUpPending = true;
            // Counts of zero or less are treated as no likes: e.g. top_count 4 shows and stores 5,
            // top_count 0 shows and stores 1.
            if (item.getTop_count() > 0) {
                holder.likeCountText.setText(String.valueOf(item.getTop_count() + 1));
                LogUtil.logWarning(TAG,"updateView --item.getTop_count()>0");
                pageList.get(itemIndex).setTop_count(item.getTop_count()+1);
            } else{
                LogUtil.logWarning(TAG,"updateView --item.getTop_count()<=0");
                holder.likeCountText.setText("1");
                pageList.get(itemIndex).setTop_count(1);
            }
            // Switches the icon to the liked drawable, matching what getView shows once
            // UserLinkModel holds the link.
            holder.likeIcon.setImageResource(R.drawable.icon_fabulous2);
        } else {
            // Off screen only the data is bumped, with the same rule; the next getView for that
            // position shows the new count.
            MsgPage item = pageList.get(itemIndex);
            item.setTop_count(item.getTop_count() > 0 ? item.getTop_count() + 1 : 1);
        }
    }

    public void setReplyListener(MsgPageCallback replyListener){
        this.replyListener = replyListener;
    }
    public void setThumbsUpListener(MsgPageIndexCallback thumbsUpListener ){
        this.thumbsUpListener = thumbsUpListener;
    }

    @Override
    public int getCount() {
        return pageList.size();
    }

    @Override
    public Object getItem(int position) {
        return getPage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ReplyViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.view_home_menu91, null);
            holder = new ReplyViewHolder();
            // A new row starts with likes allowed; the field's initial true is overwritten here.
            holder.thumbsUpPending = false;
            holder.answerLayout = (RelativeLayout) convertView.findViewById(R.id.rl_answer3);
            holder.headerImage = (ImageView) convertView.findViewById(R.id.iv_answer_header);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_answer_title);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_answer_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_answer_time);
            holder.numberText = (TextView) convertView.findViewById(R.id.iv_answer_number);
            holder.bestReplyText = (TextView) convertView.findViewById(R.id.tv_beset_reply);
            holder.replyLayout = (RelativeLayout) convertView.findViewById(R.id.rl_reply);
            // Hidden at inflate, but the status check later in getView shows it again for any page
            // whose status is not 0.
            holder.replyLayout.setVisibility(View.GONE);
            holder.likeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_dianzan);
            holder.likeCountText = (TextView)convertView.findViewById(R.id.iv_answer_number2);
            holder.markText = (TextView) convertView.findViewById(R.id.iv_marke);
            holder.buyVipButton = (Button) convertView.findViewById(R.id.tv_buy_vip);
            holder.outsiderLayout = (RelativeLayout)convertView.findViewById(R.id.rl_outsider);
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.iv_tiezi2);
            convertView.setTag(holder);
        } else {
            holder = (ReplyViewHolder) convertView.getTag();
        }
        // Final copies let the anonymous click listeners capture the holder and page; the holder
        // belongs to the row view, so the flag it reads is that view's current one.
        final ReplyViewHolder clickedHolder = holder;
        final MsgPage page = pageList.get(position);
        if (page != null) {
            int msgId = page.getId();
            int userId = BaseApplication.getInstance().getUserId();
            // The liked state comes from the local UserLinkModel lookup for this user and message,
            // and is written back into the page's is_Zan flag.
            boolean isExist = UserLinkModel.isContain(new UserLinkBean(userId,msgId));
            if (isExist){
                holder.likeIcon.setImageResource(R.drawable.icon_fabulous2);
                page.setIs_Zan(true);
                // Removing the listener makes an already-liked row ignore taps, so a like cannot
                // be sent twice.
                holder.likeLayout.setOnClickListener(null);

            } else {
                holder.likeIcon.setImageResource(R.drawable.icon_fabulous);
                page.setIs_Zan(false);
                // Resets the flag on a recycled view that may have been marked liked by
                // refreshLikeCount for an earlier item.
                holder.thumbsUpPending = false;
                holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (thumbsUpListener != null) {
                            if (BaseApplication.getInstance().isLoggedIn()) {
                                // Both the row flag and the adapter-wide gate must allow it; the
                                // gate is closed before the callback so a quick second tap is
                                // dropped.
                                if (!clickedHolder.thumbsUpPending && thumbsUpEnabled) {
                                    thumbsUpEnabled = false;
                                    thumbsUpListener.onMsgPageSelected(page, position);
                                }
                                // Logged whether or not the click was forwarded.
                                LogUtil.logDebug(TAG, "onThumbsUpListener---position=" + position);
                            } else {
                                ToastUtil.showToast(activity, R.string.unlogin);
                                AccountNavigator.startLoginActivity(activity);
                            }
                        }
                    }
                });
            }
            holder.nameText.setText(page.getUser_name());
            // A non-zero follow_id marks a reply to another user, shown as "@name content".
            if (page.getFollow_id() != 0){
                String content = "@"+page.getTo_user_name() + " " + page.getContent();
                // end is the first space, normally the one after the name: e.g. name "Li" and
                // content "hi" give "@Li hi", end 3, so "@Li" is gray and " hi" uses the main text
                // colour; a name containing a space ends the gray part earlier.
                int end = content.indexOf(" ");
                SpannableString spStr = new SpannableString(content);
                spStr.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.exame_answer_text_light_gray)), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spStr.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.tab_main_text1)), end, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.titleText.setText(spStr);
            }else{
                holder.titleText.setText(page.getContent());
            }

            // A certified teacher's reply text is shown only to a VIP, certified teacher or
            // assistant viewer; anyone else sees outsiderLayout in its place.
            if (page.getIsCertifiedTeacher() == 1) {
                if (vipReplyActivity.isVip() || vipReplyActivity.isCertifiedTeacher() || vipReplyActivity.isAssistant()) {
                    holder.titleText.setVisibility(View.VISIBLE);
                    holder.outsiderLayout.setVisibility(View.GONE);
                } else {
                    holder.titleText.setVisibility(View.GONE);
                    holder.outsiderLayout.setVisibility(View.VISIBLE);
                }
            } else {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.outsiderLayout.setVisibility(View.GONE);
            }

            String time = StringUtil2.formatTime(page.getCreate_time());
            holder.timeText.setText(time);
            // The avatar URL is a fixed host prefix followed by the user's image path.
            String HeadImgUrl = "http://www.edu-portal.example" + page.getUser_img();
            ImageLoader.getInstance().displayImage(HeadImgUrl, holder.headerImage, imageOptions);
            // A count of zero or less shows the text "点赞" instead of a number.
            if (page.getTop_count() > 0) {
                holder.likeCountText.setText(String.valueOf(page.getTop_count()));
            } else
                holder.likeCountText.setText("点赞");
            // Set on every bind so the listener captures the page now shown in this row.
            holder.replyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (replyListener != null) {
                        if (BaseApplication.getInstance().isLoggedIn()) {
                            replyListener.onMsgPageLoaded(page);
                        } else {
                            ToastUtil.showToast(activity,R.string.unlogin);
                            AccountNavigator.startLoginActivity(activity);
                        }
                    }
                }
            });
        }
        // Status 0 greys the text and hides the reply and like areas; any other status shows both,
        // which also undoes the GONE set at inflate.
        if (page.getStatus() == 0){
            holder.titleText.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_gray));
            holder.replyLayout.setVisibility(View.GONE);
            holder.likeLayout.setVisibility(View.GONE);
        }else{
            holder.titleText.setTextColor(ResourceUtil.getColor(R.color.tab_main_text1));
            holder.replyLayout.setVisibility(View.VISIBLE);
            holder.likeLayout.setVisibility(View.VISIBLE);
        }
        // Badge precedence is certified teacher, then assistant, then VIP; the last branch clears
        // background and text so a recycled row does not keep an earlier badge.
        if (page.getIsCertifiedTeacher() == 1) {
            holder.nameText.setTextColor(ResourceUtil.getColor(R.color.warning_text_red));
            holder.markText.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_red));
            holder.markText.setTextColor(ResourceUtil.getColor(R.color.white));
            holder.markText.setText("认证教师");
        } else if (page.getIsAssistant() == 1) {
            holder.nameText.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
            holder.markText.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_green));
            holder.markText.setTextColor(ResourceUtil.getColor(R.color.white));
            holder.markText.setText("助理教师");
            LogUtil.logWarning(TAG,"助理教师");
        } else if (page.getIsVip() == 1) {
            holder.nameText.setTextColor(ResourceUtil.getColor(R.color.c_vallue_integration));
            holder.markText.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_vip_answer));
            holder.markText.setText("");
        } else {
            holder.nameText.setTextColor(ResourceUtil.getColor(R.color.text_nomarl));
            holder.markText.setBackgroundDrawable(null);
            holder.markText.setText("");
        }
        // A new listener is attached on every bind; it only forwards to the host activity.
        BuyVipClickListener buyVipClickListener = new BuyVipClickListener();
        holder.buyVipButton.setOnClickListener(buyVipClickListener);
        return convertView;
    }
    /**
     * Opens the VIP introduction on the host ExameVipReply, whatever row was tapped.
     */
    class BuyVipClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            vipReplyActivity.openVipIntroduce();
        }
    }
}
