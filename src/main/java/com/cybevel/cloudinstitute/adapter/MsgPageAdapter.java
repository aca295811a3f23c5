/*
 * Lists the user's own messages: either answers to questions or discussions on test questions,
 * depending on a type fixed at construction. Each row shows a title, a time and a message line
 * whose fixed prefix is coloured apart from the message text. Views are inflated once per row and
 * cached in a holder on the view's tag.
 */
package com.cybevel.cloudinstitute.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.MsgPageBean;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

public class MsgPageAdapter extends BaseAdapter {
    private Context context;
    private List<MsgPageBean.MsgData> msgDataList = new ArrayList<>();
    /**
     * Set once by the caller. A value of 0 selects each entry's answer fields; any other value
     * selects the discussion fields and the question-type label.
     */
    private int type;

    public MsgPageAdapter(Context context, List<MsgPageBean.MsgData> msgDataList,
                          int type) {
        this.context = context;
        this.msgDataList = msgDataList;
        this.type = type;
    }

    /**
     * Maps question types 1 to 4 to bracketed labels for single choice, multiple choice, true or
     * false, and fill in the blank. Any other type yields an empty string, so the title then shows
     * only the question title.
     */
    private String getTypeLabel(int question_type) {
        String typeLabel = "";
        switch (question_type) {
            case 1:
                typeLabel = "[单选题]";
                break;
            case 2:
                typeLabel = "[多选题]";
                break;
            case 3:
                typeLabel = "[判断题]";
                break;
            case 4:
                typeLabel = "[填空题]";
                break;
        }
        return typeLabel;
    }

    @Override
    public int getCount() {
        return msgDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return msgDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgPageViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_home_menu51, null);
            holder = new MsgPageViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_menu1);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_menu2);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_menu3);
            convertView.setTag(holder);
        } else {
            holder = (MsgPageViewHolder) convertView.getTag();
        }

        MsgPageBean.MsgData msgData = msgDataList.get(position);
        if (msgData != null) {
            String str;
            // type 0 lists the user's answers, any other type the user's discussions
            if (type == 0) {
                str = "我的回答:" + StringUtil2.formatText(msgData.getMsgContent());
                holder.titleText.setText(StringUtil2.formatText(msgData.getAskContent()));
                holder.timeText.setText(StringUtil2.formatText(msgData.getMsgCreateTime()));
            } else {
                str = "我的讨论:" + StringUtil2.formatText(msgData.getContent());
                // The label is joined to the question title before formatting; type 3, for
                // example, puts "[判断题]" in front of the title.
                holder.titleText.setText(StringUtil2.formatText(getTypeLabel(msgData.getQuestion_type()) + msgData.getQuestion_title()));
                holder.timeText.setText(StringUtil2.formatText(msgData.getCreate_time()));
            }
            // Both prefixes put their colon at index 4, so indeStart is always 4. The four prefix
            // characters take the top-tab colour, and the colon plus the message take the main
            // text colour.
            int indeStart = str.indexOf(":");
            SpannableString sp = new SpannableString(str);

            sp.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color
                    .tab_top_text_1)), 0, indeStart, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color
                    .tab_main_text1)), indeStart, str.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.contentText.setText(sp);
        }

        return convertView;
    }

    View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    class MsgPageViewHolder {
        private TextView titleText;
        private TextView contentText;
        private TextView timeText;
    }
}
