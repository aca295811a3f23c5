/*
 * Adapter that renders a grid of gold recharge packages and highlights the one the user picked.
 * getView fills each cell from the PageGold list: a discount label, the total gold (base plus
 * bonus) and the price. selectedIndex chooses which cell gets the highlighted background, and it
 * starts at -1, so nothing is highlighted at first.
 */
package com.cybevel.cloudinstitute.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.PageGold;
import com.cybevel.cloudinstitute.view.text.RotateTextView;

import java.util.ArrayList;
import java.util.List;

public class GoldAdapter extends BaseAdapter {
    private Context context;
    private List<PageGold> items = new ArrayList<>();
    /**
     * Holds the item most recently bound in getView; it is overwritten on every call.
     */
    private PageGold item;
    /**
     * Only stored here, so a new selection appears the next time getView runs for each cell.
     */
    private int selectedIndex;

    public GoldAdapter(Context context, List<PageGold> items) {
        this.selectedIndex = -1;
        this.context = context;
        this.items = items;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHolder2 holder;
        // Recycled cells already carry their ViewHolder as a tag, so the findViewById lookups run
        // only when a cell is first inflated.
        if (converView == null) {
            converView = LayoutInflater.from(this.context).inflate(R.layout.item_gv_gold1, null);
            holder = new ViewHolder2();
            holder.discountText = (RotateTextView) converView.findViewById(R.id.tv_item_card1);
            holder.giveGoldText = (TextView) converView.findViewById(R.id.tv_item_card2);
            holder.priceText = (TextView) converView.findViewById(R.id.tv_item_card3);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder2) converView.getTag();
        }

        this.item = this.items.get(position);
        // A discount of 10 or more hides the label, while 8 shows "8折". The visibility is set in
        // both branches because a recycled cell may still carry the previous item's state.
        if (this.item.getDiscount() >= 10) {
            holder.discountText.setVisibility(View.GONE);
        } else {
            holder.discountText.setVisibility(View.VISIBLE);
        }
        holder.discountText.setText(this.item.getDiscount() + "折");
        // Shows the sum of bonus and base gold, e.g. gold 100 with give_gold 20 shows "120".
        holder.giveGoldText.setText(String.valueOf(this.item.getGive_gold() + this.item.getGold()));
        holder.priceText.setText("售价" + String.valueOf(this.item.getFee()) + "元");
        // Both backgrounds are assigned explicitly so a recycled cell that was highlighted is
        // reset when it now shows an unselected position.
        if (selectedIndex == position)
            converView.setBackgroundResource(R.drawable.shape_corner_recharge2);
        else
            converView.setBackgroundResource(R.drawable.shape_corner_recharge1);
        return converView;
    }

    class ViewHolder2 {
        private RotateTextView discountText;
        private TextView giveGoldText;
        private TextView priceText;
    }
}
