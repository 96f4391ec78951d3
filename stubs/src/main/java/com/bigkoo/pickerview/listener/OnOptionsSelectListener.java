// Stand-in for com.bigkoo.pickerview.listener.OnOptionsSelectListener: the chosen position in each
// column.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
