/*
 * Wraps a layout whose root is itself the only view, an ImageView, so bind does no child lookups
 * and just casts the root. inflate creates the view and hands it to bind, after which rootView and
 * image refer to the same object.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telnodor.shuke.help.R;

public final class HomeMapImageBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView image;

  private HomeMapImageBinding(@NonNull ImageView rootView, @NonNull ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeMapImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachment happens through addView when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_home_map_image_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeMapImageBinding bind(@NonNull View rootView) {
    // No findViewById call would fail first here, so an explicit check turns a null root into an
    // exception with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the inflated root to be an ImageView; a different root type throws
    // ClassCastException.
    ImageView image = (ImageView) rootView;

    return new HomeMapImageBinding((ImageView) rootView, image);
  }
}
