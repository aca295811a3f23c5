/*
 * Persists one Serializable object per file in the app's private files directory, using Java
 * object serialization. save writes the whole object, replacing any earlier file of that name.
 * load reads it back and returns null when the context is null, the file is absent or reading
 * fails. It deletes files whose stored classes no longer match the current ones.
 */
package com.cybevel.cloudinstitute.util.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件缓存
 */

public class FileCache {

    /**
     * Five minutes in milliseconds: 1000 * 60 * 5 = 300,000.
     */
    private static long shortTimeout = 1000 * 60 * 5;

    /**
     * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000.
     */
    private static long longTimeout = 1000 * 60 * 60;

    /**
     * 读取文件缓存
     *
     * @param context  上下文
     * @param fileName 文件名
     * @return 对象
     */
    public static Serializable load(Context context, String fileName) {
        Serializable data = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        // exists2 is false for a null context, so load then returns null without opening anything.
        if (exists2(context, fileName)) {
            try {
                fis = context.openFileInput(fileName);
                ois = new ObjectInputStream(fis);
                data = (Serializable) ois.readObject();
            } catch (FileNotFoundException e) {
            } catch (Exception e) {
                e.printStackTrace();
                // 类结构已变化的旧缓存无法再读取，删除
                if (e instanceof InvalidClassException) {
                    File fileStreamPath = context.getFileStreamPath(fileName);
                    // After deletion, later loads of this name return null straight away instead
                    // of failing on the same data again.
                    fileStreamPath.delete();
                }
            } finally {
                try {
                    // Either stream may still be null if opening failed; the resulting exception
                    // is swallowed like any close error.
                    ois.close();
                } catch (Exception e) {
                }
                try {
                    fis.close();
                } catch (Exception e) {
                }

            }
        }
        return data;
    }

    /**
     * 文件缓存存储
     *
     * @param context  上下文
     * @param data     对象
     * @param fileName 文件名
     * @return 是否成功
     */
    public static boolean save(Context context, Serializable data, String fileName) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        boolean flag = false;
        try {
            // MODE_PRIVATE replaces any existing file of the same name rather than appending to
            // it.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(data);
            oos.flush();
            // Set only after both writeObject and flush succeed; errors while closing do not
            // change the result.
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return flag;
    }

    public static boolean exists2(Context context, String fileName) {
        return (context != null) && context.getFileStreamPath(fileName).exists();
    }
}
