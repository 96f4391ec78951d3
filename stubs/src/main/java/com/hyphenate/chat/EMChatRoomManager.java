// Stand-in for Easemob's com.hyphenate.chat.EMChatRoomManager. Chat rooms are made on Easemob's
// server by its administrators, which cannot be reached here, so no chat room is known: lookups
// find none and fetching one fails with an invalid-id error.
// The served io.hyphenate 3.9.2 AARs are not used: they load an Android native library, which
// cannot load on the JVM that runs this app (Robolectric), and Easemob's servers cannot be reached.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

public class EMChatRoomManager {
    EMChatRoomManager() {
    }

    public EMChatRoom getChatRoom(String roomId) {
        return null;
    }

    public EMChatRoom fetchChatRoomFromServer(String roomId) throws HyphenateException {
        throw new HyphenateException(EMError.CHATROOM_INVALID_ID, "no such chat room: " + roomId);
    }
}
