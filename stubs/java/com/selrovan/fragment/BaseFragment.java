// Replacement for the view-pager indicator library's fragment base (no registry serves it).
package com.selrovan.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the pages shown in the VIP tab screens; each page handles its own views' clicks.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
}
