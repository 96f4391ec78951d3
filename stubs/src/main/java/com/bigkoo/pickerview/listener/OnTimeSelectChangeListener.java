// Stand-in for com.bigkoo.pickerview.listener.OnTimeSelectChangeListener: called whenever the
// wheels move.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
