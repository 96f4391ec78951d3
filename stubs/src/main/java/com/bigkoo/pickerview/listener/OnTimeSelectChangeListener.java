// Stand-in for com.bigkoo.pickerview.listener.OnTimeSelectChangeListener (its shrunk form d.f_2
// names the method a).
package com.bigkoo.pickerview.listener;

import com.bigkoo.pickerview.d.f_2;

import java.util.Date;

public interface OnTimeSelectChangeListener extends f_2 {
    void onTimeSelectChanged(Date date);

    @Override
    default void a(Date date) {
        onTimeSelectChanged(date);
    }
}
