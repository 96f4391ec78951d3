/*
 * Serializable category entry that pairs a type id and name with a sort position; nothing in this
 * class orders the entries.
 */
package com.kp5000.Main.retrofit.model;

import java.io.Serializable;

public class PostCategory implements Serializable {
    private static final long serialVersionUID = -3141472445571440488L;

    public Integer typeId;
    public String typeName;
    public Integer sort; //类型顺序

}
