/*
 * Closes a resource, doing nothing for null and ignoring any IOException thrown by close().
 */
package com.talnemex.libcommonutils;

import java.io.Closeable;
import java.io.IOException;

public final class FileUtil {
    private FileUtil() {
    }

    public static void closeSilent(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
