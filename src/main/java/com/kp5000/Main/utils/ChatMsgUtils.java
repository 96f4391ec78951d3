/*
 * Splits a chat message into an ordered list of MsgNode pieces, where bracketed names starting
 * with face become emoticon nodes and everything else stays text. parseMessage supplies an empty
 * list, and parseMessageInto fills it recursively, handling one bracket pair per call.
 */
package com.kp5000.Main.utils;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgUtils {

    /**
     * A message that StringUtils.isBlank rejects yields an empty list.
     */
    public static List<MsgNode> parseMessage(String message) {
        List<MsgNode> list = new ArrayList<>();
        if (!com.vvpen.ppf.utils.StringUtils.isBlank(message)) {
            parseMessageInto(message, list);
        }
        return list;
    }

    private static void parseMessageInto(String message, List<MsgNode> list) {
        // Example: hi[face01]yo gives text hi and face face01, then the recursive call on yo adds
        // text yo.
        int indexFirst = message.indexOf("[");
        int indexSecond = message.indexOf("]");
        if (indexFirst == -1 || indexSecond == -1) {
            MsgNode node = new MsgNode();
            // With no closing bracket, a leading [ is dropped, so [abc becomes text abc.
            if (indexFirst == 0) {
                node.text = message.substring(1);
            } else {
                node.text = message;
            }
            list.add(node);
        } else {
            // If ] comes before [, the first piece runs through that ], no bracket content is
            // taken, and the rest is parsed again.
            String first = message.substring(0, indexSecond < indexFirst ? indexSecond + 1 : indexFirst);
            String second = "";
            if (!(indexFirst == indexSecond) && indexSecond > indexFirst) {
                second = message.substring(indexFirst + 1, indexSecond);
            }
            String third = message.substring(indexSecond + 1, message.length());
            if (!com.vvpen.ppf.utils.StringUtils.isBlank(first)) {
                MsgNode node = new MsgNode();
                node.text = first;
                list.add(node);
            }
            if (!com.vvpen.ppf.utils.StringUtils.isBlank(second)) {
                if (second.startsWith("face")) {
                    MsgNode node = new MsgNode();
                    node.face = second;
                    list.add(node);
                } else {
                    MsgNode node = new MsgNode();
                    // Non-face bracket content is kept as text with its brackets restored; empty
                    // brackets add no node.
                    node.text = "[" + second + "]";
                    list.add(node);
                }
            }
            if (!com.vvpen.ppf.utils.StringUtils.isBlank(third)) {
                parseMessageInto(third, list);
            }
        }
    }

    public static class MsgNode {
        public String text;
        public String face;
    }
}
