/*
 * Binds a title bar layout: it holds the title text and an OnTitleBarListener and applies them to
 * the views in executeBindings(). setTitle() and setListener() store the value, set a dirty bit
 * and request a rebind. executeBindings() then takes and clears the bits under the lock and runs
 * only the blocks whose mask matches. Clicks on the back, share and right views go through three
 * small OnClickListener classes, each cached in a field and re-initialized with the current
 * listener.
 */
package com.cybevel.cloudinstitute.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.view.TitleBar.OnTitleBarListener;

public class TitleBarDatabindingBinding extends android.databinding.ViewDataBinding {
  
  private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Only the two views without bindings are looked up by id, in slots 5 and 6. mapBindings() finds
   * slots 1 to 4 through their tags.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.tab1_main_anchor, 5);
    sViewsWithIds.put(R.id.tv_index, 6);
  }
  // views
  public final ImageView ivBack;
  public final ImageView ivIndex;
  public final ImageView ivShare;
  public final RelativeLayout rlRoot;
  public final RelativeLayout tab1MainAnchor;
  public final TextView tvRight;
  public final TextView tvTitle;
  // variables
  private OnTitleBarListener mListener;
  private CharSequence mRightText;
  private CharSequence mTitle;

  public TitleBarDatabindingBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // The count 7 is the highest slot, 6, plus one.
    final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
    // Slots 0 to 4 hold the bound views, and each has its tag cleared right after the cast.
    this.ivShare = (ImageView) bindings[4];
    this.ivShare.setTag(null);
    this.rlRoot = (RelativeLayout) bindings[0];
    this.rlRoot.setTag(null);
    this.tab1MainAnchor = (RelativeLayout) bindings[5];
    this.ivIndex = (ImageView) bindings[6];
    this.tvRight = (TextView) bindings[3];
    this.tvRight.setTag(null);
    this.tvTitle = (TextView) bindings[2];
    this.tvTitle.setTag(null);
    this.ivBack = (ImageView) bindings[1];
    this.ivBack.setTag(null);
    setRootTag(root);
    // This sets the full-invalidation bit, so the first executeBindings() applies both the
    // listener and the title. It also replaces the -1 start value, since field initializers run
    // before this body.
    invalidateAll();
  }

  // binds the view after checking that it carries this layout's tag
  public static TitleBarDatabindingBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
    if (!"layout/titlebar_databinding_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new TitleBarDatabindingBinding(bindingComponent, view);
  }
  // dirty bits: 0x1 title, 0x2 listener, 0x8 full invalidation
  private long mDirtyFlags = -1L;

  // reports whether bindings are pending
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  // marks all bindings dirty and requests a rebind
  public void invalidateAll() {
    synchronized(this) {
        // 8 is the full-invalidation bit. Both masks in executeBindings() contain it, so a full rebind reapplies
        // the listeners and the title.
        mDirtyFlags = 8;
    }
    requestRebind();
  }

  // applies the listener and title to the views according to the dirty bits
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The variables are copied into locals once, so one pass of executeBindings() uses a consistent pair even if
    // a setter runs meanwhile.
    CharSequence textViewTitleAndroidTextTvTitle = mTitle;
    // These locals stay null unless the listener block runs with a listener set, so a null
    // listener leaves null values for the click listeners below.
    RightClickListener titleBarOptionListenerOnRightClickAndroidKotlin1CloudInstituteViewTitleBarOnTitleBarListenerNullableRightClickListener = null;
    ShareClickListener titleBarOptionListenerOnShareClickAndroidKotlin1CloudInstituteViewTitleBarOnTitleBarListenerNullableShareClickListener = null;
    BackClickListener titleBarOptionListenerOnBackClickAndroidKotlin1CloudInstituteViewTitleBarOnTitleBarListenerNullableBackClickListener = null;
    OnTitleBarListener titleBarOptionListener = mListener;

    // 0xa combines the listener bit (0x2) and full invalidation (0x8). After setListener() alone
    // the flags are 0x2, and 0x2 & 0xa = 2, so this block runs. After setTitle() alone, 0x1 & 0xa
    // = 0, so it is skipped.
    if ((dirtyFlags & 0xaL) != 0) {
      if (titleBarOptionListener != null) {
        // Each listener object is created once, stored in its field and reused on later passes.
        // init() returns that same object because the listener is non-null here.
        titleBarOptionListenerOnRightClickAndroidKotlin1CloudInstituteViewTitleBarOnTitleBarListenerNullableRightClickListener = (titleBarOptionListenerOnRightClickAndroidKotlin1CloudInstituteViewTitleBarOnTitleBarListenerNullableRightClickListenerReference == null ? (titleBarOptionListenerOnRightClickAndroidKotlin1CloudInstituteViewTitleBarOnTitleBarListenerNullableRightClickListenerReference = new RightClickListener()) : titleBarOptionListenerOnRightClickAndroidKotlin1CloudInstituteViewTitleBarOnTitleBarListenerNullableRightClickListenerReference).init(titleBarOptionListener);
        titleBarOptionListenerOnShareClickAndroidKotlin1CloudInstituteViewTitleBarOnTitleBarListenerNullableShareClickListener = (titleBarOptionListenerOnShareClickAndroidKotlin1CloudInstituteViewTitleBarOnTitleBarListenerNullableShareClickListenerReference == null ? (titleBarOptionListenerOnShareClickAndroidKotlin1CloudInstituteViewTitleBarOnTitleBarListenerNullableShareClickListenerReference = new ShareClickListener()) : titleBarOptionListenerOnShareClickAndroidKotlin1CloudInstituteViewTitleBarOnTitleBarListenerNullableShareClickListenerReference).init(titleBarOptionListener);
        titleBarOptionListenerOnBackClickAndroidKotlin1CloudInstituteViewTitleBarOnTitleBarListenerNullableBackClickListener = (titleBarOptionListenerOnBackClickAndroidKotlin1CloudInstituteViewTitleBarOnTitleBarListenerNullableBackClickListenerReference == null ? (titleBarOptionListenerOnBackClickAndroidKotlin1CloudInstituteViewTitleBarOnTitleBarListenerNullableBackClickListenerReference = new BackClickListener()) : titleBarOptionListenerOnBackClickAndroidKotlin1CloudInstituteViewTitleBarOnTitleBarListenerNullableBackClickListenerReference).init(titleBarOptionListener);
      }
    }
    // This block uses the same mask as the one above, so with a null listener
    // setOnClickListener(null) removes click handling from all three views.
    if ((dirtyFlags & 0xaL) != 0) {
      this.ivShare.setOnClickListener(titleBarOptionListenerOnShareClickAndroidKotlin1CloudInstituteViewTitleBarOnTitleBarListenerNullableShareClickListener);
      this.tvRight.setOnClickListener(titleBarOptionListenerOnRightClickAndroidKotlin1CloudInstituteViewTitleBarOnTitleBarListenerNullableRightClickListener);
      this.ivBack.setOnClickListener(titleBarOptionListenerOnBackClickAndroidKotlin1CloudInstituteViewTitleBarOnTitleBarListenerNullableBackClickListener);
    }
    // 0x9 combines the title bit (0x1) and full invalidation (0x8). After setTitle() the flags are
    // 0x1, and 0x1 & 0x9 = 1, so the text is applied. A listener change alone gives 0x2 & 0x9 = 0
    // and leaves the text as it is.
    if ((dirtyFlags & 0x9L) != 0) {
      android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, textViewTitleAndroidTextTvTitle);
    }
  }
  /**
   * This is the cached instance reused on every listener pass. It stays null until the first pass
   * with a listener.
   */
  private RightClickListener titleBarOptionListenerOnRightClickAndroidKotlin1CloudInstituteViewTitleBarOnTitleBarListenerNullableRightClickListenerReference;
  public static class RightClickListener implements android.view.View.OnClickListener{
    private OnTitleBarListener mListener;
    public RightClickListener init(OnTitleBarListener value) {
      this.mListener = value;
      // A null argument gives a null result, which setOnClickListener() accepts as no handler.
      return ((value == null) ? null : this);
    }
    @Override
    public void onClick(android.view.View arg0) { 
      // This calls the listener stored by the last init(), so a newer listener takes effect only
      // after executeBindings() has run again.
      mListener.onRightClick(arg0);
    }
  }
  private ShareClickListener titleBarOptionListenerOnShareClickAndroidKotlin1CloudInstituteViewTitleBarOnTitleBarListenerNullableShareClickListenerReference;
  public static class ShareClickListener implements android.view.View.OnClickListener{
    private OnTitleBarListener mListener;
    public ShareClickListener init(OnTitleBarListener value) {
      this.mListener = value;
      return ((value == null) ? null : this);
    }
    @Override
    public void onClick(android.view.View arg0) { 
      // Share clicks go to the listener captured at the last init().
      mListener.onShareClick(arg0);
    }
  }
  private BackClickListener titleBarOptionListenerOnBackClickAndroidKotlin1CloudInstituteViewTitleBarOnTitleBarListenerNullableBackClickListenerReference;
  public static class BackClickListener implements android.view.View.OnClickListener{
    private OnTitleBarListener mListener;
    public BackClickListener init(OnTitleBarListener value) {
      this.mListener = value;
      return ((value == null) ? null : this);
    }
    @Override
    public void onClick(android.view.View arg0) { 
      // Back clicks reach onBackClick() of the listener stored by init().
      mListener.onBackClick(arg0);
    }
  }
  /**
   * The field is written before the dirty bit, so the next executeBindings() sees the new listener.
   */
  public void setListener(OnTitleBarListener Listener) {
    this.mListener = Listener;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }
  public void setRightText(CharSequence RightText) {
    // This only stores the text: it sets no dirty bit and requests no rebind.
    this.mRightText = RightText;
  }
  /**
   * Setting bit 0x1 makes only the title block run on the next executeBindings(), unless a full invalidation is
   * also pending.
   */
  public void setTitle(CharSequence Title) {
    this.mTitle = Title;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }
}
