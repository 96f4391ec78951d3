/*
 * Binds a layout of avatar, name, text and several icon views to typed fields for the screen that
 * displays them. inflate creates the tree and passes its root to bind, which checks fourteen ids
 * in a fixed order and throws at the first one missing. Each field is final and filled once by the
 * private constructor, so a holder exists only when every required view was found. getRoot gives
 * the ConstraintLayout root back to whoever adds it to the screen.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.base.library.weight.RoundRectImageView;
import com.telnodor.shuke.help.R;

/**
 * Only bind creates instances, so every field holding a view is guaranteed non-null when a holder
 * exists.
 */
public final class HomeSwitchModeHelpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final ImageView imageviewSetting;

  @NonNull
  public final RoundRectImageView ivAvatar;

  @NonNull
  public final ImageView ivChat;

  @NonNull
  public final ImageView ivRedpacketReport;

  @NonNull
  public final ImageView ivRefresh;

  @NonNull
  public final ImageView ivSwitch;

  @NonNull
  public final TextView textView447;

  @NonNull
  public final ImageView tvAge;

  @NonNull
  public final TextView tvName;

  private HomeSwitchModeHelpBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull TextView contentTv,
      @NonNull ImageView imageviewSetting, @NonNull RoundRectImageView ivAvatar,
      @NonNull ImageView ivChat, @NonNull ImageView ivDislike, @NonNull ImageView ivLike,
      @NonNull ImageView ivRedpacketReport, @NonNull ImageView ivRefresh,
      @NonNull ImageView ivSwitch, @NonNull RelativeLayout relativelayout,
      @NonNull TextView textView447, @NonNull ImageView tvAge, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.contentTv = contentTv;
    this.imageviewSetting = imageviewSetting;
    this.ivAvatar = ivAvatar;
    this.ivChat = ivChat;
    this.ivRedpacketReport = ivRedpacketReport;
    this.ivRefresh = ivRefresh;
    this.ivSwitch = ivSwitch;
    this.textView447 = textView447;
    this.tvAge = tvAge;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeSwitchModeHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added to parent only when attachToParent is true, which
    // then requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_home_switch_mode_help_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeSwitchModeHelpBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    // Lookups run top to bottom, so when several views are missing, the error reports the first in
    // this order; for example, if both iv_chat and tv_name are absent, only iv_chat is named.
    missingId: {
      id = com.kp5000.Main.R.id.constraintLayout;
      ConstraintLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.contentTv;
      TextView contentTv = rootView.findViewById(id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.imageview_setting;
      ImageView imageviewSetting = rootView.findViewById(id);
      if (imageviewSetting == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      // findViewById's generic return type casts the found view to RoundRectImageView, so the view
      // under iv_avatar must be that custom class or a subclass of it.
      RoundRectImageView ivAvatar = rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_chat;
      ImageView ivChat = rootView.findViewById(id);
      if (ivChat == null) {
        break missingId;
      }

      id = R.id.iv_dislike;
      ImageView ivDislike = rootView.findViewById(id);
      if (ivDislike == null) {
        break missingId;
      }

      id = R.id.iv_like;
      ImageView ivLike = rootView.findViewById(id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.iv_redpacket_report;
      ImageView ivRedpacketReport = rootView.findViewById(id);
      if (ivRedpacketReport == null) {
        break missingId;
      }

      id = R.id.iv_refresh;
      ImageView ivRefresh = rootView.findViewById(id);
      if (ivRefresh == null) {
        break missingId;
      }

      id = R.id.iv_switch;
      ImageView ivSwitch = rootView.findViewById(id);
      if (ivSwitch == null) {
        break missingId;
      }

      id = R.id.relativelayout;
      RelativeLayout relativelayout = rootView.findViewById(id);
      if (relativelayout == null) {
        break missingId;
      }

      id = R.id.textView447;
      TextView textView447 = rootView.findViewById(id);
      if (textView447 == null) {
        break missingId;
      }

      id = R.id.tv_age;
      // The declared type sets the cast, so the view found under tv_age must be an ImageView for
      // this assignment to succeed.
      ImageView tvAge = rootView.findViewById(id);
      if (tvAge == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast; any other root throws
      // ClassCastException after every lookup has passed.
      return new HomeSwitchModeHelpBinding((ConstraintLayout) rootView, constraintLayout,
          contentTv, imageviewSetting, ivAvatar, ivChat, ivDislike, ivLike, ivRedpacketReport,
          ivRefresh, ivSwitch, relativelayout, textView447, tvAge, tvName);
    }
    // getResourceName converts the failing id into a readable package:type/entry name, which is
    // placed in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
