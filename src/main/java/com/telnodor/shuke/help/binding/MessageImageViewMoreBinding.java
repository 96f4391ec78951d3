/*
 * Wraps the message image view-more item layout, exposing only its root view; inflate builds the
 * tree and bind wraps the root without looking up any children.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telnodor.shuke.help.R;

public final class MessageImageViewMoreBinding implements ViewBinding {
  private final ConstraintLayout root;

  private MessageImageViewMoreBinding(ConstraintLayout rootView) {
    this.root = rootView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static MessageImageViewMoreBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_message_image_view_more_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MessageImageViewMoreBinding bind(View rootView) {
    // With no child lookups, no findViewById call would fail on a null root, so a null rootView is
    // rejected explicitly with the argument name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A non-null root that is not a ConstraintLayout throws ClassCastException here.
    return new MessageImageViewMoreBinding((ConstraintLayout) rootView);
  }
}
