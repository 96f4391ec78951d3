package com.kp5000.Main.view;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * Moves a point along the quadratic Bezier curve from the start value to the end value that bends
 * towards the given control point (the falling red packet's path).
 */
public class PacketDropEvaluator implements TypeEvaluator<PointF> {

	private final PointF controlPoint;

	public PacketDropEvaluator(PointF controlPoint) {
		this.controlPoint = controlPoint;
	}

	@Override
	public PointF evaluate(float t, PointF start, PointF end) {
		float u = 1 - t;
		float x = u * u * start.x + 2 * t * u * controlPoint.x + t * t * end.x;
		float y = u * u * start.y + 2 * t * u * controlPoint.y + t * t * end.y;
		return new PointF(x, y);
	}
}
