/*
 * Subclass of the data-binding base for ActivityRankingBinding that, after the base onCreate has
 * inflated and wrapped the layout, configures the title bar: title text, visibility, a back
 * listener returning true and a right button with an empty listener.
 */
package com.cybevel.cloudinstitute.base;

import android.os.Bundle;
import android.view.View;

import com.cybevel.cloudinstitute.binding.ActivityRankingBinding;
import com.cybevel.cloudinstitute.view.TitleBar;

public class TestDataBindingBaseActivity extends DataBindingBaseActivity<ActivityRankingBinding> {


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("test");
        // 0 equals View.VISIBLE, so the first two arguments are visible and the last two
        // invisible.
        getTitleBar().setVisibility(0, 0, View.INVISIBLE, View.INVISIBLE);
        getTitleBar().setOnBackListener(new TitleBar.OnBackButtonListener() {
            @Override
            public boolean onBack() {
                return true;
            }
        });

        getTitleBar().setRight("最后按钮文字").setOnRightButtonListener(new TitleBar.OnRightButtonListener() {
            @Override
            public void onClick() {

            }
        });
    }
}
