/*
 * Binds a header row with an add-friend icon, a linear layout, two lists and a reply-count text,
 * all kept as fields. inflate builds the layout and passes its root to bind. bind looks up the
 * five children in order and throws naming the first one that is absent.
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

public final class KpFirstAvatarHeaderBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final ImageView addFriendIcon;

  public final LinearLayout linearLayout;

  public final RecyclerView recyclerView;

  public final RecyclerView secondRecyclerView;

  public final TextView replyCountText;

  /**
   * Every view bind finds is stored. The lookup under recyclerView1 becomes secondRecyclerView,
   * and the one under recyclerView becomes recyclerView.
   */
  private KpFirstAvatarHeaderBinding(ConstraintLayout root, ImageView addFriendIv,
      LinearLayout linearlayout, RecyclerView recyclerView, RecyclerView recyclerView0,
      TextView replyCountTv) {
    this.root = root;
    this.addFriendIcon = addFriendIv;
    this.linearLayout = linearlayout;
    this.recyclerView = recyclerView;
    this.secondRecyclerView = recyclerView0;
    this.replyCountText = replyCountTv;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static KpFirstAvatarHeaderBinding bind(View view) {
    String missingId;
    int id;
    // id is set before each lookup, so if add_friend_iv and linearlayout are found but
    // recyclerView is not, the exception names recyclerView and the last two views are never
    // looked up.
    id = R.id.add_friend_iv;
    ImageView addFriendIv = view.findViewById(R.id.add_friend_iv);
    if (addFriendIv != null) {
      // This ID and the two list IDs come from a different R class than the layout's own. The
      // failure message resolves them the same way.
      id = com.kp5000.Main.R.id.linearlayout;
      LinearLayout linearlayout = view.findViewById(com.kp5000.Main.R.id.linearlayout);
      if (linearlayout != null) {
        id = com.kp5000.Main.R.id.recyclerView;
        RecyclerView recyclerView = view.findViewById(com.kp5000.Main.R.id.recyclerView);
        if (recyclerView != null) {
          id = com.kp5000.Main.R.id.recyclerView1;
          RecyclerView recyclerView0 = view.findViewById(com.kp5000.Main.R.id.recyclerView1);
          if (recyclerView0 != null) {
            id = R.id.reply_count_tv;
            TextView replyCountTv = view.findViewById(R.id.reply_count_tv);
            if (replyCountTv != null) {
              // The bound view must be a ConstraintLayout. The two RecyclerViews are passed in
              // this order, and swapping them would compile but exchange recyclerView and
              // secondRecyclerView.
              return new KpFirstAvatarHeaderBinding((ConstraintLayout) view, addFriendIv, linearlayout, recyclerView, recyclerView0, replyCountTv);
            }
          }
        }
      }
    }
    // Reached only when some lookup returned null. The exception gives the full resource name of
    // that ID.
    missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static KpFirstAvatarHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated without being attached so parent's layout params apply. addView needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_kp_first_avatar_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
