/*
 * Makes Glide fetch URL images through an OkHttp-backed loader instead of its default network
 * stack, and turns off reading Glide modules from the manifest.
 */
package com.briterel.aa.util.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

@GlideModule
public class MyGlideModule extends AppGlideModule {
    /**
     * 为 GlideUrl 注册自定义的 InputStream 加载工厂
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // replace rather than append, so every GlideUrl-to-InputStream load in the app goes
        // through OkHttpUrlLoader.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // false stops Glide from scanning the manifest for older module declarations, so this
        // annotated module is the only configuration it applies.
        return false;
    }
}
