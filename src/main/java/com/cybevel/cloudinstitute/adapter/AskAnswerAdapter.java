/*
 * Feeds question entries to a list view, one row per entry, showing the asker's name with a role
 * badge, the question text, time, answer count, avatar, an optional source test paper and an
 * optional best reply. getView inflates a row and caches its child views only when no recycled
 * view is given, then rewrites the fields from the entry at that position. All rows share one set
 * of image options built in the constructor. Each row's buy-VIP button calls back into the hosting
 * activity, so the adapter must be built with that activity type.
 */
package com.cybevel.cloudinstitute.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.AskPage;
import com.cybevel.cloudinstitute.ui.activity.TestVipPrivateCoach;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.RoundedImageDisplayer;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AskAnswerAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * The constructor replaces this empty list with the caller's list without copying it, so later
     * changes to that list appear once the list view is told to refresh.
     */
    private List<AskPage> askPages = new ArrayList<AskPage>();
    private DisplayImageOptions imageOptions;
    /**
     * The same activity as above, typed so that the button listener can open the VIP introduction.
     */
    private TestVipPrivateCoach coachActivity;

    public AskAnswerAdapter(Activity activity,
                             List<AskPage> askPages) {
        this.activity = activity;
        // The cast throws ClassCastException unless the activity passed in is a
        // TestVipPrivateCoach.
        this.coachActivity = (TestVipPrivateCoach) activity;
        this.askPages = askPages;
        // One placeholder avatar covers loading, empty URLs and failed loads. Images are cached in
        // memory and on disk, decoded as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888),
        // and drawn through the rounded displayer.
        this.imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_user2)
                .showImageForEmptyUri(R.drawable.img_user2).showImageOnFail(R.drawable
                        .img_user2)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config
                        .RGB_565).displayer(new RoundedImageDisplayer()).build();
    }

    @Override
    public int getCount() {
        return askPages.size();
    }

    @Override
    public Object getItem(int position) {
        return askPages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        AskAnswerViewHolder holder;

        // Views are looked up once per inflated row and kept in a holder set as the view's tag. A
        // recycled row reuses that holder, so each field below must be set again on every call or
        // it keeps the previous entry's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.view_home_menu81, null);
            holder = new AskAnswerViewHolder();
            holder.bestReplyLayout = (RelativeLayout) convertView.findViewById(R.id.rl_answer3);
            holder.resultTagLayout = (RelativeLayout) convertView.findViewById(R.id.v_result_tag);
            holder.headerImage = (ImageView) convertView.findViewById(R.id.iv_answer_header);
            holder.rectImage = (ImageView) convertView.findViewById(R.id.v_rect);
            holder.titleText =(TextView) convertView.findViewById(R.id.tv_answer_title);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_answer_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_answer_time);
            holder.sourceText = (TextView) convertView.findViewById(R.id.tv_parse_txt);
            holder.answerCountText = (TextView) convertView.findViewById(R.id.iv_answer_number);
            holder.bestReplyText = (TextView) convertView.findViewById(R.id.tv_beset_reply);
            holder.markText = (TextView) convertView.findViewById(R.id.iv_marke);
            holder.buyVipButton = (Button) convertView.findViewById(R.id.tv_buy_vip);
            holder.outsiderLayout = (RelativeLayout)convertView.findViewById(R.id.rl_outsider);
            convertView.setTag(holder);
        } else {
            holder = (AskAnswerViewHolder) convertView.getTag();
        }
        AskPage askPage = askPages.get(postion);
        if (askPage != null) {

            if (askPage.getBestAskMsg() != null) {
                // A follow id of 0 is shown as "name:content"; any other value is shown as "name:
                // @target content".
                if (askPage.getBestAskMsg().getFollow_id() == 0) {
                    String username = String.valueOf(askPage.getBestAskMsg().getUser_name());
                    String content = String.valueOf(askPage.getBestAskMsg().getContent());
                    String str = username + ":" + content;
                    // The split is the first colon. For name "Li" and content "hi", str is "Li:hi"
                    // and indeStart is 2. Characters 0–2 get the light grey, and 2–5 (the colon
                    // and the content) get the main text colour.
                    int indeStart = str.indexOf(":");
                    SpannableString sp = new SpannableString(str);
                    LogUtil.logWarning("ExamAnswerAdapter", "content=" + content + "&str" +
                            "=" + str + "&indeStart=" + indeStart + "&length=" + str.length());

                    sp.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color
                            .exame_answer_text_light_gray)), 0, indeStart, Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color
                            .tab_main_text1)), indeStart, str.length(), Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.bestReplyLayout.setVisibility(View.VISIBLE);
                    holder.bestReplyText.setText(sp);
                } else {
                    String username = String.valueOf(askPage.getBestAskMsg().getUser_name());
                    String content = String.valueOf(askPage.getBestAskMsg().getContent());
                    String str = username + ": @" + askPage.getBestAskMsg().getTo_user_name() + " " + content;
                    // The split is where the content starts, so the name, colon and @target are
                    // grey. For "Li: @Wang hi", indeStart is 10 and only "hi" takes the main
                    // colour. An empty content gives index 0, which puts the whole line in the
                    // main colour.
                    int indeStart = str.indexOf(content);
                    SpannableString sp = new SpannableString(str);
                    LogUtil.logWarning("ExamAnswerAdapter", "content=" + content + "&str" +
                            "=" + str + "&indeStart=" + indeStart + "&length=" + str.length());
                    sp.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color
                            .exame_answer_text_light_gray)), 0, indeStart, Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color
                            .tab_main_text1)), indeStart, str.length(), Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.bestReplyLayout.setVisibility(View.VISIBLE);
                    holder.bestReplyText.setText(sp);
                }
                holder.outsiderLayout.setVisibility(View.VISIBLE);

                // A best reply whose author is a certified teacher is limited to one line; any
                // other best reply can use two.
                if (askPage.getBestAskMsg().getIsCertifiedTeacher() == 1) {
                    holder.bestReplyText.setSingleLine();
                } else {
                    holder.bestReplyText.setMaxLines(2);
                }
            } else {
                holder.bestReplyLayout.setVisibility(View.GONE);
                holder.outsiderLayout.setVisibility(View.GONE);

            }
            holder.nameText.setText(askPage.getUser_name());
            // Badges follow a priority: certified teacher, then assistant, then VIP, then none.
            // Every branch sets the name colour, the badge background and the badge text, so a
            // recycled row carries over none of these.
            if (askPage.getIsCertifiedTeacher() == 1) {
                holder.nameText.setTextColor(ResourceUtil.getColor(R.color.warning_text_red));
                holder.markText.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_red));
                holder.markText.setTextColor(ResourceUtil.getColor(R.color.white));
                holder.markText.setText("认证教师");
            } else if (askPage.getIsAssistant() == 1) {
                holder.nameText.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
                holder.markText.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_green));
                holder.markText.setTextColor(ResourceUtil.getColor(R.color.white));
                holder.markText.setText("助理教师");
            } else if (askPage.getIsVip() == 1) {
                // VIP is marked by the badge drawable alone, so the badge text is cleared.
                holder.nameText.setTextColor(ResourceUtil.getColor(R.color.c_vallue_integration));
                holder.markText.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_vip_answer));
                holder.markText.setText("");
            } else {
                holder.nameText.setTextColor(ResourceUtil.getColor(R.color.text_nomarl));
                holder.markText.setBackgroundDrawable(null);
                holder.markText.setText("");
            }
            holder.titleText.setText(askPage.getContent());
            String time = StringUtil2.formatTime(askPage.getCreate_time());
            holder.timeText.setText(time);
            String count;
            // A count of zero or less shows the word "answer" in place of a number. A positive
            // count is followed by five spaces, so 3 becomes "3     ".
            if (askPage.getAsk_count() <= 0) {
                count = "回答";
            } else {
                count = askPage.getAsk_count() + "     ";
            }
            holder.answerCountText.setText(String.valueOf(count));
            // The stored avatar value is appended to a fixed host to form the full image URL.
            String imgurl = "http://www.cloudschool.example" + askPage.getUser_img();
            ImageLoader.getInstance().displayImage(imgurl, holder.headerImage, imageOptions);
            holder.rectImage.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_form_questions));
            // TextUtils.isEmpty treats null and "" alike, so the source tag appears only when the
            // test paper has a name.
            if (!TextUtils.isEmpty(askPage.getTestpaperName())) {
                holder.resultTagLayout.setVisibility(View.VISIBLE);
                holder.sourceText.setTextColor(activity.getResources().getColor(R.color.tab_main_text_gray));
                holder.sourceText.setText("来自试题:" + askPage.getTestpaperName());
            } else {
                holder.resultTagLayout.setVisibility(View.GONE);
            }
        }
        // The listener is attached on every bind, even when the entry is null.
        ReplyClickListener replyClickListener = new ReplyClickListener();
        holder.buyVipButton.setOnClickListener(replyClickListener);
        return convertView;
    }

    /**
     * Sends every buy-VIP tap to the hosting activity, whichever row was tapped.
     */
    class ReplyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            coachActivity.openVipIntroduce();
        }
    }

    /**
     * Holds one row's child views so that findViewById runs only when the row is inflated.
     */
    class AskAnswerViewHolder {
        private TextView bestReplyText;
        private TextView sourceText;
        private TextView nameText;
        private TextView timeText;
        private TextView answerCountText;
        private TextView titleText;
        private ImageView rectImage;
        private RelativeLayout bestReplyLayout;
        private TextView markText;
        private Button buyVipButton;
        private ImageView headerImage;
        private RelativeLayout resultTagLayout;
        private RelativeLayout outsiderLayout;
    }
}
