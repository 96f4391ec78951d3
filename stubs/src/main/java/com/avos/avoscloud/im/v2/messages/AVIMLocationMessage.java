// Stand-in for LeanCloud IM's com.avos.avoscloud.im.v2.messages.AVIMLocationMessage (type -5).
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class AVIMLocationMessage extends AVIMTypedMessage {
    private AVGeoPoint location;

    public AVIMLocationMessage() {
        super(-5);
    }

    public AVGeoPoint getLocation() {
        return location;
    }

    public void setLocation(AVGeoPoint location) {
        this.location = location;
    }
}
