// Stand-in for com.bigkoo.pickerview.view.OptionsPickerView under its shrunk name f.b, which the
// first commit's builder b.a makes.
package com.bigkoo.pickerview.f;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class b<T> extends OptionsPickerView<T> {
    public b(PickerOptions options) {
        super(options);
    }
}
