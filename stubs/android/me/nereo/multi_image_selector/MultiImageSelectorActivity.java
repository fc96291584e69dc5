// Stand-in for multi-image-selector's screen: lists the pictures on the phone's storage and returns the tapped one in "select_result".
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Unlike the library's grid screen with its camera tile and multi-select, this list ignores every
 * extra of the starting intent and returns the one tapped path at once.
 */
public class MultiImageSelectorActivity extends Activity {
    /**
     * The library exposes this key as a public constant; here it is private, so callers spell out
     * "select_result" themselves.
     */
    private static final String EXTRA_RESULT = "select_result";

    private final List<File> pictures = new ArrayList<File>();
    private final Map<String, Bitmap> thumbnails = new HashMap<String, Bitmap>();
    private int thumbSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thumbSize = dp(64);
        pictures.addAll(findPictures());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setPadding(dp(16), dp(12), dp(16), dp(12));
        root.addView(title);
        TextView empty = new TextView(this);
        empty.setText("没有找到图片");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        ListView list = new ListView(this);
        list.setEmptyView(empty);
        list.setAdapter(new Pictures());
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> result = new ArrayList<String>();
            result.add(pictures.get(position).getAbsolutePath());
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
            finish();
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /** The media store's pictures and the picture files in the usual folders, newest first. */
    private List<File> findPictures() {
        Set<String> paths = new LinkedHashSet<String>();
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (cursor.getString(0) != null) {
                    paths.add(cursor.getString(0));
                }
            }
        } catch (RuntimeException e) {
            // No media store reachable: the folders below still list the pictures.
        }
        // The library reads only the media store; this also walks Pictures and DCIM up to four
        // folder levels down, skipping dot folders, and takes just the files directly in the
        // storage root.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 4, paths);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 4, paths);
        collect(Environment.getExternalStorageDirectory(), 0, paths);

        List<File> files = new ArrayList<File>();
        for (String path : paths) {
            File file = new File(path);
            if (file.isFile()) {
                files.add(file);
            }
        }
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return files;
    }

    private static void collect(File dir, int depth, Set<String> paths) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (depth > 0 && !child.getName().startsWith(".")) {
                    collect(child, depth - 1, paths);
                }
            } else if (child.getName().toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                paths.add(child.getAbsolutePath());
            }
        }
    }

    private Bitmap thumbnail(File file) {
        String key = file.getAbsolutePath();
        if (!thumbnails.containsKey(key)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(key, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= thumbSize && options.outHeight / (sample * 2) >= thumbSize) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            thumbnails.put(key, BitmapFactory.decodeFile(key, options));
        }
        return thumbnails.get(key);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class Pictures extends BaseAdapter {
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public File getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(MultiImageSelectorActivity.this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(dp(8), dp(4), dp(8), dp(4));
                ImageView image = new ImageView(MultiImageSelectorActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(image, new LinearLayout.LayoutParams(thumbSize, thumbSize));
                TextView name = new TextView(MultiImageSelectorActivity.this);
                name.setPadding(dp(12), 0, 0, 0);
                row.addView(name);
            }
            File file = getItem(position);
            ((ImageView) row.getChildAt(0)).setImageBitmap(thumbnail(file));
            ((TextView) row.getChildAt(1)).setText(file.getName());
            return row;
        }
    }
}
