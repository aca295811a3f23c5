/*
 * A bottom action sheet with reply, share, delete and cancel buttons for a question detail screen.
 * Both constructors inflate popu_question_detail, make the popup focusable and outside-touchable
 * with the AnimBottom animation, and dim the host activity by setting its window alpha to 0.6.
 * init then wires the buttons: cancel only dismisses, while reply, share and delete all go to the
 * caller's listener, which must tell them apart by view id. A tap on the area above the sheet's
 * content also dismisses, and the dismiss listener sets the window alpha back to 1.0.
 */
package com.cybevel.cloudinstitute.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.cybevel.cloudinstitute.R;

public class QuestionDetailPopuWindow extends PopupWindow {
	private View rootView;
	private Button btn_reply_comment, btn_share_comment, btn_delete_comment,
			btn_cencel;
	/**
	 * Full-screen variant: delete is always hidden, and share keeps the visibility set in the
	 * layout.
	 */
	public QuestionDetailPopuWindow(Activity activity,
			View.OnClickListener onClickListener) {
		super(activity);
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = layoutInflater.inflate(R.layout.popu_question_detail, null);

		btn_reply_comment = (Button) rootView
				.findViewById(R.id.btn_reply_comment);
		btn_share_comment = (Button) rootView
				.findViewById(R.id.btn_share_comment);
		btn_delete_comment = (Button) rootView
				.findViewById(R.id.btn_delete_comment);
		btn_cencel = (Button) rootView.findViewById(R.id.btn_cencel_comment);
		btn_delete_comment.setVisibility(View.GONE);

		this.setContentView(rootView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(null);

		// The dimming changes the host activity's own window attributes, so it lasts until the
		// dismiss listener in init restores them.
		WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
		wl.alpha = 0.6f;
		activity.getWindow().setAttributes(wl);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		this.setOutsideTouchable(true);
		this.setTouchable(true);
		this.setFocusable(true);

		init(onClickListener, activity);
	}

	/**
	 * Content-height variant where i picks the optional buttons: 0 shows delete only, 1 share
	 * only, 2 neither, 3 both; any other value keeps the layout's defaults, and reply is never
	 * changed here.
	 */
	public QuestionDetailPopuWindow(Activity activity,
			View.OnClickListener onClickListener, int i) {
		super(activity);
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = layoutInflater.inflate(R.layout.popu_question_detail, null);

		btn_reply_comment = (Button) rootView
				.findViewById(R.id.btn_reply_comment);
		btn_share_comment = (Button) rootView
				.findViewById(R.id.btn_share_comment);
		btn_delete_comment = (Button) rootView
				.findViewById(R.id.btn_delete_comment);
		btn_cencel = (Button) rootView.findViewById(R.id.btn_cencel_comment);

		this.setContentView(rootView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(null);

		WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
		wl.alpha = 0.6f;
		activity.getWindow().setAttributes(wl);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		this.setOutsideTouchable(true);
		this.setTouchable(true);
		this.setFocusable(true);
		switch (i) {
		case 0:
			btn_share_comment.setVisibility(View.GONE);
			btn_delete_comment.setVisibility(View.VISIBLE);
			break;
		case 1:
			btn_share_comment.setVisibility(View.VISIBLE);
			btn_delete_comment.setVisibility(View.GONE);
			break;
		case 2:
			btn_share_comment.setVisibility(View.GONE);
			btn_delete_comment.setVisibility(View.GONE);
			break;
		case 3:
			btn_share_comment.setVisibility(View.VISIBLE);
			btn_delete_comment.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		init(onClickListener, activity);
	}

	/**
	 * Must run after the button fields are assigned, which both constructors do before calling it.
	 */
	private void init(View.OnClickListener onClickListener, final Activity activity) {
		btn_cencel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		// One listener serves three buttons, so the caller branches on the clicked view's id.
		btn_reply_comment.setOnClickListener(onClickListener);
		btn_share_comment.setOnClickListener(onClickListener);
		btn_delete_comment.setOnClickListener(onClickListener);

		// The touch y is relative to rootView, so on release any touch above the top of the
		// popu_question_detail container dismisses; with that top at 800, a release at y 300
		// dismisses, while one at 900 does not. Returning true consumes every touch on the root.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = rootView.findViewById(R.id.popu_question_detail).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

		// Undoes the 0.6 dimming, whether the popup closed through cancel, an outside touch or a
		// caller's dismiss call.
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams wl = activity.getWindow()
						.getAttributes();
				wl.alpha = 1.0f;
				activity.getWindow().setAttributes(wl);
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
		});
	}
}
