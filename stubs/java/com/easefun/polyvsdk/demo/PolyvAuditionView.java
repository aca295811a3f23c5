/*
 * Stand-in for the Polyv demo's audition view: a plain overlay (see PolyvOverlayView).
 */
package com.easefun.polyvsdk.demo;

import android.content.Context;
import android.view.ViewGroup;

import com.easefun.polyvsdk.QuestionVO;

public class PolyvAuditionView extends PolyvOverlayView {

    public PolyvAuditionView(Context context) {
        super(context);
    }

    public void show(ViewGroup parent, QuestionVO questionVO) {
        showIn(parent);
    }
}
