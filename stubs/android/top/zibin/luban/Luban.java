// Stand-in for Luban: shrinks a picture (long side at most 1280 px, JPEG quality 60) into a folder on a background thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    static File compress(File source, File targetDir, int ignoreByKb) throws IOException {
        if (!source.isFile()) throw new IOException("No such picture: " + source);
        if (source.length() <= ignoreByKb * 1024L) return source;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(source, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) throw new IOException("Not a picture: " + source);
        // The library picks the sample from the aspect ratio and size bands; here it only doubles
        // until the long side fits 1280 px, so a 4000×3000 picture gets sample 4 and decodes to
        // 1000×750, where the library would use 2.
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longSide / sample > MAX_SIDE) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) throw new IOException("Cannot decode " + source);

        int degrees = rotation(source);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) bitmap.recycle();
            bitmap = rotated;
        }

        if (!targetDir.isDirectory() && !targetDir.mkdirs()) throw new IOException("Cannot create " + targetDir);
        File out = new File(targetDir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        OutputStream os = new FileOutputStream(out);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os)) throw new IOException("Cannot write " + out);
        } finally {
            os.close();
            bitmap.recycle();
        }
        return out;
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private static int rotation(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                int o = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                if (o == ExifInterface.ORIENTATION_ROTATE_90) return 90;
                if (o == ExifInterface.ORIENTATION_ROTATE_180) return 180;
                if (o == ExifInterface.ORIENTATION_ROTATE_270) return 270;
            } finally {
                in.close();
            }
        } catch (Exception ignored) {
            // No readable orientation: keep the picture as it is.
        }
        return 0;
    }

    public static class Builder {
        private final Context mContext;
        private String mPath;
        private int mIgnoreBy = 100;
        private String mTargetDir;
        private OnCompressListener mListener;

        Builder(Context context) {
            mContext = context;
        }

        public Builder load(String path) {
            mPath = path;
            return this;
        }

        public Builder ignoreBy(int kb) {
            mIgnoreBy = kb;
            return this;
        }

        public Builder setTargetDir(String dir) {
            mTargetDir = dir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            mListener = listener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final OnCompressListener listener = mListener;
            final String path = mPath;
            final int ignoreBy = mIgnoreBy;
            // The library's default target is a luban_disk_cache folder inside the cache dir; this
            // stub writes straight into the cache dir.
            final File dir = mTargetDir != null ? new File(mTargetDir) : mContext.getCacheDir();
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onStart();
                }
            });
            // The library runs the work on AsyncTask's serial executor; this stub starts its own
            // thread named "luban" for each launch.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (path == null) throw new IOException("No picture given");
                        final File result = compress(new File(path), dir, ignoreBy);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) listener.onSuccess(result);
                            }
                        });
                    } catch (final Throwable e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) listener.onError(e);
                            }
                        });
                    }
                }
            }, "luban").start();
        }
    }
}
