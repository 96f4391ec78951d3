/*
 * Fades a particle's alpha from a start value to an end value across a time window, with an
 * interpolator shaping the progress. Before the window the particle holds the start alpha, and
 * after it the end alpha.
 */
package com.kp5000.Main.particle.modifiers;

import android.view.animation.Interpolator;

import com.kp5000.Main.particle.Particle;

public class AlphaModifier implements ParticleModifier {
    private int startAlpha, endAlpha;
    private long startTime, endTime;
    private float alphaRange;
    private float duration;
    private Interpolator interpolator;

    public AlphaModifier(int startAlpha, int endAlpha, long startTime, long endTime, Interpolator interpolator) {
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = this.endTime - this.startTime;
        this.alphaRange = this.endAlpha - this.startAlpha;
        this.interpolator = interpolator;
    }

    @Override
    public void modify(Particle particle, long miliseconds) {
        if (miliseconds < startTime) {
            particle.alpha = startAlpha;
        } else if (miliseconds > endTime) {
            particle.alpha = endAlpha;
        } else {
            // The progress fraction runs from 0 to 1 across the window. With start 1000 and end
            // 3000, time 2000 gives 0.5. A linear interpolator from alpha 255 to 0 then yields 255
            // - 127.5, which the int cast turns into 127.
            float value = interpolator.getInterpolation((miliseconds - startTime) * 1.0f / duration);
            particle.alpha = (int) (startAlpha + value * alphaRange);
        }
    }
}
