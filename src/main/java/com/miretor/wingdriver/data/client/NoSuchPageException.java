package com.miretor.wingdriver.data.client;

import java.io.IOException;
import java.util.NoSuchElementException;

/**
 * Thrown while a page is read; the pager stops paging and rethrows the IOException behind it.
 */
public class NoSuchPageException extends NoSuchElementException {
    private final IOException cause;

    public NoSuchPageException(IOException cause) {
        this.cause = cause;
    }

    @Override
    public IOException getCause() {
        return cause;
    }
}
