/*
 * Exception whose getMessage returns only the text given to its constructor, kept in its own
 * field.
 */
package com.lordavex.security.exception;

import java.sql.SQLException;

public class NoPrivilegeSQLException extends SQLException {

    private String message;

    public NoPrivilegeSQLException(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
