/*
 * Single-method callback that hands a CallPhone record to its implementer.
 */
package com.kp5000.Main.activity.listener;

import com.kp5000.Main.db.model.CallPhone;

public interface OnCallPhoneCallback {
    void onCallPhone(CallPhone call);
}
