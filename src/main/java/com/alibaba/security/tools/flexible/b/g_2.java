package com.alibaba.security.tools.flexible.b;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;

public class g_2 implements d_2 {
  @Override
  public void a(View view, BigDecimal ratio) {
    if (view instanceof TextView) {
      TextView textView = (TextView) view;
      // getTextSize is in pixels, so the new size is also set in pixels.
      float textSize = textView.getTextSize();
      a instance = a.c;
      float scaledTextSize = instance.a(ratio, textSize);
      // The pixel size already carries the user's font size preference, so only the
      // screen ratio is applied.
      textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledTextSize);
    }
  }
}
