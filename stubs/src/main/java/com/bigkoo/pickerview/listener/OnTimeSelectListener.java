// Stand-in for com.bigkoo.pickerview.listener.OnTimeSelectListener (also known by its shrunk
// name d.g_2).
package com.bigkoo.pickerview.listener;

import com.bigkoo.pickerview.d.g_2;

public interface OnTimeSelectListener extends g_2 {
}
