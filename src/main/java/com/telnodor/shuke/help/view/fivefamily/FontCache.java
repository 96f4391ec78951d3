/*
 * Keeps one Typeface per asset file name in a static map for the life of the process. loadTypeface
 * returns the cached object when there is one; otherwise it loads the font from assets, stores it
 * and returns it. A load failure returns null and stores nothing, so the next call tries the asset
 * again.
 */
package com.telnodor.shuke.help.view.fivefamily;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * 缓存Typeface
 *
 */
public class FontCache {
    // typefaces缓存
    private static HashMap<String, Typeface> typefaces = new HashMap<>();

    // 加载自定义字体
    public static Typeface loadTypeface(String fontname, Context context) {
        Typeface typeface = typefaces.get(fontname);

        // 若为空，则加载
        if (typeface == null) {
            try {
                // 从assets加载字体
                typeface = Typeface.createFromAsset(context.getAssets(), fontname);
            } catch (Exception e) {
                return null;
            }

            // 加入缓存typefaces中
            typefaces.put(fontname, typeface);
        }

        return typeface;
    }
}
