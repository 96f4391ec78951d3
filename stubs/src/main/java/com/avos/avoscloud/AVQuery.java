// Stand-in for LeanCloud's com.avos.avoscloud.AVQuery: holds the class name and the equality
// conditions that a push is aimed with (no server runs the query here).
package com.avos.avoscloud;

import java.util.LinkedHashMap;
import java.util.Map;

public class AVQuery<T> {
    private final String className;
    private final Map<String, Object> conditions = new LinkedHashMap<>();

    public AVQuery(String className) {
        this.className = className;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        conditions.put(key, value);
        return this;
    }

    public String getClassName() {
        return className;
    }

    public Map<String, Object> getConditions() {
        return conditions;
    }
}
