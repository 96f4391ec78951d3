// Stand-in for MobTech SecVerify's com.mob.secverify.OperationCallback (not served).
package com.mob.secverify;

import com.mob.secverify.common.exception.VerifyException;

public abstract class OperationCallback<T> {
    public abstract void onComplete(T data);

    public abstract void onFailure(VerifyException e);
}
