/*
 * Binds the home menu section. refreshUI takes the menu list from the item and fills the grid
 * through a CommonAdapter, one cell per menu with its name and icon. It also sets a click listener
 * that opens AdvertStatements with the menu's name and link. The adapter and the listener read the
 * same list, so a cell's position always indexes its own menu.
 */
package com.cybevel.cloudinstitute.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.adapter.CommonAdapter;
import com.cybevel.cloudinstitute.base.adapter.ViewHolder2;
import com.cybevel.cloudinstitute.data.SignMallBean;
import com.cybevel.cloudinstitute.ui.activity.AdvertStatements;
import com.cybevel.cloudinstitute.ui.activity.MainActivity;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;

import java.util.List;

/**
 * Home shortcut menu: a grid (R.id.tab_gv, which may be the given view itself) of menu icons and
 * names; a tap opens the menu's page.
 */
public class SignMallHolder {

    private final GridView gridView;
    private final Context context;
    private final MainActivity activity;

    public SignMallHolder(View view, Context context, MainActivity activity) {
        this.gridView = (GridView) view.findViewById(R.id.tab_gv);
        this.context = context;
        this.activity = activity;
    }

    public void refreshUI(HomeItem item) {
        SignMallBean bean = item.getSignMallBean();
        // With no bean or no list, the grid keeps whatever adapter and listener an earlier refresh
        // set.
        if (bean == null || bean.getList() == null) {
            return;
        }
        final List<SignMallBean.SignMallData> menus = bean.getList();
        gridView.setAdapter(new CommonAdapter<SignMallBean.SignMallData>(context, menus, R.layout.item_home_gv_menu) {
            @Override
            public void convert(ViewHolder2 helper, SignMallBean.SignMallData menu) {
                helper.setText2(R.id.tv_name, menu.getMenu_name());
                ImageView icon = helper.getView(R.id.iv_img);
                // Icon values from the server go through AdvertHolder.toImageUrl before they are
                // loaded.
                ImageLoaderHelper.getInstance().displayImage(AdvertHolder.toImageUrl(menu.getMenu_icon()), icon);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SignMallBean.SignMallData menu = menus.get(position);
                // A menu with an empty or null link path ignores the tap and opens no page.
                if (TextUtils.isEmpty(menu.getLink_path())) {
                    return;
                }
                // The menu name becomes the page title and the link becomes the url, under the
                // extras titleName and url.
                Intent intent = new Intent(activity, AdvertStatements.class);
                intent.putExtra("titleName", menu.getMenu_name());
                intent.putExtra("url", menu.getLink_path());
                activity.startActivity(intent);
            }
        });
    }
}
