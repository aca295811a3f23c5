/*
 * An ImageView that darkens while pressed and fires its click on release. Each constructor
 * installs the touchListener, which applies a colour matrix on ACTION_DOWN and clears it on
 * ACTION_UP or ACTION_CANCEL. It calls performClick only on ACTION_UP.
 */
package com.jallanor.circlelibrary;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ClickableImageView extends ImageView {
	public ClickableImageView(Context context) {
		super(context);
		setOnTouchListener(touchListener);
	}

	public ClickableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(touchListener);
	}

	public ClickableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnTouchListener(touchListener);
	}

	private void performClickAction() {
		performClick();
	}

	public OnTouchListener touchListener = new OnTouchListener() {
		// Identity matrix with -50 added to red, green and blue. For example, a pixel (200,120,30)
		// becomes (150,70,0) after clamping, and alpha is unchanged.
		public final float[] colorMatrix = new float[] { 
				1, 0, 0, 0, -50,
				0, 1, 0, 0, -50, 
				0, 0, 1, 0, -50, 
				0, 0, 0, 1, 0 };

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageView) v).setColorFilter(new ColorMatrixColorFilter(
						colorMatrix));
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				((ImageView) v).clearColorFilter();
				ClickableImageView.this.performClickAction();
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				((ImageView) v).clearColorFilter();
			}
			// Returning true consumes every event, so the view's default click handling never runs
			// and the call on release is the only click path.
			return true;
		}
	};
}
