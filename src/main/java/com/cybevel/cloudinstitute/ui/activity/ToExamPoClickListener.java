/*
 * Opens the exam screen for one exam when a view is clicked: it starts ToExamPoActivity with the
 * stored exam id as the "id" extra, using the stored Context.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public class ToExamPoClickListener implements View.OnClickListener  {
	private Context context;
	private int examId;
	
	
	/**
	 * No-argument form leaves context null, so a click on a listener built this way would throw at
	 * the Intent construction.
	 */
	public ToExamPoClickListener() {
		super();
	}
	
	public ToExamPoClickListener(int examId, Context context) {
		super();
		this.examId = examId;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, ToExamPoActivity.class);
		intent.putExtra("id", examId);
		context.startActivity(intent);

	}

}
