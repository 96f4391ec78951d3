/*
 * Wraps the circle-video item layout. inflate creates the tree and hands its root to bind, which
 * requires the bofan_iv view and the image view, in that order, and exposes the image through a
 * field.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telnodor.shuke.help.R;

public final class CircleVideoBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final ImageView image;

  private CircleVideoBinding(ConstraintLayout rootView, ImageView bofanIv,
      ImageView image) {
    this.root = rootView;
    this.image = image;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static CircleVideoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_circle_video_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CircleVideoBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // bofan_iv is checked before image, so its absence is the one reported even when image is
    // missing too; both must be present for a holder to be returned.
    missingId: {
      id = R.id.bofan_iv;
      ImageView bofanIv = rootView.findViewById(id);
      if (bofanIv == null) {
        break missingId;
      }

      // image is read from a different R class than the layout and bofan_iv, so the lookup
      // succeeds only if that id is present in this tree.
      id = com.sdk.cp.R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      return new CircleVideoBinding((ConstraintLayout) rootView, bofanIv, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
