// Replacement for the BGABanner library's item helper (no registry serves it).
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.widget.ImageView;

public class BGABannerUtil {

    private BGABannerUtil() {
    }

    /**
     * A full-size banner item showing the drawable.
     */
    public static ImageView getItemImageView(Context context, int drawableResId) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(drawableResId);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
