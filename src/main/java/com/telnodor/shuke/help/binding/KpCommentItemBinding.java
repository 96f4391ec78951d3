/*
 * Binds a comment row made of a single text view under a ConstraintLayout root. inflate builds the
 * layout and passes its root to bind, which finds textView456 or throws.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telnodor.shuke.help.R;

public final class KpCommentItemBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final TextView commentText;

  private KpCommentItemBinding(ConstraintLayout root, TextView commentText) {
    this.root = root;
    this.commentText = commentText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static KpCommentItemBinding bind(View view) {
    String missingId;
    // With only one required child, no running id variable is kept, and the null check names
    // textView456 directly.
    TextView commentText = (TextView) view.findViewById(R.id.textView456);
    if (commentText == null) {
      missingId = view.getResources().getResourceName(R.id.textView456);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The bound view must be a ConstraintLayout, or this cast throws ClassCastException.
    return new KpCommentItemBinding((ConstraintLayout) view, commentText);
  }

  public static KpCommentItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated against parent without being attached, then added only if
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_kp_comment_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
