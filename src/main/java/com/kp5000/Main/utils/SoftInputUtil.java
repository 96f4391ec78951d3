package com.kp5000.Main.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.kp5000.Main.App;

/**
 * 控制软键盘的工具类
 *
 */
public class SoftInputUtil {

    /**
     * Made once from the App context when the class loads, so App must be ready before first use.
     */
    private static final InputMethodManager inputMethodManager = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    /**
     * 弹出软键盘
     *
     * @param view 要获取焦点的 {@link View}
     */
    public static void showSoftInput(View view) {
        if (view != null) {
            inputMethodManager.showSoftInput(view, 0);
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param activity {@link Activity}
     */
    public static void hideSoftInput(Activity activity) {
        // Without a focused view there is no window token, so nothing is hidden.
        if (activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /** Hides the soft keyboard shown for the given view (see hideSoftInputFromView). */
    public static void hideSoftInput(View view) {
        hideSoftInputFromView(view);
    }

    /**
     * 判断软件盘当前是否弹出
     * @return true 已弹出
     */
    public static boolean isSoftInputActive(){
      // This reports whether the input method is active, which is not exactly whether the keyboard
      // is on screen.
      return  inputMethodManager.isActive();
    }

    /**
     * 根据{@link View}隐藏当前已弹出的软键盘
     *
     * @param view
     */
    public static void hideSoftInputFromView(View view) {
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


}
