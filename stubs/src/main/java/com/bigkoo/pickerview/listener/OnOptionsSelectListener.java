// Stand-in for com.bigkoo.pickerview.listener.OnOptionsSelectListener (also known by its shrunk
// name d.e_2).
package com.bigkoo.pickerview.listener;

import com.bigkoo.pickerview.d.e_2;

public interface OnOptionsSelectListener extends e_2 {
}
