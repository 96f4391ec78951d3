/*
 * Assigns QAViewHolder's two TextView fields from the row view on construction and clears them on
 * unbind, holding the target only until then.
 */
package com.kp5000.Main.activity.me.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

// Generated code from Butter Knife. Do not modify!
public class QAViewHolder_ViewBinding<T extends QAViewHolder> implements Unbinder {
  protected T target;

  public QAViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // A missing view or wrong type makes the required lookup throw, naming the field in the
    // message.
    target.mTvQuestion = finder.findRequiredViewAsType(source, R.id.tv_question, "field 'mTvQuestion'", TextView.class);
    target.mTvAnswer = finder.findRequiredViewAsType(source, R.id.tv_answer, "field 'mTvAnswer'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled after the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvQuestion = null;
    target.mTvAnswer = null;

    this.target = null;
  }
}
