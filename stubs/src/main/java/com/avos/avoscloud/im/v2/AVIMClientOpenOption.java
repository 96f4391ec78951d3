// Stand-in for LeanCloud IM's com.avos.avoscloud.im.v2.AVIMClientOpenOption: how a client opens.
package com.avos.avoscloud.im.v2;

public class AVIMClientOpenOption {
    private boolean forceSingleLogin;

    public void setForceSingleLogin(boolean forceSingleLogin) {
        this.forceSingleLogin = forceSingleLogin;
    }

    public boolean isForceSingleLogin() {
        return forceSingleLogin;
    }
}
