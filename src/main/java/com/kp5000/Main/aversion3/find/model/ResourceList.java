/*
 * Serializable media entry in FindModel.resourceList; unlike ImageBean it stores size and length
 * as long rather than int.
 */
package com.kp5000.Main.aversion3.find.model;

import java.io.Serializable;

public class ResourceList implements Serializable {
    public static final long serialVersionUID = 5749980518913624954L;
    public String resourceUrl;
    public long resourceSize;
    public long resourceLeng;
    public int type;
    public int imgWidth;
    public int imgHeight;

}
