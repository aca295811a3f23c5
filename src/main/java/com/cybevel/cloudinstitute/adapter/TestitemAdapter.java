/*
 * Shows PageCollectTestitem entries as list rows, each with the item's name, a rating bar and a
 * mastery label chosen from its grasp status. A row layout is inflated only when no recycled view
 * is given; its child views are found once and kept in a holder stored as the view tag, and every
 * later bind reads them back from there.
 */
package com.cybevel.cloudinstitute.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.PageCollectTestitem;

import java.util.ArrayList;
import java.util.List;

public class TestitemAdapter extends BaseAdapter {
    private Activity activity;
    private List<PageCollectTestitem> testitems = new ArrayList<>();
    private List<Integer> selectedIds = new ArrayList<>();


    /**
     * The passed lists are kept as given, not copied.
     */
    public TestitemAdapter(Activity activity, List<PageCollectTestitem> testitems, List<Integer> selectedIds) {
        this.activity = activity;
        this.testitems = testitems;
        this.selectedIds = selectedIds;
    }

    @Override
    public int getCount() {
        return testitems.size();
    }

    @Override
    public Object getItem(int position) {
        return testitems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TestitemViewHolder holder = null;
        // A null convertView means a fresh row: inflate it, look up the views once and attach the
        // holder as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.view_home_menu6, null);
            holder = new TestitemViewHolder();

            holder.menuLayout = (FrameLayout) convertView.findViewById(R.id.rl_menu1);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rgb_menu);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_menu1);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_menu2);
            holder.buyButton = (Button) convertView.findViewById(R.id.bt_buy);
            // These lookups search only inside menuLayout, and buyButton2 only inside menu2Layout;
            // both buttons use R.id.bt_buy, so the search root decides which one is found.
            holder.arrowIcon = (ImageView) holder.menuLayout.findViewById(R.id.iv_menu_arrow);
            holder.menu2Layout = (RelativeLayout) holder.menuLayout.findViewById(R.id.rl_menu2);
            holder.buyButton2 = (Button) holder.menu2Layout.findViewById(R.id.bt_buy);

            convertView.setTag(holder);
        } else {
            holder = (TestitemViewHolder) convertView.getTag();
        }

        PageCollectTestitem testitem = testitems.get(position);
        // A null entry skips all binding, so a recycled row keeps its previous text and rating.
        if (testitem != null) {
            // Status 0 is "未掌握", 1 "基本掌握", 2 "已掌握"; any other value leaves the label from the
            // row's previous item.
            switch (testitem.getGraspStatus()) {
                case 0:
                    holder.statusText.setText("未掌握");
                    break;
                case 1:
                    holder.statusText.setText("基本掌握");
                    break;
                case 2:
                    holder.statusText.setText("已掌握");
                    break;
            }

            holder.titleText.setText(testitem.getTestitemsName());
            // The rating is set on every bind, so recycled rows always show this item's value.
            holder.ratingBar.setRating(testitem.getRate());
        }

        return convertView;
    }

    class TestitemViewHolder {
        private FrameLayout menuLayout;
        private TextView titleText, statusText;
        private RatingBar ratingBar;
        private Button buyButton;
        private ImageView arrowIcon;
        private RelativeLayout menu2Layout;
        private Button buyButton2;
    }
}
