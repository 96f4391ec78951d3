// Stand-in for LeanCloud's com.avos.avoscloud.SendCallback: told when a push send has ended.
package com.avos.avoscloud;

public abstract class SendCallback {
    public abstract void done(AVException e);
}
