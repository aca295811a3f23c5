/*
 * Loads build.prop from the system root directory into a Properties table for key lookups. Each
 * open call reads the file again and throws IOException when it cannot be read.
 */
package com.cybevel.cloudinstitute.util.rom;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildProp {

    private final Properties props;

    private BuildProp() throws IOException {
        props = new Properties();
        FileInputStream fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        props.load(fis);
    }

    public static BuildProp open() throws IOException {
        return new BuildProp();
    }

    public String getProperty(String key, String defValue) {
        return props.getProperty(key, defValue);
    }
}
