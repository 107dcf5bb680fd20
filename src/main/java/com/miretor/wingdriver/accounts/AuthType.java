package com.miretor.wingdriver.accounts;

/**
 * How the login screen authenticates: by login (e-mail) and password.
 */
public enum AuthType {
    EMAIL
}
