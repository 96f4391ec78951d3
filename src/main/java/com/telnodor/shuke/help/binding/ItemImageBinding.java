/*
 * Wraps item_image_layout, whose top-level view is itself the ImageView, so the binding has no
 * child lookups and never reports a missing id.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telnodor.shuke.help.R;

import java.util.Objects;

public final class ItemImageBinding implements ViewBinding {
    @NonNull
    private final ImageView rootView;
    /**
     * Same object as rootView, since bind passes the root for both arguments.
     */
    @NonNull
    public final ImageView imageView;

    private ItemImageBinding(@NonNull ImageView rootView, @NonNull ImageView imageView) {
        this.rootView = rootView;
        this.imageView = imageView;
    }

    @Override
    @NonNull
    public ImageView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_image_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemImageBinding bind(@NonNull View rootView) {
        // A null rootView throws NullPointerException with message rootView; a root that is not an
        // ImageView throws ClassCastException at the cast below.
        Objects.requireNonNull(rootView, "rootView");
        return new ItemImageBinding((ImageView) rootView, (ImageView) rootView);
    }
}
