/*
 * Activity base without swipe-back that, during inflation, builds the AutoLayout versions of
 * FrameLayout, LinearLayout and RelativeLayout in place of the platform ones, and hands every
 * other tag to BaseActivity.
 */
package com.kp5000.Main.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 继承该类的子类，如果使用AutoLayout来适配屏幕，将会达到最佳的效果<br/>
 * 此类所对应的activity不可以左滑退出
 */

public abstract class BaseAutoLayoutNoSwipeBackActivity extends BaseActivity {

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {

        // 将常用布局替换为对应的AutoLayout布局，其余交给父类处理
        View view = null;

        // The tests compare the bare tag name only, so a fully qualified or custom layout class
        // falls through to the parent.
        if (name.equals("FrameLayout")) {
            view = new AutoFrameLayout(context, attrs);
        }
        if (name.equals("LinearLayout")) {
            view = new AutoLinearLayout(context, attrs);
        }
        if (name.equals("RelativeLayout")) {
            view = new AutoRelativeLayout(context, attrs);
        }

        // Null means no tag matched, so the parent's factory decides how to create the view.
        if (view == null) {
            view = super.onCreateView(name, context, attrs);
        }

        return view;
    }
}
