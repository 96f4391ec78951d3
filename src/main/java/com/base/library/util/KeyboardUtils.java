/*
 * Hides, shows and checks the soft keyboard through the system InputMethodManager.
 */
package com.base.library.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 键盘帮助类
 */
public class KeyboardUtils {

    /**
     * 隐藏输入软键盘
     */
    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // A screen still being created has no focused view yet: its window's token serves.
        View focus = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        // With HIDE_NOT_ALWAYS the keyboard stays up if it was shown with SHOW_FORCED, as
        // showKeyboard does.
        imm.hideSoftInputFromWindow(focus
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏输入框内软键盘
     */
    public static void hideSoftInputFromView(EditText edit, Context activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was shown, including a forced show.
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    /**
     * 键盘状态
     *
     * @return 是否显示键盘
     */
    public static boolean isKeyboardShowing(Activity activity) {
        // No decor view means the window has no content yet, so the answer is false.
        if (activity.getWindow().peekDecorView() != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard counts as showing whenever the input method is active and any view has
            // focus; its actual visibility on screen is not measured.
            if (imm.isActive()) {
                if (activity.getWindow().getCurrentFocus() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 自动弹出软键盘
     */
    public static void showKeyboard(EditText edit, Context activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until a hide without HIDE_NOT_ALWAYS, such as
        // hideSoftInputFromView.
        imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

}
