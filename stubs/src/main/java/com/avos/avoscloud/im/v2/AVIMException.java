// Stand-in for LeanCloud IM's com.avos.avoscloud.im.v2.AVIMException: an IM error with a code.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;

public class AVIMException extends AVException {
    public AVIMException(int code, String message) {
        super(code, message);
    }
}
