// Stand-in for com.warkiz.widget.OnSeekChangeListener. Callers implement the touch callbacks
// under their real names or the shrunk ones (a = onStartTrackingTouch, b = onStopTrackingTouch).
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    default void onStartTrackingTouch(IndicatorSeekBar seekBar) {
        a(seekBar);
    }

    default void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        b(seekBar);
    }

    default void a(IndicatorSeekBar seekBar) {
    }

    default void b(IndicatorSeekBar seekBar) {
    }
}
