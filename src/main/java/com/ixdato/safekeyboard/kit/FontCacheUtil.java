/*
 * Keeps one Typeface per asset path in a static map for the life of the process.
 */
package com.ixdato.safekeyboard.kit;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * assets 中的字体缓存, 每个路径只加载一次
 */
public class FontCacheUtil {
    private static final Map<String, Typeface> cache = new HashMap<>();

    /**
     * 找不到字体文件时抛出 RuntimeException
     */
    public static synchronized Typeface getTypeface(String assetPath, Context context) {
        Typeface typeface = cache.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            cache.put(assetPath, typeface);
        }
        return typeface;
    }
}
