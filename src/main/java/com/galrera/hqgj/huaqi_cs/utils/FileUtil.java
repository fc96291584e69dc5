/*
 * Builds files inside the app's cache directory: a new, uniquely named file for each audio
 * recording, and a named image file written from a bitmap.
 */
package com.galrera.hqgj.huaqi_cs.utils;

import android.graphics.Bitmap;

import com.galrera.hqgj.huaqi_cs.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Files the app writes in its own cache folder.
 */
public class FileUtil {

    /**
     * Each constant's lower-cased name is its subfolder, so AUDIO maps to cache/audio.
     */
    public enum FileType {
        AUDIO
    }

    /**
     * A new, not yet existing file in the type's cache folder; whoever writes it creates it.
     */
    public static File getTempFile(FileType type) {
        File dir = new File(MyApplication.getContext().getCacheDir(), type.name().toLowerCase());
        // The result is ignored; a folder that already exists is fine.
        dir.mkdirs();
        // The random UUID name has no extension.
        return new File(dir, UUID.randomUUID().toString());
    }

    /**
     * Saves the bitmap under fileName in the cache folder (JPEG for .jpg/.jpeg, else PNG) and returns
     * its path, or null when it cannot be written.
     */
    public static String createFile(Bitmap bitmap, String fileName) {
        // An existing file of the same name is overwritten.
        File file = new File(MyApplication.getContext().getCacheDir(), fileName);
        String lower = fileName.toLowerCase();
        // Example: photo.JPG is lower-cased to photo.jpg and saved as JPEG, while avatar.webp, or
        // a name with no extension, gets PNG content under that name.
        Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The quality of 90 only matters for JPEG, since PNG is lossless; a false return from
            // compress makes the method return null.
            if (!bitmap.compress(format, 90, out)) return null;
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            CommonUtils.log(e);
            return null;
        } finally {
            // Runs on every path, including the early return of null, so the stream is always
            // closed once it was opened.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    CommonUtils.log(e);
                }
            }
        }
    }
}
