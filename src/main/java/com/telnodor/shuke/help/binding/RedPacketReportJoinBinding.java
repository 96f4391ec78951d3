/*
 * Wraps the red-packet report-join item layout, exposing an age text view, an image view and four
 * numbered text views. inflate creates the tree and passes the root to bind, which resolves seven
 * ids in order and returns a holder only when every one is found. Otherwise bind throws, naming
 * the first id that is absent. Most ids are read from the imported R class, while the layout and
 * imageView61 come from the module's own R class.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.kp5000.Main.R;

public final class RedPacketReportJoinBinding implements ViewBinding {
  private final ConstraintLayout root;

  /**
   * Filled from age_tv, the first id bind checks.
   */
  public final TextView ageTv;

  public final ImageView imageView61;

  public final TextView textView207;

  public final TextView textView208;

  public final TextView textView209;

  public final TextView textView210;

  private RedPacketReportJoinBinding(ConstraintLayout rootView, TextView ageTv,
      ImageView imageView61, TextView textView207, TextView textView208,
      TextView textView209, TextView textView210, TextView textView211) {
    this.root = rootView;
    this.ageTv = ageTv;
    this.imageView61 = imageView61;
    this.textView207 = textView207;
    this.textView208 = textView208;
    this.textView209 = textView209;
    this.textView210 = textView210;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static RedPacketReportJoinBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout id is fully qualified because the unqualified R in this file refers to the
    // imported R class.
    View root = inflater.inflate(
        com.telnodor.shuke.help.R.layout.item_red_packet_report_join_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RedPacketReportJoinBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // A missing age_tv stops bind before imageView61 is looked up, so at most one absent id is
    // reported per call even when several are missing.
    missingId: {
      id = R.id.age_tv;
      TextView ageTv = rootView.findViewById(id);
      if (ageTv == null) {
        break missingId;
      }

      id = com.telnodor.shuke.help.R.id.imageView61;
      ImageView imageView61 = rootView.findViewById(id);
      if (imageView61 == null) {
        break missingId;
      }

      id = R.id.textView207;
      TextView textView207 = rootView.findViewById(id);
      if (textView207 == null) {
        break missingId;
      }

      id = R.id.textView208;
      TextView textView208 = rootView.findViewById(id);
      if (textView208 == null) {
        break missingId;
      }

      id = R.id.textView209;
      TextView textView209 = rootView.findViewById(id);
      if (textView209 == null) {
        break missingId;
      }

      id = R.id.textView210;
      TextView textView210 = rootView.findViewById(id);
      if (textView210 == null) {
        break missingId;
      }

      id = R.id.textView211;
      TextView textView211 = rootView.findViewById(id);
      if (textView211 == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups succeed; a root of another type then throws
      // ClassCastException.
      return new RedPacketReportJoinBinding((ConstraintLayout) rootView, ageTv, imageView61,
          textView207, textView208, textView209, textView210, textView211);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
