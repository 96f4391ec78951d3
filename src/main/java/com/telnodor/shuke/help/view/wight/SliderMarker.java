/*
 * Holds a slider marker's value, index and position; only the package-visible point can be
 * assigned from outside.
 */
package com.telnodor.shuke.help.view.wight;

import android.graphics.PointF;

public class SliderMarker {
  private float value;
  private int index;
  PointF point;

  public int getIndex() {
    return index;
  }

  public PointF getPoint() {
    return point;
  }

  public float getValue() {
    return value;
  }
}
