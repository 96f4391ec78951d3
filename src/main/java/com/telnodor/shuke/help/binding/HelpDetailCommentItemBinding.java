/*
 * Builds a typed holder for a comment list item: inflate() creates the item view tree without
 * attaching it, optionally adds it to the parent, then hands the root to bind(). bind() looks up
 * eight child views by id in a fixed order and stops at the first one that is absent. It then
 * throws a NullPointerException naming that id. When all are present, it passes them to the
 * private constructor, which stores them in public final fields. Callers read those fields
 * directly and use getRoot() for the whole item.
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
 * Each public field is assigned exactly once by the constructor, and bind() only calls the
 * constructor after every lookup returned non-null, so the fields are never null on a built
 * instance.
 */
public final class HelpDetailCommentItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView55;

  @NonNull
  public final RecyclerView recyclerView2;

  @NonNull
  public final RecyclerView recyclerView3;

  @NonNull
  public final TextView textView158;

  @NonNull
  public final TextView textView159;

  @NonNull
  public final TextView textView160;

  @NonNull
  public final TextView textView161;

  @NonNull
  public final TextView textView164;

  /**
   * Private, so bind() is the only way to get an instance, and every argument has already passed
   * its null check there.
   */
  private HelpDetailCommentItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView55, @NonNull RecyclerView recyclerView2,
      @NonNull RecyclerView recyclerView3, @NonNull TextView textView158,
      @NonNull TextView textView159, @NonNull TextView textView160, @NonNull TextView textView161,
      @NonNull TextView textView164) {
    this.rootView = rootView;
    this.imageView55 = imageView55;
    this.recyclerView2 = recyclerView2;
    this.recyclerView3 = recyclerView3;
    this.textView158 = textView158;
    this.textView159 = textView159;
    this.textView160 = textView160;
    this.textView161 = textView161;
    this.textView164 = textView164;
  }

  /**
   * Returns the same ConstraintLayout that bind() received, which a list adapter can hand to a
   * view holder as the item view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * If attachToParent is true, parent must be non-null, because it is dereferenced to add the
   * view.
   */
  @NonNull
  public static HelpDetailCommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from the parent, but returns
    // the inflated root rather than the parent, which bind() requires.
    View root = inflater.inflate(R.layout.item_help_detail_comment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must itself be a ConstraintLayout; otherwise the cast when building the instance
   * throws ClassCastException, even after all lookups succeed.
   */
  @NonNull
  public static HelpDetailCommentItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.imageView55;
      ImageView imageView55 = (ImageView) rootView.findViewById(id);
      if (imageView55 == null) {
        break missingId;
      }

      id = R.id.recyclerView2;
      RecyclerView recyclerView2 = (RecyclerView) rootView.findViewById(id);
      if (recyclerView2 == null) {
        break missingId;
      }

      id = R.id.recyclerView3;
      RecyclerView recyclerView3 = (RecyclerView) rootView.findViewById(id);
      if (recyclerView3 == null) {
        break missingId;
      }

      id = R.id.textView158;
      TextView textView158 = (TextView) rootView.findViewById(id);
      if (textView158 == null) {
        break missingId;
      }

      id = R.id.textView159;
      TextView textView159 = (TextView) rootView.findViewById(id);
      if (textView159 == null) {
        break missingId;
      }

      id = R.id.textView160;
      TextView textView160 = (TextView) rootView.findViewById(id);
      if (textView160 == null) {
        break missingId;
      }

      id = R.id.textView161;
      TextView textView161 = (TextView) rootView.findViewById(id);
      if (textView161 == null) {
        break missingId;
      }

      id = R.id.textView164;
      TextView textView164 = (TextView) rootView.findViewById(id);
      if (textView164 == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the argument order must match the
      // constructor's parameter order.
      return new HelpDetailCommentItemBinding((ConstraintLayout) rootView, imageView55,
          recyclerView2, recyclerView3, textView158, textView159, textView160, textView161,
          textView164);
    }
    // For example, if textView159 is missing, the first four lookups succeed, id still holds that
    // view's id at the break, and the message reports its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
