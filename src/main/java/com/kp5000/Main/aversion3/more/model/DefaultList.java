/*
 * Plain mutable holder for an integer id and a name, read and written through getters and setters;
 * both fields start null.
 */
package com.kp5000.Main.aversion3.more.model;

public class DefaultList{
    private Integer defId;
    private String defName;

    public String getDefName() {
        return defName;
    }

    public void setDefName(String defName) {
        this.defName = defName;
    }

    public Integer getDefId() {
        return defId;
    }

    public void setDefId(Integer defId) {
        this.defId = defId;
    }
}
