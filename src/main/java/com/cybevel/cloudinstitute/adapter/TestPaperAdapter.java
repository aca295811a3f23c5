/*
 * Lists test papers as purchasable rows. An unbought paper shows its coin price and a buy button;
 * a bought paper shows either a finished label or the user's error count out of the total.
 * displayMode, set at construction, decides whether the shop name is shown. The buy button logs an
 * analytics event, then either opens BalanceActivity with the paper passed as a serializable extra
 * or, when no one is logged in, shows a toast and opens login. Rows are recycled through
 * TestHolder, so each bind sets visibility on both layouts and rebinds the click listener to the
 * current paper.
 */
package com.cybevel.cloudinstitute.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.PageTest;
import com.cybevel.cloudinstitute.ui.activity.BalanceActivity;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.PreferenceUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TestPaperAdapter extends BaseAdapter {

    private Context context;
    private int displayMode; // 是否显示店面 0不显示 1显示
    /**
     * The initial empty list is replaced by the constructor's argument, which is held by
     * reference.
     */
    private List<PageTest> tests = new ArrayList<PageTest>();

    public TestPaperAdapter(Context context, List<PageTest> tests, int displayMode) {
        this.context = context;
        this.tests = tests;
        this.displayMode = displayMode;
    }

    public PageTest getTest(int position) {
        return tests.get(position);
    }

    @Override
    public int getCount() {
        return tests.size();
    }

    @Override
    public Object getItem(int position) {
        return getTest(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TestHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_home_menu71, null);
            holder = new TestHolder();
            holder.menu1Layout = (FrameLayout) convertView.findViewById(R.id.rl_menu1);
            holder.menu0Layout = (FrameLayout) convertView.findViewById(R.id.rl_menu0);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_menu0);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_menu1);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_menu2);
            holder.shopView = (TextView) convertView.findViewById(R.id.tv_menu21);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_menu_arrow);
            // These three views are looked up inside menu1Layout, the part shown only for bought
            // papers.
            holder.errorView = (TextView) holder.menu1Layout.findViewById(R.id.tv_menu3);
            holder.doneLayout = (RelativeLayout) holder.menu1Layout.findViewById(R.id.rl_menu2);
            holder.doneView = (TextView) holder.doneLayout.findViewById(R.id.tv_menu4);
            holder.buyButton = (Button) convertView.findViewById(R.id.bt_buy);
            convertView.setTag(holder);
        } else {
            holder = (TestHolder) convertView.getTag();
        }

        final PageTest test = tests.get(position);
        // A null entry leaves the recycled row as it was last bound.
        if (null != test) {
            holder.nameView.setText(test.getName());
            if (displayMode != 1) {
                holder.shopView.setVisibility(View.GONE);
            } else {
                holder.shopView.setVisibility(View.VISIBLE);
            }
            holder.shopView.setText(test.getShopName());
            holder.countView.setText(test.getPerson_count() + "人做过");
            // Only 0 means not bought; any other value takes the bought branch.
            if (test.getIsBuy() == 0) { //没有买

                holder.buyButton.setVisibility(View.VISIBLE);

                holder.buyButton.setClickable(true);

                holder.menu0Layout.setVisibility(View.VISIBLE);
                holder.menu1Layout.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.GONE);

                String content = String.valueOf(test.getIntegral());
                String str = "学金币:" + content;
                // The colon splits the label into two colours. For an integral of 50 the text is
                // 学金币:50 and the colon sits at index 3, so characters 0 to 2 are gray and the
                // colon and number (3 to 6) are gold.
                int indeStart = str.indexOf(":");
                SpannableString spannableString = new SpannableString(str);
                LogUtil.logWarning("MenuHolder1", "content=" + content + "&str=" + str + "&indeStart=" + indeStart + "&length=" + str.length());
                spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.gray)), 0, indeStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.text_gold)), indeStart, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.priceView.setText(spannableString);
            } else { //买了
                holder.buyButton.setClickable(false);

                holder.buyButton.setVisibility(View.GONE);

                holder.menu0Layout.setVisibility(View.GONE);
                holder.menu1Layout.setVisibility(View.VISIBLE);
                holder.arrowView.setVisibility(View.VISIBLE);

                // Finished case: a logged-in user (id above 0) with nothing left undone and no
                // errors gets the done label and the second edit icon.
                if ((test.getNotCount() == 0) && BaseApplication.getInstance().getUserId() > 0 && test.getErrorCount() == 0) {

                    holder.errorView.setVisibility(View.INVISIBLE);
                    holder.doneLayout.setVisibility(View.VISIBLE);

                    holder.arrowView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_edit2));
                    holder.doneView.setText("已做完");
                } else if (test.getNotCount() >= 0 && BaseApplication.getInstance().getUserId() > 0) {

                    // Only the part before the slash is red. With 2 errors out of 10 the text is
                    // 错2/10, the slash is at index 2, and 错2 is coloured.
                    String errorContent = "错" + test.getErrorCount() + "/" + test.getTotal_num();
                    int indexErrorStart = errorContent.indexOf("/");
                    SpannableString errorSpannableString = new SpannableString(errorContent);
                    errorSpannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.tab_light_red)), 0, indexErrorStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.errorView.setText(errorSpannableString);

                    holder.arrowView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_edit1));

                    holder.errorView.setVisibility(View.VISIBLE);
                    holder.doneLayout.setVisibility(View.INVISIBLE);
                } else if (test.getNotCount() < 0 || BaseApplication.getInstance().getUserId() <= 0) {

                    holder.errorView.setVisibility(View.INVISIBLE);
                    holder.doneLayout.setVisibility(View.INVISIBLE);

                    holder.arrowView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_edit1));
                }
            }
            // Set on every bind, including bought rows where the button is hidden and not
            // clickable, so the listener captures the paper at the current position rather than
            // one from an earlier bind.
            holder.buyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.bt_buy) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        // The event records the category stored in config, the paper name, and a
                        // fixed type label.
                        map.put("category", ConfigSpUtil.getString3(context, "seletecd_category"));
                        map.put("package", test.getName());
                        map.put("type", "试卷");
                        MobclickAgent.onEvent(context, "action_purchase_test", map);
                        // 判断是否登录，没登录则提示并进入登录
                        if (BaseApplication.getInstance().isLoggedIn()) {
                            // Written before BalanceActivity is started, so the value is already
                            // stored when that activity opens.
                            PreferenceUtil.putString(context,
                                    "recharge_amount", "recharge_amount", "试卷购买");
                            Intent all = new Intent(context, BalanceActivity.class);
                            Bundle bundle = new Bundle();
                            // The whole PageTest goes in under the key pageTest; putSerializable
                            // requires PageTest to stay Serializable.
                            bundle.putSerializable("pageTest", test);
                            all.putExtras(bundle);
                            context.startActivity(all);
                        } else {
                            ToastUtil.showToast(context, R.string.unlogin);
                            AccountNavigator.startLoginActivity(context);
                        }
                    }
                }
            });
        }
        return convertView;
    }

    // 试卷Holder
    class TestHolder {
        private FrameLayout menu1Layout;
        private FrameLayout menu0Layout;
        private TextView nameView;
        private TextView priceView;
        private TextView countView;
        private TextView shopView;
        private TextView errorView;
        private TextView doneView;
        private Button buyButton;
        private ImageView arrowView;
        private RelativeLayout doneLayout;
    }

    View.OnClickListener noOpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

}
