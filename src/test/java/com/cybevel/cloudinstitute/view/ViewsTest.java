/*
 * Drives two custom views under Robolectric inside a bare Activity. For LearnStarRulesDialog it
 * checks the view binding, the rule text and the close button. For JeaEmptyLayout it checks how
 * the loading, network error and hidden states change what the layout shows, and whether its retry
 * button reaches the ResetCallback.
 */
package com.cybevel.cloudinstitute.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.TestSupport;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.view.dialog.LearnStarRulesDialog;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @After
    public void forget() {
        TestSupport.freshProcess();
    }

    @Test
    public void aBindingGetsTheViewsOfItsLayout() {
        // setup() takes the activity through create, start and resume, so it has a window the
        // dialog can attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LearnStarRulesDialog dialog = new LearnStarRulesDialog(activity, Arrays.asList("每天学习", "每周排名"));
        // A Dialog builds its content in onCreate on its first show, so findViewById and mBinding
        // are only checked after this call.
        dialog.show();
        TextView rules = (TextView) dialog.findViewById(R.id.tv_rules);
        assertSame(rules, dialog.mBinding.tvRules);
        // The rules list is joined with newlines, one rule per line.
        assertEquals("每天学习\n每周排名", rules.getText().toString());
        dialog.findViewById(R.id.tv_close1).performClick();
        // Clicking tv_close1 is expected to dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theEmptyLayoutSwitchesBetweenItsStates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JeaEmptyLayout empty = new JeaEmptyLayout(activity);
        final int[] retries = new int[1];
        empty.setOnRestListener(new ResetCallback() {
            @Override
            public void OnRest() {
                retries[0]++;
            }
        });

        empty.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        assertTrue(empty.isLoading());
        // While the layout is loading, the retry button is hidden.
        assertEquals(View.GONE, empty.findViewById(R.id.bt_rest).getVisibility());

        empty.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
        assertTrue(empty.isLoadError());
        assertEquals("啊哦，网络连接失败", ((TextView) empty.findViewById(R.id.tv_error_layout)).getText().toString());
        Button retry = (Button) empty.findViewById(R.id.bt_rest);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Retry is visible only in the error state, and one click must call OnRest exactly once.
        retry.performClick();
        assertEquals(1, retries[0]);

        empty.dismiss();
        assertEquals(View.GONE, empty.getVisibility());
        // dismiss both hides the whole layout and sets its state to HIDE_LAYOUT.
        assertEquals(JeaEmptyLayout.HIDE_LAYOUT, empty.getErrorState());
    }
}
