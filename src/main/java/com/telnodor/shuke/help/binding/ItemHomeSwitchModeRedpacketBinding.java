/*
 * Wraps an inflated item_home_switch_mode_redpacket_layout tree and exposes eleven of its child
 * views as public final fields. inflate builds the tree detached, optionally adds it to the
 * parent, and hands it to bind. bind looks up sixteen ids in a fixed order and stops at the first
 * id that finds no view. Only when all sixteen are present does it call the private constructor.
 * Five of the looked-up views (constraintLayout, imageView123, avatarImage, moneyLayout,
 * relativeLayout) are passed in but never stored, so they serve only as presence checks.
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
import androidx.viewbinding.ViewBinding;

import com.base.library.weight.RoundRectImageView;
import com.kp5000.Main.R;

public final class ItemHomeSwitchModeRedpacketBinding implements ViewBinding {
    /**
     * Root of the inflated tree, returned by getRoot; bind fills it by casting the view it was
     * given, so that view must be a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final ImageView headerImage;
    @NonNull
    public final ImageView settingImage;
    @NonNull
    public final ImageView chatImage;
    @NonNull
    public final ImageView redPacketReportImage;
    @NonNull
    public final ImageView refreshImage;
    @NonNull
    public final ImageView switchImage;
    @NonNull
    public final TextView moneyText;
    @NonNull
    public final ImageView ageImage;
    @NonNull
    public final TextView constellationText;
    @NonNull
    public final TextView nameText;

    /**
     * Stores the root and eleven child views; the other five arguments are accepted but not
     * assigned, so the binding holds no handle to them even though bind requires them to exist.
     */
    private ItemHomeSwitchModeRedpacketBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout constraintLayout, @NonNull TextView contentText, @NonNull ImageView headerImage, @NonNull ImageView imageView123, @NonNull ImageView settingImage, @NonNull RoundRectImageView avatarImage, @NonNull ImageView chatImage, @NonNull ImageView redPacketReportImage, @NonNull ImageView refreshImage, @NonNull ImageView switchImage, @NonNull LinearLayout moneyLayout, @NonNull TextView moneyText, @NonNull ConstraintLayout relativeLayout, @NonNull ImageView ageImage, @NonNull TextView constellationText, @NonNull TextView nameText) {
        this.rootView = rootView;
        this.contentText = contentText;
        this.headerImage = headerImage;
        this.settingImage = settingImage;
        this.chatImage = chatImage;
        this.redPacketReportImage = redPacketReportImage;
        this.refreshImage = refreshImage;
        this.switchImage = switchImage;
        this.moneyText = moneyText;
        this.ageImage = ageImage;
        this.constellationText = constellationText;
        this.nameText = nameText;
    }

    /**
     * Satisfies ViewBinding by returning the same root on every call, typed as ConstraintLayout so
     * callers need no cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates without attaching, then attaches by hand when asked; passing parent to inflate
     * still lets the inflater build layout params from it while attachment is deferred.
     */
    @NonNull
    public static ItemHomeSwitchModeRedpacketBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout comes from com.telnodor.shuke.help.R, while some ids in bind come from
        // com.kp5000.Main.R, so both resource classes must hold matching ids for this layout.
        View root = inflater.inflate(com.telnodor.shuke.help.R.layout.item_home_switch_mode_redpacket_layout, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws
        // NullPointerException; with false, a null parent is accepted and the root stays detached.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after the optional addView, so the returned binding wraps the same root
        // that now sits in the parent.
        return bind(root);
    }

    /**
     * Resolves every required child by id and builds the binding, or throws naming the first id
     * that found no view; the nested ifs fix the order, constraintLayout first and tv_name last.
     */
    @NonNull
    public static ItemHomeSwitchModeRedpacketBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress, so after any failed null check it
        // names exactly the missing view; it starts at the first id because that lookup can fail
        // too.
        int id = R.id.constraintLayout;
        // Only this id and header_iv are taken from com.kp5000.Main.R; every other lookup uses the
        // help module's ids.
        ConstraintLayout constraintLayout = rootView.findViewById(R.id.constraintLayout);
        if (constraintLayout != null) {
            id = com.telnodor.shuke.help.R.id.contentTv;
            TextView contentText = rootView.findViewById(com.telnodor.shuke.help.R.id.contentTv);
            if (contentText != null) {
                id = R.id.header_iv;
                ImageView headerImage = rootView.findViewById(R.id.header_iv);
                if (headerImage != null) {
                    id = com.telnodor.shuke.help.R.id.imageView123;
                    ImageView imageView123 = rootView.findViewById(com.telnodor.shuke.help.R.id.imageView123);
                    if (imageView123 != null) {
                        id = com.telnodor.shuke.help.R.id.imageview_setting;
                        ImageView settingImage = rootView.findViewById(com.telnodor.shuke.help.R.id.imageview_setting);
                        if (settingImage != null) {
                            id = com.telnodor.shuke.help.R.id.iv_avatar;
                            RoundRectImageView avatarImage = rootView.findViewById(com.telnodor.shuke.help.R.id.iv_avatar);
                            if (avatarImage != null) {
                                id = com.telnodor.shuke.help.R.id.iv_chat;
                                ImageView chatImage = rootView.findViewById(com.telnodor.shuke.help.R.id.iv_chat);
                                if (chatImage != null) {
                                    id = com.telnodor.shuke.help.R.id.iv_redpacket_report;
                                    ImageView redPacketReportImage = rootView.findViewById(com.telnodor.shuke.help.R.id.iv_redpacket_report);
                                    if (redPacketReportImage != null) {
                                        id = com.telnodor.shuke.help.R.id.iv_refresh;
                                        ImageView refreshImage = rootView.findViewById(com.telnodor.shuke.help.R.id.iv_refresh);
                                        if (refreshImage != null) {
                                            id = com.telnodor.shuke.help.R.id.iv_switch;
                                            ImageView switchImage = rootView.findViewById(com.telnodor.shuke.help.R.id.iv_switch);
                                            if (switchImage != null) {
                                                id = com.telnodor.shuke.help.R.id.linearLayout30;
                                                LinearLayout moneyLayout = rootView.findViewById(com.telnodor.shuke.help.R.id.linearLayout30);
                                                if (moneyLayout != null) {
                                                    id = com.telnodor.shuke.help.R.id.money_tv;
                                                    TextView moneyText = rootView.findViewById(com.telnodor.shuke.help.R.id.money_tv);
                                                    if (moneyText != null) {
                                                        id = com.telnodor.shuke.help.R.id.relativelayout;
                                                        ConstraintLayout relativeLayout = rootView.findViewById(com.telnodor.shuke.help.R.id.relativelayout);
                                                        if (relativeLayout != null) {
                                                            id = com.telnodor.shuke.help.R.id.tv_age;
                                                            // The tv_age id is looked up as an ImageView and
                                                            // stored in ageImage, so code filling this field
                                                            // must treat it as an image.
                                                            ImageView ageImage = rootView.findViewById(com.telnodor.shuke.help.R.id.tv_age);
                                                            if (ageImage != null) {
                                                                id = com.telnodor.shuke.help.R.id.tv_constellation;
                                                                TextView constellationText = rootView.findViewById(com.telnodor.shuke.help.R.id.tv_constellation);
                                                                if (constellationText != null) {
                                                                    id = com.telnodor.shuke.help.R.id.tv_name;
                                                                    TextView nameText = rootView.findViewById(com.telnodor.shuke.help.R.id.tv_name);
                                                                    if (nameText != null) {
                                                                        // Reached only when all sixteen lookups returned
                                                                        // views; the ConstraintLayout cast of rootView
                                                                        // happens here, so a root of another type throws
                                                                        // ClassCastException only after every child was
                                                                        // found.
                                                                        return new ItemHomeSwitchModeRedpacketBinding((ConstraintLayout) rootView, constraintLayout, contentText, headerImage, imageView123, settingImage, avatarImage, chatImage, redPacketReportImage, refreshImage, switchImage, moneyLayout, moneyText, relativeLayout, ageImage, constellationText, nameText);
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
        // Example: if iv_chat has no view, id still equals R.id.iv_chat here and getResourceName
        // turns it into a name of the form package:id/iv_chat; if the id has no resource entry,
        // getResourceName throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so it propagates through inflate to whoever created the binding unless
        // caught.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
