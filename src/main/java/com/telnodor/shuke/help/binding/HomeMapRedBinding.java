/*
 * Holds typed references to the views of one inflated layout that includes a RecyclerView. inflate
 * creates the tree and delegates to bind, which checks each required id in turn and builds the
 * holder only when every lookup succeeds. Ids are read from two generated R classes, so each must
 * match an id compiled into the inflated layout, or its lookup returns null and bind throws.
 * Fields are final and assigned once in the private constructor.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telnodor.shuke.help.R;

/**
 * getRoot returns the layout's ConstraintLayout root, so callers can add it to a hierarchy or hand
 * it to an adapter.
 */
public final class HomeMapRedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView50;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textView145;

  @NonNull
  public final TextView textView146;

  @NonNull
  public final TextView textView148;

  @NonNull
  public final TextView textView151;

  private HomeMapRedBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView50,
      @NonNull ImageView imageView51, @NonNull RecyclerView recyclerView,
      @NonNull TextView textView145, @NonNull TextView textView146, @NonNull TextView textView147,
      @NonNull TextView textView148, @NonNull TextView textView151) {
    this.rootView = rootView;
    this.imageView50 = imageView50;
    this.recyclerView = recyclerView;
    this.textView145 = textView145;
    this.textView146 = textView146;
    this.textView148 = textView148;
    this.textView151 = textView151;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeMapRedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets the parent shape the layout params while the caller decides
    // through attachToParent whether to add the view now.
    View root = inflater.inflate(R.layout.item_home_map_red_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeMapRedBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    // Each null lookup breaks out of the block with id naming the missing view; for example, a
    // missing recyclerView leaves id at that RecyclerView id, and the message reports its resource
    // name.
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

      // A view found under this id is cast to RecyclerView through findViewById's generic return
      // type, so a view of another class with the same id throws ClassCastException.
      id = com.kp5000.Main.R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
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

      id = R.id.textView147;
      TextView textView147 = rootView.findViewById(id);
      if (textView147 == null) {
        break missingId;
      }

      id = R.id.textView148;
      TextView textView148 = rootView.findViewById(id);
      if (textView148 == null) {
        break missingId;
      }

      id = com.kp5000.Main.R.id.textView151;
      TextView textView151 = rootView.findViewById(id);
      if (textView151 == null) {
        break missingId;
      }

      // The holder is built only once every lookup has returned a view, and the root must be a
      // ConstraintLayout for this cast to succeed.
      return new HomeMapRedBinding((ConstraintLayout) rootView, imageView50, imageView51,
          recyclerView, textView145, textView146, textView147, textView148, textView151);
    }
    // The numeric id is resolved to its resource name so the thrown message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
