/*
 * IOException carrying a status, an optional code and an error message that getMessage returns. It
 * is built either from a single error string or from a list of errors joined into one message.
 */
package com.miretor.wingdriver.data.client;

import java.io.IOException;
import java.util.List;

public class RequestException extends IOException {

    private static final long serialVersionUID = 1197051396535284852L;

    private final String code;
    private final int status;
    private final String error;
    private List<String> errors;

    public RequestException(String error, int status) {
        super();
        code = null;
        this.error = error;
        this.status = status;
    }

    public RequestException(String error, int status, String code) {
        super();
        this.error = error;
        this.status = status;
        this.code = code;
    }

    /**
     * Errors are joined with newlines; for example ["a", "b"] gives "a\nb" and an empty list gives
     * "". A null list throws NullPointerException in the loop. Only this constructor sets errors,
     * so getErrors returns null for the others.
     */
    public RequestException(List<String> errors, int status) {
        super();
        this.errors = errors;
        this.status = status;
        code = null;
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String err : errors) {
            if (first == false)
                sb.append("\n");
            sb.append(err);
            first = false;
        }
        error = sb.toString();
    }

    public String getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public List<String> getErrors() {
        return errors;
    }

    @Override
    public String getMessage() {
        return error;
    }

    public int getStatus() {
        return status;
    }
}
