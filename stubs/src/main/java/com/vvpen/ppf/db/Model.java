// Stand-in for com.vvpen.ppf.db.Model (an outside SQLite ORM no registry serves):
// base of the stored classes; a Model used as an example also carries an order and extra
// selections (SQL with "?" placeholders and their values) for SimpleDAO.find/get.
package com.vvpen.ppf.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Model implements Serializable {

    protected transient String orderBy;

    private transient List<String> extSelections;
    private transient List<Object> extArgs;

    public Model() {
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * Adds a condition joined with AND to the example's own. Each value fills one "?"; a
     * collection or array fills as many as it holds.
     */
    public void putExtSelection(String selection, Object... args) {
        if (extSelections == null) {
            extSelections = new ArrayList<String>();
            extArgs = new ArrayList<Object>();
        }
        extSelections.add(selection);
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof Collection) {
                    extArgs.addAll((Collection<?>) arg);
                } else if (arg instanceof Object[]) {
                    for (Object o : (Object[]) arg) {
                        extArgs.add(o);
                    }
                } else {
                    extArgs.add(arg);
                }
            }
        }
    }

    List<String> extSelections() {
        return extSelections;
    }

    List<Object> extArgs() {
        return extArgs;
    }
}
