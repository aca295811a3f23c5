/*
 * Builds one block of a test-item picker: a heading with the group's name, a tappable total label,
 * and a wrapping row of radio buttons, one per child category. Tapping the total label reports the
 * whole group to the hosting context. Checking a button reports that one category both to the
 * context and to the clear-check callback, so the owner can call clearCheck on the other blocks.
 * The constructor inflates the layout, then runs initView and setData in that order, because
 * setData writes into the views that initView looks up.
 */
package com.cybevel.cloudinstitute.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.Category;
import com.cybevel.cloudinstitute.data.CategoryChild;

public class TestItemCustomView extends LinearLayout {
    private Context context;
    private CategoryChild categoryChild;

    private TextView category_name;
    private TextView parent_total;

    private OnTestItemSelect onTestItemSelect;
    private FlowLayout flowLayout;

    private FlowRadioGroup group;

    private OnTestItemClearCheck clearCheck;

    private int categoryId;

    private View rootView;

    public TestItemCustomView(Context context, CategoryChild categoryChild, OnTestItemClearCheck clearCheck) {
        super(context);
        this.context = context;
        this.categoryChild = categoryChild;
        // The hosting context must implement OnTestItemSelect; any other context fails here with a
        // ClassCastException as soon as the view is created.
        this.onTestItemSelect = (OnTestItemSelect) context;
        this.clearCheck = clearCheck;

        categoryId = BaseApplication.getInstance().getCurrentIndex();

        rootView = LayoutInflater.from(context).inflate(R.layout.test_item_layout, this);
        initView();
        setData();
    }

    private void initView() {
        category_name = (TextView) findViewById(R.id.parent_name);
        parent_total = (TextView) findViewById(R.id.parent_total);
        parent_total.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the whole CategoryChild, not one of its child categories.
                onTestItemSelect.onSelect1(categoryChild);
            }
        });

        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
    }

    private void setData() {
        category_name.setText(categoryChild.getName());

        // A single FlowRadioGroup holds every button of this block, and it is the object that
        // clearCheck later acts on.
        group = new FlowRadioGroup(context);
        LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        group.setLayoutParams(params1);
        // Adds one button per entry of the child list; an empty list still adds an empty group to
        // the flow layout.
        for (int i = 0; i < categoryChild.getChildList().size(); i++) {
            // Declared final so that the listener below captures this iteration's category.
            final Category category = categoryChild.getChildList().get(i);

            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 100, 10, 10);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setLayoutParams(params);
            radioButton.setButtonDrawable(null);
            radioButton.setText(category.getName());
            radioButton.setTextColor(Color.BLACK);
            radioButton.setPadding(100, 30, 100, 30);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextSize(14);
            // An empty StateListDrawable replaces the button graphic, so only the background
            // drawable and the text are drawn.
            radioButton.setButtonDrawable(new StateListDrawable());
            radioButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.radio));
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Only the change to checked acts; a change to unchecked (b false) is ignored.
                    if (b) {
                        onTestItemSelect.onSelect(category);
                        clearCheck.onClearCheck(category);
                    }
                }
            });
            group.addView(radioButton);
            if (categoryId == categoryChild.getChildList().get(i).getId()) {
            }
        }
        flowLayout.addView(group);
    }

    /**
     * Unchecks the buttons of this block only; group always exists here because the constructor
     * runs setData.
     */
    public void clearCheck() {
        group.clearCheck();
    }

    public interface OnTestItemSelect {
        void onSelect(Category category);

        void onSelect1(CategoryChild categoryChild);
    }

    public interface OnTestItemClearCheck {
        void onClearCheck(Category category);
    }
}
