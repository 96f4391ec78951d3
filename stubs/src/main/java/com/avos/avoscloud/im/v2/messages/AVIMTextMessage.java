// Stand-in for LeanCloud IM's com.avos.avoscloud.im.v2.messages.AVIMTextMessage (type -1).
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class AVIMTextMessage extends AVIMTypedMessage {
    public AVIMTextMessage() {
        super(-1);
    }
}
