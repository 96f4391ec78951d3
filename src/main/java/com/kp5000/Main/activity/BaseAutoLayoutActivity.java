/*
 * Activity base that, while its layout is inflated, builds the AutoLayout versions of FrameLayout,
 * LinearLayout and RelativeLayout instead of the platform ones, and leaves every other tag to the
 * swipe-back base class.
 */
package com.kp5000.Main.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 继承该类的子类，如果使用AutoLayout来适配屏幕，将会达到最佳的效果
 */

public abstract class BaseAutoLayoutActivity extends SwipeBackBaseActivity {
    /**
     * The inflater asks this factory method for each tag and uses any non-null view it returns.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {

        // 将常用布局替换为对应的AutoLayout布局，其余交给父类处理
        View view = null;

        // Only bare tag names match, so fully qualified or subclassed layouts are inflated
        // normally.
        if (name.equals("FrameLayout")) {
            view = new AutoFrameLayout(context, attrs);
        }
        if (name.equals("LinearLayout")) {
            view = new AutoLinearLayout(context, attrs);
        }
        if (name.equals("RelativeLayout")) {
            view = new AutoRelativeLayout(context, attrs);
        }

        if (view == null) {
            view = super.onCreateView(name, context, attrs);
        }

        return view;
    }
}
