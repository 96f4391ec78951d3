/*
 * Builds a holder for a "show more" search item by inflating the layout, checking that its three
 * text views exist, and keeping only the root.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telnodor.shuke.help.R;

public final class SearchShowMoreItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three text views are checked by bind() but not stored, so the instance exposes only
   * getRoot().
   */
  private SearchShowMoreItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textView192, @NonNull TextView textView193, @NonNull TextView textView195) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchShowMoreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent for its layout params but not attached, so the returned view is the
    // item root.
    View root = inflater.inflate(R.layout.item_search_show_more_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a ConstraintLayout root containing all three ids, or it throws.
   */
  @NonNull
  public static SearchShowMoreItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.textView192;
      TextView textView192 = (TextView) rootView.findViewById(id);
      if (textView192 == null) {
        break missingId;
      }

      id = R.id.textView193;
      TextView textView193 = (TextView) rootView.findViewById(id);
      if (textView193 == null) {
        break missingId;
      }

      id = R.id.textView195;
      TextView textView195 = (TextView) rootView.findViewById(id);
      if (textView195 == null) {
        break missingId;
      }

      // Reached only when textView192, textView193 and textView195 were all found.
      return new SearchShowMoreItemBinding((ConstraintLayout) rootView, textView192, textView193,
          textView195);
    }
    // The message names the first id in lookup order that was missing, for example textView193 if
    // the first check passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
