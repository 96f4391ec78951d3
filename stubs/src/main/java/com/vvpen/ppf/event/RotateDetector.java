// Stand-in for com.vvpen.ppf.event.RotateDetector (part of an outside library no registry
// serves): turns a finger moving around a centre point into rotation callbacks.
package com.vvpen.ppf.event;

import android.view.MotionEvent;

public abstract class RotateDetector {

    private static final float TWO_PI = (float) (Math.PI * 2);

    private float centerX;
    private float centerY;
    private float lastRadian;
    private long lastTime;
    private float totalRadian;
    private boolean tracking;
    private float currentRadian;

    /**
     * Called for each move.
     *
     * @param currentRadian the rotation so far (the angle last given to setRadian plus the turns
     *                      since), in [0, 2*PI)
     * @param radian        the angle turned since the last call (positive clockwise on screen)
     * @param speed         that angle per millisecond
     */
    public abstract void onRotate(float currentRadian, float radian, float speed);

    /** Called when the finger is lifted, with the whole angle turned by the gesture. */
    public abstract void onRotateEnd(float radian);

    /** Sets the rotation that later turns add to, such as a view's angle after it snapped. */
    public void setRadian(float radian) {
        currentRadian = cheakRadian(radian);
    }

    public void setCenter(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public boolean onTouchEvent(MotionEvent event) {
        float radian = cheakRadian((float) Math.atan2(event.getY() - centerY, event.getX() - centerX));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                lastRadian = radian;
                lastTime = event.getEventTime();
                totalRadian = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                float delta = radian - lastRadian;
                if (delta > Math.PI) {
                    delta -= TWO_PI;
                } else if (delta < -Math.PI) {
                    delta += TWO_PI;
                }
                long dt = Math.max(1, event.getEventTime() - lastTime);
                lastRadian = radian;
                lastTime = event.getEventTime();
                totalRadian += delta;
                if (delta != 0) {
                    currentRadian = cheakRadian(currentRadian + delta);
                    onRotate(currentRadian, delta, delta / dt);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!tracking) {
                    return false;
                }
                tracking = false;
                onRotateEnd(totalRadian);
                return true;
            default:
                return false;
        }
    }

    /** The same angle brought into [0, 2*PI). */
    public float cheakRadian(float radian) {
        float r = radian % TWO_PI;
        if (r < 0) {
            r += TWO_PI;
        }
        return r;
    }
}
