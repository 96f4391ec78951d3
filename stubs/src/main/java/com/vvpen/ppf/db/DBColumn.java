// Stand-in for com.vvpen.ppf.db.DBColumn (an outside SQLite ORM no registry serves):
// marks a field stored in the column of the same name.
package com.vvpen.ppf.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DBColumn {

    /** How the value is kept: ENUM by constant name, BYTES as a blob, the others as is. */
    enum Type {
        INTEGER, LONG, STRING, TEXT, ENUM, BYTES
    }

    Type type();

    /** The primary key; get(id), update and delete select the row by it. */
    boolean pkey() default false;

    /** The key is given by the database: add leaves it out and writes the new row id back. */
    boolean hack() default false;
}
