/*
 * Wraps the red-packet get-list item layout with one image view and several text views. inflate
 * builds the tree and defers to bind, which looks up six ids in order and returns a holder, or
 * throws a NullPointerException naming the first id not found.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telnodor.shuke.help.R;

public final class RedPacketGetListBinding implements ViewBinding {
  private final ConstraintLayout root;

  /**
   * Filled from the view with id imageView55, not from an id named image.
   */
  public final ImageView image;

  public final TextView textView186;

  public final TextView textView187;

  public final TextView textView189;

  public final TextView textView240;

  private RedPacketGetListBinding(ConstraintLayout rootView, ImageView image,
      TextView textView186, TextView textView187, TextView textView188,
      TextView textView189, TextView textView240) {
    this.root = rootView;
    this.image = image;
    this.textView186 = textView186;
    this.textView187 = textView187;
    this.textView189 = textView189;
    this.textView240 = textView240;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static RedPacketGetListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // false is passed here even when parent is non-null, so the view returned is the item root.
    // When attachToParent is true, the root is then added with addView, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_red_packet_get_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RedPacketGetListBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookup order is imageView55, textView186 through textView189, then textView240. For example,
    // a layout lacking only textView240 gets through five lookups before breaking with id set to
    // textView240.
    missingId: {
      id = R.id.imageView55;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.textView186;
      TextView textView186 = rootView.findViewById(id);
      if (textView186 == null) {
        break missingId;
      }

      id = R.id.textView187;
      TextView textView187 = rootView.findViewById(id);
      if (textView187 == null) {
        break missingId;
      }

      id = R.id.textView188;
      TextView textView188 = rootView.findViewById(id);
      if (textView188 == null) {
        break missingId;
      }

      id = R.id.textView189;
      TextView textView189 = rootView.findViewById(id);
      if (textView189 == null) {
        break missingId;
      }

      id = R.id.textView240;
      TextView textView240 = rootView.findViewById(id);
      if (textView240 == null) {
        break missingId;
      }

      return new RedPacketGetListBinding((ConstraintLayout) rootView, image, textView186, textView187,
          textView188, textView189, textView240);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
