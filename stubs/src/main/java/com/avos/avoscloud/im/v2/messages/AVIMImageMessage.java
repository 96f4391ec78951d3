// Stand-in for LeanCloud IM's com.avos.avoscloud.im.v2.messages.AVIMImageMessage (type -2): an
// image given as an AVFile with a url or as a local file, which must exist.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AVIMImageMessage extends AVIMTypedMessage {
    private final AVFile file;

    public AVIMImageMessage(AVFile file) {
        super(-2);
        this.file = file;
    }

    public AVIMImageMessage(String localPath) throws FileNotFoundException, IOException {
        super(-2);
        File local = new File(localPath);
        if (!local.isFile()) throw new FileNotFoundException(localPath);
        Map<String, Object> meta = new HashMap<>();
        meta.put("size", local.length());
        this.file = new AVFile(local.getName(), local.getAbsolutePath(), meta);
    }

    public AVFile getAVFile() {
        return file;
    }
}
