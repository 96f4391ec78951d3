/*
 * Binds a layout of text and image views inside a ConstraintLayout root to typed fields. inflate
 * creates the tree and hands its root to bind, which checks eight ids in a fixed order and throws
 * at the first missing one. Unqualified R here resolves to the imported com.kp5000.Main.R, and
 * some ids are fully qualified to the other package's R. Fields are final and set only through
 * bind.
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

import com.kp5000.Main.R;

/**
 * Only bind constructs instances, so every field is non-null once a holder exists.
 */
public final class SearchUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView ageTv;

  @NonNull
  public final ImageView imageView60;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView191;

  @NonNull
  public final TextView textView2;

  private SearchUserBinding(@NonNull ConstraintLayout rootView, @NonNull TextView ageTv,
      @NonNull ConstraintLayout constraint, @NonNull ImageView imageView60,
      @NonNull TextView line, @NonNull TextView textView1, @NonNull TextView textView191,
      @NonNull TextView textView194, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.ageTv = ageTv;
    this.imageView60 = imageView60;
    this.textView1 = textView1;
    this.textView191 = textView191;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout comes from com.telnodor.shuke.help.R while most ids come from com.kp5000.Main.R;
    // both must match this layout.
    View root = inflater.inflate(com.telnodor.shuke.help.R.layout.item_search_user_layout, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchUserBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    // A null lookup breaks out with id holding the failing id; for example, a missing textView1
    // leaves id at R.id.textView1 from the imported R class.
    missingId: {
      id = R.id.age_tv;
      TextView ageTv = rootView.findViewById(id);
      if (ageTv == null) {
        break missingId;
      }

      id = R.id.constraint;
      ConstraintLayout constraint = rootView.findViewById(id);
      if (constraint == null) {
        break missingId;
      }

      // This id comes from a different R class than the unqualified ones around it, so the
      // inflated layout must contain a view with this exact integer id.
      id = com.telnodor.shuke.help.R.id.imageView60;
      ImageView imageView60 = rootView.findViewById(id);
      if (imageView60 == null) {
        break missingId;
      }

      id = R.id.line;
      TextView line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = rootView.findViewById(id);
      if (textView1 == null) {
        break missingId;
      }

      id = com.telnodor.shuke.help.R.id.textView191;
      TextView textView191 = rootView.findViewById(id);
      if (textView191 == null) {
        break missingId;
      }

      id = com.telnodor.shuke.help.R.id.textView194;
      TextView textView194 = rootView.findViewById(id);
      if (textView194 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and runs only after all eight lookups have
      // succeeded.
      return new SearchUserBinding((ConstraintLayout) rootView, ageTv, constraint, imageView60,
          line, textView1, textView191, textView194, textView2);
    }
    // getResourceName turns the failing id into a readable name for the exception message,
    // whichever R class supplied the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
