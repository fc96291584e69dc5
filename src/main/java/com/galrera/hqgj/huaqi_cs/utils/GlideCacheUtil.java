/*
 * Reports and clears Glide's image cache. getCacheSize walks the photo cache directory recursively
 * and turns the byte total into short text. clearImageAllCache empties the memory cache at once
 * and the disk cache on a separate thread that it waits for.
 */
package com.galrera.hqgj.huaqi_cs.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Locale;

/**
 * The size of the pictures Glide keeps on disk, and clearing them.
 */
public class GlideCacheUtil {

    /**
     * E.g. "0B", "12.5KB", "1.2MB".
     */
    public String getCacheSize(Context context) {
        return formatSize(folderSize(Glide.getPhotoCacheDir(context)));
    }

    /**
     * Clears the memory cache and, on a worker thread that this waits for, the disk cache, so a
     * size read right after is already the new one. Call it on the main thread.
     */
    public void clearImageAllCache(Context context) {
        final Glide glide = Glide.get(context);
        glide.clearMemory();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                glide.clearDiskCache();
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it; the disk clearing may
            // not have finished at that point.
            Thread.currentThread().interrupt();
        }
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        // listFiles gives null when the directory can't be read, and such a folder then counts as
        // zero.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += folderSize(child);
        }
        return size;
    }

    private static String formatSize(long bytes) {
        if (bytes < 1024) return bytes + "B";
        // Example: 1536 bytes gives kb 1.5 and prints 1.5KB; 1048576 bytes gives kb 1024, reaches
        // the MB branch and prints 1.0MB.
        double kb = bytes / 1024.0;
        if (kb < 1024) return String.format(Locale.US, "%.1fKB", kb);
        double mb = kb / 1024.0;
        if (mb < 1024) return String.format(Locale.US, "%.1fMB", mb);
        return String.format(Locale.US, "%.1fGB", mb / 1024.0);
    }
}
