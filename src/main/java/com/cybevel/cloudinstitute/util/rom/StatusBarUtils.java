/*
 * Switches the status bar to dark icons, either through vendor-specific window hooks reached by
 * reflection or through the standard light-status-bar flag. applyMode picks the route from an
 * integer type. The two vendor setters return whether their reflective calls succeeded and swallow
 * any failure on systems that lack the hooks.
 */
package com.cybevel.cloudinstitute.util.rom;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * 设置状态栏黑色图标：1 小米，2 魅族，3 系统标志
     */
    public static void applyMode(Activity activity, int type) {
        // A type other than 1, 2 or 3 leaves the window unchanged; the vendor setters' results are
        // ignored here.
        if (type == 1) {
            setXiaomiDarkIcon(activity.getWindow(), true);
        } else if (type == 2) {
            setMeizuDarkIcon(activity.getWindow(), true);
        } else if (type == 3) {
            // Replaces all earlier system UI visibility flags on the decor view; LAYOUT_FULLSCREEN
            // lets content draw under the status bar.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 设置Meizu状态条黑色图标
     */
    public static boolean setMeizuDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag constant is static and so is read with a null instance, while
                // meizuFlags is read from this window's attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The changed flags take effect only once the params are handed back to the
                // window.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 设置小米 MIUI的状态条黑色图标
     */
    public static boolean setXiaomiDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                // The field is static, so the object passed to getInt is ignored.
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags takes (value, mask): the mask selects the dark-mode bit, and a
                // value equal to it sets the bit while 0 clears it.
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

}
