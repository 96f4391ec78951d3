/*
 * Wraps the item_home_two_header_layout tree: a LinearLayout root with two LinearLayouts, two
 * RecyclerViews and three TextViews that bind resolves by id and the constructor stores one to
 * one. inflate creates the tree detached, optionally adds it to parent and delegates to bind. bind
 * checks the seven ids in a fixed order and throws on the first one missing.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.kp5000.Main.R;

public final class ItemHomeTwoHeaderBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind obtains it by casting its argument, so the layout's top-level view
     * must be a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final RecyclerView listRecycler;
    @NonNull
    public final RecyclerView secondListRecycler;
    @NonNull
    public final LinearLayout topLayout;
    @NonNull
    public final TextView showMoreText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;

    /**
     * All seven children are kept in public final fields, so callers reach them without further
     * lookups.
     */
    private ItemHomeTwoHeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout topLayout, @NonNull LinearLayout bottomLayout, @NonNull RecyclerView listRecycler, @NonNull RecyclerView secondListRecycler, @NonNull TextView showMoreText, @NonNull TextView titleText, @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.listRecycler = listRecycler;
        this.secondListRecycler = secondListRecycler;
        this.showMoreText = showMoreText;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * With attachToParent false the root is returned unattached and parent may be null; with true,
     * a null parent makes addView throw.
     */
    @NonNull
    public static ItemHomeTwoHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout and show_more_tv come from com.telnodor.shuke.help.R, while the other ids come
        // from com.kp5000.Main.R, and both must resolve to views in this layout.
        View root = inflater.inflate(com.telnodor.shuke.help.R.layout.item_home_two_header_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookup order is linearlayout, linearlayout1, recyclerView, recyclerView1, show_more_tv,
     * textView490, textview1, and only the first missing one is reported.
     */
    @NonNull
    public static ItemHomeTwoHeaderBinding bind(@NonNull View rootView) {
        // Tracking the current id lets the shared error path below name the failing view; for
        // example, a missing recyclerView1 leaves id equal to R.id.recyclerView1.
        int id = R.id.linearlayout;
        LinearLayout topLayout = rootView.findViewById(R.id.linearlayout);
        if (topLayout != null) {
            id = R.id.linearlayout1;
            LinearLayout bottomLayout = rootView.findViewById(R.id.linearlayout1);
            if (bottomLayout != null) {
                id = R.id.recyclerView;
                RecyclerView listRecycler = rootView.findViewById(R.id.recyclerView);
                if (listRecycler != null) {
                    id = R.id.recyclerView1;
                    RecyclerView secondListRecycler = rootView.findViewById(R.id.recyclerView1);
                    if (secondListRecycler != null) {
                        id = com.telnodor.shuke.help.R.id.show_more_tv;
                        TextView showMoreText = rootView.findViewById(com.telnodor.shuke.help.R.id.show_more_tv);
                        if (showMoreText != null) {
                            id = R.id.textView490;
                            TextView titleText = rootView.findViewById(R.id.textView490);
                            if (titleText != null) {
                                id = R.id.textview1;
                                TextView subtitleText = rootView.findViewById(R.id.textview1);
                                if (subtitleText != null) {
                                    // The LinearLayout cast runs only after all seven lookups
                                    // succeed, so a wrong root type surfaces as ClassCastException
                                    // rather than as a missing-view error.
                                    return new ItemHomeTwoHeaderBinding((LinearLayout) rootView, topLayout, bottomLayout, listRecycler, secondListRecycler, showMoreText, titleText, subtitleText);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName yields a package:type/entry name for the message, or throws
        // Resources.NotFoundException if id has no resource entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
