/*
 * Base fragment for the app's pages: it logs each lifecycle step, routes one shared index icon's
 * clicks to whichever page is in view, and owns a single wait dialog. answerIndexWhileVisible
 * stores the icon, and setUserVisibleHint makes this page its listener again each time the page
 * becomes visible. showWaitDialog creates the dialog lazily and reuses it, and hideWaitDialog
 * dismisses and drops it; both do nothing until onCreate has set the created flag.
 */
package com.cybevel.cloudinstitute.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.view.dialog.DialogHelper;
import com.cybevel.cloudinstitute.view.dialog.WaitDialog;
import com.cybevel.cloudinstitute.view.dialog.entiy.DialogControl;

public class BaseFragment extends Fragment implements View.OnClickListener, DialogControl {
    /**
     * Static, so every instance of every subclass logs under this one tag unless something
     * reassigns it.
     */
    protected static String TAG = BaseFragment.class.getSimpleName();
    /**
     * Set in onCreate and never cleared here; both wait-dialog methods check it first.
     */
    private boolean created;
    private boolean isFirst = true;
    /**
     * Null until the first showWaitDialog, and null again after a successful hideWaitDialog.
     */
    public WaitDialog waitDialog;
    /**
     * Kept so setUserVisibleHint can claim the icon's clicks again whenever this page comes back
     * into view.
     */
    private View indexIcon;

    /**
     * Empty by default; subclasses override it to react to the index icon and to any other view
     * that registers this fragment.
     */
    public void onClick(View v) {
    }

    /**
     * Makes this page the click listener of its activity's shared index icon now if it is in view,
     * else once setUserVisibleHint brings it into view, so a page the pager preloads does not answer
     * the visible page's taps.
     */
    protected void answerIndexWhileVisible(View indexIcon) {
        this.indexIcon = indexIcon;
        if (getUserVisibleHint()) {
            indexIcon.setOnClickListener(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page that becomes hidden does not unregister itself; the next page to become visible
        // replaces the listener.
        if (isVisibleToUser && indexIcon != null) {
            indexIcon.setOnClickListener(this);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate");
        created = true;
        // The fragment is recreated along with its activity on a configuration change, not kept.
        setRetainInstance(false);
    }

    public void onDestroy() {
        Log.v(TAG, "onDestroy");
        super.onDestroy();
    }

    public void onDestroyView() {
        Log.v(TAG, "onDestroyView");
        super.onDestroyView();
    }

    public void onPause() {
        Log.v(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
    }

    public void onStart() {
        Log.v(TAG, "onStart");
        super.onStart();
    }

    public void onStop() {
        Log.v(TAG, "onStop");
        super.onStop();
    }

    public void hideWaitDialog() {
        if (created && waitDialog != null) {
            // If dismiss throws, the trace is printed and waitDialog keeps its reference, so a
            // later call tries again.
            try {
                waitDialog.dismiss();
                waitDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public WaitDialog showWaitDialog() {
        return showWaitDialog(R.string.loading);
    }

    public WaitDialog showWaitDialog(int resid) {
        return showWaitDialog(getString(resid));
    }

    public WaitDialog showWaitDialog(String text) {
        if (created) {
            if (waitDialog == null) {
                waitDialog = DialogHelper.getWaitDialog(getActivity(), text);
            }

            // Covers the helper returning null, in which case null is returned to the caller.
            if (waitDialog != null) {
                waitDialog.setMessage(text);
                waitDialog.show();
            }

            return waitDialog;
        }
        return null;
    }

}
