/*
 * Builds a holder for a red packet search result item. Most of its ids come from the imported R
 * class, while the layout and two ids come from this module's R. inflate() creates the layout
 * detached and passes the root to bind(). bind() checks nine child views in order and throws a
 * NullPointerException naming the first missing one. The constructor then stores the root and
 * seven of the views in public final fields under names that differ from their ids.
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

public final class SearchRedPacketItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the view with id age_tv.
   */
  @NonNull
  public final TextView ageText;

  /**
   * Filled from the view with id imageView60, resolved through this module's R.
   */
  @NonNull
  public final ImageView icon;

  /**
   * firstText through fourthText are filled from textView1 through textView4 in that order.
   */
  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView textView191;

  @NonNull
  public final TextView thirdText;

  /**
   * constraint and textView are received but not stored, so they only have to be present.
   */
  private SearchRedPacketItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView ageText, @NonNull ConstraintLayout constraint, @NonNull ImageView icon,
      @NonNull TextView textView, @NonNull TextView firstText,
      @NonNull TextView textView191, @NonNull TextView secondText,
      @NonNull TextView thirdText, @NonNull TextView fourthText) {
    this.rootView = rootView;
    this.ageText = ageText;
    this.icon = icon;
    this.firstText = firstText;
    this.fourthText = fourthText;
    this.secondText = secondText;
    this.textView191 = textView191;
    this.thirdText = thirdText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchRedPacketItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null, since it is used to add the view.
    View root = inflater.inflate(com.telnodor.shuke.help.R.layout.item_search_red_packet_layout,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchRedPacketItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.age_tv;
      TextView ageText = (TextView) rootView.findViewById(id);
      if (ageText == null) {
        break missingId;
      }

      // A nested ConstraintLayout under the root; the root itself is cast separately when the
      // instance is built.
      id = R.id.constraint;
      ConstraintLayout constraint = (ConstraintLayout) rootView.findViewById(id);
      if (constraint == null) {
        break missingId;
      }

      id = com.telnodor.shuke.help.R.id.imageView60;
      ImageView icon = (ImageView) rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      // The view with id line is cast to TextView, so any other view type there throws
      // ClassCastException.
      id = R.id.line;
      TextView textView = (TextView) rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView firstText = (TextView) rootView.findViewById(id);
      if (firstText == null) {
        break missingId;
      }

      id = com.telnodor.shuke.help.R.id.textView191;
      TextView textView191 = (TextView) rootView.findViewById(id);
      if (textView191 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView secondText = (TextView) rootView.findViewById(id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView thirdText = (TextView) rootView.findViewById(id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView fourthText = (TextView) rootView.findViewById(id);
      if (fourthText == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed.
      return new SearchRedPacketItemBinding((ConstraintLayout) rootView, ageText, constraint, icon,
          textView, firstText, textView191, secondText, thirdText, fourthText);
    }
    // For example, if textView3 is missing, the first seven checks pass and the message names
    // textView3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
