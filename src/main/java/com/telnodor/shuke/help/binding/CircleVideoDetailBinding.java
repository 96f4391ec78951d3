/*
 * Wraps the circle-video detail item layout with an image view and the selected_iv view. inflate
 * builds the tree and passes its root to bind, which resolves both ids and returns a holder, or
 * throws naming the first missing one.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sdk.cp.R;

public final class CircleVideoDetailBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final ImageView image;

  public final ImageView selectedIv;

  private CircleVideoDetailBinding(ConstraintLayout rootView, ImageView image,
      ImageView selectedIv) {
    this.root = rootView;
    this.image = image;
    this.selectedIv = selectedIv;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static CircleVideoDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false to inflate keeps the returned view as the item root while still letting a
    // non-null parent supply layout params; attachment, if asked for, is done separately by
    // addView.
    View root = inflater.inflate(com.telnodor.shuke.help.R.layout.item_circle_video_detail_layout,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CircleVideoDetailBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The two ids come from different R classes. The exception text is resolved through the root's
    // Resources, so it names whichever id was tried last.
    missingId: {
      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = com.telnodor.shuke.help.R.id.selected_iv;
      ImageView selectedIv = rootView.findViewById(id);
      if (selectedIv == null) {
        break missingId;
      }

      return new CircleVideoDetailBinding((ConstraintLayout) rootView, image, selectedIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
