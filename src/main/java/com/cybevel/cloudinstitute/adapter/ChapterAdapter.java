/*
 * Binds a list of Chapter objects to list rows, inflating a row layout only when no recycled view
 * is given and caching its two text views in a holder stored as the view's tag. The mode passed to
 * the constructor decides how each chapter's collect count is labelled: mode 0 appends "考点", mode
 * 1 wraps the number as "共…题".
 */
package com.cybevel.cloudinstitute.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.Chapter;

import java.util.ArrayList;
import java.util.List;

public class ChapterAdapter extends BaseAdapter{
    private Context context;
    private List<Chapter> chapters = new ArrayList<>();
    /**
     * Only 0 and 1 are handled in getView; any other value leaves countText as it was, so a
     * recycled row keeps the label of whatever item it showed before.
     */
    private int mode;

    public ChapterAdapter(Context context, List<Chapter> chapters, int mode){
        this.context = context;
        this.chapters = chapters;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterViewHolder holder = null;
        // A null convertView means a fresh row: inflate it, look up the views once and attach the
        // holder as its tag; otherwise the holder is read back from the tag.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.view_home_menu4, null);
            holder = new ChapterViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_menu1);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_menu2);

            convertView.setTag(holder);
        }else{
            holder = (ChapterViewHolder) convertView.getTag();
        }

        // A null entry skips all binding, so a recycled row keeps the title and count of its
        // previous item.
        Chapter chapter = chapters.get(position);
        if (chapter != null){
            holder.titleText.setText(chapter.getTitle());
            switch (mode){
                case 0:
                    holder.countText.setText(chapter.getCountCollect() + "考点");
                    break;
                case 1:
                    holder.countText.setText("共" + chapter.getCountCollect() + "题");
                    break;
            }
        }
        return convertView;
    }

    class ChapterViewHolder{
        private TextView titleText, countText;
    }
    View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
}
