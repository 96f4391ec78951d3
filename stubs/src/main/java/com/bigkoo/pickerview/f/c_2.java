// Stand-in for com.bigkoo.pickerview.view.TimePickerView under its shrunk name f.c, which the
// first commit's builder b.b makes.
package com.bigkoo.pickerview.f;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.view.TimePickerView;

public class c_2 extends TimePickerView {
    public c_2(PickerOptions options) {
        super(options);
    }
}
