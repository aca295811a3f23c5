/*
 * Collects a title, a message and two button texts with their listeners in a Builder. create()
 * then makes the dialog, and bind fills a layout's fixed ids from those values. Subclass builders
 * reuse bind with another layout and dialog type. Each button click either hands the dialog and
 * its button constant to the caller's listener or, with no listener, dismisses the dialog.
 */
package com.cybevel.cloudinstitute.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;

/**
 * Prompt dialog with a title, a message and up to two buttons, made with its Builder.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Collects the texts and button listeners, then create() makes the dialog. A button with no
     * text is hidden; a button with no listener just closes the dialog.
     */
    public static class Builder {
        /**
         * Kept protected so subclass builders can build their own dialog type in create().
         */
        protected final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            // Resource texts are turned into plain Strings, so any styling in the resource text is
            // dropped.
            return setTitle(context.getText(title).toString());
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            return setMessage(context.getText(message).toString());
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(text).toString(), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(text).toString(), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            // create() may be called more than once; each call makes a new dialog from the
            // builder's current values.
            CustomDialog dialog = new CustomDialog(context, R.style.customDialog);
            bind(dialog, R.layout.dialog_custom);
            return dialog;
        }

        /**
         * Gives the dialog the layout and fills in the collected texts and buttons.
         */
        protected void bind(final Dialog dialog, int layoutId) {
            // Content must be set first, because the findViewById calls below look in the new
            // content. If the layout lacks one of the four ids, findViewById returns null and the
            // setText call throws.
            dialog.setContentView(layoutId);
            setText((TextView) dialog.findViewById(R.id.tv_dialog_title), title);
            setText((TextView) dialog.findViewById(R.id.tv_dialog_message), message);
            bindButton(dialog, R.id.btn_dialog_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, R.id.btn_dialog_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
        }

        private static void setText(TextView view, CharSequence text) {
            view.setText(text);
            // Only null hides the view. An empty string still shows it, so a button set with ""
            // stays visible but blank.
            view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }

        private static void bindButton(final Dialog dialog, int id, CharSequence text,
                                       final DialogInterface.OnClickListener listener, final int which) {
            TextView button = (TextView) dialog.findViewById(id);
            setText(button, text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
