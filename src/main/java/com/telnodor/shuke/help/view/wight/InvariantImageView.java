/*
 * ImageView that sizes itself to keep its drawable's aspect ratio. aspectMode 1, the attribute
 * default, takes an exact width and derives the height; any other value takes an exact height and
 * derives the width. Without attributes aspectMode stays 0, so the chained one-argument
 * constructor gets the height-driven mode. Padding is added back to every result, which then goes
 * to the superclass as exact sizes.
 */
package com.telnodor.shuke.help.view.wight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.telnodor.shuke.help.R;

/**
 * 用于图片按比例缩放
 *
 */
public class InvariantImageView extends AppCompatImageView {
    private int aspectMode;
    private Drawable drawable;

    public InvariantImageView(Context context) {
        this(context, null);
    }

    public InvariantImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InvariantImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InvariantImageView);
            aspectMode = ta.getInt(0, 1);
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // 反射调用resolveUri，确保drawable已加载
        ReflectUtils.invokeMethod(this, "resolveUri", new Class[]{}, new Object[]{});

        // Read only after the reflective resolveUri call above, so a drawable given by URI has
        // already been resolved.
        drawable = getDrawable();

        int intrinsicWidth, intrinsicHeight; // 原图的宽高
        if (drawable != null) {
            intrinsicWidth = drawable.getIntrinsicWidth();
            intrinsicHeight = drawable.getIntrinsicHeight();
        } else {
            // With no drawable, the spec sizes minus padding serve as the source size, so the
            // ratio is that of the available box.
            intrinsicWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            intrinsicHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        }

        int measuredWidth, measuredHeight;
        if (aspectMode == 1) {
            if (widthSpecMode == MeasureSpec.EXACTLY) {
                measuredWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
                // Example: an exact width of 400 with 10 px side padding gives 380; a 200 × 100
                // drawable then yields a height of 380 / 200 × 100 = 190.
                measuredHeight = (int) (measuredWidth * 1f / intrinsicWidth * intrinsicHeight); // 新的高度
            } else {
                measuredWidth = intrinsicWidth;
                measuredHeight = intrinsicHeight;
            }
            // An exact height still overrides the derived one, so when both dimensions are exact
            // the ratio is not kept.
            if (heightSpecMode == MeasureSpec.EXACTLY) {
                measuredHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
            }
        } else {
            if (heightSpecMode == MeasureSpec.EXACTLY){ // 高度确定
                measuredHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
                // Mirror case: an exact height of 150 after padding and a 200 × 100 drawable give
                // a width of 150 / 100 × 200 = 300.
                measuredWidth = (int) (measuredHeight * 1f / intrinsicHeight * intrinsicWidth);
            } else { // 不确定
                measuredWidth = intrinsicWidth;
                measuredHeight = intrinsicHeight;
            }
            if (widthSpecMode == MeasureSpec.EXACTLY) {
                measuredWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            }
        }

        measuredWidth += getPaddingLeft() + getPaddingRight(); // 加上padding
        measuredHeight += getPaddingTop() + getPaddingBottom();
        super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }

}
