/*
 * Wraps the help-detail comment-back item layout, which holds five text views. inflate creates the
 * tree and defers to bind, which resolves textView158, 160, 162, 163 and 164 in that order and
 * builds the holder only when all five exist. A missing view ends the lookup at once with a
 * NullPointerException naming its resource, so callers never receive a holder with null fields.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telnodor.shuke.help.R;

public final class HelpDetailCommentBackBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final TextView textView158;

  public final TextView textView160;

  public final TextView textView162;

  public final TextView textView163;

  public final TextView textView164;

  /**
   * Receives only views that bind has already checked to be non-null, so each field is set once
   * and is never null.
   */
  private HelpDetailCommentBackBinding(ConstraintLayout rootView, TextView textView158,
      TextView textView160, TextView textView162, TextView textView163,
      TextView textView164) {
    this.root = rootView;
    this.textView158 = textView158;
    this.textView160 = textView160;
    this.textView162 = textView162;
    this.textView163 = textView163;
    this.textView164 = textView164;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static HelpDetailCommentBackBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_help_detail_comment_back_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HelpDetailCommentBackBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // For example, if textView158 and textView160 are found but textView162 is not, id holds the
    // textView162 id at the break and the message names that resource; the later two lookups never
    // run.
    missingId: {
      id = R.id.textView158;
      TextView textView158 = rootView.findViewById(id);
      if (textView158 == null) {
        break missingId;
      }

      id = R.id.textView160;
      TextView textView160 = rootView.findViewById(id);
      if (textView160 == null) {
        break missingId;
      }

      id = R.id.textView162;
      TextView textView162 = rootView.findViewById(id);
      if (textView162 == null) {
        break missingId;
      }

      id = R.id.textView163;
      TextView textView163 = rootView.findViewById(id);
      if (textView163 == null) {
        break missingId;
      }

      id = R.id.textView164;
      TextView textView164 = rootView.findViewById(id);
      if (textView164 == null) {
        break missingId;
      }

      // The root cast is the last step, so a layout whose root is not a ConstraintLayout fails
      // with ClassCastException only after all five lookups pass.
      return new HelpDetailCommentBackBinding((ConstraintLayout) rootView, textView158, textView160,
          textView162, textView163, textView164);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
