package com.galrera.hqgj.huaqi_cs;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide setup; Glide's annotation processor generates GlideApp beside it.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
