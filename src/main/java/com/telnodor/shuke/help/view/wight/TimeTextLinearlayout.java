package com.telnodor.shuke.help.view.wight;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.telnodor.shuke.help.bean.home.RedpacketDetailBean;
import com.telnodor.shuke.help.binding.RedPacketItemGetListHeaderBinding;
import com.telnodor.shuke.help.listener.RedPacketView;

import java.util.Locale;

/**
 * The time left until a red packet opens, shown as "mm:ss" and counted down each second; when it
 * reaches zero the red packet's screen is told.
 */
public class TimeTextLinearlayout extends LinearLayout {
    private final TextView timeText;
    private CountDownTimer timer;

    public TimeTextLinearlayout(Context context) {
        this(context, null);
    }

    public TimeTextLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        timeText = new TextView(context);
        addView(timeText);
    }

    /** Counts down in the list header; at zero the binder gets the header back. */
    public void startCountdown(long millis, final RedPacketView listener,
                               final QuickViewBindingItemBinder.BinderVBHolder<RedPacketItemGetListHeaderBinding> holder,
                               final RedpacketDetailBean.Data item) {
        start(millis, new Runnable() {
            @Override
            public void run() {
                listener.onCountdownFinish(holder, item);
            }
        });
    }

    /** Counts down on the detail screen; at zero the screen gets the red packet back. */
    public void setCountDown(long millis, final RedPacketView listener, final RedpacketDetailBean.Data item) {
        start(millis, new Runnable() {
            @Override
            public void run() {
                listener.onRedPacketDetail(item);
            }
        });
    }

    private void start(long millis, final Runnable onFinish) {
        if (timer != null) {
            timer.cancel();
        }
        show(millis);
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                show(0);
                onFinish.run();
            }
        };
        timer.start();
    }

    private void show(long millis) {
        long seconds = (millis + 999) / 1000;
        timeText.setText(String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }
}
