/*
 * Gives typed access to the views of the help detail header layout, so callers use final fields
 * instead of repeated lookups. inflate builds the view tree without attaching it, adds it to the
 * parent only on request, then passes it to bind. bind looks up each required id in a fixed order
 * inside a labeled block, and either builds the binding or throws naming the first id it could not
 * find. A binding keeps only the references it was given, so it is tied to that one view tree.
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
import com.telnodor.shuke.help.view.wight.ExpandTextView;

/**
 * Every field is final and set once by the private constructor, so instances come only from
 * inflate or bind.
 */
public final class HelpDetailHeaderBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; typed ConstraintLayout because bind casts the root
   * view to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout baomingLL;

  @NonNull
  public final RecyclerView baomingRv;

  @NonNull
  public final TextView baomingTv;

  /**
   * Found by the id baoming_tv_num, so renaming this field needs no layout change but renaming
   * that id does.
   */
  @NonNull
  public final TextView baoming_tvNum;

  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout linearlayout1;

  @NonNull
  public final LinearLayout linearlayout2;

  @NonNull
  public final LinearLayout linearlayout3;

  @NonNull
  public final LinearLayout linearlayout4;

  @NonNull
  public final TextView pinglunTv;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as the custom ExpandTextView; the layout must put that class, or a subclass, at this id
   * or the cast in bind throws ClassCastException.
   */
  @NonNull
  public final ExpandTextView textView141;

  @NonNull
  public final TextView textView142;

  @NonNull
  public final TextView textView146;

  @NonNull
  public final TextView textView147;

  @NonNull
  public final TextView textView148;

  @NonNull
  public final TextView textView149;

  @NonNull
  public final TextView textView150;

  @NonNull
  public final TextView zanshangTv;

  /**
   * Private and called only from bind after every lookup has succeeded, so no argument is null
   * here. Views passed in but not assigned below, such as imageView103, linearLayout13 or
   * textView381, are still required by bind, so the layout must keep them.
   */
  private HelpDetailHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout baomingLL,
      @NonNull RecyclerView baomingRv, @NonNull TextView baomingTv,
      @NonNull TextView baoming_tvNum, @NonNull ImageView imageView103, @NonNull ImageView imageView48,
      @NonNull ImageView imageView49, @NonNull View line, @NonNull LinearLayout linearLayout13,
      @NonNull LinearLayout linearlayout1, @NonNull LinearLayout linearlayout2,
      @NonNull LinearLayout linearlayout3, @NonNull LinearLayout linearlayout4,
      @NonNull TextView pinglunTv, @NonNull RecyclerView recyclerView,
      @NonNull TextView textView137, @NonNull TextView textView138, @NonNull TextView textView139,
      @NonNull ExpandTextView textView141, @NonNull TextView textView142,
      @NonNull TextView textView146, @NonNull TextView textView147, @NonNull TextView textView148,
      @NonNull TextView textView149, @NonNull TextView textView150, @NonNull TextView textView381,
      @NonNull TextView textView382, @NonNull TextView textView383, @NonNull TextView textView390,
      @NonNull TextView zanshangTv) {
    this.rootView = rootView;
    this.baomingLL = baomingLL;
    this.baomingRv = baomingRv;
    this.baomingTv = baomingTv;
    this.baoming_tvNum = baoming_tvNum;
    this.line = line;
    this.linearlayout1 = linearlayout1;
    this.linearlayout2 = linearlayout2;
    this.linearlayout3 = linearlayout3;
    this.linearlayout4 = linearlayout4;
    this.pinglunTv = pinglunTv;
    this.recyclerView = recyclerView;
    this.textView141 = textView141;
    this.textView142 = textView142;
    this.textView146 = textView146;
    this.textView147 = textView147;
    this.textView148 = textView148;
    this.textView149 = textView149;
    this.textView150 = textView150;
    this.zanshangTv = zanshangTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout on every call: the root that inflate created or that was
    // handed to bind.
    return rootView;
  }

  @NonNull
  public static HelpDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent supply layout params for the root without
    // adding it; the add happens below only when requested.
    View root = inflater.inflate(R.layout.help_detail_header_layout, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly; when it is false a null parent is fine.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both paths end in bind, so an inflated layout that lacks a required id throws here too.
    return bind(root);
  }

  @NonNull
  public static HelpDetailHeaderBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id whose lookup
    // failed, which the error message then names.
    int id;
    // Each break leaves the block and skips the return, so the return is reached only when every
    // lookup succeeds. For example, if baomingRv is absent, the block exits with id set to
    // R.id.baomingRv, and the exception reports that resource's name.
    missingId: {
      id = R.id.baomingLL;
      LinearLayout baomingLL = (LinearLayout) rootView.findViewById(id);
      if (baomingLL == null) {
        break missingId;
      }

      id = R.id.baomingRv;
      RecyclerView baomingRv = (RecyclerView) rootView.findViewById(id);
      if (baomingRv == null) {
        break missingId;
      }

      // Ids come from two R classes: the unqualified R imported for this module, and the fully
      // qualified R of another package used here. Each id must match a view in this layout.
      id = com.kp5000.Main.R.id.baoming_tv;
      TextView baomingTv = (TextView) rootView.findViewById(id);
      if (baomingTv == null) {
        break missingId;
      }

      id = R.id.baoming_tv_num;
      TextView baoming_tvNum = (TextView) rootView.findViewById(id);
      if (baoming_tvNum == null) {
        break missingId;
      }

      id = R.id.imageView103;
      ImageView imageView103 = (ImageView) rootView.findViewById(id);
      if (imageView103 == null) {
        break missingId;
      }

      id = com.kp5000.Main.R.id.imageView48;
      ImageView imageView48 = (ImageView) rootView.findViewById(id);
      if (imageView48 == null) {
        break missingId;
      }

      id = com.kp5000.Main.R.id.imageView49;
      ImageView imageView49 = (ImageView) rootView.findViewById(id);
      if (imageView49 == null) {
        break missingId;
      }

      id = com.kp5000.Main.R.id.line;
      // Fetched as a plain View with no cast, so any view class at this id is accepted.
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      // linearLayout13 and linearlayout1 differ in case and in which R class they come from; they
      // are separate lookups and both are required.
      id = R.id.linearLayout13;
      LinearLayout linearLayout13 = (LinearLayout) rootView.findViewById(id);
      if (linearLayout13 == null) {
        break missingId;
      }

      id = com.kp5000.Main.R.id.linearlayout1;
      LinearLayout linearlayout1 = (LinearLayout) rootView.findViewById(id);
      if (linearlayout1 == null) {
        break missingId;
      }

      id = com.kp5000.Main.R.id.linearlayout2;
      LinearLayout linearlayout2 = (LinearLayout) rootView.findViewById(id);
      if (linearlayout2 == null) {
        break missingId;
      }

      id = com.kp5000.Main.R.id.linearlayout3;
      LinearLayout linearlayout3 = (LinearLayout) rootView.findViewById(id);
      if (linearlayout3 == null) {
        break missingId;
      }

      id = com.kp5000.Main.R.id.linearlayout4;
      LinearLayout linearlayout4 = (LinearLayout) rootView.findViewById(id);
      if (linearlayout4 == null) {
        break missingId;
      }

      id = com.kp5000.Main.R.id.pinglunTv;
      TextView pinglunTv = (TextView) rootView.findViewById(id);
      if (pinglunTv == null) {
        break missingId;
      }

      id = com.kp5000.Main.R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = com.kp5000.Main.R.id.textView137;
      TextView textView137 = (TextView) rootView.findViewById(id);
      if (textView137 == null) {
        break missingId;
      }

      id = com.kp5000.Main.R.id.textView138;
      TextView textView138 = (TextView) rootView.findViewById(id);
      if (textView138 == null) {
        break missingId;
      }

      id = com.kp5000.Main.R.id.textView139;
      TextView textView139 = (TextView) rootView.findViewById(id);
      if (textView139 == null) {
        break missingId;
      }

      id = com.kp5000.Main.R.id.textView141;
      // If the view at this id is a plain TextView, the cast throws ClassCastException rather than
      // taking the missing-id path.
      ExpandTextView textView141 = (ExpandTextView) rootView.findViewById(id);
      if (textView141 == null) {
        break missingId;
      }

      id = com.kp5000.Main.R.id.textView142;
      TextView textView142 = (TextView) rootView.findViewById(id);
      if (textView142 == null) {
        break missingId;
      }

      id = R.id.textView146;
      TextView textView146 = (TextView) rootView.findViewById(id);
      if (textView146 == null) {
        break missingId;
      }

      id = R.id.textView147;
      TextView textView147 = (TextView) rootView.findViewById(id);
      if (textView147 == null) {
        break missingId;
      }

      id = R.id.textView148;
      TextView textView148 = (TextView) rootView.findViewById(id);
      if (textView148 == null) {
        break missingId;
      }

      id = R.id.textView149;
      TextView textView149 = (TextView) rootView.findViewById(id);
      if (textView149 == null) {
        break missingId;
      }

      id = com.kp5000.Main.R.id.textView150;
      TextView textView150 = (TextView) rootView.findViewById(id);
      if (textView150 == null) {
        break missingId;
      }

      id = R.id.textView381;
      TextView textView381 = (TextView) rootView.findViewById(id);
      if (textView381 == null) {
        break missingId;
      }

      id = R.id.textView382;
      TextView textView382 = (TextView) rootView.findViewById(id);
      if (textView382 == null) {
        break missingId;
      }

      id = R.id.textView383;
      TextView textView383 = (TextView) rootView.findViewById(id);
      if (textView383 == null) {
        break missingId;
      }

      id = R.id.textView390;
      TextView textView390 = (TextView) rootView.findViewById(id);
      if (textView390 == null) {
        break missingId;
      }

      id = com.kp5000.Main.R.id.zanshang_tv;
      TextView zanshang_tv = (TextView) rootView.findViewById(id);
      if (zanshang_tv == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all lookups pass, so a root of another
      // class throws ClassCastException here.
      return new HelpDetailHeaderBinding((ConstraintLayout) rootView, baomingLL, baomingRv,
          baomingTv, baoming_tvNum, imageView103, imageView48, imageView49, line, linearLayout13,
          linearlayout1, linearlayout2, linearlayout3, linearlayout4, pinglunTv, recyclerView,
          textView137, textView138, textView139, textView141, textView142, textView146, textView147,
          textView148, textView149, textView150, textView381, textView382, textView383, textView390,
          zanshang_tv);
    }
    // Reached only through a break. getResourceName turns the failing int id into its full
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never get a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
