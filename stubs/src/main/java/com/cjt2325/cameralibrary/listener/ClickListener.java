// Stand-in for com.cjt2325.cameralibrary.listener.ClickListener (shrunk method a = onClick).
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {
    void a();
}
