/*
 * Builds a scale.b holder from the activity and, only if its b flag is set, passes its a_4 context
 * and the content view to holder.b.
 */
package com.alibaba.security.tools.flexible;

import android.app.Activity;
import android.view.View;

import com.alibaba.security.tools.flexible.scale.b;

public class a {
  /**
   * 适配分辨率
   *
   * @Param: [activity, contentView]
   * @Return: void
   */
  public static void a(Activity activity, View contentView) {
    b holder = new b<>(activity, activity);
    if (holder.b) {
      holder.b(holder.a_4, contentView);
    }
  }
}
