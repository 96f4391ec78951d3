/*
 * Wraps the circle-image item layout, holding an image view and the selected_iv view. inflate
 * builds the tree and defers to bind, which finds both children by id in that order and returns a
 * holder, or throws naming the first absent one.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sdk.cp.R;

public final class CircleImageBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final ImageView image;

  public final ImageView selectedIv;

  private CircleImageBinding(ConstraintLayout rootView, ImageView image,
      ImageView selectedIv) {
    this.root = rootView;
    this.image = image;
    this.selectedIv = selectedIv;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static CircleImageBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(com.telnodor.shuke.help.R.layout.item_circle_image_layout, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CircleImageBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // image is checked first, so if both views are absent the message names the image id, not
    // selected_iv.
    missingId: {
      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // Unlike the image id, this one is read from the module's own R class.
      id = com.telnodor.shuke.help.R.id.selected_iv;
      ImageView selectedIv = rootView.findViewById(id);
      if (selectedIv == null) {
        break missingId;
      }

      // rootView is cast only after both lookups succeed, so a root that is not a ConstraintLayout
      // but has both children throws ClassCastException here rather than the NullPointerException
      // below.
      return new CircleImageBinding((ConstraintLayout) rootView, image, selectedIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
