// Stand-in for com.vvpen.ppf.db.DBTable (an outside SQLite ORM no registry serves):
// names the table that a Model subclass is stored in.
package com.vvpen.ppf.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DBTable {
    String value();
}
