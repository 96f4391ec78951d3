// Stand-in for the 7moor customer-service SDK's com.moor.imkf.db.dao.InfoDao (not served): the
// stored connection id, which only a successful login to the server would set.
package com.moor.imkf.db.dao;

public class InfoDao {

    private static final InfoDao INSTANCE = new InfoDao();

    private volatile String connectionId;

    public static InfoDao getInstance() {
        return INSTANCE;
    }

    public String getConnectionId() {
        return connectionId;
    }
}
