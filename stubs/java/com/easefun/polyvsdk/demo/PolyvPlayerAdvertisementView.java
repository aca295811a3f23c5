/*
 * Stand-in for the Polyv demo's advertisement view: a plain overlay (see PolyvOverlayView).
 */
package com.easefun.polyvsdk.demo;

import android.content.Context;
import android.view.ViewGroup;

import com.easefun.polyvsdk.Video;

public class PolyvPlayerAdvertisementView extends PolyvOverlayView {

    public PolyvPlayerAdvertisementView(Context context) {
        super(context);
    }

    public void show(ViewGroup parent, Video.ADMatter adMatter) {
        showIn(parent);
    }
}
