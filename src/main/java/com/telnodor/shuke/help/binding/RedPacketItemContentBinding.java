/*
 * Wraps red_packet_item_content_layout, a ConstraintLayout root with a FrameLayout found under
 * frameLayout_content and exposed as contentFrame. bind requires that one child and throws naming
 * its id when it is missing.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telnodor.shuke.help.R;

public final class RedPacketItemContentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final FrameLayout contentFrame;

    /**
     * The second ConstraintLayout argument receives the root again from bind and is not stored.
     */
    private RedPacketItemContentBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout constraintLayout, @NonNull FrameLayout contentFrame) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static RedPacketItemContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.red_packet_item_content_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RedPacketItemContentBinding bind(@NonNull View rootView) {
        // The cast happens before the lookup, so a root of another type throws ClassCastException
        // even when frameLayout_content would have been found.
        ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
        FrameLayout contentFrame = rootView.findViewById(R.id.frameLayout_content);
        if (contentFrame != null) {
            // The same root object fills both ConstraintLayout arguments.
            return new RedPacketItemContentBinding(constraintLayout, constraintLayout, contentFrame);
        }
        // Throws Resources.NotFoundException instead if the id has no resource entry.
        String missingId = rootView.getResources().getResourceName(R.id.frameLayout_content);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
