/*
 * Checks for SmartBar support by looking up a public hasSmartBar method on Build; a failed lookup
 * throws and the method returns false.
 */
package com.cybevel.cloudinstitute.util.rom;

import android.os.Build;

import java.lang.reflect.Method;

public class SmartBarDetector {

    public static boolean hasSmartBar() {
        try {
            Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (Exception e) {
        }
        return false;
    }
}
