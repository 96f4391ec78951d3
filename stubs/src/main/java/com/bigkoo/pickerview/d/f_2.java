// Stand-in for com.bigkoo.pickerview.listener.OnTimeSelectChangeListener (shrunk name d.f):
// a(date) is called whenever the wheels move.
package com.bigkoo.pickerview.d;

import java.util.Date;

public interface f_2 {
    void a(Date date);
}
