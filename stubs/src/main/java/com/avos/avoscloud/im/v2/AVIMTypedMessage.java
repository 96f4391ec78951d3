// Stand-in for LeanCloud IM's com.avos.avoscloud.im.v2.AVIMTypedMessage: a message with a type,
// a text and custom attributes.
package com.avos.avoscloud.im.v2;

import java.util.Map;

public class AVIMTypedMessage extends AVIMMessage {
    private final int messageType;
    private String text;
    private Map<String, Object> attrs;

    public AVIMTypedMessage() {
        this(0);
    }

    protected AVIMTypedMessage(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Map<String, Object> getAttrs() {
        return attrs;
    }

    public void setAttrs(Map<String, Object> attrs) {
        this.attrs = attrs;
    }
}
