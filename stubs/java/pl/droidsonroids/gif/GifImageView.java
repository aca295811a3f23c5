// Replacement for the GIF library's GifImageView (no registry serves it): an ImageView that
// shows a GIF source through GifDrawable.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

public class GifImageView extends ImageView {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads only android:src; unlike the library, android:background is not routed through
        // GifDrawable.
        int src = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
        if (src != 0) {
            setImageResource(src);
        }
    }

    /**
     * Shows the resource as a GifDrawable when it decodes as an image, else as the ImageView
     * would (an XML drawable, for one).
     */
    @Override
    public void setImageResource(int resId) {
        try {
            setImageDrawable(new GifDrawable(getResources(), resId));
        } catch (IOException | RuntimeException e) {
            super.setImageResource(resId);
        }
    }
}
