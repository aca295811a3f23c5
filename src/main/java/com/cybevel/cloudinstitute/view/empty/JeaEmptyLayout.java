/*
 * Shows a white overlay for a page or list that switches between a loading animation, a network
 * error, several empty-data panels, a recharge-failure panel and upgrade prompts, all inflated
 * once from one layout in init. Callers pick a panel with setErrorType, which shows or hides the
 * inflated children and records the state in mErrorState. Hiding the view by any route resets that
 * state to HIDE_LAYOUT through the overridden setVisibility. Taps on inner buttons go to separate
 * optional callbacks, each checked for null first, while taps on the whole layout and the main
 * image go to one listener gated by clickEnable. Other setters fill two answer previews (header
 * image, name, role badge, title) and a source tag.
 */
package com.cybevel.cloudinstitute.view.empty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.AskItemBean;
import com.cybevel.cloudinstitute.listener.ClickCallback;
import com.cybevel.cloudinstitute.listener.ConfirmCallback;
import com.cybevel.cloudinstitute.listener.DismissCallback;
import com.cybevel.cloudinstitute.listener.CancelCallback;
import com.cybevel.cloudinstitute.listener.LoadMoreCallback;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.listener.SubmitCallback;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.NetworkUtils2;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.RoundedImageDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The class is its own click target: init registers it on the root, so taps on empty space reach
 * onClick below.
 */
public class JeaEmptyLayout extends LinearLayout implements View.OnClickListener {
    /**
     * The state icon; setErrorType swaps its background drawable, while setErrorImag sets its
     * image source, which is drawn over that background.
     */
    public ImageView img;
    private final Context context;
    private View view;
    private TextView tv;
    private TextView tv_edit;
    private TextView tv_empty_layout;
    /**
     * Set to false only by the NETWORK_LOADING state, so taps during loading are not forwarded to
     * the layout listener; every other handled state sets it back to true.
     */
    private boolean clickEnable = true;
    private TextView tv_empty_title;
    private TextView tv_empty_title5;
    private TextView tv_empty_title51;
    private RelativeLayout mLayout;
    private ProgressBar animProgress;
    private Button btn_empty;
    private Button bt_rest;//重新加载
    private TextView tv_parse_txt;
    private RelativeLayout v_result_tag;
    private TextView iv_marke5;
    private TextView iv_marke;
    private ImageView v_rect;
    private ImageView animIv;//加载图标
    private TextView tv_frovate;
    private ImageView iv_answer_header5;
    private ImageView iv_answer_header51;
    private TextView tv_answer_name5;
    private TextView tv_answer_name51;
    private RelativeLayout rl_tile;
    private RelativeLayout rl_learning;
    private RelativeLayout rl_frovate;
    private RelativeLayout rl_buton;
    private CheckBox ch_frovate;
    private LinearLayout ll_header6;
    private LinearLayout ll_header3;
    private LinearLayout ll_header31;
    private LinearLayout ll_header4;
    private LinearLayout ll_edit;
    private LinearLayout ll_content;
    private RelativeLayout ll_center_add;
    /**
     * Set to true by RECHARGE_FAILURE and to false by ANSWER_NODATA; other states leave it as it
     * was, so callers can read it to tell why bt_rest was pressed.
     */
    private boolean is_Filuer;//是否充值失败
    /**
     * Built at the end of init and shared by both header loads: answer_img is shown while loading,
     * for an empty URI and on failure. Images are decoded as RGB_565 (2 bytes per pixel instead of
     * 4) and drawn rounded.
     */
    private DisplayImageOptions options;
    /**
     * 当没有数据需要显示的描述内容
     */
    private String strNoDataContent = "";
    /**
     * Read only by the EXAME_VIP_NODATA case, so setVip must be called before setErrorType for the
     * prompt row to follow it.
     */
    private boolean isVip;
    private DismissCallback onBuyVipListener;
    private ResetCallback onRestListener;
    private SubmitCallback onParseTxtListener;
    private ClickCallback onConcernListener;
    private ConfirmCallback onEditListener;
    private CancelCallback onReplyListener;
    private LoadMoreCallback onAnswerListener;
    /**
     * Starts at 0, which matches no constant, so isLoading and isLoadError are false and
     * getErrorState returns 0 until the first setErrorType or hide.
     */
    private int mErrorState;
    /**
     * These values are the keys of the switch in setErrorType. States 7, 8, 9, 10 and 11 all
     * record NODATA, so getErrorState cannot tell them apart.
     */
    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;

    public static final int NODATA = 3;
    public static final int HIDE_LAYOUT = 4;
    public static final int NODATA_ENABLE_CLICK = 5;
    public static final int NO_LOGIN = 6;
    public static final int RECHARGE_FAILURE = 9;//充值失败
    public static final int EXAME_VIP_NODATA = 10;//习题vip提示
    public static final int REPLY_VIP_NODATA = 11;//回复页置顶广告

    /**
     * 我提问的提示
     */
    public static final int ANSWER_NODATA = 7;

    /**
     * 我回答的提示
     */
    public static final int REPLY_NODATA = 8;
    /**
     * Shared by setBtnEmptyClickListener and setOnLayoutClickListener; whichever is called last
     * replaces the other.
     */
    private View.OnClickListener listener;

    public JeaEmptyLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public JeaEmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // Inflated with a null parent, so the XML root's layout_ attributes are not applied;
        // addView below attaches it with this LinearLayout's default params.
        view = View.inflate(context, R.layout.view_error_layout1, null);
        img = (ImageView) view.findViewById(R.id.img_error_layout);
        tv = (TextView) view.findViewById(R.id.tv_error_layout);
        tv_edit = (TextView) view.findViewById(R.id.tv_edit);
        tv_empty_layout = (TextView) view.findViewById(R.id.tv_empty_layout);
        mLayout = (RelativeLayout) view.findViewById(R.id.pageerrLayout);
        animProgress = (ProgressBar) view.findViewById(R.id.animProgress);
        bt_rest = (Button) view.findViewById(R.id.bt_rest);
        animIv = (ImageView) view.findViewById(R.id.animIv);
        // The frame animation is started in a posted Runnable so it runs on the UI thread after
        // this call returns. The cast requires animIv's background to be an AnimationDrawable,
        // otherwise the Runnable throws ClassCastException.
        animIv.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable drawable = (AnimationDrawable) animIv.getBackground();
                drawable.start();
            }
        });
        //习题库增值广告
        ll_header6 = (LinearLayout) view.findViewById(R.id.ll_header6);
        ll_header3 = (LinearLayout) view.findViewById(R.id.ll_header3);
        ll_header31 = (LinearLayout) view.findViewById(R.id.ll_header31);
        ll_header4 = (LinearLayout) view.findViewById(R.id.ll_header4);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        ll_center_add = (RelativeLayout) view.findViewById(R.id.ll_center_add);
        TextView tv_buy_vip1 = (TextView) view.findViewById(R.id.tv_buy_vip1);
        tv_buy_vip1.setOnClickListener(this);
        tv_empty_title5 = (TextView) view.findViewById(R.id.tv_empty_title5);
        tv_answer_name5 = (TextView) view.findViewById(R.id.tv_answer_name5);
        iv_answer_header5 = (ImageView) view.findViewById(R.id.iv_answer_header5);
        iv_marke5 = (TextView) view.findViewById(R.id.iv_marke5);
        tv_empty_title51 = (TextView) view.findViewById(R.id.tv_empty_title51);
        tv_answer_name51 = (TextView) view.findViewById(R.id.tv_answer_name51);
        iv_answer_header51 = (ImageView) view.findViewById(R.id.iv_answer_header51);
        //习题增值结束

        tv_parse_txt = (TextView) view.findViewById(R.id.tv_parse_txt);
        v_result_tag = (RelativeLayout) view.findViewById(R.id.v_result_tag);
        iv_marke = (TextView) view.findViewById(R.id.iv_marke);
        v_rect = (ImageView) view.findViewById(R.id.v_rect);
        rl_tile = (RelativeLayout) view.findViewById(R.id.rl_tile);
        rl_learning = (RelativeLayout) view.findViewById(R.id.rl_learning);
        rl_frovate = (RelativeLayout) view.findViewById(R.id.rl_frovate);
        ll_edit = (LinearLayout) view.findViewById(R.id.ll_edit);
        rl_buton = (RelativeLayout) view.findViewById(R.id.rl_buton);
        tv_frovate = (TextView) view.findViewById(R.id.tv_frovate);
        ch_frovate = (CheckBox) view.findViewById(R.id.ch_frovate);
        // A view keeps a single click listener, so this one replaces the assignment to this above,
        // and taps here go to onBuyVipListener, not to the layout-wide listener.
        tv_buy_vip1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBuyVipListener != null) {
                    onBuyVipListener.onDismiss();
                }
            }
        });
        // bt_rest is shown both for NETWORK_ERROR (reload label) and for RECHARGE_FAILURE
        // (complete-recharge label). Both call OnRest, so the callback checks isIs_Filuer or
        // getErrorState to tell them apart.
        bt_rest.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRestListener != null) {
                    onRestListener.OnRest();
                }
            }
        });
        rl_learning.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReplyListener != null) {
                    onReplyListener.onCancel();
                }
            }
        });
        // hideCheck decides whether this follow toggle or ll_edit below is the one visible, so
        // only one of these two callbacks can be reached at a time.
        rl_frovate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConcernListener != null) {
                    onConcernListener.onClick();
                }
            }
        });
        ll_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditListener != null) {
                    onEditListener.onConfirm();
                }
            }
        });
        // v_result_tag is shown only when setTv_parse_txt or setTv_parse_txt1 got non-empty text,
        // so onSubmit fires only while a source tag is displayed.
        v_result_tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onParseTxtListener != null) {
                    onParseTxtListener.onSubmit();
                }
            }
        });
        tv_empty_title = (TextView) view.findViewById(R.id.tv_empty_title);
        // The title row, title text and btn_empty start hidden; ANSWER_NODATA is the only state
        // that shows them.
        rl_tile.setVisibility(View.GONE);
        tv_empty_title.setVisibility(View.GONE);
        btn_empty = (Button) view.findViewById(R.id.btn_empty);
        btn_empty.setVisibility(View.GONE);
        btn_empty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAnswerListener != null) {
                    onAnswerListener.onLoadMore();
                }
            }
        });
        // An opaque white background keeps the content behind the overlay from showing through.
        setBackgroundColor(Color.WHITE);
        setOnClickListener(this);
        // The image has its own listener, so a tap on it is consumed there and does not also reach
        // the root listener. The same clickEnable gate is applied, so the listener runs at most
        // once per tap.
        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickEnable && listener != null) {
                    listener.onClick(v);
                }
            }
        });

        addView(view);
        // changeErrorLayoutBgMode has an empty body, so this call does not change anything.
        changeErrorLayoutBgMode(context);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.answer_img)
                .showImageForEmptyUri(R.drawable.answer_img)
                .showImageOnFail(R.drawable.answer_img)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedImageDisplayer())
                .build();
    }

    public void changeErrorLayoutBgMode(Context context) {

    }

    /**
     * Sets the state directly and hides the layout; the overridden setVisibility would record
     * HIDE_LAYOUT for GONE as well.
     */
    public void dismiss() {
        mErrorState = HIDE_LAYOUT;
        this.setVisibility(View.GONE);
    }

    /**
     * Returns 0 before the first setErrorType call or hide, and returns NODATA for the answer,
     * reply, recharge and upgrade-prompt states.
     */
    public int getErrorState() {
        return mErrorState;
    }

    /**
     * true shows the edit button and hides the follow toggle; false does the reverse, so exactly
     * one of the two is visible after any call.
     */
    public void hideCheck(boolean editor) {
        if (editor) {
            rl_frovate.setVisibility(GONE);
            ll_edit.setVisibility(VISIBLE);
        } else {
            rl_frovate.setVisibility(VISIBLE);
            ll_edit.setVisibility(GONE);
        }

    }

    public boolean isIs_Filuer() {
        return is_Filuer;
    }

    public boolean isLoadError() {
        return mErrorState == NETWORK_ERROR;
    }

    public boolean isLoading() {
        return mErrorState == NETWORK_LOADING;
    }

    public boolean isVip() {
        return isVip;
    }

    /**
     * onSkinChanged has an empty body, so attaching the view does nothing beyond the superclass
     * work.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onSkinChanged();
    }

    /**
     * Receives taps on the root layout. They are forwarded only when a listener is set and the
     * layout is not in the loading state.
     */
    @Override
    public void onClick(View v) {
        if (clickEnable && listener != null) {
            listener.onClick(v);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    public void onSkinChanged() {

    }

    /**
     * Falls back to a fresh lookup if the field is null, then loads the URL asynchronously with
     * the shared options. A null or empty URL shows answer_img. ImageLoader must have been
     * initialised with a configuration before this call, as the library requires.
     */
    public void setAnswerHeader(String answer_header) {
        if (iv_answer_header5 == null) {
            iv_answer_header5 = (ImageView) view.findViewById(R.id.iv_answer_header5);
        }
        ImageLoader.getInstance().displayImage(answer_header, iv_answer_header5, options);
    }

    /**
     * Loads the second answer preview's header image with the same rounded options and
     * placeholders.
     */
    public void setAnswerHeader1(String answer_header) {
        if (iv_answer_header51 == null) {
            iv_answer_header5 = (ImageView) view.findViewById(R.id.iv_answer_header51);
        }
        ImageLoader.getInstance().displayImage(answer_header, iv_answer_header51, options);
    }

    /**
     * Sets the first preview's author name; setIv_marke1 later recolours this text by role.
     */
    public void setAnswerName(String answer_name) {
        if (tv_answer_name5 == null) {
            tv_answer_name5 = (TextView) view.findViewById(R.id.tv_answer_name5);
        }
        tv_answer_name5.setText(answer_name);
    }

    public void setAnswerName1(String answer_name) {
        if (tv_answer_name51 == null) {
            tv_answer_name51 = (TextView) view.findViewById(R.id.tv_answer_name51);
        }
        tv_answer_name51.setText(answer_name);
    }

    public void setBtnEmptyClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * 0 shows the unchecked box and the follow label; any other value, including negatives, shows
     * the checked box and the followed label.
     */
    public void setChecked(int is_follow) {
        if (is_follow == 0) {
            ch_frovate.setChecked(false);
            tv_frovate.setText("关注");
        } else {
            ch_frovate.setChecked(true);
            tv_frovate.setText("已关注");
        }

    }

    public void setDayNight(boolean flag) {

    }

    /**
     * Only 1 gives the white background with dark tip text; every other value gives the gray
     * background and gray text, meaning the edit action looks disabled.
     */
    public void setEditStatus(int statu) {
        if (statu == 1) {
            ll_edit.setBackgroundColor(context.getResources().getColor(R.color.white));
            tv_edit.setTextColor(context.getResources().getColor(R.color.transparent_black_tip));
        } else {
            ll_edit.setBackgroundColor(context.getResources().getColor(R.color.text_light_gray));
            tv_edit.setTextColor(context.getResources().getColor(R.color.tab_main_text_gray));
        }
    }

    /**
     * Sets the image source, not the background that setErrorType swaps. Any exception is ignored
     * and the previous image stays.
     */
    public void setErrorImag(int imgResource) {
        try {
            img.setImageResource(imgResource);
        } catch (Exception e) {

        }
    }

    /**
     * setErrorType overwrites tv in the network error, loading, no-data, answer, recharge and
     * click-enabled states, so call this after setErrorType for the text to stay.
     */
    public void setErrorMessage(String msg) {
        tv.setText(msg);
    }

    /**
     * Always makes the layout visible first, so HIDE_LAYOUT hides it again and unknown values
     * leave it shown with the previous panels and state. Each case sets only the children it
     * names; the others keep the visibility left by earlier calls. For example ll_header31 is
     * changed only by REPLY_VIP_NODATA, and ll_content only by the cases that name it.
     */
    public void setErrorType(int i) {
        this.setVisibility(View.VISIBLE);
        switch (i) {
            case NETWORK_ERROR: //无网络
                mErrorState = NETWORK_ERROR;
                // The message depends on NetworkUtils2.isNetworkUnavailable; both branches use the
                // same network icon.
                if (NetworkUtils2.isNetworkUnavailable()) {
                    tv.setText("请检查您的手机是否联网");
                    img.setBackgroundResource(R.drawable.icon_network);
                } else {
                    tv.setText(R.string.error_view_network_error_click_to_refresh);
                    tv.setText("啊哦，网络连接失败");
                    img.setBackgroundResource(R.drawable.icon_network);
                }
                img.setVisibility(View.VISIBLE);
                tv_empty_layout.setVisibility(GONE);
                animProgress.setVisibility(View.GONE);
                // clearAnimation stops view animations on animIv; the frame animation started in
                // init belongs to its background drawable.
                animIv.clearAnimation();
                // The label is reset here because RECHARGE_FAILURE gives the same button a
                // different text.
                bt_rest.setText("重新加载");
                bt_rest.setVisibility(View.VISIBLE);
                tv.setVisibility(View.VISIBLE);
                animIv.setVisibility(View.GONE);
                rl_tile.setVisibility(GONE);
                tv_empty_title.setVisibility(GONE);
                btn_empty.setVisibility(GONE);
                rl_buton.setVisibility(GONE);
                // Taps are re-enabled so the layout listener can be used to retry.
                clickEnable = true;
                break;
            case NETWORK_LOADING: //正在加载
                mErrorState = NETWORK_LOADING;
                // The spinner comes from animIv's frame animation; animProgress stays hidden in
                // every state. tv's visibility is not set here, so if REPLY_NODATA hid it earlier
                // the loading text stays hidden.
                animProgress.setVisibility(View.GONE);
                animIv.setVisibility(View.VISIBLE);
                img.setVisibility(View.GONE);
                tv.setText("拼命加载中...");
                tv_empty_layout.setVisibility(GONE);
                rl_tile.setVisibility(GONE);
                tv_empty_title.setVisibility(GONE);
                btn_empty.setVisibility(GONE);
                bt_rest.setVisibility(GONE);
                rl_buton.setVisibility(GONE);

                ll_content.setVisibility(VISIBLE);
                ll_center_add.setVisibility(GONE);

                // The only state that blocks forwarding of layout and image taps.
                clickEnable = false;
                break;
            case NODATA: {

                mErrorState = NODATA;

                img.setBackgroundResource(R.drawable.icon_empty);
                img.setVisibility(View.VISIBLE);
                animProgress.setVisibility(View.GONE);
                animIv.clearAnimation();
                bt_rest.setVisibility(View.GONE);
                animIv.setVisibility(View.GONE);

                // Shows the text from setNoDataContent, or the default no-data string when that
                // text is empty.
                setTvNoDataContent();
                tv_empty_layout.setVisibility(GONE);
                rl_tile.setVisibility(GONE);
                tv_empty_title.setVisibility(GONE);
                btn_empty.setVisibility(GONE);
                rl_buton.setVisibility(GONE);

                ll_content.setVisibility(VISIBLE);
                ll_center_add.setVisibility(GONE);
                clickEnable = true;
                break;
            }

            case ANSWER_NODATA: {
                // Records NODATA, not ANSWER_NODATA, so getErrorState reports a plain empty state.
                mErrorState = NODATA;
                // Clears the recharge flag so a later bt_rest tap is not taken for a recharge
                // retry.
                is_Filuer = false;
                img.setBackgroundResource(R.drawable.icon_empty);
                img.setVisibility(View.VISIBLE);
                animProgress.setVisibility(View.GONE);
                animIv.clearAnimation();
                bt_rest.setVisibility(View.GONE);
                animIv.setVisibility(View.GONE);
                tv.setVisibility(View.VISIBLE);
                tv_empty_layout.setVisibility(GONE);
                tv.setText("咦,还没有人提问");
                clickEnable = true;
                // The only state that shows the title row and btn_empty; btn_empty calls
                // onAnswerListener.onLoadMore.
                rl_tile.setVisibility(View.VISIBLE);
                tv_empty_title.setVisibility(View.VISIBLE);
                btn_empty.setVisibility(View.VISIBLE);

                //另外的布局vip
                ll_header6.setVisibility(View.VISIBLE);
                ll_header3.setVisibility(GONE);
                rl_buton.setVisibility(GONE);
                ll_header4.setVisibility(GONE);

                ll_content.setVisibility(VISIBLE);
                ll_center_add.setVisibility(GONE);

                break;
            }
            case REPLY_NODATA: {
                // Hides the icon and text entirely and relies on ll_header3 as the only visible
                // content.
                mErrorState = NODATA;

                img.setVisibility(View.GONE);
                animProgress.setVisibility(View.GONE);
                animIv.clearAnimation();
                bt_rest.setVisibility(View.GONE);
                animIv.setVisibility(View.GONE);
                tv.setVisibility(View.GONE);
                tv_empty_layout.setVisibility(GONE);
                clickEnable = true;
                rl_tile.setVisibility(GONE);
                tv_empty_title.setVisibility(GONE);
                btn_empty.setVisibility(GONE);
                ll_header3.setVisibility(View.VISIBLE);
                rl_buton.setVisibility(GONE);
                ll_header4.setVisibility(GONE);

                ll_content.setVisibility(VISIBLE);
                ll_center_add.setVisibility(GONE);
                break;
            }
            // Reuses bt_rest with a recharge label and shows the second text line. The tv colour
            // set here is not restored by any other case, so it persists into later states.
            case RECHARGE_FAILURE://充值失败
                mErrorState = NODATA;
                is_Filuer = true;
                img.setBackgroundResource(R.drawable.recharge_failure_img);
                img.setVisibility(View.VISIBLE);
                animProgress.setVisibility(View.GONE);
                animIv.clearAnimation();
                bt_rest.setVisibility(View.VISIBLE);
                bt_rest.setText("完成充值");
                animIv.setVisibility(View.GONE);
                tv.setVisibility(View.VISIBLE);
                tv_empty_layout.setVisibility(View.VISIBLE);
                tv.setText("服务器走丢了");
                tv.setTextColor(ResourceUtil.getColor(R.color.tab_main_text1));
                tv_empty_layout.setText("充值未完成，请点击按钮完成充值");
                clickEnable = true;
                rl_tile.setVisibility(GONE);
                tv_empty_title.setVisibility(GONE);
                btn_empty.setVisibility(GONE);
                //另外的布局vip
                ll_header6.setVisibility(GONE);
                ll_header3.setVisibility(GONE);
                ll_header4.setVisibility(GONE);
                ll_center_add.setVisibility(GONE);
                rl_buton.setVisibility(View.VISIBLE);
                break;
            // Swaps ll_content for ll_center_add and touches no other children. ll_header4 follows
            // isVip: after setVip(true) it is hidden, and with the default false it is shown.
            case EXAME_VIP_NODATA:
                mErrorState = NODATA;
                ll_content.setVisibility(GONE);
                ll_center_add.setVisibility(VISIBLE);
                //另外的布局vip
                ll_header6.setVisibility(GONE);
                ll_header3.setVisibility(GONE);
                if (isVip) {
                    ll_header4.setVisibility(GONE);
                } else {
                    ll_header4.setVisibility(VISIBLE);
                }
                ll_center_add.setVisibility(VISIBLE);

                break;
            case REPLY_VIP_NODATA://回复页置顶广告
                mErrorState = NODATA;

                img.setVisibility(View.GONE);
                animProgress.setVisibility(View.GONE);
                animIv.clearAnimation();
                bt_rest.setVisibility(View.GONE);
                animIv.setVisibility(View.GONE);
                tv.setVisibility(View.GONE);
                tv_empty_layout.setVisibility(GONE);
                clickEnable = true;
                rl_tile.setVisibility(GONE);
                tv_empty_title.setVisibility(GONE);
                btn_empty.setVisibility(GONE);
                //回复页vip广告提示
                ll_header3.setVisibility(GONE);
                ll_header31.setVisibility(VISIBLE);
                rl_buton.setVisibility(GONE);
                ll_header4.setVisibility(GONE);

                ll_content.setVisibility(VISIBLE);
                ll_center_add.setVisibility(GONE);

                break;
            // Goes through the overridden setVisibility, which records HIDE_LAYOUT.
            case HIDE_LAYOUT://隐藏
                setVisibility(View.GONE);
                break;
            // Like NODATA but with a different icon and its own recorded state. It leaves
            // ll_content as it is, so if EXAME_VIP_NODATA hid it, it stays hidden.
            case NODATA_ENABLE_CLICK:
                mErrorState = NODATA_ENABLE_CLICK;
                img.setBackgroundResource(R.drawable.page_icon_empty);
                img.setVisibility(View.VISIBLE);
                animIv.clearAnimation();
                animIv.setVisibility(View.GONE);
                bt_rest.setVisibility(View.GONE);
                animProgress.setVisibility(View.GONE);

                setTvNoDataContent();
                tv_empty_layout.setVisibility(GONE);
                rl_tile.setVisibility(GONE);
                tv_empty_title.setVisibility(GONE);
                btn_empty.setVisibility(GONE);
                rl_buton.setVisibility(GONE);
                clickEnable = true;
                break;
            // Unknown values only make the layout visible; state and children keep their previous
            // values.
            default:

                break;
        }

    }

    public void setIs_Filuer(boolean is_Filuer) {
        this.is_Filuer = is_Filuer;
    }

    /**
     * Picks a single badge in the order certified teacher, then assistant, then VIP, then none.
     * For example, with certified 1 and VIP 1 the certified badge wins. data and its getAskInfo
     * result must be non-null. The VIP branch clears the text but leaves the badge's text colour
     * as a previous call set it.
     */
    public void setIv_marke(AskItemBean data) {
        if (iv_marke5 == null) {
            iv_marke5 = (TextView) view.findViewById(R.id.iv_marke5);
        }
        if (data.getAskInfo().getIsCertifiedTeacher() == 1) {
            tv_answer_name51.setTextColor(ResourceUtil.getColor(R.color.warning_text_red));
            iv_marke5.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_red));
            iv_marke5.setTextColor(ResourceUtil.getColor(R.color.white));
            iv_marke5.setText("认证教师");
        } else if (data.getAskInfo().getIsAssistant() == 1) {
            tv_answer_name51.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
            iv_marke5.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_green));
            iv_marke5.setTextColor(ResourceUtil.getColor(R.color.white));
            iv_marke5.setText("助理教师");
            LogUtil.logWarning("JeaEmptyLayout", "助理教师");
        } else if (data.getAskInfo().getIsVip() == 1) {
            tv_answer_name51.setTextColor(ResourceUtil.getColor(R.color.c_vallue_integration));
            iv_marke5.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_vip_answer));
            iv_marke5.setText("");
        } else {
            tv_answer_name51.setTextColor(ResourceUtil.getColor(R.color.text_nomarl));
            iv_marke5.setBackgroundDrawable(null);
            iv_marke5.setText("");
        }
    }

    /**
     * Same priority as setIv_marke, applied to iv_marke and tv_answer_name5, with orange instead
     * of c_vallue_integration for VIP names.
     */
    public void setIv_marke1(AskItemBean bean) {
        if (iv_marke == null) {
            iv_marke = (TextView) view.findViewById(R.id.iv_marke);
        }
        if (bean.getAskInfo().getIsCertifiedTeacher() == 1) {
            tv_answer_name5.setTextColor(ResourceUtil.getColor(R.color.warning_text_red));
            iv_marke.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_red));
            iv_marke.setTextColor(ResourceUtil.getColor(R.color.white));
            iv_marke.setText("认证教师");
        } else if (bean.getAskInfo().getIsAssistant() == 1) {
            tv_answer_name5.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
            iv_marke.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_green));
            iv_marke.setTextColor(ResourceUtil.getColor(R.color.white));
            iv_marke.setText("助理教师");
        } else if (bean.getAskInfo().getIsVip() == 1) {
            tv_answer_name5.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_orange));
            iv_marke.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_vip_answer));
            iv_marke.setText("");
        } else {
            tv_answer_name5.setTextColor(ResourceUtil.getColor(R.color.text_nomarl));
            iv_marke.setBackgroundDrawable(null);
            iv_marke.setText("");
        }
    }

    /**
     * Read later by setTvNoDataContent. Passing null makes that method throw NullPointerException;
     * passing "" brings back the default string.
     */
    public void setNoDataContent(String noDataContent) {
        strNoDataContent = noDataContent;
    }

    /**
     * btn_empty taps go here; the button is visible only in the ANSWER_NODATA state.
     */
    public void setOnAnswerListener(LoadMoreCallback listener) {
        this.onAnswerListener = listener;
    }

    public void setOnBuyVipListener(DismissCallback listener) {
        onBuyVipListener = listener;
    }

    public void setOnConcernListener(ClickCallback listener) {
        this.onConcernListener = listener;
    }

    public void setOnEditListener(ConfirmCallback listener) {
        this.onEditListener = listener;
    }

    /**
     * Replaces any listener set by setBtnEmptyClickListener, because both write the same field.
     */
    public void setOnLayoutClickListener(View.OnClickListener click) {
        this.listener = click;
    }

    public void setOnParseTxtListener(SubmitCallback listener) {
        this.onParseTxtListener = listener;
    }

    public void setOnReplyListener(CancelCallback listener) {
        this.onReplyListener = listener;
    }

    public void setOnRestListener(ResetCallback listener) {
        this.onRestListener = listener;
    }

    /**
     * Logs every title at warning level before showing it in the first preview.
     */
    public void setTitleContent(String title) {
        if (tv_empty_title5 == null) {
            tv_empty_title5 = (TextView) view.findViewById(R.id.tv_empty_title5);
        }
        LogUtil.logWarning("setTitleContent", "title=" + title);
        tv_empty_title5.setText(title);

    }

    /**
     * Sets the second preview's title and logs it under the same tag as the first.
     */
    public void setTitleContent1(String title) {
        if (tv_empty_title51 == null) {
            tv_empty_title5 = (TextView) view.findViewById(R.id.tv_empty_title51);
        }
        LogUtil.logWarning("setTitleContent", "title=" + title);
        tv_empty_title51.setText(title);

    }

    /**
     * Sets the title shown only in the ANSWER_NODATA state.
     */
    public void setTitleTvContent(String title) {
        if (tv_empty_title == null) {
            tv_empty_title = (TextView) view.findViewById(R.id.tv_empty_title);
        }
        tv_empty_title.setText(title);
    }

    /**
     * Public so callers can refresh tv after changing the no-data text; setErrorType calls it for
     * NODATA and NODATA_ENABLE_CLICK.
     */
    public void setTvNoDataContent() {
        if (!strNoDataContent.equals("")) {
            tv.setText(strNoDataContent);
        } else {
            tv.setText(R.string.error_view_no_data);
        }
    }

    /**
     * Non-empty content shows the tag with a knowledge-point prefix; null or empty hides the whole
     * tag, which also makes its click callback unreachable.
     */
    public void setTv_parse_txt(String content, Context context) {
        if (tv_parse_txt == null) {
            tv_parse_txt = (TextView) view.findViewById(R.id.tv_parse_txt);
        }
        if (v_result_tag == null) {
            v_result_tag = (RelativeLayout) view.findViewById(R.id.v_result_tag);
        }
        if (!TextUtils.isEmpty(content)) {

            v_result_tag.setVisibility(VISIBLE);
            tv_parse_txt.setTextColor(context.getResources().getColor(R.color.tab_main_text_gray));
            tv_parse_txt.setText("来自考点:" + content);

        } else {
            v_result_tag.setVisibility(GONE);
        }
    }

    /**
     * Writes the same views as setTv_parse_txt with a question prefix, so whichever of the two is
     * called last decides the text.
     */
    public void setTv_parse_txt1(String content, Context context) {
        if (tv_parse_txt == null) {
            tv_parse_txt = (TextView) view.findViewById(R.id.tv_parse_txt);

        }
        if (v_result_tag == null) {
            v_result_tag = (RelativeLayout) view.findViewById(R.id.v_result_tag);
        }
        if (!TextUtils.isEmpty(content)) {

            v_result_tag.setVisibility(VISIBLE);
            tv_parse_txt.setTextColor(context.getResources().getColor(R.color.tab_main_text_gray));
            tv_parse_txt.setText("来自试题:" + content);
        } else {
            v_result_tag.setVisibility(View.GONE);
        }
    }


    /**
     * Looks the view up through this layout, which finds it because the inflated view was added as
     * a child in init.
     */
    public void setV_rect(Drawable drawableRight) {
        if (v_rect == null) {
            v_rect = (ImageView) findViewById(R.id.v_rect);
        }
        v_rect.setBackgroundDrawable(drawableRight);
    }

    /**
     * Has no visible effect until the next setErrorType(EXAME_VIP_NODATA) call.
     */
    public void setVip(boolean isVip) {
        this.isVip = isVip;

    }

    /**
     * Only GONE records HIDE_LAYOUT; INVISIBLE and VISIBLE leave the state alone. For example,
     * after setErrorType(NETWORK_ERROR), calling setVisibility(GONE) makes isLoadError return
     * false, while INVISIBLE would keep it true.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.GONE) {
            mErrorState = HIDE_LAYOUT;
        }
        super.setVisibility(visibility);
    }

}
