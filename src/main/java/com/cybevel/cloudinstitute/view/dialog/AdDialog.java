/*
 * Shows one advertisement image in a centred, full-width dialog that cannot be cancelled by back
 * or outside touches. Only the image-bean constructor stores the bean and context and calls setup.
 * Closing dismisses the dialog; tapping the image opens the advert page with the bean's url and
 * then dismisses.
 */
package com.cybevel.cloudinstitute.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.binding.DialogAdBinding;
import com.cybevel.cloudinstitute.data.AdvertisementBean;
import com.cybevel.cloudinstitute.ui.activity.AdvertStatements;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;
import com.cybevel.cloudinstitute.util.ResourceUtil;

public class AdDialog extends Dialog {


    private Context mContext;

    private DialogAdBinding mBinding;

    private AdvertisementBean.ImageBean imageBean;

    /**
     * Applies the theme only. No content is inflated and mContext stays unset.
     */
    public AdDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

    }

    public AdDialog(@NonNull Context context, AdvertisementBean.ImageBean imageBean) {
        this(context, R.style.MyDialogStyle);
        // The bean and context are stored before setup, which needs the bean now and the context
        // later in the image click handler.
        this.imageBean = imageBean;
        mContext = context;
        setup();
    }

    protected AdDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setup() {

        // With a null bean no layout is inflated, so the dialog has no content.
        if (imageBean != null) {
            final String path = imageBean.getPath();
            mBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.dialog_ad, null, false);
            setContentView(mBinding.getRoot());
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            getWindow().setAttributes(params);


            // The image is two thirds of the screen width, and its height keeps a 77:100 ratio in
            // integer math. For example, 1080 gives 720 by 72000 / 77 = 935 pixels.
            int  width=ResourceUtil.getScreenWidth(getContext())*2/3;

            ViewGroup.LayoutParams params1 = mBinding.ivAd.getLayoutParams();
            params1.width= width;
            params1.height=width*100/77;

            mBinding.ivAd.setLayoutParams(params1);

            // A relative path is appended to a fixed host. Any path beginning with "http" is used
            // unchanged.
            String imagePath = "http://bkt.edu-portal.example" + path;


            if(path.startsWith("http")||path.startsWith("https")){
                imagePath=path;
            }



            ImageLoaderHelper.getInstance().displayImage(imagePath, mBinding.ivAd);

            mBinding.ibClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            mBinding.ivAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The advert page receives the app name as its title and the bean's url. The
                    // dialog dismisses after starting it.
                    Intent intent = new Intent(mContext, AdvertStatements.class);
                    intent.putExtra("titleName", mContext.getResources().getString(R.string.app_name));
                    intent.putExtra("url", imageBean.getUrl());
                    mContext.startActivity(intent);
                    dismiss();
                }
            });

        }


    }

}
