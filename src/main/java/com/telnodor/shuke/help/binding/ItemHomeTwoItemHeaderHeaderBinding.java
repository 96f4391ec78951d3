/*
 * Wraps the item_home_two_item_header_header_layout tree, a ConstraintLayout root. bind checks
 * imageView142, imageView143 and textNum in order and throws naming the first missing one. The
 * constructor keeps imageView143 as iconImage and textNum as numText but drops imageView142, which
 * therefore only has to exist.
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

import com.telnodor.shuke.help.R;

public final class ItemHomeTwoItemHeaderHeaderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final TextView numText;

    /**
     * Argument order follows bind's lookup order, so the second ImageView, not the first, becomes
     * iconImage.
     */
    private ItemHomeTwoItemHeaderHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView142, @NonNull ImageView iconImage, @NonNull TextView numText) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.numText = numText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Returns a binding over a fresh tree; with attachToParent true the tree is also added to
     * parent, which must then be non-null.
     */
    @NonNull
    public static ItemHomeTwoItemHeaderHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_home_two_item_header_header_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomeTwoItemHeaderHeaderBinding bind(@NonNull View rootView) {
        // id records the lookup under way; if only textNum is missing, id equals R.id.textNum when
        // the error path runs.
        int id = R.id.imageView142;
        ImageView imageView142 = rootView.findViewById(R.id.imageView142);
        if (imageView142 != null) {
            id = R.id.imageView143;
            ImageView iconImage = rootView.findViewById(R.id.imageView143);
            if (iconImage != null) {
                id = R.id.textNum;
                TextView numText = rootView.findViewById(R.id.textNum);
                if (numText != null) {
                    return new ItemHomeTwoItemHeaderHeaderBinding((ConstraintLayout) rootView, imageView142, iconImage, numText);
                }
            }
        }
        // getResourceName may itself throw Resources.NotFoundException if id has no entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
