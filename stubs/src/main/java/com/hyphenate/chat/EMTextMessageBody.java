// Stand-in for Easemob's com.hyphenate.chat.EMTextMessageBody: a text message's content.
// The served io.hyphenate 3.9.2 AARs are not used: they load an Android native library, which
// cannot load on the JVM that runs this app (Robolectric), and Easemob's servers cannot be reached.
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}
