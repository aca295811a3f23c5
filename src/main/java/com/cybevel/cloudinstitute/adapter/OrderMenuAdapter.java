/*
 * Shows a list of order records, each with a title and amount chosen by the record's detail type,
 * its pay time, and one text line per order detail added to a container. The container is emptied
 * and refilled on every bind, because rows are recycled through a MenuHolder tag and would
 * otherwise keep the previous order's lines.
 */
package com.cybevel.cloudinstitute.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.OrderDetailList;
import com.cybevel.cloudinstitute.data.OrderPageBean;
import com.cybevel.cloudinstitute.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderMenuAdapter extends BaseAdapter {
    /**
     * The empty list is replaced by the constructor's list, which is held by reference, not
     * copied.
     */
    private List<OrderPageBean> items = new ArrayList<>();

    private Context context;
    private int type;

    public OrderMenuAdapter(Context context, List<OrderPageBean> list, int type) {
        this.context = context;
        this.items = list;
        this.type = type;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder") @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MenuHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_home_menu43, null);
            holder = new MenuHolder();
            holder.titleText = (TextView) view.findViewById(R.id.tv_menu1);
            holder.payTimeText = (TextView) view.findViewById(R.id.tv_menu2);
            holder.detailContainer = (LinearLayout) view.findViewById(R.id.ll_menu3);
            holder.integralText = (TextView) view.findViewById(R.id.tv_icons);//价格
            view.setTag(holder);
        } else {
            holder = (MenuHolder) view.getTag();
        }

        OrderPageBean bean = items.get(i);
        if (bean != null) {
            // Types 1, 2, 3, 5 and 6 show integral as a negative gold-coin amount, so integral 30
            // gives "-30学金币", while type 4 shows price in yuan, so price 99 gives "-99元".
            switch (bean.getDetail_type()) {
                case 1:
                    holder.titleText.setText("购买考点");
                    holder.integralText.setText("-" + bean.getIntegral() + "学金币");
                    break;
                case 2:
                    holder.titleText.setText("购买真题");
                    holder.integralText.setText("-" + bean.getIntegral() + "学金币");
                    break;
                case 3:
                    holder.titleText.setText("购买书本");
                    holder.integralText.setText("-" + bean.getIntegral() + "学金币");
                    break;
                case 4:
                    holder.titleText.setText("团购");
                    holder.integralText.setText("-" + bean.getPrice() + "元");
                    break;
                case 5:
                    holder.titleText.setText("购买视频");
                    holder.integralText.setText("-" + bean.getIntegral() + "学金币");
                    break;
                case 6:
                    holder.titleText.setText("购买剩余章节");
                    holder.integralText.setText("-" + bean.getIntegral() + "学金币");
                    List<OrderDetailList> temList3 = bean.getOrderDetailList();
                    break;
                default:
                    break;
            }
            holder.payTimeText.setText(bean.getPay_time());

            List<OrderDetailList> list = bean.getOrderDetailList();
            // 5 dp converted to pixels, used as the top margin above each detail line.
            int height = ResourceUtil.dip2px(5.0F);
            // Recycled rows still hold the lines added for their previous order.
            if (holder.detailContainer.getChildCount() != 0) {
                holder.detailContainer.removeAllViews();
            }
            // A null or empty detail list leaves the container empty.
            if (list != null && !list.isEmpty()) {
                for (int j = 0; j < list.size(); j++) {
                    TextView textView = new TextView(context);
                    // Zero height with weight 1 makes the lines share the container's height
                    // equally when it lays out vertically.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            0, 1f);
                    params.setMargins(0, height, 0, 0);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    textView.setTextColor(ResourceUtil.getColor(R.color.text_0));
                    textView.setLayoutParams(params);
                    textView.setText(list.get(j).getDetail_name());
                    holder.detailContainer.addView(textView);
                }
            }
        }

        return view;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Child views of one row, kept as the row's tag.
     */
    class MenuHolder {
        private TextView titleText;
        private TextView payTimeText;
        private LinearLayout detailContainer;
        private TextView integralText;
    }

}
