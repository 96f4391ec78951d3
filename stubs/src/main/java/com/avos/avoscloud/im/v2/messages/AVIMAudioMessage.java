// Stand-in for LeanCloud IM's com.avos.avoscloud.im.v2.messages.AVIMAudioMessage (type -3): a
// recording given as an AVFile (its url, or the local path the recorder wrote) with its duration in
// seconds in the file's metadata.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class AVIMAudioMessage extends AVIMTypedMessage {
    private final AVFile file;

    public AVIMAudioMessage(AVFile file) {
        super(-3);
        this.file = file;
    }

    public AVFile getAVFile() {
        return file;
    }

    public String getFileUrl() {
        return file.getUrl();
    }

    public double getDuration() {
        Object duration = file.getMetaData().get("duration");
        return duration instanceof Number ? ((Number) duration).doubleValue() : 0;
    }
}
