/*
 * Reports MIUI when any one of three MIUI keys is present in build.prop. An unreadable file yields
 * false rather than an exception.
 */
package com.cybevel.cloudinstitute.util.rom;

import java.io.IOException;

public class MiuiDetector {

    public static boolean isMiui() {
        try {
            final BuildProp prop = BuildProp.open();
            return prop
                    .getProperty("ro.miui.ui.version.code", null) != null
                    || prop.getProperty("ro.miui.ui.version.name",
                    null) != null
                    || prop.getProperty("ro.miui.internal.storage",
                    null) != null;
        } catch (final IOException e) {
            return false;
        }
    }
}
