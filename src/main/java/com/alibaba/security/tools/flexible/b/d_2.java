package com.alibaba.security.tools.flexible.b;

import android.view.View;

import java.math.BigDecimal;

/**
 * One scaling rule, applied to a single view with the ratio computed from the screen width.
 */
public interface d_2 {
  /**
   * 按缩放率缩放单个view
   *
   * @Param: [view, ratio]
   * @Return: void
   */
  void a(View view, BigDecimal ratio);
}
