// Stand-in for LeanCloud IM's com.avos.avoscloud.im.v2.AVIMMessage: a message with the id,
// timestamp, sender and conversation that sending gives it.
package com.avos.avoscloud.im.v2;

public class AVIMMessage {
    private String content;
    private String conversationId;
    private String from;
    private String messageId;
    private long timestamp;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getFrom() {
        return from;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    void sent(String conversationId, String from, String messageId, long timestamp) {
        this.conversationId = conversationId;
        this.from = from;
        this.messageId = messageId;
        this.timestamp = timestamp;
    }
}
