// Stand-in for the 7moor customer-service SDK's com.moor.imkf.model.entity.Peer (not served).
package com.moor.imkf.model.entity;

import java.io.Serializable;

public class Peer implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
