/*
 * Builds a holder for a group search result item by inflating the layout, checking that its image
 * and text children exist, and keeping only the root view.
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

import com.telnodor.shuke.help.R;

public final class SearchKpQunliaoItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The image and text views are received but not stored, so callers reach them only by searching
   * from getRoot().
   */
  private SearchKpQunliaoItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView153, @NonNull TextView textView504) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchKpQunliaoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent so layout params are generated, but returned detached; the caller
    // decides whether to attach.
    View root = inflater.inflate(R.layout.item_search_kp_qunliao_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout, and both children must exist under it, or an exception is
   * thrown.
   */
  @NonNull
  public static SearchKpQunliaoItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.imageView153;
      ImageView imageView153 = (ImageView) rootView.findViewById(id);
      if (imageView153 == null) {
        break missingId;
      }

      id = R.id.textView504;
      TextView textView504 = (TextView) rootView.findViewById(id);
      if (textView504 == null) {
        break missingId;
      }

      // Reached only after both lookups succeed.
      return new SearchKpQunliaoItemBinding((ConstraintLayout) rootView, imageView153,
          textView504);
    }
    // For example, if textView504 is missing, id holds its value and the message names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
