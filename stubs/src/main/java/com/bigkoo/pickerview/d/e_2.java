// Stand-in for com.bigkoo.pickerview.listener.OnOptionsSelectListener (shrunk name d.e): the
// chosen position in each column.
package com.bigkoo.pickerview.d;

import android.view.View;

public interface e_2 {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
