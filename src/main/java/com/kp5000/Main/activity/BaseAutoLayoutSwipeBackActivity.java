/*
 * Swipe-back activity base that swaps FrameLayout, LinearLayout and RelativeLayout tags for their
 * AutoLayout versions during inflation and passes every other tag to SwipeBackBaseActivity.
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

public abstract class BaseAutoLayoutSwipeBackActivity extends SwipeBackBaseActivity {

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {

        // 将常用布局替换为对应的AutoLayout布局，其余交给父类处理
        View view = null;

        // Matching is on the exact bare tag name; fully qualified names and subclasses are not
        // replaced.
        if (name.equals("FrameLayout")) {
            view = new AutoFrameLayout(context, attrs);
        }
        if (name.equals("LinearLayout")) {
            view = new AutoLinearLayout(context, attrs);
        }
        if (name.equals("RelativeLayout")) {
            view = new AutoRelativeLayout(context, attrs);
        }

        // A null view means no replacement was made, so the default creation path is used.
        if (view == null) {
            view = super.onCreateView(name, context, attrs);
        }

        return view;
    }
}
