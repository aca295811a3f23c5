/*
 * The constructor finds the three views and registers the holder as its row's click listener, so
 * one holder serves its row for both binding and taps. refreshUI stores the item's package data,
 * which onClick later reads to choose the screen to open. Cover paths go through
 * AdvertHolder.toImageUrl, so relative paths get the image host.
 */
package com.cybevel.cloudinstitute.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.PackageData;
import com.cybevel.cloudinstitute.data.PackageInfo;
import com.cybevel.cloudinstitute.ui.activity.BalanceActivity;
import com.cybevel.cloudinstitute.ui.activity.ExamPointDetailsActivity;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;

/**
 * Home study package row: cover, title and the right answers out of the package's questions. A
 * tap opens a bought package, offers an unbought one for purchase, or asks to log in first.
 */
public class MenuHolder1 implements View.OnClickListener {

    private final Context context;
    private final ImageView coverImage;
    private final TextView titleText;
    private final TextView countText;
    private PackageData packageData;

    public MenuHolder1(View view, Context context) {
        this.context = context;
        this.coverImage = (ImageView) view.findViewById(R.id.iv_img);
        this.titleText = (TextView) view.findViewById(R.id.tv_title);
        this.countText = (TextView) view.findViewById(R.id.tv_menu_count);
        view.setOnClickListener(this);
    }

    public void refreshUI(HomeItem item) {
        // Stored even when it has no package info, so a later tap on that row does nothing.
        packageData = item.getPackageData();
        PackageInfo info = packageData == null ? null : packageData.getPackageInfo();
        // Without package info the views keep the text and image of the item bound before.
        if (info == null) {
            return;
        }
        titleText.setText(info.getTitle());
        // Right answers over the total: 3 right out of 20 questions reads "3/20".
        countText.setText(packageData.getCountRightTestitems() + "/" + packageData.getPackageDetailCount());
        ImageLoaderHelper.getInstance().displayImage(AdvertHolder.toImageUrl(info.getCover_img()), coverImage);
    }

    @Override
    public void onClick(View v) {
        if (packageData == null || packageData.getPackageInfo() == null) {
            return;
        }
        // A logged-out user is sent to login instead, and the tap opens nothing else.
        if (!BaseApplication.getInstance().isLoggedIn()) {
            AccountNavigator.startLoginActivity(context);
            return;
        }
        PackageInfo info = packageData.getPackageInfo();
        Intent intent;
        if (packageData.getBuyIf()) {
            intent = new Intent(context, ExamPointDetailsActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("id", String.valueOf(info.getId()));
            intent.putExtra("titleName", info.getTitle());
        } else {
            // An unbought package is handed over whole, as a serializable extra under
            // "PackageData".
            intent = new Intent(context, BalanceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("PackageData", packageData);
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}
