package com.telnodor.shuke.help.map;

import android.widget.TextView;

import com.telnodor.shuke.help.home.OnPageChangeListener;
import com.telnodor.shuke.help.util.ResendCodeTimer;

/**
 * The verification-code countdown of the sign-in and sign-up screens: the resend button's countdown
 * (ResendCodeTimer), which also tells the screen the seconds left on each tick (0 when done).
 */
public class CodeCountDownTimer extends ResendCodeTimer {
    private OnPageChangeListener listener;

    public CodeCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval, textView);
    }

    public void setListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCallback(OnPageChangeListener listener) {
        setListener(listener);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        super.onTick(millisUntilFinished);
        if (listener != null) {
            listener.onPageChanged((int) (millisUntilFinished / 1000));
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (listener != null) {
            listener.onPageChanged(0);
        }
    }
}
