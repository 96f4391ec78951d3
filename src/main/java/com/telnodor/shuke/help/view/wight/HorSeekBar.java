/*
 * Seek bar built on PureHoriSeekBar that clamps each slide event's progress into the range 10 to
 * 100 before dispatching it. A touch-down redraws, a move reports onProgressChanged and redraws,
 * and a release reports onProgressReleased, each going to slideListener only when one is set.
 */
package com.telnodor.shuke.help.view.wight;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telnodor.shuke.help.view.wight.slider.PureHoriSeekBar;

public class HorSeekBar extends PureHoriSeekBar {
    public HorSeekBar(Context context) {
        super(context);
    }

    public HorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void dispatchSlideEvent(int type, float progress) {
        // Out-of-range values are also pushed back into the bar: progress 4.2 becomes 10, and
        // setProgress(10) is called.
        if(progress <= 10.0f){
            progress=10.0f;
            setProgress(10);
        }
        if(progress >= 100.0f){
            progress=100.0f;
            setProgress(100);
        }
        switch (type) {
            // 触摸反馈
            case MotionEvent.ACTION_DOWN:
                // After clamping, any touch-down at 10 or below returns without redrawing.
                if(progress <= 10.0f ){
                    return;
                }
                invalidate();
                break;
            // 滑动反馈
            case MotionEvent.ACTION_MOVE:
                if (slideListener != null) {
                    slideListener.onProgressChanged(this, progress);
                }
                invalidate();
                break;
            // 释放反馈
            case MotionEvent.ACTION_UP:
                if (slideListener != null) {
                    slideListener.onProgressReleased(this, progress);
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
