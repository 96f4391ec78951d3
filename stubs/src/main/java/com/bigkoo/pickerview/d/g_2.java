// Stand-in for com.bigkoo.pickerview.listener.OnTimeSelectListener (shrunk name d.g): the
// confirmed date.
package com.bigkoo.pickerview.d;

import android.view.View;

import java.util.Date;

public interface g_2 {
    void onTimeSelect(Date date, View v);
}
