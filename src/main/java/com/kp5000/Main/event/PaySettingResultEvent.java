/*
 * Success flag behind a getter and setter, false until setSuccess is called.
 */
package com.kp5000.Main.event;

public class PaySettingResultEvent {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
