/*
 * Contract for screens that own one wait dialog: show it with a default, resource or literal text,
 * each returning the dialog, and hide it.
 */
package com.cybevel.cloudinstitute.view.dialog.entiy;

import com.cybevel.cloudinstitute.view.dialog.WaitDialog;

/**
 * A screen that can show and hide a wait dialog.
 */
public interface DialogControl {

    void hideWaitDialog();

    WaitDialog showWaitDialog();

    WaitDialog showWaitDialog(int resid);

    WaitDialog showWaitDialog(String text);
}
