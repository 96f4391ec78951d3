/*
 * Wraps the item_home_two_item_layout tree and keeps a ConstraintLayout container, an ImageView, a
 * RecyclerView and four TextViews as public fields. inflate builds the tree detached, optionally
 * attaches it and passes it to bind. bind resolves seven ids in order and throws naming the first
 * one that has no view. All seven resolved views are stored.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.kp5000.Main.R;

public final class ItemHomeTwoItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Resolved from the constainer1 id and held separately from rootView, which getRoot returns.
     */
    @NonNull
    public final ConstraintLayout containerLayout;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final RecyclerView itemList;
    @NonNull
    public final TextView nameText;
    /**
     * Filled from the textView495 id; textView496 and textView497 fill secondText and thirdText,
     * so the numeric id order matches the field order.
     */
    @NonNull
    public final TextView firstText;
    @NonNull
    public final TextView secondText;
    @NonNull
    public final TextView thirdText;

    /**
     * Every argument after rootView is stored; textView495 is the only one whose field name
     * differs, landing in firstText.
     */
    private ItemHomeTwoItemBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout containerLayout, @NonNull ImageView avatarImage, @NonNull RecyclerView itemList, @NonNull TextView nameText, @NonNull TextView textView495, @NonNull TextView secondText, @NonNull TextView thirdText) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
        this.avatarImage = avatarImage;
        this.itemList = itemList;
        this.nameText = nameText;
        this.firstText = textView495;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Passing parent to inflate with attach false lets the inflater derive layout params from it;
     * the actual attach happens next, and only when requested.
     */
    @NonNull
    public static ItemHomeTwoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout and most ids come from com.telnodor.shuke.help.R, but constainer1 comes from
        // com.kp5000.Main.R, and both must name views in this layout.
        View root = inflater.inflate(com.telnodor.shuke.help.R.layout.item_home_two_item_layout, parent, false);
        // A null parent with attachToParent true makes addView throw NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks constainer1, imageView145, itemRecyclerView, person_name_tv, textView495, textView496
     * and textView497 in that order, and returns a binding only when all seven are present.
     */
    @NonNull
    public static ItemHomeTwoItemBinding bind(@NonNull View rootView) {
        // id mirrors the lookup in progress; if itemRecyclerView is absent, the nested ifs fall
        // through with id equal to R.id.itemRecyclerView and the message names it.
        int id = R.id.constainer1;
        ConstraintLayout containerLayout = rootView.findViewById(R.id.constainer1);
        if (containerLayout != null) {
            id = com.telnodor.shuke.help.R.id.imageView145;
            ImageView avatarImage = rootView.findViewById(com.telnodor.shuke.help.R.id.imageView145);
            if (avatarImage != null) {
                id = com.telnodor.shuke.help.R.id.itemRecyclerView;
                RecyclerView itemList = rootView.findViewById(com.telnodor.shuke.help.R.id.itemRecyclerView);
                if (itemList != null) {
                    id = com.telnodor.shuke.help.R.id.person_name_tv;
                    TextView nameText = rootView.findViewById(com.telnodor.shuke.help.R.id.person_name_tv);
                    if (nameText != null) {
                        id = com.telnodor.shuke.help.R.id.textView495;
                        TextView textView495 = rootView.findViewById(com.telnodor.shuke.help.R.id.textView495);
                        if (textView495 != null) {
                            id = com.telnodor.shuke.help.R.id.textView496;
                            TextView secondText = rootView.findViewById(com.telnodor.shuke.help.R.id.textView496);
                            if (secondText != null) {
                                id = com.telnodor.shuke.help.R.id.textView497;
                                TextView thirdText = rootView.findViewById(com.telnodor.shuke.help.R.id.textView497);
                                if (thirdText != null) {
                                    // The root is cast to ConstraintLayout last, so a root of
                                    // another type raises ClassCastException only after every
                                    // child check passed.
                                    return new ItemHomeTwoItemBinding((ConstraintLayout) rootView, containerLayout, avatarImage, itemList, nameText, textView495, secondText, thirdText);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns package:type/entry text, or throws Resources.NotFoundException
        // when id has no resource entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
