/*
 * Shows a feed of InformationData entries in a list. Each row gives the sender's avatar, name,
 * role badge, time and content, a one-line summary of what the entry refers to, and an unread dot.
 * The backing list is held by reference and changed through clearData and addData, both of which
 * notify the list so it redraws. Rows are recycled through InformationHolder, so the per-entry
 * fields are set again on each bind.
 */
package com.cybevel.cloudinstitute.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.InformationData;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

public class InformationAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<InformationData> data;

    public InformationAdapter(Context context, ArrayList<InformationData> data) {
        this.context = context;
        this.data = data;
    }

    public InformationData getInformation(int i) {
        return data.get(i);
    }

    public void clearData() {
        // Clears the shared list in place, so the caller's list is emptied as well.
        data.clear();
        this.notifyDataSetChanged();
    }

    public void addData(List<InformationData> dataList) {
        // Appends in order after the existing entries; dataList must not be null, since
        // ArrayList.addAll throws on null.
        this.data.addAll(dataList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return getInformation(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        InformationData information = getInformation(position);
        InformationHolder holder = null;
        if (view == null) {
            holder = new InformationHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_informaotion_layout, null);
            holder.avatarView = (ImageView) view.findViewById(R.id.user_avatar);
            holder.verifiedView = (ImageView) view.findViewById(R.id.v_rect);
            holder.markerView = (TextView) view.findViewById(R.id.iv_marke);
            holder.nameView = (TextView) view.findViewById(R.id.user_name);
            holder.timeView = (TextView) view.findViewById(R.id.create_time);
            holder.summaryView = (TextView) view.findViewById(R.id.tv_parse_txt);
            holder.contentView = (TextView) view.findViewById(R.id.content);
            holder.unreadDotView = (ImageView) view.findViewById(R.id.iv_dot);
            view.setTag(holder);
        } else {
            holder = (InformationHolder) view.getTag();
        }
        // Default badge icon, replaced below for types 1 to 4.
        holder.verifiedView.setBackgroundResource(R.drawable.icon_link_ping);
        // Types 1 and 2 prefix the title with "my question" and "my comment"; types 3 and 4 both
        // use the plain "question" prefix. Each wraps the text in a font tag so Html.fromHtml
        // renders it in light gray.
        switch (information.getType()) {
            case 1:
                String myQuestion = "<font color=\"#c8c8c8\">我的问题 : " +
                        information.getTitle() + "</font>";
                holder.summaryView.setText(Html.fromHtml(myQuestion));
                holder.verifiedView.setBackgroundResource(R.drawable.icon_link_wen);
                break;
            case 2:
                String myAnswer = "<font color=\"#c8c8c8\">我的评论 : " +
                        information.getTitle() + "</font>";
                holder.summaryView.setText(Html.fromHtml(myAnswer));
                holder.verifiedView.setBackgroundResource(R.drawable.icon_link_ping);
                break;
            case 3:
                String teacherQuestion = "<font color=\"#c8c8c8\"> 问题 : " +
                        information.getTitle() + "</font>";
                holder.summaryView.setText(Html.fromHtml(teacherQuestion));
                holder.verifiedView.setBackgroundResource(R.drawable.icon_link_wen);
                break;
            case 4:
                String follow = "<font color=\"#c8c8c8\"> 问题 : " +
                        information.getTitle() + "</font>";
                holder.summaryView.setText(Html.fromHtml(follow));
                holder.verifiedView.setBackgroundResource(R.drawable.icon_link_wen);
                break;
        }
        // Status 0 shows the unread dot and status 1 hides it.
        switch (information.getStatus()) {
            case 0:
                holder.unreadDotView.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.unreadDotView.setVisibility(View.GONE);
                break;
        }

        // Badges are checked in order, so an entry flagged as both certified teacher and assistant
        // shows only the certified-teacher badge. The final branch clears the badge background and
        // text that a recycled row may still carry.
        if (information.getIsCertifiedTeacher() == 1) {
            holder.nameView.setTextColor(ResourceUtil.getColor(R.color.warning_text_red));
            holder.markerView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_red));
            holder.markerView.setTextColor(ResourceUtil.getColor(R.color.white));
            holder.markerView.setText("认证教师");
        } else if (information.getIsAssistant() == 1) {
            holder.nameView.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
            holder.markerView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_green));
            holder.markerView.setTextColor(ResourceUtil.getColor(R.color.white));
            holder.markerView.setText("助理教师");
        } else if (information.getIsVip() == 1) {
            holder.nameView.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_orange));
            // The VIP badge is an image alone, so the text is emptied.
            holder.markerView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_vip_answer));
            holder.markerView.setText("");
        } else {
            holder.nameView.setTextColor(ResourceUtil.getColor(R.color.text_nomarl));
            holder.markerView.setBackgroundDrawable(null);
            holder.markerView.setText("");
        }

        holder.nameView.setText(information.getFrom_user_name());
        holder.contentView.setText(information.getContent());
        holder.timeView.setText(StringUtil2.formatTime(information.getCreate_time()));
        // The avatar URL is a fixed host prefix followed by the sender's image path taken from the
        // entry.
        ImageLoaderHelper.getInstance().displayImage("http://www.edu-portal.example" +
                information.getFrom_user_img(), holder.avatarView);
        return view;
    }

    public class InformationHolder {
        private ImageView avatarView;
        private ImageView verifiedView;
        private TextView markerView;
        private TextView nameView;
        private TextView timeView;
        private TextView summaryView;
        private TextView contentView;
        private ImageView unreadDotView;
    }
}
