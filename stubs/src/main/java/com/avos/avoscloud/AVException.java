// Stand-in for LeanCloud's com.avos.avoscloud.AVException (the cloud SDK is not served and its
// servers cannot be reached): an error with a code and a message.
package com.avos.avoscloud;

public class AVException extends Exception {
    public static final int CONNECTION_FAILED = 100;
    public static final int OBJECT_NOT_FOUND = 101;

    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
