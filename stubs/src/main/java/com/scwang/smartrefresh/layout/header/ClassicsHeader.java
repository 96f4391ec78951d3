// Stand-in for com.scwang.smartrefresh.layout.header.ClassicsHeader: a header that shows the
// pull state and the last update time.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Unlike the library's ClassicsHeader, this stub has no arrow or progress image, only a title line
 * and a time line.
 */
public class ClassicsHeader extends LinearLayout implements RefreshHeader {
    private final TextView title;
    private final TextView time;
    private Date lastUpdate;
    private DateFormat format = new SimpleDateFormat("上次更新 M-d HH:mm", Locale.CHINA);

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        title = new TextView(context);
        time = new TextView(context);
        time.setTextSize(12);
        addView(title);
        addView(time);
        onStateChanged(0);
        time.setVisibility(GONE);
    }

    public ClassicsHeader setLastUpdateTime(Date date) {
        lastUpdate = date;
        time.setText(format.format(date));
        time.setVisibility(VISIBLE);
        return this;
    }

    public ClassicsHeader setTimeFormat(DateFormat format) {
        this.format = format;
        if (lastUpdate != null) time.setText(format.format(lastUpdate));
        return this;
    }

    public CharSequence getTitleText() {
        return title.getText();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
            case 2: title.setText("释放立即刷新"); break;
            case 3: title.setText("正在刷新..."); break;
            case 4: title.setText("刷新完成"); setLastUpdateTime(new Date()); break;
            default: title.setText("下拉可以刷新");
        }
    }
}
