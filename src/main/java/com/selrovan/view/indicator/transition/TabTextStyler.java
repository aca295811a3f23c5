/*
 * Restyles a tab's text as the indicator reports how selected the tab is, blending colour and size
 * between the normal and selected values. Colour changes only after setColorRange has been called,
 * and size changes only after setSizeRange has been given two positive sizes.
 */
package com.selrovan.view.indicator.transition;

import android.view.View;
import android.widget.TextView;

import com.selrovan.view.color.ColorGradient;
import com.selrovan.view.indicator.IndicatorView;
import com.cybevel.physician.R;

public class TabTextStyler implements IndicatorView.OnTransitionListener {
    /**
     * -1 marks the size range as unset; updateTab skips sizing while either size is not positive.
     */
    private float selectedSize = -1;
    private float normalSize = -1;
    private float sizeDelta = -1;
    /**
     * setSizeRange always sets this to false, so sizes are applied through setTextSize(float),
     * which uses sp.
     */
    private boolean useSp = false;
    private ColorGradient colorTransition;

    public TextView findTabText(View tabView, int position) {
        return (TextView) tabView.findViewById(R.id.tab_text);
    }

    public final TabTextStyler setSizeRange(float selected, float normal) {
        this.useSp = false;
        selectedSize = selected;
        normalSize = normal;
        sizeDelta = selectedSize - normalSize;
        return this;
    }

    public final TabTextStyler setColorRange(int selectedColor, int unselectedColor) {
        // A gradient of 100 steps from the unselected to the selected colour, so step 0 is the
        // unselected colour.
        colorTransition = new ColorGradient(unselectedColor, selectedColor, 100);
        return this;
    }

    @Override
    public void updateTab(View tabVieww, int position, float selectPercent) {
        TextView tabText = findTabText(tabVieww, position);
        //颜色变化
        if (colorTransition != null) {
            // selectPercent, from 0 to 1, maps to a gradient step: 0.35 gives step 35.
            tabText.setTextColor(colorTransition.getColor((int) (selectPercent * 100)));
        }

        //字体大小变化
        if (normalSize <= 0 || selectedSize <= 0) {
            return;
        }
        if (useSp) {
            // With selected 16 and normal 12 the delta is 4, so a tab half selected (0.5) gets
            // size 14; unit 0 here means pixels.
            tabText.setTextSize(0, normalSize + sizeDelta * selectPercent);
        } else {
            tabText.setTextSize(normalSize + sizeDelta * selectPercent);
        }
    }
}
