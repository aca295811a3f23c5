/*
 * Stand-in for the Polyv demo's "tap to start" view: a plain overlay (see PolyvOverlayView); a
 * tap on it calls the callback's onClickStart.
 */
package com.easefun.polyvsdk.demo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class PolyvPlayerFirstStartView extends PolyvOverlayView {

    public interface Callback {
        void onClickStart();
    }

    private Callback callback;

    public PolyvPlayerFirstStartView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClickStart();
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void show(ViewGroup parent, String vid) {
        showIn(parent);
    }
}
