// Stand-in for LeanCloud's com.avos.avoscloud.AVFile: a named file with its url (or local path)
// and metadata; nothing is uploaded.
package com.avos.avoscloud;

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
