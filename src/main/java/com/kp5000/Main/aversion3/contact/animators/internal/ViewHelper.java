/*
 * Puts a view back in its untransformed state, and clears the interpolator and start delay on the
 * view's ViewCompat animator.
 */
package com.kp5000.Main.aversion3.contact.animators.internal;

import androidx.core.view.ViewCompat;
import android.view.View;

public final class ViewHelper {
	public static void resetView(View v) {
		ViewCompat.setAlpha(v, 1.0f);
		ViewCompat.setScaleY(v, 1.0f);
		ViewCompat.setScaleX(v, 1.0f);
		ViewCompat.setTranslationY(v, 0.0f);
		ViewCompat.setTranslationX(v, 0.0f);
		ViewCompat.setRotation(v, 0.0f);
		ViewCompat.setRotationY(v, 0.0f);
		ViewCompat.setRotationX(v, 0.0f);
		// Pivot uses integer division of the measured size, so a height of 101 gives a pivot of
		// 50.
		ViewCompat.setPivotY(v, v.getMeasuredHeight() / 2);
		ViewCompat.setPivotX(v, v.getMeasuredWidth() / 2);
		ViewCompat.animate(v)
				.setInterpolator(null)
				.setStartDelay(0);
	}
}
