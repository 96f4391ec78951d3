/*
 * Scales the layout width and height and, for margin params, the four margins of one view, then
 * writes the params back.
 */
package com.alibaba.security.tools.flexible.b;

import android.view.View;
import android.view.ViewGroup;

import java.math.BigDecimal;

public class f_2 implements d_2 {
  @Override
  public void a(View view, BigDecimal ratio) {
    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    // A view without layout params is skipped entirely.
    if (layoutParams != null) {
      int width = layoutParams.width;
      // Only positive sizes are scaled, e.g. 300 at ratio 1.44 becomes 432; -10 becomes 1, and
      // other values such as MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass unchanged.
      if (width > 0) {
        layoutParams.width = a.c.b(ratio, width);
      } else if (width == -10) {
        layoutParams.width = 1;
      }

      int height = layoutParams.height;
      if (height > 0) {
        layoutParams.height = a.c.b(ratio, height);
      } else if (height == -10) {
        layoutParams.height = 1;
      }

      // Margins follow the same rule, but only params that carry margins have them; zero and other
      // negative margins stay as they are, unlike padding, which resets them to 0.
      if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
        int marginLeft = marginParams.leftMargin;
        if (marginLeft > 0) {
          marginParams.leftMargin = a.c.b(ratio, marginLeft);
        } else if (marginLeft == -10) {
          marginParams.leftMargin = 1;
        }

        int marginRight = marginParams.rightMargin;
        if (marginRight > 0) {
          marginParams.rightMargin = a.c.b(ratio, marginRight);
        } else if (marginRight == -10) {
          marginParams.rightMargin = 1;
        }

        int marginTop = marginParams.topMargin;
        if (marginTop > 0) {
          marginParams.topMargin = a.c.b(ratio, marginTop);
        } else if (marginTop == -10) {
          marginParams.topMargin = 1;
        }

        int marginBottom = marginParams.bottomMargin;
        if (marginBottom > 0) {
          marginParams.bottomMargin = a.c.b(ratio, marginBottom);
        } else if (marginBottom == -10) {
          marginParams.bottomMargin = 1;
        }
      }

      // 把修改后的参数设置回view
      view.setLayoutParams(layoutParams);
    }
  }
}
