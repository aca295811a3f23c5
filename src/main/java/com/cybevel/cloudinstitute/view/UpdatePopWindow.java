/*
 * Presents an app-update prompt as a full-screen, focusable popup over a translucent backdrop.
 * Each version note from the UpdateBean is listed as its own UpdateDescriptionView. The close
 * button only dismisses the popup. The update button notifies an optional start listener,
 * dismisses, and then hands the bean's download path to the system DownloadManager. The listener
 * is only notified if it has been set before the update button is pressed.
 */
package com.cybevel.cloudinstitute.view;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.UpdateBean;
import com.cybevel.cloudinstitute.util.ToastUtil;

public class UpdatePopWindow extends PopupWindow implements View.OnClickListener {
    private View rootView;
    private Button btn_update;
    private ImageView btn_close;
    private LinearLayout ll_update_description;

    private Context mContext;

    private UpdateBean updateBean;
    private DownloadManager downloadManager;

    private UpdateDescriptionView updateDescriptionView;

    private OnUpdateStartListener mOnUpdateStartListener;

    public UpdatePopWindow(Context context, UpdateBean updateBean) {
        super(context);
        this.updateBean = updateBean;
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.view_update_popwindow, null);
        btn_close = (ImageView) rootView.findViewById(R.id.btn_close);
        ll_update_description = (LinearLayout) rootView.findViewById(R.id.ll_update_description);
        btn_update = (Button) rootView.findViewById(R.id.btn_update);
        btn_update.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        setContentView(rootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the popup takes input while it is open.
        this.setFocusable(true);

        // The black_tran colour fills the whole full-screen window behind the content.
        ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(R.color.black_tran));
        this.setBackgroundDrawable(colorDrawable);
        setData();
    }

    /**
     * Queues the request and returns at once. The system service fetches the file into the public
     * Downloads directory under a fixed name, so every download targets the same path. It shows a
     * notification while the transfer runs and after it completes, and the request carries the APK
     * MIME type.
     */
    private void downloadAPK() {

        downloadManager = (DownloadManager) mContext.getSystemService(mContext.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateBean.getDownloadPath()));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Examplesoft.apk");
        request.setTitle("毙考题");
        request.setDescription("下载更新");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        // The toast only announces that the request is being queued; nothing here reports
        // completion or failure.
        ToastUtil.showShortToast(mContext, "正在下载....");
        downloadManager.enqueue(request);
    }

    private void setData() {
        // A null bean or an empty note list leaves the description container empty. Otherwise the
        // notes are added in list order, one view each, and the updateDescriptionView field ends
        // up holding only the last one.
        if (updateBean != null) {
            if (updateBean.getVersionNotes().size() != 0) {
                for (int i = 0; i < updateBean.getVersionNotes().size(); i++) {
                    updateDescriptionView = new UpdateDescriptionView(mContext,
                            updateBean.getVersionNotes().get(i));
                    ll_update_description.addView(updateDescriptionView);
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_update:
                // The listener runs first, while the popup is still showing; dismissal follows,
                // and the download is queued only after that.
                if (mOnUpdateStartListener != null) {
                    mOnUpdateStartListener.onStart();
                }
                dismiss();
                downloadAPK();
                break;
            default:
                break;
        }
    }

    public void setOnUpdateStartListener(OnUpdateStartListener onUpdateStartListener) {
        this.mOnUpdateStartListener = onUpdateStartListener;
    }

    public interface OnUpdateStartListener {
        void onStart();
    }
}
