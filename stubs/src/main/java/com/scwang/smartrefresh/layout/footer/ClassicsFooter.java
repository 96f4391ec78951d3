// Stand-in for com.scwang.smartrefresh.layout.footer.ClassicsFooter: a footer that shows the
// load-more state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * Unlike the library's ClassicsFooter, a RelativeLayout with arrow and progress images, this stub
 * is one TextView showing text only.
 */
public class ClassicsFooter extends TextView implements RefreshFooter {
    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        onStateChanged(0);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
            case 2: setText("释放立即加载"); break;
            case 3: setText("正在加载..."); break;
            case 4: setText("加载完成"); break;
            default: setText("上拉加载更多");
        }
    }
}
