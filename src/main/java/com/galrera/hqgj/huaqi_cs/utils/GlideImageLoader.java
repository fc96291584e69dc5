/*
 * Adapts Glide to the banner library's loader. Each image is center-cropped and then loaded from
 * path.toString(), so path must be non-null.
 */
package com.galrera.hqgj.huaqi_cs.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(
                path.toString()).into(imageView);
    }
}
