/*
 * TextView that swaps its typeface for the asset font simkai.ttf, taken from FontCache, as soon as
 * it is built. The three shorter constructors chain down to the four-argument one, which calls
 * applyFont after the superclass has applied XML styling, so the asset font replaces any typeface
 * set there. applyFont reads the android textStyle attribute, or uses normal when attrs is null,
 * and hands it to createTypeface, which returns the same cached font for every style value.
 */
package com.telnodor.shuke.help.view.fivefamily;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView（自定义字体）
 */
@SuppressLint("AppCompatCustomView")
public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context) {
        this(context, null);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont(context, attrs); // 应用自定义字体
    }


    // 应用自定义字体
    private void applyFont(Context context, AttributeSet attrs) {
        // 获取Typeface
        Typeface typeface = createTypeface(context, attrs == null ? Typeface.NORMAL : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL));
        setTypeface(typeface);
    }

    // 创建Typeface，此时设置字体
    private Typeface createTypeface(Context context, int textStyle) {
        return FontCache.loadTypeface("simkai.ttf", context);
    }
}
