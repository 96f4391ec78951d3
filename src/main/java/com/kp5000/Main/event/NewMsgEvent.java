/*
 * Pairs a ChatMsgEntity message with a chatId string, both null until assigned.
 */
package com.kp5000.Main.event;

import com.kp5000.Main.db.model.ChatMsgEntity;

public class NewMsgEvent {
    public ChatMsgEntity message;
    public String chatId;
}
