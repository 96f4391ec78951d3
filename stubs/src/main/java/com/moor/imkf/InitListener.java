// Stand-in for the 7moor customer-service SDK's com.moor.imkf.InitListener (not served).
package com.moor.imkf;

public interface InitListener {
    void oninitSuccess();

    void onInitFailed();
}
