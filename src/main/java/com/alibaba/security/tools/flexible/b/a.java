/*
 * Shared instance c turns the screen width into a ratio against design width a and scales numbers
 * by it. The static block registers four d_2 components in list e, and b.a applies them to each
 * view. Display metrics are cached in static d after first use.
 */
package com.alibaba.security.tools.flexible.b;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class a {
  public static final a c = new a();
  public static final LinkedList<d_2> e = new LinkedList<>();
  public static final d_2 f = new e_2();
  public static final d_2 g = new f_2();
  public static final d_2 h = new g_2();
  public static final d_2 i = new c_2();
  public static DisplayMetrics d;
  /**
   * Design width in pixels; the ratio is screen width divided by this, so a 750-pixel-wide screen
   * gives 1.00.
   */
  public int a = 750;
  public float b = 1;

  static {
    // This block must come after the declaration of e, since static fields initialize in textual
    // order.
    c.e(f);
    c.e(g);
    c.e(h);
    c.e(i);
  }

  /**
   * 计算缩放率
   * 
   * @ Param: [context]
   * @ Return: java.math.BigDecimal
   */
  public BigDecimal c(Context context) {
    // Only the first call reads metrics; later calls reuse d even when another context is passed,
    // and b is set only then.
    if (d == null) {
      Resources systemResources = context.getResources();
      d = systemResources.getDisplayMetrics();
      b = d.scaledDensity / d.density;
    }
    int width = d.widthPixels;
    BigDecimal bigWidth = new BigDecimal(width);
    BigDecimal bigDesignWidth = new BigDecimal(a);
    // E.g. 1080 pixels wide: 1080 / 750 = 1.44, rounded half-up to two places.
    return bigWidth.divide(bigDesignWidth, 2, BigDecimal.ROUND_HALF_UP);
  }

  public float a(BigDecimal ratio, float number) {
    float dest = new BigDecimal(number).multiply(ratio).floatValue();
    if (dest <= 0) {
      dest = 1f;
    }
    return dest;
  }

  public int b(BigDecimal ratio, int number) {
    // intValue truncates: 20 at ratio 1.44 gives 28.8, stored as 28.
    int dest = new BigDecimal(number).multiply(ratio).intValue();
    if (dest <= 0) {
      dest = 1;
    }
    return dest;
  }

  public List<d_2> d() {
    return e;
  }

  public void e(d_2 component) {
    e.add(component);
  }
}
