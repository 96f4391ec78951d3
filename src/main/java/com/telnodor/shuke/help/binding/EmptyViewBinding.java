/*
 * Binds an empty-state layout. bind confirms that an image view and a text view exist under the
 * root but keeps only the root, and inflate builds the layout first and passes it to bind.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telnodor.shuke.help.R;

public final class EmptyViewBinding implements ViewBinding {
  private final ConstraintLayout root;

  /**
   * The image and text view are checked by bind but get no fields. Callers reach them only through
   * the root.
   */
  private EmptyViewBinding(ConstraintLayout root, ImageView imageView43, TextView textView115) {
    this.root = root;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static EmptyViewBinding bind(View view) {
    String missingId;
    int id;
    // id is updated before each lookup, so if imageView43 is found but textView115 is not, the
    // exception names textView115.
    id = R.id.imageView43;
    ImageView imageView43 = view.findViewById(R.id.imageView43);
    if (imageView43 != null) {
      id = R.id.textView115;
      TextView textView115 = view.findViewById(R.id.textView115);
      if (textView115 != null) {
        // The bound view must be a ConstraintLayout, or this cast throws ClassCastException.
        return new EmptyViewBinding((ConstraintLayout) view, imageView43, textView115);
      }
    }
    missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static EmptyViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated without being attached so parent's layout params apply. A non-null
    // parent is needed when attachToParent is true.
    View root = inflater.inflate(R.layout.empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
