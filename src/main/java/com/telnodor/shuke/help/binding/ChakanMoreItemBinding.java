/*
 * Wraps a row layout's root together with an icon and two text views found inside it, so callers
 * use fields instead of repeated lookups. inflate builds the layout and hands its root to bind;
 * bind can also be called on a root that already exists. bind checks each required child in a
 * fixed order and throws on the first one that is absent.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telnodor.shuke.help.R;

public final class ChakanMoreItemBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final ImageView icon;

  public final TextView contentText;

  public final TextView titleText;

  /**
   * Only the icon and the two text views are kept as fields. imageView147 and linearLayout33 must
   * still exist for bind to succeed.
   */
  private ChakanMoreItemBinding(ConstraintLayout root, ImageView icon, ImageView imageView147,
      LinearLayout linearLayout33, TextView titleText, TextView contentText) {
    this.root = root;
    this.icon = icon;
    this.contentText = contentText;
    this.titleText = titleText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static ChakanMoreItemBinding bind(View view) {
    String missingId;
    int id;
    // id is set before each lookup so the code after the nested ifs can name the view that was
    // missing. For example, if imageView146 and imageView147 are found but linearLayout33 is not,
    // id holds R.id.linearLayout33 and the two text views are never looked up.
    id = R.id.imageView146;
    ImageView icon = view.findViewById(R.id.imageView146);
    if (icon != null) {
      id = R.id.imageView147;
      ImageView imageView147 = view.findViewById(R.id.imageView147);
      if (imageView147 != null) {
        id = R.id.linearLayout33;
        LinearLayout linearLayout33 = view.findViewById(R.id.linearLayout33);
        if (linearLayout33 != null) {
          id = R.id.textView498;
          TextView titleText = view.findViewById(R.id.textView498);
          if (titleText != null) {
            id = R.id.textView499;
            TextView contentText = view.findViewById(R.id.textView499);
            if (contentText != null) {
              // The bound view itself must be a ConstraintLayout, or this cast throws
              // ClassCastException.
              return new ChakanMoreItemBinding((ConstraintLayout) view, icon, imageView147,
                  linearLayout33, titleText, contentText);
            }
          }
        }
      }
    }
    missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ChakanMoreItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated against parent without being attached, so parent's layout params
    // apply. Attaching is done by the addView below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.chakan_more_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
