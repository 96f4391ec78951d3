/*
 * Wraps the nearby-info help item layout, exposing its root a second time as itemLayout along with
 * a RoundRectImageView, two image views and six text views. inflate builds the view tree and
 * passes its root to bind. bind casts the root first, then resolves eleven child ids in a fixed
 * order, building the holder only when every one is found. The first absent id stops the lookup
 * and is named in a NullPointerException, so a returned holder has no null fields.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.base.library.weight.RoundRectImageView;
import com.telnodor.shuke.help.R;

public final class NearlyInfoHelpBinding implements ViewBinding {
  private final ConstraintLayout root;

  /**
   * Always the same object as root, because bind passes the cast root view for both.
   */
  public final ConstraintLayout itemLayout;

  /**
   * Declared as RoundRectImageView, so the view with this id must be of that class or the
   * assignment in bind throws ClassCastException.
   */
  public final RoundRectImageView imageView52;

  public final ImageView imageView72;

  public final ImageView imageView73;

  public final TextView textView152;

  public final TextView textView153;

  public final TextView textView154;

  public final TextView textView155;

  public final TextView textView156;

  public final TextView textView228;

  private NearlyInfoHelpBinding(ConstraintLayout rootView, ConstraintLayout itemLayout,
      RoundRectImageView imageView52, ImageView imageView72, ImageView imageView73,
      TextView textView152, TextView textView153, TextView textView154,
      TextView textView155, TextView textView156, TextView textView227,
      TextView textView228, TextView textView229) {
    this.root = rootView;
    this.itemLayout = itemLayout;
    this.imageView52 = imageView52;
    this.imageView72 = imageView72;
    this.imageView73 = imageView73;
    this.textView152 = textView152;
    this.textView153 = textView153;
    this.textView154 = textView154;
    this.textView155 = textView155;
    this.textView156 = textView156;
    this.textView228 = textView228;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static NearlyInfoHelpBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_nearly_info_help_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NearlyInfoHelpBinding bind(View rootView) {
    // The cast runs before any lookup, so a root of another type fails with ClassCastException
    // before any id is checked; a null rootView passes the cast and then fails at the first
    // findViewById.
    ConstraintLayout itemLayout = (ConstraintLayout) rootView;
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // For example, if the first eight views resolve but textView227 does not, id holds the
    // textView227 id when the break runs, and that name appears in the message.
    missingId: {
      id = R.id.imageView52;
      RoundRectImageView imageView52 = rootView.findViewById(id);
      if (imageView52 == null) {
        break missingId;
      }

      id = R.id.imageView72;
      ImageView imageView72 = rootView.findViewById(id);
      if (imageView72 == null) {
        break missingId;
      }

      id = R.id.imageView73;
      ImageView imageView73 = rootView.findViewById(id);
      if (imageView73 == null) {
        break missingId;
      }

      id = R.id.textView152;
      TextView textView152 = rootView.findViewById(id);
      if (textView152 == null) {
        break missingId;
      }

      id = R.id.textView153;
      TextView textView153 = rootView.findViewById(id);
      if (textView153 == null) {
        break missingId;
      }

      id = R.id.textView154;
      TextView textView154 = rootView.findViewById(id);
      if (textView154 == null) {
        break missingId;
      }

      id = R.id.textView155;
      TextView textView155 = rootView.findViewById(id);
      if (textView155 == null) {
        break missingId;
      }

      id = R.id.textView156;
      TextView textView156 = rootView.findViewById(id);
      if (textView156 == null) {
        break missingId;
      }

      id = R.id.textView227;
      TextView textView227 = rootView.findViewById(id);
      if (textView227 == null) {
        break missingId;
      }

      id = R.id.textView228;
      TextView textView228 = rootView.findViewById(id);
      if (textView228 == null) {
        break missingId;
      }

      id = R.id.textView229;
      TextView textView229 = rootView.findViewById(id);
      if (textView229 == null) {
        break missingId;
      }

      // itemLayout is passed twice, filling both the root and itemLayout fields with the same
      // view.
      return new NearlyInfoHelpBinding(itemLayout, itemLayout, imageView52, imageView72,
          imageView73, textView152, textView153, textView154, textView155, textView156, textView227,
          textView228, textView229);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
