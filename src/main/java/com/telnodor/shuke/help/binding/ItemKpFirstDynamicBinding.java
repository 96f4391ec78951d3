/*
 * Binds the first dynamic item layout. inflate builds the tree and passes it to bind. bind checks
 * eighteen child ids in a fixed order inside a labeled block, then keeps thirteen of those views
 * plus the root. When a lookup fails, a break ends the block with id still set to the failed
 * lookup, and a NullPointerException names that resource. Several fields are typed differently
 * from what their names suggest; the types that matter are those in the casts.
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
import com.telnodor.shuke.help.view.wight.flow.FlowLayout;

/**
 * Immutable after construction; it is created only by inflate or bind and holds nothing beyond
 * view references.
 */
public final class ItemKpFirstDynamicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView createTimeTv;

  @NonNull
  public final ImageView imageView126;

  @NonNull
  public final ImageView imageView130;

  @NonNull
  public final ImageView imageView131;

  /**
   * Held as a TextView because bind casts this id to TextView; the layout must place a TextView,
   * or a subclass, here. The same applies to the next two fields.
   */
  @NonNull
  public final TextView imageView133;

  @NonNull
  public final TextView imageView134;

  @NonNull
  public final TextView imageView135;

  @NonNull
  public final RecyclerView itemRecyclerView;

  @NonNull
  public final TextView nameTv;

  /**
   * Typed as the custom FlowLayout, matching the cast in bind; the layout must use that class at
   * this id.
   */
  @NonNull
  public final FlowLayout recyclerView3;

  @NonNull
  public final RecyclerView recyclerView4;

  @NonNull
  public final TextView replyCountTv;

  /**
   * Typed as the custom ExpandTextView, matching the cast in bind; the layout must use that class
   * at this id.
   */
  @NonNull
  public final ExpandTextView textView141;

  /**
   * Private and called only from bind, after every argument has been found. Arguments not assigned
   * below, such as constraintLayout33, imageView129, imageView137, linearLayout31 and
   * linearlayout, are still required by bind, so the layout must keep them.
   */
  private ItemKpFirstDynamicBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout33, @NonNull TextView createTimeTv,
      @NonNull ImageView imageView126, @NonNull ImageView imageView129,
      @NonNull ImageView imageView130, @NonNull ImageView imageView131,
      @NonNull TextView imageView133, @NonNull TextView imageView134,
      @NonNull TextView imageView135, @NonNull ImageView imageView137,
      @NonNull RecyclerView itemRecyclerView, @NonNull LinearLayout linearLayout31,
      @NonNull LinearLayout linearlayout, @NonNull TextView nameTv,
      @NonNull FlowLayout recyclerView3, @NonNull RecyclerView recyclerView4,
      @NonNull TextView replyCountTv, @NonNull ExpandTextView textView141) {
    this.rootView = rootView;
    this.createTimeTv = createTimeTv;
    this.imageView126 = imageView126;
    this.imageView130 = imageView130;
    this.imageView131 = imageView131;
    this.imageView133 = imageView133;
    this.imageView134 = imageView134;
    this.imageView135 = imageView135;
    this.itemRecyclerView = itemRecyclerView;
    this.nameTv = nameTv;
    this.recyclerView3 = recyclerView3;
    this.recyclerView4 = recyclerView4;
    this.replyCountTv = replyCountTv;
    this.textView141 = textView141;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemKpFirstDynamicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the parent supplies layout params without adopting the view
    // yet.
    View root = inflater.inflate(R.layout.item_kp_first_dynamic_layout, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemKpFirstDynamicBinding bind(@NonNull View rootView) {
    // Declared before the labeled block so that after a break it still holds the failing id for
    // the message below.
    int id;
    missingId: {
      // Lookups run in this fixed order and the first missing id stops the block; for example, if
      // both create_time_tv and name_tv are absent, only create_time_tv is reported.
      id = R.id.constraintLayout33;
      ConstraintLayout constraintLayout33 = (ConstraintLayout) rootView.findViewById(id);
      if (constraintLayout33 == null) {
        break missingId;
      }

      id = R.id.create_time_tv;
      TextView createTimeTv = (TextView) rootView.findViewById(id);
      if (createTimeTv == null) {
        break missingId;
      }

      id = R.id.imageView126;
      ImageView imageView126 = (ImageView) rootView.findViewById(id);
      if (imageView126 == null) {
        break missingId;
      }

      id = R.id.imageView129;
      ImageView imageView129 = (ImageView) rootView.findViewById(id);
      if (imageView129 == null) {
        break missingId;
      }

      id = R.id.imageView130;
      ImageView imageView130 = (ImageView) rootView.findViewById(id);
      if (imageView130 == null) {
        break missingId;
      }

      id = R.id.imageView131;
      ImageView imageView131 = (ImageView) rootView.findViewById(id);
      if (imageView131 == null) {
        break missingId;
      }

      id = R.id.imageView133;
      TextView imageView133 = (TextView) rootView.findViewById(id);
      if (imageView133 == null) {
        break missingId;
      }

      id = R.id.imageView134;
      TextView imageView134 = (TextView) rootView.findViewById(id);
      if (imageView134 == null) {
        break missingId;
      }

      id = R.id.imageView135;
      TextView imageView135 = (TextView) rootView.findViewById(id);
      if (imageView135 == null) {
        break missingId;
      }

      id = R.id.imageView137;
      ImageView imageView137 = (ImageView) rootView.findViewById(id);
      if (imageView137 == null) {
        break missingId;
      }

      id = R.id.itemRecyclerView;
      RecyclerView itemRecyclerView = (RecyclerView) rootView.findViewById(id);
      if (itemRecyclerView == null) {
        break missingId;
      }

      id = R.id.linearLayout31;
      LinearLayout linearLayout31 = (LinearLayout) rootView.findViewById(id);
      if (linearLayout31 == null) {
        break missingId;
      }

      // This id and the next come from the other package's R rather than this module's; both must
      // still exist in this layout.
      id = com.kp5000.Main.R.id.linearlayout;
      LinearLayout linearlayout = (LinearLayout) rootView.findViewById(id);
      if (linearlayout == null) {
        break missingId;
      }

      id = com.kp5000.Main.R.id.name_tv;
      TextView nameTv = (TextView) rootView.findViewById(id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.recyclerView3;
      // A view at this id that is not a FlowLayout throws ClassCastException here rather than
      // taking the missing-id path.
      FlowLayout recyclerView3 = (FlowLayout) rootView.findViewById(id);
      if (recyclerView3 == null) {
        break missingId;
      }

      id = R.id.recyclerView4;
      RecyclerView recyclerView4 = (RecyclerView) rootView.findViewById(id);
      if (recyclerView4 == null) {
        break missingId;
      }

      id = R.id.reply_count_tv;
      TextView replyCountTv = (TextView) rootView.findViewById(id);
      if (replyCountTv == null) {
        break missingId;
      }

      id = com.kp5000.Main.R.id.textView141;
      ExpandTextView textView141 = (ExpandTextView) rootView.findViewById(id);
      if (textView141 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeds; the root must be a ConstraintLayout or this cast
      // throws.
      return new ItemKpFirstDynamicBinding((ConstraintLayout) rootView, constraintLayout33,
          createTimeTv, imageView126, imageView129, imageView130, imageView131, imageView133,
          imageView134, imageView135, imageView137, itemRecyclerView, linearLayout31, linearlayout,
          nameTv, recyclerView3, recyclerView4, replyCountTv, textView141);
    }
    // getResourceName turns the int id into its full package:type/name string, making the
    // exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
