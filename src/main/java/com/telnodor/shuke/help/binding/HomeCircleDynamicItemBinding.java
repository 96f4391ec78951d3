/*
 * Builds a holder for a dynamic feed item whose lookups draw ids from two different R classes.
 * inflate() creates the layout from this module's resources and passes the detached root to
 * bind(). bind() checks nineteen child views in order and throws a NullPointerException for the
 * first one that is missing. The constructor receives all of them but keeps only the root, line4
 * and linearlayout4. So the remaining lookups act purely as presence checks. Callers reach every
 * other child only through getRoot().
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

import com.kp5000.Main.R;
import com.telnodor.shuke.help.view.wight.ExpandTextView;

public final class HomeCircleDynamicItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Stored as a plain View because bind() looks it up without a cast, so any view type under that
   * id is accepted.
   */
  @NonNull
  public final View line4;

  /**
   * The only LinearLayout of the four looked up that the instance keeps.
   */
  @NonNull
  public final LinearLayout linearlayout4;

  /**
   * Only rootView, line4 and linearlayout4 are written to fields; the other parameters are
   * discarded once the call returns.
   */
  private HomeCircleDynamicItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView baomingTv, @NonNull ImageView imageView48, @NonNull View line4,
      @NonNull LinearLayout linearLayout13, @NonNull LinearLayout linearlayout1,
      @NonNull LinearLayout linearlayout2, @NonNull LinearLayout linearlayout3,
      @NonNull LinearLayout linearlayout4, @NonNull TextView pinglunTv,
      @NonNull RecyclerView recyclerView, @NonNull TextView textView1, @NonNull TextView textView137,
      @NonNull TextView textView139, @NonNull TextView textView140,
      @NonNull ExpandTextView textView141, @NonNull TextView textView142,
      @NonNull TextView textView144, @NonNull TextView zanshangTv) {
    this.rootView = rootView;
    this.line4 = line4;
    this.linearlayout4 = linearlayout4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeCircleDynamicItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout comes from this module's R class, while most ids in bind() come from the other
    // imported R class, so both must describe the same inflated tree.
    View root = inflater.inflate(com.telnodor.shuke.help.R.layout.item_home_circle_dynamic_layout,
        parent, false);
    // Adding after inflation means a null parent with attachToParent true fails with
    // NullPointerException at this line.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in the order the constructor takes its arguments, so the id reported in an
   * error is the first missing one in that order.
   */
  @NonNull
  public static HomeCircleDynamicItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Ids without a package prefix resolve against the imported R class; line4, linearLayout13 and
    // textView144 are qualified with this module's R.
    missingId: {
      id = R.id.baoming_tv;
      TextView baomingTv = (TextView) rootView.findViewById(id);
      if (baomingTv == null) {
        break missingId;
      }

      id = R.id.imageView48;
      ImageView imageView48 = (ImageView) rootView.findViewById(id);
      if (imageView48 == null) {
        break missingId;
      }

      // The only lookup without a cast, so it can never fail with ClassCastException.
      id = com.telnodor.shuke.help.R.id.line4;
      View line4 = rootView.findViewById(id);
      if (line4 == null) {
        break missingId;
      }

      id = com.telnodor.shuke.help.R.id.linearLayout13;
      LinearLayout linearLayout13 = (LinearLayout) rootView.findViewById(id);
      if (linearLayout13 == null) {
        break missingId;
      }

      id = R.id.linearlayout1;
      LinearLayout linearlayout1 = (LinearLayout) rootView.findViewById(id);
      if (linearlayout1 == null) {
        break missingId;
      }

      id = R.id.linearlayout2;
      LinearLayout linearlayout2 = (LinearLayout) rootView.findViewById(id);
      if (linearlayout2 == null) {
        break missingId;
      }

      id = R.id.linearlayout3;
      LinearLayout linearlayout3 = (LinearLayout) rootView.findViewById(id);
      if (linearlayout3 == null) {
        break missingId;
      }

      id = R.id.linearlayout4;
      LinearLayout linearlayout4 = (LinearLayout) rootView.findViewById(id);
      if (linearlayout4 == null) {
        break missingId;
      }

      id = R.id.pinglunTv;
      TextView pinglunTv = (TextView) rootView.findViewById(id);
      if (pinglunTv == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = (TextView) rootView.findViewById(id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView137;
      TextView textView137 = (TextView) rootView.findViewById(id);
      if (textView137 == null) {
        break missingId;
      }

      id = R.id.textView139;
      TextView textView139 = (TextView) rootView.findViewById(id);
      if (textView139 == null) {
        break missingId;
      }

      id = R.id.textView140;
      TextView textView140 = (TextView) rootView.findViewById(id);
      if (textView140 == null) {
        break missingId;
      }

      // Cast to ExpandTextView, so a plain TextView under this id throws ClassCastException
      // instead of reaching the missing-id path.
      id = R.id.textView141;
      ExpandTextView textView141 = (ExpandTextView) rootView.findViewById(id);
      if (textView141 == null) {
        break missingId;
      }

      id = R.id.textView142;
      TextView textView142 = (TextView) rootView.findViewById(id);
      if (textView142 == null) {
        break missingId;
      }

      id = com.telnodor.shuke.help.R.id.textView144;
      TextView textView144 = (TextView) rootView.findViewById(id);
      if (textView144 == null) {
        break missingId;
      }

      id = R.id.zanshang_tv;
      TextView zanshangTv = (TextView) rootView.findViewById(id);
      if (zanshangTv == null) {
        break missingId;
      }

      // All nineteen lookups must succeed before this line runs; a single absent view skips it.
      return new HomeCircleDynamicItemBinding((ConstraintLayout) rootView, baomingTv, imageView48,
          line4, linearLayout13, linearlayout1, linearlayout2, linearlayout3, linearlayout4,
          pinglunTv, recyclerView, textView1, textView137, textView139, textView140, textView141,
          textView142, textView144, zanshangTv);
    }
    // getResourceName turns the numeric id back into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
