/*
 * Holds a header layout's root along with references to its text views, list, divider line,
 * expandable text and four linear layouts, each looked up once. bind looks up fourteen child views
 * in a fixed nested order, and the first null ends the walk with an exception naming that ID.
 * inflate builds the view tree and delegates to bind, so both routes go through the same checks.
 * Some IDs come from a second R class, and bind handles them the same way as the layout's own.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.view.wight.ExpandTextView;

public final class DynamicDetailHeaderBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final TextView baomingText;

  public final RecyclerView itemRecyclerView;

  public final View line;

  public final TextView commentText;

  /**
   * The ExpandTextView found under textView141.
   */
  public final ExpandTextView expandableText;

  public final LinearLayout linearLayout1;

  public final LinearLayout linearLayout2;

  public final LinearLayout linearLayout3;

  public final LinearLayout linearLayout4;

  public final TextView zanshangText;

  /**
   * The constructor keeps only the views that have public fields. The mapping is baominTv to
   * baomingText, pinglunTv to commentText, textView141 to expandableText and zanshangTv to
   * zanshangText. The back image, linearLayout13 and the text views under textView143 and
   * textView144 are only checked for presence by bind.
   */
  private DynamicDetailHeaderBinding(ConstraintLayout root, ImageView backImgItem,
      TextView baominTv, RecyclerView itemRecyclerView, View line,
      LinearLayout linearLayout13, LinearLayout linearlayout1, LinearLayout linearlayout2,
      LinearLayout linearlayout3, LinearLayout linearlayout4, TextView pinglunTv,
      ExpandTextView textView141, TextView imageName, TextView imageUrl, TextView zanshangTv) {
    this.root = root;
    this.baomingText = baominTv;
    this.itemRecyclerView = itemRecyclerView;
    this.line = line;
    this.linearLayout1 = linearlayout1;
    this.linearLayout2 = linearlayout2;
    this.linearLayout3 = linearlayout3;
    this.linearLayout4 = linearlayout4;
    this.commentText = pinglunTv;
    this.expandableText = textView141;
    this.zanshangText = zanshangTv;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static DynamicDetailHeaderBinding bind(View view) {
    String missingId;
    int id;
    // id always holds the ID of the lookup being tried, so a failure reports the first view that
    // is absent. For example, if back_img_item and baoming_tv are found but itemRecyclerView is
    // not, the message names itemRecyclerView and none of the later eleven lookups run.
    id = R.id.back_img_item;
    ImageView backImgItem = view.findViewById(R.id.back_img_item);
    if (backImgItem != null) {
      // This ID and several below come from a different R class than the layout's own.
      // getResourceName takes only the int, so the failure message still resolves whichever one is
      // missing.
      id = com.kp5000.Main.R.id.baoming_tv;
      TextView baominTv = view.findViewById(com.kp5000.Main.R.id.baoming_tv);
      if (baominTv != null) {
        id = R.id.itemRecyclerView;
        RecyclerView itemRecyclerView = view.findViewById(R.id.itemRecyclerView);
        if (itemRecyclerView != null) {
          id = com.kp5000.Main.R.id.line;
          View line = view.findViewById(com.kp5000.Main.R.id.line);
          if (line != null) {
            id = R.id.linearLayout13;
            LinearLayout linearLayout13 = view.findViewById(R.id.linearLayout13);
            if (linearLayout13 != null) {
              id = com.kp5000.Main.R.id.linearlayout1;
              LinearLayout linearlayout1 = view.findViewById(com.kp5000.Main.R.id.linearlayout1);
              if (linearlayout1 != null) {
                id = com.kp5000.Main.R.id.linearlayout2;
                LinearLayout linearlayout2 = view.findViewById(com.kp5000.Main.R.id.linearlayout2);
                if (linearlayout2 != null) {
                  id = com.kp5000.Main.R.id.linearlayout3;
                  LinearLayout linearlayout3 = view.findViewById(com.kp5000.Main.R.id.linearlayout3);
                  if (linearlayout3 != null) {
                    id = com.kp5000.Main.R.id.linearlayout4;
                    LinearLayout linearlayout4 = view.findViewById(com.kp5000.Main.R.id.linearlayout4);
                    if (linearlayout4 != null) {
                      id = com.kp5000.Main.R.id.pinglunTv;
                      TextView pinglunTv = view.findViewById(com.kp5000.Main.R.id.pinglunTv);
                      if (pinglunTv != null) {
                        id = com.kp5000.Main.R.id.textView141;
                        ExpandTextView textView141 = view.findViewById(com.kp5000.Main.R.id.textView141);
                        if (textView141 != null) {
                          id = R.id.textView143;
                          TextView textView143 = view.findViewById(R.id.textView143);
                          if (textView143 != null) {
                            id = R.id.textView144;
                            TextView textView144 = view.findViewById(R.id.textView144);
                            if (textView144 != null) {
                              id = com.kp5000.Main.R.id.zanshang_tv;
                              TextView zanshangTv = view.findViewById(com.kp5000.Main.R.id.zanshang_tv);
                              if (zanshangTv != null) {
                                // Arguments are matched by position, and five TextViews and five
                                // LinearLayouts share types. Reordering them would compile and
                                // silently bind fields to the wrong views.
                                return new DynamicDetailHeaderBinding(
                                    (ConstraintLayout) view,
                                    backImgItem,
                                    baominTv,
                                    itemRecyclerView,
                                    line,
                                    linearLayout13,
                                    linearlayout1,
                                    linearlayout2,
                                    linearlayout3,
                                    linearlayout4,
                                    pinglunTv,
                                    textView141,
                                    textView143,
                                    textView144,
                                    zanshangTv);
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only after some lookup returned null. getResourceName gives the full
    // package:type/entry form of the ID held at that point.
    missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static DynamicDetailHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated with parent for layout params but not attached. addView attaches it
    // only on request, and needs parent to be non-null in that case.
    View root = inflater.inflate(R.layout.dynamic_detail_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
