// Stand-in for Easemob's com.hyphenate.chat.EMMessageBody: the content of a message.
// The served io.hyphenate 3.9.2 AARs are not used: they load an Android native library, which
// cannot load on the JVM that runs this app (Robolectric), and Easemob's servers cannot be reached.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
