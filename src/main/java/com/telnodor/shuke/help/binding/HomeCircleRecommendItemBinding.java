/*
 * Builds a holder for a recommendation item. inflate() creates the layout detached from the parent
 * and passes its root to bind(). bind() first casts the root itself, then checks fifteen child
 * views by id and throws a NullPointerException naming the first missing one. The constructor
 * receives everything but keeps only one ConstraintLayout as the root, so the instance exposes
 * nothing beyond getRoot().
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

import com.base.library.weight.RoundRectImageView;
import com.telnodor.shuke.help.R;

public final class HomeCircleRecommendItemBinding implements ViewBinding {
  /**
   * Set from the constraint argument, which bind() produces by casting the same root view, so it
   * is the inflated root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The first two arguments are the same object when called from bind(); only the second is
   * stored.
   */
  private HomeCircleRecommendItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraint, @NonNull ConstraintLayout constraintLayout,
      @NonNull ImageView imageView104, @NonNull ImageView imageView106,
      @NonNull ImageView imageView107, @NonNull ImageView imageView108,
      @NonNull RoundRectImageView imageView52, @NonNull TextView textView152,
      @NonNull TextView textView153, @NonNull TextView textView154, @NonNull TextView textView155,
      @NonNull TextView textView156, @NonNull TextView textView385, @NonNull TextView textView386,
      @NonNull TextView textView387, @NonNull TextView textView388) {
    // Storing constraint rather than rootView makes no difference for instances built by bind(),
    // since both refer to the cast root.
    this.rootView = constraint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeCircleRecommendItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent but without attaching, so the returned view is the item root and not
    // the parent.
    View root = inflater.inflate(R.layout.item_home_circle_recommand_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a ConstraintLayout throws ClassCastException before any lookup, so it never
   * produces a missing-id message.
   */
  @NonNull
  public static HomeCircleRecommendItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The root is never null-checked, since findViewById is not involved; id is still unassigned
      // here, but every later break happens after an id assignment.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      // This id is taken from the other imported R class; the rest of the ids come from this
      // module's R.
      id = com.kp5000.Main.R.id.constraintLayout;
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.imageView104;
      ImageView imageView104 = (ImageView) rootView.findViewById(id);
      if (imageView104 == null) {
        break missingId;
      }

      id = R.id.imageView106;
      ImageView imageView106 = (ImageView) rootView.findViewById(id);
      if (imageView106 == null) {
        break missingId;
      }

      id = R.id.imageView107;
      ImageView imageView107 = (ImageView) rootView.findViewById(id);
      if (imageView107 == null) {
        break missingId;
      }

      id = R.id.imageView108;
      ImageView imageView108 = (ImageView) rootView.findViewById(id);
      if (imageView108 == null) {
        break missingId;
      }

      // Cast to RoundRectImageView, so a plain ImageView under this id throws ClassCastException
      // instead of breaking out.
      id = R.id.imageView52;
      RoundRectImageView imageView52 = (RoundRectImageView) rootView.findViewById(id);
      if (imageView52 == null) {
        break missingId;
      }

      id = R.id.textView152;
      TextView textView152 = (TextView) rootView.findViewById(id);
      if (textView152 == null) {
        break missingId;
      }

      id = R.id.textView153;
      TextView textView153 = (TextView) rootView.findViewById(id);
      if (textView153 == null) {
        break missingId;
      }

      id = R.id.textView154;
      TextView textView154 = (TextView) rootView.findViewById(id);
      if (textView154 == null) {
        break missingId;
      }

      id = R.id.textView155;
      TextView textView155 = (TextView) rootView.findViewById(id);
      if (textView155 == null) {
        break missingId;
      }

      id = R.id.textView156;
      TextView textView156 = (TextView) rootView.findViewById(id);
      if (textView156 == null) {
        break missingId;
      }

      id = R.id.textView385;
      TextView textView385 = (TextView) rootView.findViewById(id);
      if (textView385 == null) {
        break missingId;
      }

      id = R.id.textView386;
      TextView textView386 = (TextView) rootView.findViewById(id);
      if (textView386 == null) {
        break missingId;
      }

      id = R.id.textView387;
      TextView textView387 = (TextView) rootView.findViewById(id);
      if (textView387 == null) {
        break missingId;
      }

      id = R.id.textView388;
      TextView textView388 = (TextView) rootView.findViewById(id);
      if (textView388 == null) {
        break missingId;
      }

      // Builds the instance once all fifteen child lookups have succeeded.
      return new HomeCircleRecommendItemBinding((ConstraintLayout) rootView, constraint,
          constraintLayout, imageView104, imageView106, imageView107, imageView108, imageView52,
          textView152, textView153, textView154, textView155, textView156, textView385, textView386,
          textView387, textView388);
    }
    // For example, if imageView106 is absent, the constraintLayout and imageView104 checks pass
    // and the exception names imageView106's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
