/*
 * Configures Glide's caches: an LRU memory cache and an LRU bitmap pool of equal size, plus a
 * size-limited disk cache in a folder named "luan" under the app's cache directory.
 */
package com.tallania.news.helper;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class CustomCachingGlideModule implements GlideModule {
    @Override public void applyOptions(Context context, GlideBuilder builder) {
        // 内存缓存和图片池各占最大可用内存的十分之一
        int memorySize = (int) Runtime.getRuntime().maxMemory() / 10;
        builder.setMemoryCache(new LruResourceCache(memorySize));
        File cacheDir = context.getExternalCacheDir();
        // 外部存储不可用时退回到内部缓存目录
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        // 磁盘缓存 40M
        builder.setDiskCache(new DiskLruCacheFactory(cacheDir.getPath(), "luan", 41943040));
        builder.setBitmapPool(new LruBitmapPool(memorySize));
    }

    /**
     * Registers no extra components; only the options above change.
     */
    @Override public void registerComponents(Context context, Glide glide) {
    }
}
