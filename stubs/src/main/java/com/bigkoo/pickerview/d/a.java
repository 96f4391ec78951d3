// Stand-in for com.bigkoo.pickerview.listener.CustomListener (shrunk name d.a): called with the
// picker's custom layout once it is inflated.
package com.bigkoo.pickerview.d;

import android.view.View;

public interface a {
    void customLayout(View v);
}
