package com.miretor.wingdriver.data.client;

import com.miretor.wingdriver.data.User;

/**
 * The login found no driver profile for an existing account; it carries that account's user so
 * login can continue with it.
 */
public class CustomerNotFoundException extends Exception {
    private final User user;

    public CustomerNotFoundException(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
