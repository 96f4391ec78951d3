/*
 * Wraps the big circle-image item layout, whose only required child is one image view. inflate
 * builds the view tree and passes its root to bind, which finds that child and returns a holder or
 * throws naming the missing id.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sdk.cp.R;

public final class CircleBigImageBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final ImageView image;

  private CircleBigImageBinding(ConstraintLayout rootView, ImageView image) {
    this.root = rootView;
    this.image = image;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static CircleBigImageBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout comes from this module's R class while bind reads the image id from the imported
    // R class, so that id must be present in the inflated tree.
    View root = inflater.inflate(com.telnodor.shuke.help.R.layout.item_circle_big_image_layout,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CircleBigImageBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // With a single lookup, reaching the code after this block always means the image id was not
    // found.
    missingId: {
      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      return new CircleBigImageBinding((ConstraintLayout) rootView, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
