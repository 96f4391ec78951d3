/*
 * Wraps the item_home_two_item_header_layout tree, a ConstraintLayout root holding two ImageViews
 * and a TextView. bind resolves imageView142, imageView143 and textNum in that order and throws
 * naming the first missing one. It stores all three as firstImage, secondImage and numText.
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

public final class ItemHomeTwoItemHeaderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView firstImage;
    @NonNull
    public final ImageView secondImage;
    @NonNull
    public final TextView numText;

    /**
     * Stores the three children as given; bind passes them in lookup order.
     */
    private ItemHomeTwoItemHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView firstImage, @NonNull ImageView secondImage, @NonNull TextView numText) {
        this.rootView = rootView;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.numText = numText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemHomeTwoItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_home_two_item_header_layout, parent, false);
        // addView on a null parent throws when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomeTwoItemHeaderBinding bind(@NonNull View rootView) {
        // id tracks the current lookup, so a missing imageView143 leaves id at R.id.imageView143
        // for the message, and textNum is not checked.
        int id = R.id.imageView142;
        ImageView firstImage = rootView.findViewById(R.id.imageView142);
        if (firstImage != null) {
            id = R.id.imageView143;
            ImageView secondImage = rootView.findViewById(R.id.imageView143);
            if (secondImage != null) {
                id = R.id.textNum;
                TextView numText = rootView.findViewById(R.id.textNum);
                if (numText != null) {
                    // The ConstraintLayout cast comes after the three presence checks.
                    return new ItemHomeTwoItemHeaderBinding((ConstraintLayout) rootView, firstImage, secondImage, numText);
                }
            }
        }
        // Throws Resources.NotFoundException instead if id has no resource entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
