/*
 * A checked exception wrapping the runtime failure of a database operation.
 */
package com.elvano.android.framework.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
