/*
 * Stand-in for the Polyv demo's in-video question view: a plain overlay (see PolyvOverlayView).
 */
package com.easefun.polyvsdk.demo;

import android.content.Context;
import android.view.ViewGroup;

import com.easefun.polyvsdk.QuestionVO;

public class PolyvQuestionView extends PolyvOverlayView {

    public PolyvQuestionView(Context context) {
        super(context);
    }

    public void show(ViewGroup parent, QuestionVO questionVO) {
        showIn(parent);
    }

    public void showAnswerTips(String tips) {
    }
}
