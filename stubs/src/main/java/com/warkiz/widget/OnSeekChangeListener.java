// Stand-in for com.warkiz.widget.OnSeekChangeListener: what an IndicatorSeekBar reports while
// seeking and when a touch on it starts and stops.
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
