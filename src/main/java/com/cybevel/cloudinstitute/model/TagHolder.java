/*
 * Fills one header row's text view from the item's package title.
 */
package com.cybevel.cloudinstitute.model;

import android.view.View;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.PackageData;

/**
 * Home section header row: shows the title of the package the section starts with.
 */
public class TagHolder {

    private final TextView tagText;

    public TagHolder(View view) {
        this.tagText = (TextView) view.findViewById(R.id.tv_tag_txt);
    }

    public void refreshUI(HomeItem item) {
        PackageData data = item.getPackageData();
        // Missing package data or info sets an empty title, so a reused row never keeps the
        // previous header's text.
        tagText.setText(data != null && data.getPackageInfo() != null ? data.getPackageInfo().getTitle() : "");
    }
}
