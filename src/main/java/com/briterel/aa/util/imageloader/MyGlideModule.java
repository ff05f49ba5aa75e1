package com.briterel.aa.util.imageloader;

import android.content.Context;

import com.bumptech.glide.a;

import java.io.InputStream;

import unnamed.AppGlideModule;
import unnamed.GlideUrl;
import unnamed.Registry;
import unnamed.UrlLoaderFactories;

public class MyGlideModule extends AppGlideModule {
    /**
     * 为 GlideUrl 注册自定义的 InputStream 加载工厂
     */
    @Override
    public void registerComponents(Context context, a glide, Registry registry) {
        registry.replace(GlideUrl.class, InputStream.class, new UrlLoaderFactories.Factory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
