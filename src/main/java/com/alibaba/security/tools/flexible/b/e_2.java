/*
 * Scales all four paddings of one view by the ratio and applies them in a single setPadding call.
 */
package com.alibaba.security.tools.flexible.b;

import android.util.Log;
import android.view.View;

import java.math.BigDecimal;

public class e_2 implements d_2 {
  @Override
  public void a(View view, BigDecimal ratio) {
    Log.d("PaddingComp", "");
    int left;
    int top;
    int right;
    int bottom;
    // Positive padding is scaled, -10 becomes 1, and anything else, zero or negative, becomes 0;
    // e.g. 20 at ratio 1.44 becomes 28.
    if (view.getPaddingLeft() > 0) {
      left = a.c.b(ratio, view.getPaddingLeft());
    } else if (view.getPaddingLeft() == -10) {
      left = 1;
    } else {
      left = 0;
    }

    if (view.getPaddingTop() > 0) {
      top = a.c.b(ratio, view.getPaddingTop());
    } else if (view.getPaddingTop() == -10) {
      top = 1;
    } else {
      top = 0;
    }

    if (view.getPaddingRight() > 0) {
      right = a.c.b(ratio, view.getPaddingRight());
    } else if (view.getPaddingRight() == -10) {
      right = 1;
    } else {
      right = 0;
    }

    if (view.getPaddingBottom() > 0) {
      bottom = a.c.b(ratio, view.getPaddingBottom());
    } else if (view.getPaddingBottom() == -10) {
      bottom = 1;
    } else {
      bottom = 0;
    }
    view.setPadding(left, top, right, bottom);
  }
}
