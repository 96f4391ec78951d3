/*
 * PopupHelper applies popup settings to a PopupWindow and dims the host window.
 * PopupParams.applyTo drives it in a fixed order: content, size, touch and focus, then window
 * alpha and animation. contentView is public so AppDialog can read it after inflation. Window
 * alpha changes the whole Activity window, not just the popup.
 */
package com.base.library.weight;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;

/**
 * 辅助弹窗处理
 */
public class PopupHelper {

    private Context context;
    private PopupWindow popupWindow;
    public View contentView;
    private int layoutRes;
    private View customView;
    private Window window;

    public PopupHelper(Context context, PopupWindow popupWindow) {
        this.context = context;
        this.popupWindow = popupWindow;
    }


    private void inflateContent() {
        // If layoutRes is 0 and customView is null, the earlier contentView, which may be null, is
        // passed to the popup again.
        if (layoutRes != 0) {
            contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        } else if (customView != null) {
            contentView = customView;
        }
        popupWindow.setContentView(contentView);
    }

    /**
     * 设置窗口动画部分
     *
     * @param animationStyle 窗口动画
     */
    private void applyAnimationStyle(int animationStyle) {
        popupWindow.setAnimationStyle(animationStyle);
    }


    /**
     * 设置外部是否可点击及是否可获取焦点
     *
     * @param outsideTouchable 是否可点击外部
     */
    private void applyTouchable(boolean outsideTouchable) {
        // The colour has zero alpha, so the background stays fully transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x000000));
        popupWindow.setOutsideTouchable(outsideTouchable);
        // Focus follows the same flag, so a popup that ignores outside touches also does not take
        // focus.
        popupWindow.setFocusable(outsideTouchable);
    }

    /**
     * 设置大小
     *
     * @param width  宽度
     * @param height 高度
     */
    private void applySize(int width, int height) {
        // Only a pair of non-zero values is used; if either is 0, both dimensions fall back to
        // WRAP_CONTENT.
        if (width != 0 && height != 0) {
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
        } else {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setWindowAlpha(float alpha) {
        //设置窗口透明度 这里1.0f为不透明，0.0f为全透明
        window = ((Activity) context).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    public void setLayoutRes(@LayoutRes int layoutRes) {
        // 清除 customView 设置 layoutRes
        this.customView = null;
        this.layoutRes = layoutRes;
        // Inflation happens at once and replaces the popup's current content.
        this.inflateContent();
    }

    public void setCustomView(View view) {
        this.customView = view;
        this.layoutRes = 0;
        this.inflateContent();
    }

    public static class PopupParams {
        public int layoutRes;
        public View customView;
        public int width;
        public int height;
        public boolean outsideTouchable = true;
        public int animationStyle;
        public boolean hasAnimationStyle;
        public float alpha;
        public boolean hasAlpha;
        public Context context;

        public PopupParams(Context context) {
            this.context = context;
        }

        public void applyTo(PopupHelper popupHelper) {
            // customView wins over layoutRes; with neither set, the exception is thrown before
            // anything else is applied.
            if (customView != null) {
                popupHelper.setCustomView(customView);
            } else if (layoutRes != 0) {
                popupHelper.setLayoutRes(layoutRes);
            } else {
                throw new IllegalArgumentException("PopupView's contentView is null");
            }

            //设置宽高
            popupHelper.applySize(width, height);
            // 设置窗口的属性
            popupHelper.applyTouchable(outsideTouchable);
            if (hasAlpha) {
                // Applied at build time, so the host window dims before the popup is shown.
                popupHelper.setWindowAlpha(alpha);
            }
            if (hasAnimationStyle) {
                popupHelper.applyAnimationStyle(animationStyle);
            }

        }


    }
}
