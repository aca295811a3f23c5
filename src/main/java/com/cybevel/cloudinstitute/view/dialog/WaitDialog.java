/*
 * Keeps the message in a field because its view exists only after onCreate, which runs on first
 * show. setMessage called before that is stored; called after it, it updates the view directly.
 */
package com.cybevel.cloudinstitute.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;

/**
 * Small dialog with a spinner and a message, shown while a request runs.
 */
public class WaitDialog extends android.app.Dialog {
    private TextView messageView;
    private CharSequence message;

    public WaitDialog(Context context) {
        super(context, R.style.customDialog);
        // Outside touches do not close it; the back key follows Dialog's default.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wait);
        messageView = (TextView) findViewById(R.id.tv_wait_message);
        messageView.setText(message);
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
