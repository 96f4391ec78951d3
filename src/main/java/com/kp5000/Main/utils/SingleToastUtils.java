/*
 * Shows messages through one shared Toast that uses the custom toast_view layout and is centered
 * on screen. Built once from the application context and reused, so each show call replaces the
 * text of that same Toast instead of stacking new ones.
 */
package com.kp5000.Main.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.R;

/**
 * 单例 Toast 工具类
 *
 */
public class SingleToastUtils {

    private static SingleToastUtils instance;

    /**
     * The Toast is static but view and messageView are instance fields, set only when the
     * constructor finds no Toast yet.
     */
    private static Toast toast;
    private View view;
    private TextView messageView;

    private SingleToastUtils(Context context){
        if (toast == null) {
            //获得提示框对象
            toast = new Toast(context);
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
            }
            messageView = (TextView) view.findViewById(R.id.tv_toast_txt);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
    }

    public static SingleToastUtils getInstance(Context context){
        if (instance == null) {
            // The application context is used so the cached Toast does not hold on to the activity
            // that first asked for it.
            instance = new SingleToastUtils(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 显示一个 Toast 信息
     *
     * @param msg
     */
    public void show(String msg){
        // Each call sets the text, resets the duration to short and shows the same Toast again.
        if (toast != null) {
            messageView.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

}
