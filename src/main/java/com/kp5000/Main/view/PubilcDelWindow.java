/*
 * Builds a bottom-anchored, full-width confirmation dialog from popup_detele_window, with a title
 * and two actions. Both actions only notify the listener and pass it this dialog, so the listener
 * decides whether to dismiss. The setters return the dialog for chaining and write straight to the
 * views created in the constructor.
 */
package com.kp5000.Main.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.listener.OnSumbitAnCancleListener;

public class PubilcDelWindow extends Dialog {
    private BaseActivity baseActivity;
    private TextView tvTitle, tvSumbit, tvCancle;
    private String title = "";
    private OnSumbitAnCancleListener listener;
    /**
     * These defaults are stored but reach the views only through the setters; until then the
     * layout's own texts show.
     */
    private String sumbitStr = "确定", cancleStr = "取消";

    public PubilcDelWindow(BaseActivity baseActivity, OnSumbitAnCancleListener listener) {
        //参数1:上下文
        //参数2:样式
        super(baseActivity, R.style.bottom_dialog);
        this.baseActivity = baseActivity;
        this.listener = listener;
        intView();
    }

    //创建view
    private void intView() {
        //这个是自己定义的布局文件
        View popView = baseActivity.getLayoutInflater().inflate(R.layout.popup_detele_window, null);
        tvTitle = (TextView) popView.findViewById(R.id.pop_del_title);
        tvSumbit = (TextView) popView.findViewById(R.id.pop_del_del);
        tvCancle = (TextView) popView.findViewById(R.id.pop_del_cancle);
        tvSumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be non-null, or a tap here fails.
                listener.onSumbitClick(PubilcDelWindow.this);
            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancleClick(PubilcDelWindow.this);

            }
        });
        setContentView(popView);
        // The window is stretched to full width and pinned to the bottom, with its height
        // following the content.
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);//设置显示在底部
    }

    /**
     * A blank or null title hides the title view instead of showing empty text.
     */
    public PubilcDelWindow setTitle(String title) {
        if (StringUtils.hasText(title)) {
            this.title = title;
            tvTitle.setText(this.title);
            tvTitle.setVisibility(View.VISIBLE);

        } else {
            tvTitle.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * A blank label is ignored and the current text is kept.
     */
    public PubilcDelWindow setSumbitStr(String str) {
        if (StringUtils.hasText(str)) {
            this.sumbitStr = str;
            tvSumbit.setText(sumbitStr);
        }
        return this;
    }

    public PubilcDelWindow setCancleStr(String str) {
        if (StringUtils.hasText(str)) {
            this.cancleStr = str;
            tvCancle.setText(cancleStr);
        }
        return this;
    }

    /**
     * Leaves only the cancel action visible.
     */
    public PubilcDelWindow hideSuMit() {
        tvSumbit.setVisibility(View.GONE);
        return this;
    }

}
