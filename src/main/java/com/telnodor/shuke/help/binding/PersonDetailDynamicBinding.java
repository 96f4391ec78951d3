/*
 * Binds the views of a dated entry layout, which holds month and year texts, an expandable text
 * view and a nested RecyclerView, to typed fields. inflate creates the view tree and passes its
 * root to bind. bind checks nine ids in order, including one resolved from another R class, and
 * throws at the first missing view. The holder is immutable, and only bind can build one, after
 * every lookup has succeeded.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.view.wight.ExpandTextView;

/**
 * getRoot exposes the ConstraintLayout root so a list adapter or screen can place the whole row.
 */
public final class PersonDetailDynamicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView imageView133;

  @NonNull
  public final TextView imageView134;

  @NonNull
  public final TextView imageView135;

  @NonNull
  public final RecyclerView itemRecyclerView;

  @NonNull
  public final TextView monthTv;

  @NonNull
  public final TextView textView470;

  @NonNull
  public final ExpandTextView textView471;

  @NonNull
  public final TextView yearTxt;

  private PersonDetailDynamicBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull TextView imageView133,
      @NonNull TextView imageView134, @NonNull TextView imageView135,
      @NonNull RecyclerView itemRecyclerView, @NonNull TextView monthTv,
      @NonNull TextView textView470, @NonNull ExpandTextView textView471,
      @NonNull TextView yearTxt) {
    this.rootView = rootView;
    this.imageView133 = imageView133;
    this.imageView134 = imageView134;
    this.imageView135 = imageView135;
    this.itemRecyclerView = itemRecyclerView;
    this.monthTv = monthTv;
    this.textView470 = textView470;
    this.textView471 = textView471;
    this.yearTxt = yearTxt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonDetailDynamicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is detached first; attachToParent controls a separate addView call, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.kp_item_preson_detail_dynamic_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersonDetailDynamicBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    // A failed lookup breaks out with id still holding that view's id; for example, if month_tv is
    // missing, id is R.id.month_tv, and the message names it.
    missingId: {
      id = com.kp5000.Main.R.id.constraintLayout;
      ConstraintLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.imageView133;
      // The declared type decides the cast, so each view under the imageView133 to imageView135
      // ids must be a TextView.
      TextView imageView133 = rootView.findViewById(id);
      if (imageView133 == null) {
        break missingId;
      }

      id = R.id.imageView134;
      TextView imageView134 = rootView.findViewById(id);
      if (imageView134 == null) {
        break missingId;
      }

      id = R.id.imageView135;
      TextView imageView135 = rootView.findViewById(id);
      if (imageView135 == null) {
        break missingId;
      }

      id = R.id.itemRecyclerView;
      RecyclerView itemRecyclerView = rootView.findViewById(id);
      if (itemRecyclerView == null) {
        break missingId;
      }

      id = R.id.month_tv;
      TextView monthTv = rootView.findViewById(id);
      if (monthTv == null) {
        break missingId;
      }

      id = R.id.textView470;
      TextView textView470 = rootView.findViewById(id);
      if (textView470 == null) {
        break missingId;
      }

      id = R.id.textView471;
      // The view under textView471 must be an ExpandTextView or a subclass, or the generic cast
      // throws ClassCastException.
      ExpandTextView textView471 = rootView.findViewById(id);
      if (textView471 == null) {
        break missingId;
      }

      id = R.id.year_txt;
      TextView yearTxt = rootView.findViewById(id);
      if (yearTxt == null) {
        break missingId;
      }

      // This cast requires a ConstraintLayout root, and it runs only after all nine lookups have
      // returned views.
      return new PersonDetailDynamicBinding((ConstraintLayout) rootView, constraintLayout,
          imageView133, imageView134, imageView135, itemRecyclerView, monthTv, textView470,
          textView471, yearTxt);
    }
    // Resolving the id to its resource name makes the exception message name the missing view
    // instead of printing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
