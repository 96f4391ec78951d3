/*
 * Binds a message item that holds one image and one text view under a ConstraintLayout root.
 * inflate loads the layout from this module's R, written out in full. bind takes the image id from
 * the imported R of another package and the text id from this module's R. bind throws, naming the
 * id, if either view is missing.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sdk.cp.R;

public final class ItemMessageImageViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView text;

  private ItemMessageImageViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView image, @NonNull TextView text) {
    this.rootView = rootView;
    this.image = image;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout id is fully qualified because the imported R here belongs to another package.
    View root = inflater.inflate(com.telnodor.shuke.help.R.layout.item_message_image_view_layout, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageImageViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Resolved through the imported R of another package; the view in this layout must carry
      // that id.
      id = R.id.image;
      ImageView image = (ImageView) rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // Resolved through this module's R; if absent, the break leaves id set to this value for the
      // message.
      id = com.telnodor.shuke.help.R.id.text;
      TextView text = (TextView) rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new ItemMessageImageViewBinding((ConstraintLayout) rootView, image, text);
    }
    // Reached only after a break; getResourceName turns the failing id into the name the exception
    // shows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
