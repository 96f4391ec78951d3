/*
 * Binds the art-type item layout to typed view references. inflate creates the layout's view tree
 * and hands its root to bind. bind looks up each required child by id and builds a holder with
 * final fields, or throws naming the first id it could not find. Callers read the public fields
 * and getRoot after either factory returns; the private constructor is reached only through bind.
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

public final class ArtTypeTwoItemBinding implements ViewBinding {
  private final ConstraintLayout root;

  /**
   * Filled from the view with id imageView141, not from an id named image.
   */
  public final ImageView image;

  public final TextView textView472;

  public final TextView textView473;

  public final TextView typeNameTv;

  private ArtTypeTwoItemBinding(ConstraintLayout rootView, ImageView image,
      LinearLayout linearLayout, TextView textView472, TextView textView473,
      TextView textView474, TextView typeNameTv) {
    this.root = rootView;
    this.image = image;
    this.textView472 = textView472;
    this.textView473 = textView473;
    this.typeNameTv = typeNameTv;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static ArtTypeTwoItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false even when a parent is given, so a non-null
    // parent still supplies layout params but the returned view is the item root rather than the
    // parent. Attaching is then done by addView, which fails on a null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.item_art_type_two_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ArtTypeTwoItemBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups run in order and stop at the first null. For example, if imageView141 and the linear
    // layout are found but textView472 is not, the break leaves id set to textView472's id and the
    // message names that resource.
    missingId: {
      id = R.id.imageView141;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // This id comes from a different R class than the other ids in this method, and the lookup
      // succeeds only if a view with that id is present in this inflated tree.
      id = com.kp5000.Main.R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.textView472;
      TextView textView472 = rootView.findViewById(id);
      if (textView472 == null) {
        break missingId;
      }

      id = R.id.textView473;
      TextView textView473 = rootView.findViewById(id);
      if (textView473 == null) {
        break missingId;
      }

      id = R.id.textView474;
      TextView textView474 = rootView.findViewById(id);
      if (textView474 == null) {
        break missingId;
      }

      id = R.id.type_name_tv;
      TextView typeNameTv = rootView.findViewById(id);
      if (typeNameTv == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout; any other root type
      // throws ClassCastException here, after all lookups succeed.
      return new ArtTypeTwoItemBinding((ConstraintLayout) rootView, image, linearLayout,
          textView472, textView473, textView474, typeNameTv);
    }
    // Reached only through a break; getResourceName turns the int id into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
