// Stand-in for Alibaba Cloud real-person verification's
// com.alibaba.security.realidentity.RPEventListener (not served): an abstract class.
package com.alibaba.security.realidentity;

public abstract class RPEventListener {
    public abstract void onFinish(RPResult result, String code, String msg);
}
