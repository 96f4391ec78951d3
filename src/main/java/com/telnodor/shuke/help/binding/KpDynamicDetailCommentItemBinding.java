/*
 * Binds a detail-comment row: inflate builds item_kp_dynamic_detail_comment_layout, and bind wraps
 * its root with the single text view found under textView456.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telnodor.shuke.help.R;

public final class KpDynamicDetailCommentItemBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final TextView commentText;

  private KpDynamicDetailCommentItemBinding(ConstraintLayout root, TextView commentText) {
    this.root = root;
    this.commentText = commentText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static KpDynamicDetailCommentItemBinding bind(View view) {
    String missingId;
    // This is the same ID as in the comment-item binding but in another layout. Only the layout
    // inflated here decides which view is found.
    TextView commentText = (TextView) view.findViewById(R.id.textView456);
    if (commentText == null) {
      // Thrown when the layout has no textView456 below the given root. The message carries the
      // full resource name.
      missingId = view.getResources().getResourceName(R.id.textView456);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The bound view must be a ConstraintLayout, or this cast throws ClassCastException.
    return new KpDynamicDetailCommentItemBinding((ConstraintLayout) view, commentText);
  }

  public static KpDynamicDetailCommentItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without being attached, so parent's layout params apply. A non-null
    // parent is needed when attachToParent is true.
    View root = inflater.inflate(R.layout.item_kp_dynamic_detail_comment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
