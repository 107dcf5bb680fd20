/*
 * Receives one integer action code, whose meanings callers define.
 */
package com.miretor.wingdriver.ui.base.presenter;

public interface ActionListener {
    void onAction(int action);
}
