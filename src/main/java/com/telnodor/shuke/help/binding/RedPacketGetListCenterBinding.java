/*
 * Wraps red_packet_get_list_center_layout, a ConstraintLayout root with one TextView found under
 * the textView204 id and kept as contentText. inflate creates the tree and hands it to bind, which
 * throws naming textView204 if that view is absent.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telnodor.shuke.help.R;

public final class RedPacketGetListCenterBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TextView contentText;

    private RedPacketGetListCenterBinding(@NonNull ConstraintLayout rootView, @NonNull TextView contentText) {
        this.rootView = rootView;
        this.contentText = contentText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static RedPacketGetListCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.red_packet_get_list_center_layout, parent, false);
        // A true attachToParent needs a non-null parent, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RedPacketGetListCenterBinding bind(@NonNull View rootView) {
        // With a single lookup no id variable is needed; the error path below repeats
        // R.id.textView204 directly.
        TextView contentText = rootView.findViewById(R.id.textView204);
        if (contentText != null) {
            return new RedPacketGetListCenterBinding((ConstraintLayout) rootView, contentText);
        }
        // getResourceName gives the package:type/entry name, or throws Resources.NotFoundException
        // if the id is unknown.
        String missingId = rootView.getResources().getResourceName(R.id.textView204);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
