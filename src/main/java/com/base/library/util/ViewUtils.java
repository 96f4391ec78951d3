package com.base.library.util;

import android.view.View;

/**
 * View helpers of the library.
 */
public class ViewUtils {

    /** Measures a view that is not laid out yet, so that its measured size can be read. */
    public static void prepare(View view) {
        if (view != null) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
        }
    }
}
