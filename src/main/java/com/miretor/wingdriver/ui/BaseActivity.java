package com.miretor.wingdriver.ui;

/**
 * Base of the plain screens opened before login (password recovery): the services, tracker and
 * toolbar helpers of BaseActivity2 without a presenter.
 */
public abstract class BaseActivity extends BaseActivity2 {
}
