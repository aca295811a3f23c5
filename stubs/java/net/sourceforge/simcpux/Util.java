/*
 * Stand-in for the bitmap helper of the WeChat SDK's sample (net.sourceforge.simcpux.Util), which
 * ShareHelper calls for a share's thumbnail: compresses the bitmap to PNG bytes.
 */
package net.sourceforge.simcpux;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
