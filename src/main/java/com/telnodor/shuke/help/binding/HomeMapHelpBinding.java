/*
 * Gives callers typed, ready-made references to the children of one inflated layout, so they need
 * no repeated findViewById calls. inflate builds the view tree and passes its root to bind. bind
 * looks up each required child by id in a fixed order and either builds the holder or throws,
 * naming the first id it could not find. All fields are final and set only by the private
 * constructor, which only bind calls, so a holder is never partly filled.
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

/**
 * Implementing ViewBinding lets generic code reach the inflated tree through getRoot without
 * knowing the concrete class.
 */
public final class HomeMapHelpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView50;

  @NonNull
  public final ImageView imageView51;

  @NonNull
  public final TextView textView145;

  @NonNull
  public final TextView textView146;

  @NonNull
  public final TextView textView149;

  @NonNull
  public final TextView textView150;

  private HomeMapHelpBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView50,
      @NonNull ImageView imageView51, @NonNull ImageView shipin, @NonNull TextView textView145,
      @NonNull TextView textView146, @NonNull TextView textView149,
      @NonNull TextView textView150) {
    this.rootView = rootView;
    this.imageView50 = imageView50;
    this.imageView51 = imageView51;
    this.textView145 = textView145;
    this.textView146 = textView146;
    this.textView149 = textView149;
    this.textView150 = textView150;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeMapHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false with the parent still lets the inflater build layout params suited to that
    // parent, while attachment is deferred to the explicit addView below.
    View root = inflater.inflate(R.layout.item_home_map_help_layout, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeMapHelpBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    // On each failed lookup the labeled block breaks past the constructor call while id still
    // holds the failing id; for example, if textView146 is absent, id equals R.id.textView146 and
    // the message names that resource.
    missingId: {
      id = R.id.imageView50;
      ImageView imageView50 = rootView.findViewById(id);
      if (imageView50 == null) {
        break missingId;
      }

      id = R.id.imageView51;
      ImageView imageView51 = rootView.findViewById(id);
      if (imageView51 == null) {
        break missingId;
      }

      id = R.id.shipin;
      ImageView shipin = rootView.findViewById(id);
      if (shipin == null) {
        break missingId;
      }

      id = com.kp5000.Main.R.id.textView145;
      TextView textView145 = rootView.findViewById(id);
      if (textView145 == null) {
        break missingId;
      }

      id = R.id.textView146;
      TextView textView146 = rootView.findViewById(id);
      if (textView146 == null) {
        break missingId;
      }

      id = R.id.textView149;
      TextView textView149 = rootView.findViewById(id);
      if (textView149 == null) {
        break missingId;
      }

      id = com.kp5000.Main.R.id.textView150;
      TextView textView150 = rootView.findViewById(id);
      if (textView150 == null) {
        break missingId;
      }

      // The cast requires the root given to bind to be a ConstraintLayout; any other view type
      // throws ClassCastException, and only after every lookup has succeeded.
      return new HomeMapHelpBinding((ConstraintLayout) rootView, imageView50, imageView51, shipin,
          textView145, textView146, textView149, textView150);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the exception
    // message shows a readable id rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
