/*
 * Walks a view tree and, once an Activity is found behind the context, scales every view and sets
 * the tree as content. The constructor ignores target and always sets b to true.
 */
package com.alibaba.security.tools.flexible.b;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import java.math.BigDecimal;

public class b<T> {

  public Context  a_4;
  public boolean b = false;

  public b(T target, Context context) {
    this.a_4 = context;
    this.b = true;
  }

  /**
   * 遍历各个view进行缩放
   *
   * @Param: [context, view]
   * @Return: android.view.View
   */
  public final View a(Context context, View view) {
    a manager = a.c;
    // The ratio is recomputed for each view visited, though the metrics come from the cache after
    // the first.
    BigDecimal ratio = manager.c(context);
    for (d_2 component : manager.d()) {
      component.a(view, ratio);
    }

    // A parent is scaled before its children, depth first.
    if (view instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) view;
      for (int i = 0; i < viewGroup.getChildCount(); i++) {
        a(context, viewGroup.getChildAt(i));
      }
    }
    return view;
  }

  public final void b(Context context, View contentView) {
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      a(context, contentView);
      activity.setContentView(contentView);
    } else if (context instanceof ContextWrapper) {
      // Wrappers are unwrapped recursively until an Activity is reached; a context that is neither
      // throws.
      b(((ContextWrapper) context).getBaseContext(), contentView);
    } else {
      throw new IllegalStateException("Context is not an Activity, can't set content view");
    }
  }
}
