// Stand-in for MobTech SecVerify's com.mob.secverify.common.exception.VerifyException (not served).
package com.mob.secverify.common.exception;

public class VerifyException extends Exception {
    private final int code;

    public VerifyException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
