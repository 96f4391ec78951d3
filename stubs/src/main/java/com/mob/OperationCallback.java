// Stand-in for MobTech's com.mob.OperationCallback (not served): the result callback that
// MobSDK.submitPolicyGrantResult takes.
package com.mob;

public abstract class OperationCallback<T> {
    public abstract void onComplete(T data);

    public abstract void onFailure(Throwable t);
}
