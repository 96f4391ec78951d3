// Stand-in for LeanCloud's com.avos.avoscloud.AVFile: a named file with its url (or local path)
// and metadata; nothing is uploaded.
package com.avos.avoscloud;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class AVFile {
    private final String name;
    private final String url;
    private final Map<String, Object> metaData = new HashMap<>();

    public AVFile(String name, String url, Map<String, Object> metaData) {
        this.name = name;
        this.url = url;
        if (metaData != null) this.metaData.putAll(metaData);
    }

    // The path is kept as the url and nothing is read from it, so a recording that the host's
    // recorder stand-in never wrote is taken as it is.
    public static AVFile withAbsoluteLocalPath(String name, String absoluteLocalFilePath) throws FileNotFoundException {
        return new AVFile(name, absoluteLocalFilePath, null);
    }

    public void addMetaData(String key, Object value) {
        metaData.put(key, value);
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getMetaData() {
        return metaData;
    }
}
