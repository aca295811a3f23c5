/*
 * Builds the home screen list from HomeItem rows, each naming one of four row kinds through
 * getItemType().getValue(). getItemViewType and getView read that same value, so the list only
 * recycles a row into one of the same kind, and each kind keeps its own holder class in the view
 * tag. Every holder receives the row's HomeItem through refreshUI on each bind; SignMallHolder and
 * AdvertHolder are also given the MainActivity.
 */
package com.cybevel.cloudinstitute.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.model.AdvertHolder;
import com.cybevel.cloudinstitute.model.HomeItem;
import com.cybevel.cloudinstitute.model.MenuHolder1;
import com.cybevel.cloudinstitute.model.SignMallHolder;
import com.cybevel.cloudinstitute.model.TagHolder;
import com.cybevel.cloudinstitute.ui.activity.MainActivity;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;

import java.util.List;

public class HomeAdapter extends BaseAdapter {

    private Context context;
    private List<HomeItem> items;
    private MainActivity activity;

    public HomeAdapter(Context context, MainActivity activity, List<HomeItem> items) {
        this.context = context;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Four kinds, matching cases 0 to 3 in getView and the values returned by getItemViewType.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // With no list or a position past its end, BaseAdapter's default type 0 is returned rather
        // than throwing.
        if (null == items || position >= items.size()) {
            return super.getItemViewType(position);
        }
        // Logs every type lookup at warning level, and this runs for each row the list lays out.
        LogUtil.logWarning("HomeAdapter", "position=" + position + "value=" + items.get(position).getItemType().getValue());
        return items.get(position).getItemType().getValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtil.logWarning("HomeAdapter", "getView");
        HomeItem data = items.get(position);
        // Fetched on every call, though only used when no recycled view is available.
        LayoutInflater mInflater = LayoutInflater.from(context);
        switch (data.getItemType().getValue()) {
            case 0: {
                SignMallHolder holder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.view_home_gv_tab_1, null);
                    holder = new SignMallHolder(convertView, context, activity);
                    convertView.setTag(holder);
                } else {
                    holder = (SignMallHolder) convertView.getTag();
                }
                // refreshUI runs on both new and recycled views, so content from the row
                // previously shown in this view is replaced.
                holder.refreshUI(data);
                break;
            }
            case 1: {
                TagHolder holder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.view_home_tag, null);
                    holder = new TagHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (TagHolder) convertView.getTag();
                }
                holder.refreshUI(data);
                break;
            }
            case 2: {
                MenuHolder1 holder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.view_home_menu1, null);
                    holder = new MenuHolder1(convertView, context);
                    convertView.setTag(holder);
                } else {
                    holder = (MenuHolder1) convertView.getTag();
                }
                holder.refreshUI(data);
                break;
            }
            case 3: {
                AdvertHolder holder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.view_home_ad, null);
                    // The advert row's height is fixed at 24% of the screen width using integer
                    // math (width * 240 / 1000); a 1080-pixel-wide screen gives 259 pixels. It is
                    // set once at inflate and stays with the recycled view.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ResourceUtil.getScreenWidth(context) * 240 / 1000));
                    holder = new AdvertHolder(convertView, context, activity);
                    convertView.setTag(holder);
                } else {
                    holder = (AdvertHolder) convertView.getTag();
                }
                holder.refreshUI(data);
                break;
            }
        }
        return convertView;
    }
}
