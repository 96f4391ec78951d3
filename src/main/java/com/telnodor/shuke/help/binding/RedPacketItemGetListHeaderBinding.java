/*
 * Wraps red_packet_item_get_list_header_layout, a ConstraintLayout root with a rule
 * ConstraintLayout, two FrameLayouts and five TextViews. inflate takes the layout from the help
 * module's R, while bind uses com.kp5000.Main.R for every child id, so both must describe this
 * layout. bind checks eight ids in a fixed order and throws naming the first missing one. The
 * constructor stores all eight.
 */
package com.telnodor.shuke.help.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.kp5000.Main.R;

public final class RedPacketItemGetListHeaderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final FrameLayout bottomFrame;
    @NonNull
    public final FrameLayout centerFrame;
    @NonNull
    public final TextView firstText;
    @NonNull
    public final TextView secondText;
    @NonNull
    public final TextView thirdText;
    @NonNull
    public final TextView fourthText;
    @NonNull
    public final TextView fifthText;
    @NonNull
    public final ConstraintLayout ruleLayout;

    /**
     * Parameters map by position: constraintLayout2 gets the root from bind and is not stored,
     * frameLayout and frameLayout2 become bottomFrame and centerFrame, and textView to textView5
     * become firstText to fifthText.
     */
    private RedPacketItemGetListHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout constraintLayout2, @NonNull FrameLayout frameLayout, @NonNull FrameLayout frameLayout2, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4, @NonNull TextView textView5) {
        this.rootView = rootView;
        this.bottomFrame = frameLayout;
        this.centerFrame = frameLayout2;
        this.firstText = textView;
        this.secondText = textView2;
        this.thirdText = textView3;
        this.fourthText = textView4;
        this.fifthText = textView5;
        // bind passes the constraint_rule view as the first constraintLayout, so ruleLayout refers
        // to the rule section rather than the root.
        this.ruleLayout = constraintLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates detached, using parent only for layout params, then calls addView explicitly when
     * attachToParent is true; a null parent in that case throws NullPointerException.
     */
    @NonNull
    public static RedPacketItemGetListHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.telnodor.shuke.help.R.layout.red_packet_item_get_list_header_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RedPacketItemGetListHeaderBinding bind(@NonNull View rootView) {
        // This local holds the root itself, passed on as the unstored constraintLayout2; the cast
        // runs before any lookup, so a root of another type throws ClassCastException first.
        ConstraintLayout ruleLayout = (ConstraintLayout) rootView;
        // id follows each of the eight lookups; for example, if frameLayout_center is missing, id
        // equals R.id.frameLayout_center when control reaches the error path, and the text views
        // are never looked up.
        int id = R.id.constraint_rule;
        ConstraintLayout constraintRule = rootView.findViewById(R.id.constraint_rule);
        if (constraintRule != null) {
            id = R.id.frameLayout_bottom;
            FrameLayout bottomFrame = rootView.findViewById(R.id.frameLayout_bottom);
            if (bottomFrame != null) {
                id = R.id.frameLayout_center;
                FrameLayout centerFrame = rootView.findViewById(R.id.frameLayout_center);
                if (centerFrame != null) {
                    id = R.id.textView167;
                    // textView167, textView169, textView171, textView172 and textView173 fill
                    // firstText through fifthText in that order.
                    TextView firstText = rootView.findViewById(R.id.textView167);
                    if (firstText != null) {
                        id = R.id.textView169;
                        TextView secondText = rootView.findViewById(R.id.textView169);
                        if (secondText != null) {
                            id = R.id.textView171;
                            TextView thirdText = rootView.findViewById(R.id.textView171);
                            if (thirdText != null) {
                                id = R.id.textView172;
                                TextView fourthText = rootView.findViewById(R.id.textView172);
                                if (fourthText != null) {
                                    id = R.id.textView173;
                                    TextView fifthText = rootView.findViewById(R.id.textView173);
                                    if (fifthText != null) {
                                        // Reached only when all eight lookups returned views; the
                                        // root is cast again here for the rootView argument.
                                        return new RedPacketItemGetListHeaderBinding((ConstraintLayout) rootView, constraintRule, ruleLayout, bottomFrame, centerFrame, firstText, secondText, thirdText, fourthText, fifthText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName produces the package:type/entry name for the message, or throws
        // Resources.NotFoundException if the id is unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
