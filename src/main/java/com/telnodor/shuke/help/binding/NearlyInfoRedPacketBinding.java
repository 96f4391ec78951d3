/*
 * Wraps the nearby-info red-packet item layout, exposing two image views, a RecyclerView and four
 * text views, some under names that differ from their ids. inflate builds the tree and passes the
 * root to bind. bind resolves ten child ids in order and returns a holder only when all are found,
 * otherwise throwing with the first missing id's name. getRoot returns the view that was inflated
 * or passed to bind.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telnodor.shuke.help.R;

public final class NearlyInfoRedPacketBinding implements ViewBinding {
  private final ConstraintLayout root;

  /**
   * Filled from the view with id imageView67.
   */
  public final ImageView img;

  /**
   * Filled from the view with id imageView69.
   */
  public final ImageView imgTechology;

  /**
   * Filled from the view with id recyclerView5. The declared type means that id must belong to a
   * RecyclerView, or bind throws ClassCastException.
   */
  public final RecyclerView recycler;

  public final TextView textView218;

  public final TextView textView219;

  public final TextView textView220;

  public final TextView textView222;

  private NearlyInfoRedPacketBinding(ConstraintLayout rootView, ImageView img,
      ImageView imgHead, ImageView imgTechology, RecyclerView recycler,
      TextView textView218, TextView textView219, TextView textView220,
      TextView textView221, TextView textView222, TextView textView223) {
    this.root = rootView;
    this.img = img;
    this.imgTechology = imgTechology;
    this.recycler = recycler;
    this.textView218 = textView218;
    this.textView219 = textView219;
    this.textView220 = textView220;
    this.textView222 = textView222;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static NearlyInfoRedPacketBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_nearly_info_red_packet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NearlyInfoRedPacketBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Ids are tried in this order: imageView67, 68 and 69, recyclerView5, then textView218 to
    // textView223. For example, if imageView68 is absent, id still holds its value at the break,
    // so the message names imageView68.
    missingId: {
      id = R.id.imageView67;
      ImageView img = rootView.findViewById(id);
      if (img == null) {
        break missingId;
      }

      id = R.id.imageView68;
      ImageView imgHead = rootView.findViewById(id);
      if (imgHead == null) {
        break missingId;
      }

      id = R.id.imageView69;
      ImageView imgTechology = rootView.findViewById(id);
      if (imgTechology == null) {
        break missingId;
      }

      id = R.id.recyclerView5;
      RecyclerView recycler = rootView.findViewById(id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.textView218;
      TextView textView218 = rootView.findViewById(id);
      if (textView218 == null) {
        break missingId;
      }

      id = R.id.textView219;
      TextView textView219 = rootView.findViewById(id);
      if (textView219 == null) {
        break missingId;
      }

      id = R.id.textView220;
      TextView textView220 = rootView.findViewById(id);
      if (textView220 == null) {
        break missingId;
      }

      id = R.id.textView221;
      TextView textView221 = rootView.findViewById(id);
      if (textView221 == null) {
        break missingId;
      }

      id = R.id.textView222;
      TextView textView222 = rootView.findViewById(id);
      if (textView222 == null) {
        break missingId;
      }

      id = R.id.textView223;
      TextView textView223 = rootView.findViewById(id);
      if (textView223 == null) {
        break missingId;
      }

      // The root cast runs only after all ten lookups succeed.
      return new NearlyInfoRedPacketBinding((ConstraintLayout) rootView, img, imgHead, imgTechology,
          recycler, textView218, textView219, textView220, textView221, textView222, textView223);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
