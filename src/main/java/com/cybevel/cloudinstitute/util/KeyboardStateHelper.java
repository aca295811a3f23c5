/*
 * Reports soft keyboard changes to a listener. On every global layout of the activity's content
 * view, it compares the window's visible frame height with the root view height. attach registers
 * the layout listener, and that registration keeps the helper alive with no returned reference.
 * setContentView must already have run.
 */
package com.cybevel.cloudinstitute.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardStateHelper {
	KeyboardStateListener listener;
	private Activity activity;
	private View contentView;
	private int statusBarHeight;
	private int initialHeight;
	private int lastVisibleHeight;
	private boolean firstLayout = true;

	private KeyboardStateHelper(Activity activity, KeyboardStateListener listener) {
		this.listener = listener;

		// getIdentifier returns 0 when the dimension is missing, and getDimensionPixelSize then
		// throws.
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
		this.activity = activity;

		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		contentView = content.getChildAt(0);

		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				if (firstLayout) {
					initialHeight = contentView.getHeight();
					firstLayout = false;
				}
				checkKeyboardState();
			}
		});
	}

	private void checkKeyboardState() {
		int visibleHeight = getVisibleHeight();
		// lastVisibleHeight starts at 0, so the first layout always reports a state. After that, a
		// report fires only when the visible height changes.
		if (visibleHeight == lastVisibleHeight)
			return;
		int contentHeight = contentView.getRootView().getHeight();
		int heightDiff = contentHeight - visibleHeight;
		// More than a quarter hidden counts as shown. For example, a root of 1920 and a visible
		// height of 1100 give 820 > 480.
		if (heightDiff > contentHeight / 4) {
			listener.onKeyboardShown();
		} else {
			listener.onKeyboardHidden();
		}
		lastVisibleHeight = visibleHeight;
	}

	public static void attach(Activity activity, KeyboardStateListener listener) {
		new KeyboardStateHelper(activity, listener);
	}

	private int getVisibleHeight() {
		Rect visibleDisplayFrame = new Rect();
		contentView.getWindowVisibleDisplayFrame(visibleDisplayFrame);
		return visibleDisplayFrame.bottom - visibleDisplayFrame.top;
	}

	public interface KeyboardStateListener {
		void onKeyboardShown();

		void onKeyboardHidden();
	}

}
