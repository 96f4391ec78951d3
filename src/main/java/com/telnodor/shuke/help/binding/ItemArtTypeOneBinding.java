/*
 * Binds the art item layout. inflate creates the view tree and passes it to bind. bind requires
 * five ids, all present in order, and keeps three of those views plus the ConstraintLayout root as
 * fields. If a lookup fails, bind throws a NullPointerException naming that id instead of
 * returning a partial binding.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telnodor.shuke.help.R;

public final class ItemArtTypeOneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView141;

  @NonNull
  public final TextView textView472;

  @NonNull
  public final TextView textView473;

  /**
   * Receives linearLayout and textView474 but assigns neither; bind still requires both, so
   * removing them from the layout makes bind throw.
   */
  private ItemArtTypeOneBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView141, @NonNull LinearLayout linearLayout,
      @NonNull TextView textView472, @NonNull TextView textView473, @NonNull TextView textView474) {
    this.rootView = rootView;
    this.imageView141 = imageView141;
    this.textView472 = textView472;
    this.textView473 = textView473;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArtTypeOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent can supply layout params; the add below happens
    // only when asked.
    View root = inflater.inflate(R.layout.item_art_type_one_layout, parent, false);
    // With attachToParent true, a null parent fails here on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArtTypeOneBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageView141;
      ImageView imageView141 = (ImageView) rootView.findViewById(id);
      if (imageView141 == null) {
        break missingId;
      }

      // Comes from the other package's R, not this module's; the id still has to exist in this
      // layout.
      id = com.kp5000.Main.R.id.linearLayout;
      LinearLayout linearLayout = (LinearLayout) rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.textView472;
      TextView textView472 = (TextView) rootView.findViewById(id);
      if (textView472 == null) {
        break missingId;
      }

      id = R.id.textView473;
      TextView textView473 = (TextView) rootView.findViewById(id);
      if (textView473 == null) {
        break missingId;
      }

      id = R.id.textView474;
      TextView textView474 = (TextView) rootView.findViewById(id);
      if (textView474 == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root is then cast to ConstraintLayout.
      return new ItemArtTypeOneBinding((ConstraintLayout) rootView, imageView141, linearLayout,
          textView472, textView473, textView474);
    }
    // id still holds the lookup that broke out, so the message names the first missing view in
    // lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
