// Stand-in for com.bigkoo.pickerview.configure.PickerOptions (shrunk name c.a, with the shrunk
// field names that the first commit's builders b.a and b.b write). What each field means to the
// picker views here is given beside it (read from how the callers set them).
package com.bigkoo.pickerview.c;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class a {
    public static final int TYPE_PICKER_OPTIONS = 1;
    public static final int TYPE_PICKER_TIME = 2;

    public final int type;
    public Context Q;                    // context
    public OnOptionsSelectListener a;    // options select listener
    public OnTimeSelectListener b;       // time select listener
    public View.OnClickListener c;       // cancel click listener
    public OnTimeSelectChangeListener d; // time change listener
    public CustomListener f;             // custom layout listener
    public int N;                        // custom layout resource (0: built-in layout)
    public int j, k, l;                  // initially selected options
    public boolean[] t = {true, true, true, false, false, false}; // year, month, day, hour, minute, second shown
    public Calendar u;                   // initially selected date
    public Calendar v, w;                // date range start and end
    public String B, C, D, E, F, G;      // labels after year .. second
    public ViewGroup O;                  // view to show the picker in instead of a dialog/window
    public String T;                     // title
    public int U;                        // colour of the selected item
    public int V;                        // colour of the other items
    public int b0;                       // item text size (sp)
    public int c0;                       // title text size (sp)
    public int e0;                       // divider colour
    public int f0;                       // colour of the cancel/confirm buttons
    public int g0;                       // divider type
    public float h0 = 1.6f;              // line spacing multiplier
    public boolean i0;                   // cyclic wheels
    public boolean j0 = true;            // label only on the centre item
    public boolean k0;                   // restore the wheels' positions
    public int n0;                       // visible item count
    public boolean o0;                   // show as a dialog
    public boolean p0 = true;            // cancelable by the back key / outside tap

    public a(int type) {
        this.type = type;
    }
}
