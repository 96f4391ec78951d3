/*
 * Wraps the item_home_two_header_item_item_layout tree and exposes only its ConstraintLayout root.
 * bind looks up six child ids in a fixed order and throws on the first missing one. The
 * constructor keeps none of those children, so callers that need one must find it themselves from
 * getRoot.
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

import com.telnodor.shuke.help.R;

public final class ItemHomeTwoHeaderItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Only rootView is assigned, so the object holds no reference to the six children beyond the
     * root's own tree.
     */
    private ItemHomeTwoHeaderItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView alumListIv, @NonNull ImageView imageView144, @NonNull RelativeLayout relativeArea, @NonNull TextView textView492, @NonNull TextView textView493, @NonNull TextView textView494) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Uses the help module's R for the layout and for every id, with no ids from
     * com.kp5000.Main.R.
     */
    @NonNull
    public static ItemHomeTwoHeaderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_home_two_header_item_item_layout, parent, false);
        // A true attachToParent with a null parent throws NullPointerException from addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomeTwoHeaderItemBinding bind(@NonNull View rootView) {
        // id follows each lookup so the error path reports the first absent view; if textView493
        // is missing, the message names textView493 and textView494 is never looked up.
        int id = R.id.alum_list_iv;
        ImageView alumListIv = rootView.findViewById(R.id.alum_list_iv);
        if (alumListIv != null) {
            id = R.id.imageView144;
            ImageView imageView144 = rootView.findViewById(R.id.imageView144);
            if (imageView144 != null) {
                id = R.id.relative_area;
                RelativeLayout relativeArea = rootView.findViewById(R.id.relative_area);
                if (relativeArea != null) {
                    id = R.id.textView492;
                    TextView textView492 = rootView.findViewById(R.id.textView492);
                    if (textView492 != null) {
                        id = R.id.textView493;
                        TextView textView493 = rootView.findViewById(R.id.textView493);
                        if (textView493 != null) {
                            id = R.id.textView494;
                            TextView textView494 = rootView.findViewById(R.id.textView494);
                            if (textView494 != null) {
                                // The root is cast to ConstraintLayout only here, after the six
                                // presence checks pass.
                                return new ItemHomeTwoHeaderItemBinding((ConstraintLayout) rootView, alumListIv, imageView144, relativeArea, textView492, textView493, textView494);
                            }
                        }
                    }
                }
            }
        }
        // This lookup for the message throws Resources.NotFoundException itself if id is unknown
        // to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
