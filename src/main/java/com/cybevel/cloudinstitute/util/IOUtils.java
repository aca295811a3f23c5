/*
 * Writes buffered image bytes to a file and closes streams without letting a close failure escape;
 * writeToFile relies on closeQuietly so its output stream is closed on every path, normal or
 * failing.
 */
package com.cybevel.cloudinstitute.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stream helpers for the image files.
 */
public class IOUtils {

    /**
     * Closes the stream, ignoring null and any error on close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }

    /**
     * Writes the bytes to the file, replacing what it held.
     */
    public static void writeToFile(ByteArrayOutputStream bytes, File file) throws IOException {
        // FileOutputStream empties an existing file first, and a missing parent folder makes this
        // throw before anything is written.
        FileOutputStream out = new FileOutputStream(file);
        try {
            bytes.writeTo(out);
        } finally {
            // Only an error thrown by writeTo reaches the caller; one thrown while closing is
            // ignored here.
            closeQuietly(out);
        }
    }
}
