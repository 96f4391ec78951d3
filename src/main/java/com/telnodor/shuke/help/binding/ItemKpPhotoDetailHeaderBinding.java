/*
 * Binds the photo detail header layout. It uses the same lookup pattern as the dynamic item
 * binding and shares several id names with it. bind requires nine child ids, found in a fixed
 * order, and keeps five of them plus the ConstraintLayout root. inflate creates the tree and
 * passes it to bind. A missing id ends the labeled block and throws a NullPointerException naming
 * that id.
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
import com.telnodor.shuke.help.view.wight.flow.FlowLayout;

public final class ItemKpPhotoDetailHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Held as a TextView because bind casts this id to TextView, as it does for the next two fields.
   */
  @NonNull
  public final TextView imageView133;

  @NonNull
  public final TextView imageView134;

  @NonNull
  public final TextView imageView135;

  @NonNull
  public final RecyclerView itemRecyclerView;

  /**
   * Typed as the custom FlowLayout; the layout must use that class at this id or the cast in bind
   * throws ClassCastException.
   */
  @NonNull
  public final FlowLayout recyclerView3;

  /**
   * Private and called only from bind once every lookup has succeeded. constraintLayout33,
   * imageView137, linearlayout and replyCountTv are passed in but not kept, yet bind still
   * requires them.
   */
  private ItemKpPhotoDetailHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout33, @NonNull TextView imageView133,
      @NonNull TextView imageView134, @NonNull TextView imageView135,
      @NonNull ImageView imageView137, @NonNull RecyclerView itemRecyclerView,
      @NonNull LinearLayout linearlayout, @NonNull FlowLayout recyclerView3,
      @NonNull TextView replyCountTv) {
    this.rootView = rootView;
    this.imageView133 = imageView133;
    this.imageView134 = imageView134;
    this.imageView135 = imageView135;
    this.itemRecyclerView = itemRecyclerView;
    this.recyclerView3 = recyclerView3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemKpPhotoDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent supplies layout params; attaching happens below
    // only when asked.
    View root = inflater.inflate(R.layout.item_kp_photo_detail_header_layout, parent, false);
    // A true attachToParent with a null parent fails here, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemKpPhotoDetailHeaderBinding bind(@NonNull View rootView) {
    int id;
    // A break from any lookup skips the return and falls through to the throw, with id still
    // holding the lookup that failed.
    missingId: {
      id = R.id.constraintLayout33;
      ConstraintLayout constraintLayout33 = (ConstraintLayout) rootView.findViewById(id);
      if (constraintLayout33 == null) {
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

      // Comes from the other package's R, unlike most ids in this method; it must still resolve to
      // a view in this layout.
      id = com.kp5000.Main.R.id.linearlayout;
      LinearLayout linearlayout = (LinearLayout) rootView.findViewById(id);
      if (linearlayout == null) {
        break missingId;
      }

      id = R.id.recyclerView3;
      FlowLayout recyclerView3 = (FlowLayout) rootView.findViewById(id);
      if (recyclerView3 == null) {
        break missingId;
      }

      // Even though replyCountTv is not kept as a field, a missing reply_count_tv still makes bind
      // throw.
      id = R.id.reply_count_tv;
      TextView replyCountTv = (TextView) rootView.findViewById(id);
      if (replyCountTv == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all nine lookups succeed.
      return new ItemKpPhotoDetailHeaderBinding((ConstraintLayout) rootView, constraintLayout33,
          imageView133, imageView134, imageView135, imageView137, itemRecyclerView, linearlayout,
          recyclerView3, replyCountTv);
    }
    // Runs only after a break; the int id becomes its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
