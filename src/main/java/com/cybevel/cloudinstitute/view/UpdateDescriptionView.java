/*
 * Shows one line of update notes: it inflates a small layout into itself and writes the given
 * string into its text view once, at construction.
 */
package com.cybevel.cloudinstitute.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;

public class UpdateDescriptionView extends LinearLayout {
    private TextView tv_update_description;

    private String description;

    public UpdateDescriptionView(Context context, String description) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.item_update_description_layout, this);
        // The string is stored before initView runs, because initView reads it.
        this.description = description;
        initView();
    }

    private void initView() {
        tv_update_description = (TextView) findViewById(R.id.tv_update_description);
        tv_update_description.setText(description);
    }
}
