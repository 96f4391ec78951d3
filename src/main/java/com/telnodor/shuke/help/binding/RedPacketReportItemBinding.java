/*
 * Builds a holder for a red packet report item. It exposes eight of its thirteen looked-up views
 * under names that differ from their ids. inflate() creates the layout detached, optionally adds
 * it to the parent, and calls bind(). bind() checks each id in order and throws a
 * NullPointerException naming the first missing view. When all views are present, the constructor
 * stores the root and the eight exposed views in public final fields. The other four views only
 * have to be present.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telnodor.shuke.help.R;

public final class RedPacketReportItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the view with id imageView62.
   */
  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Filled from the view with id recyclerView4.
   */
  @NonNull
  public final RecyclerView secondRecyclerView;

  /**
   * Filled from the view with id textView212; secondText, thirdText and fourthText come from
   * textView213, textView214 and textView216.
   */
  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  /**
   * imageView65, imageView66, textView215 and textView217 are received but not stored, so a
   * missing one still makes bind() throw.
   */
  private RedPacketReportItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull ImageView imageView65, @NonNull ImageView imageView66,
      @NonNull LinearLayout linearLayout, @NonNull RecyclerView recyclerView,
      @NonNull RecyclerView recyclerView4, @NonNull TextView firstText, @NonNull TextView secondText,
      @NonNull TextView thirdText, @NonNull TextView textView215, @NonNull TextView fourthText,
      @NonNull TextView textView217) {
    this.rootView = rootView;
    this.image = image;
    this.linearLayout = linearLayout;
    this.recyclerView = recyclerView;
    this.secondRecyclerView = recyclerView4;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RedPacketReportItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the parent from receiving the view twice when attachToParent adds it
    // below.
    View root = inflater.inflate(R.layout.item_red_packet_report_my_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow the constructor's argument order, which interleaves kept and unkept views, so
   * an error can name a view that has no field.
   */
  @NonNull
  public static RedPacketReportItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.imageView62;
      ImageView image = (ImageView) rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.imageView65;
      ImageView imageView65 = (ImageView) rootView.findViewById(id);
      if (imageView65 == null) {
        break missingId;
      }

      id = R.id.imageView66;
      ImageView imageView66 = (ImageView) rootView.findViewById(id);
      if (imageView66 == null) {
        break missingId;
      }

      // linearLayout, recyclerView and textView212 are resolved through the other imported R
      // class; the remaining ids use this module's R.
      id = com.kp5000.Main.R.id.linearLayout;
      LinearLayout linearLayout = (LinearLayout) rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = com.kp5000.Main.R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.recyclerView4;
      RecyclerView recyclerView4 = (RecyclerView) rootView.findViewById(id);
      if (recyclerView4 == null) {
        break missingId;
      }

      id = com.kp5000.Main.R.id.textView212;
      TextView firstText = (TextView) rootView.findViewById(id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.textView213;
      TextView secondText = (TextView) rootView.findViewById(id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.textView214;
      TextView thirdText = (TextView) rootView.findViewById(id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.textView215;
      TextView textView215 = (TextView) rootView.findViewById(id);
      if (textView215 == null) {
        break missingId;
      }

      id = R.id.textView216;
      TextView fourthText = (TextView) rootView.findViewById(id);
      if (fourthText == null) {
        break missingId;
      }

      id = R.id.textView217;
      TextView textView217 = (TextView) rootView.findViewById(id);
      if (textView217 == null) {
        break missingId;
      }

      // Reached only if all twelve child lookups succeeded; the root cast here can still throw
      // ClassCastException.
      return new RedPacketReportItemBinding((ConstraintLayout) rootView, image, imageView65,
          imageView66, linearLayout, recyclerView, recyclerView4, firstText, secondText, thirdText,
          textView215, fourthText, textView217);
    }
    // The message uses the id held at the break, for example textView215's name if only that view
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
