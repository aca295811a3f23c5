// Replacement for the view-pager indicator library's OnTransitionTextListener (no registry
// serves it).
package com.selrovan.view.indicator.transition;

/**
 * The TabTextStyler with the setters named as the tab screens call them.
 */
public class OnTransitionTextListener extends TabTextStyler {

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        setColorRange(selectColor, unSelectColor);
        return this;
    }

    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        setSizeRange(selectSize, unSelectSize);
        return this;
    }
}
