/*
 * Shows a bottom popup of share choices inflated from a layout and hands every option's click to
 * the listener the caller passes in, so the caller tells the options apart by view id. The cancel
 * button closes the popup. A touch listener on the root view also closes it when a finger lifts
 * above the share panel.
 */
package com.cybevel.cloudinstitute.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cybevel.cloudinstitute.R;

/**
 * 分享弹窗
 */

public class SharePopuWindown extends PopupWindow {
    private LinearLayout share_weixin;
    private LinearLayout share_timeline;
    private LinearLayout share_qq;
    private LinearLayout share_qqzone;
    private LinearLayout share_weibo;
    private LinearLayout copy_link;
    private Button btn_cencel;
    private View rootView;

    /**
     * The listener is attached to all six option rows but not to cancel, which only dismisses.
     */
    public SharePopuWindown(Context context, View.OnClickListener listener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.share_popu_layout, null);
        share_weixin = (LinearLayout) rootView.findViewById(R.id.share_weixin);
        share_timeline = (LinearLayout) rootView.findViewById(R.id.share_timeline);
        share_qq = (LinearLayout) rootView.findViewById(R.id.share_qq);
        share_qqzone = (LinearLayout) rootView.findViewById(R.id.share_qqzone);
        share_weibo = (LinearLayout) rootView.findViewById(R.id.share_weibo);
        copy_link = (LinearLayout) rootView.findViewById(R.id.copy_link);
        btn_cencel = (Button) rootView.findViewById(R.id.btn_cencel);
        share_weixin.setOnClickListener(listener);
        share_timeline.setOnClickListener(listener);
        share_qq.setOnClickListener(listener);
        share_qqzone.setOnClickListener(listener);
        share_weibo.setOnClickListener(listener);
        copy_link.setOnClickListener(listener);
        btn_cencel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        // 设置SharePopuWindown的View
        this.setContentView(rootView);
        // 设置SharePopuWindown弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SharePopuWindown弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SharePopuWindown弹出窗体可点击
        this.setFocusable(true);
        // 设置SharePopuWindown弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 设置SharePopuWindown弹出窗体的背景
        this.setBackgroundDrawable(null);

        // rootView添加OnTouchListener监听判断获取触屏位置，如果在选择框外面则销毁弹出框

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top edge within the root view is the limit: with the panel top at
                // 300, lifting at y 120 dismisses, and lifting at y 350 does not.
                int height = rootView.findViewById(R.id.share_popuwindow).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, including the down event,
                // so the up event is still delivered here.
                return true;
            }
        });

    }
}
