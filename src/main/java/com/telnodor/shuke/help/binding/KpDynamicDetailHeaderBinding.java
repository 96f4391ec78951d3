/*
 * Holds a detail header's root and twelve child views as fields: name, time, avatar, two icons,
 * three text views, a list, a tag flow layout, a reply count and expandable content. bind looks up
 * seventeen children in a fixed nested order, and the first null throws with that ID's name.
 * inflate builds the layout and delegates to bind. Some IDs come from a second R class, and bind
 * treats them the same as the layout's own.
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
import com.telnodor.shuke.help.view.wight.flow.FlowLayout;

public final class KpDynamicDetailHeaderBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final TextView createTimeText;

  public final ImageView avatarImage;

  public final ImageView icon1;

  public final ImageView icon2;

  public final TextView text1;

  public final TextView text2;

  public final TextView text3;

  public final RecyclerView recyclerView;

  public final TextView nameText;

  public final FlowLayout tagFlowLayout;

  public final TextView replyCountText;

  public final ExpandTextView contentText;

  /**
   * The mapping is imageView126 to avatarImage, imageView130 and imageView131 to icon1 and icon2,
   * and imageView133 to 135 to text1 to text3. itemRecyclerView maps to recyclerView,
   * recyclerView3 to tagFlowLayout and textView141 to contentText. constraintLayout33,
   * imageView129, imageView137, linearLayout31 and linearlayout get no field but must be present.
   */
  private KpDynamicDetailHeaderBinding(ConstraintLayout root,
      ConstraintLayout constraintLayout33, TextView createTimeTv, ImageView imageView126,
      ImageView imageView129, ImageView imageView130, ImageView imageView131,
      TextView imageView133, TextView imageView134, TextView imageView135,
      ImageView imageView137, RecyclerView itemRecyclerView, LinearLayout linearLayout31,
      LinearLayout linearlayout, TextView nameTv, FlowLayout recyclerView3,
      TextView replyCountTv, ExpandTextView textView141) {
    this.root = root;
    this.createTimeText = createTimeTv;
    this.avatarImage = imageView126;
    this.icon1 = imageView130;
    this.icon2 = imageView131;
    this.text1 = imageView133;
    this.text2 = imageView134;
    this.text3 = imageView135;
    this.recyclerView = itemRecyclerView;
    this.nameText = nameTv;
    this.tagFlowLayout = recyclerView3;
    this.replyCountText = replyCountTv;
    this.contentText = textView141;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static KpDynamicDetailHeaderBinding bind(View view) {
    String missingId;
    int id;
    // id tracks the lookup in progress, so a failure names the first absent view. For example, if
    // everything through imageView131 is found but imageView133 is not, the message names
    // imageView133 and the later ten lookups are skipped.
    id = R.id.constraintLayout33;
    ConstraintLayout constraintLayout33 = view.findViewById(R.id.constraintLayout33);
    if (constraintLayout33 != null) {
      id = R.id.create_time_tv;
      TextView createTimeTv = view.findViewById(R.id.create_time_tv);
      if (createTimeTv != null) {
        id = R.id.imageView126;
        ImageView imageView126 = view.findViewById(R.id.imageView126);
        if (imageView126 != null) {
          id = R.id.imageView129;
          ImageView imageView129 = view.findViewById(R.id.imageView129);
          if (imageView129 != null) {
            id = R.id.imageView130;
            ImageView imageView130 = view.findViewById(R.id.imageView130);
            if (imageView130 != null) {
              id = R.id.imageView131;
              ImageView imageView131 = view.findViewById(R.id.imageView131);
              if (imageView131 != null) {
                id = R.id.imageView133;
                // findViewById is generic, so the local's declared type sets the expected class,
                // not the ID's name. These three IDs must refer to TextViews, or the assignment
                // throws ClassCastException.
                TextView imageView133 = view.findViewById(R.id.imageView133);
                if (imageView133 != null) {
                  id = R.id.imageView134;
                  TextView imageView134 = view.findViewById(R.id.imageView134);
                  if (imageView134 != null) {
                    id = R.id.imageView135;
                    TextView imageView135 = view.findViewById(R.id.imageView135);
                    if (imageView135 != null) {
                      id = R.id.imageView137;
                      ImageView imageView137 = view.findViewById(R.id.imageView137);
                      if (imageView137 != null) {
                        id = R.id.itemRecyclerView;
                        RecyclerView itemRecyclerView = view.findViewById(R.id.itemRecyclerView);
                        if (itemRecyclerView != null) {
                          id = R.id.linearLayout31;
                          LinearLayout linearLayout31 = view.findViewById(R.id.linearLayout31);
                          if (linearLayout31 != null) {
                            // This ID and a few below come from a different R class than the
                            // layout's own. getResourceName takes only the int, so the error still
                            // names the missing view.
                            id = com.kp5000.Main.R.id.linearlayout;
                            LinearLayout linearlayout = view.findViewById(com.kp5000.Main.R.id.linearlayout);
                            if (linearlayout != null) {
                              id = com.kp5000.Main.R.id.name_tv;
                              TextView nameTv = view.findViewById(com.kp5000.Main.R.id.name_tv);
                              if (nameTv != null) {
                                id = R.id.recyclerView3;
                                // The view under recyclerView3 is looked up as a FlowLayout, so it
                                // must be one.
                                FlowLayout recyclerView3 = view.findViewById(R.id.recyclerView3);
                                if (recyclerView3 != null) {
                                  id = R.id.reply_count_tv;
                                  TextView replyCountTv = view.findViewById(R.id.reply_count_tv);
                                  if (replyCountTv != null) {
                                    id = com.kp5000.Main.R.id.textView141;
                                    ExpandTextView textView141 = view.findViewById(com.kp5000.Main.R.id.textView141);
                                    if (textView141 != null) {
                                      // Arguments are positional. Several ImageViews and several
                                      // TextViews sit next to each other, so reordering them would
                                      // compile but bind fields to the wrong views.
                                      return new KpDynamicDetailHeaderBinding(
                                          (ConstraintLayout) view,
                                          constraintLayout33,
                                          createTimeTv,
                                          imageView126,
                                          imageView129,
                                          imageView130,
                                          imageView131,
                                          imageView133,
                                          imageView134,
                                          imageView135,
                                          imageView137,
                                          itemRecyclerView,
                                          linearLayout31,
                                          linearlayout,
                                          nameTv,
                                          recyclerView3,
                                          replyCountTv,
                                          textView141);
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
        }
      }
    }
    // Reached only after a null lookup. The message holds the package:type/entry name of the ID
    // held at that point.
    missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static KpDynamicDetailHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated against parent without being attached, then attached only on request.
    // A non-null parent is needed in that case.
    View root = inflater.inflate(R.layout.item_kp_dynamic_detail_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
