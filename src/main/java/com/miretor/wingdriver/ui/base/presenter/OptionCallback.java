/*
 * Reports when the option at a position is selected or cleared.
 */
package com.miretor.wingdriver.ui.base.presenter;

public interface OptionCallback<P> {
    boolean onOptionSelected(int position, P option);

    void onOptionCleared(int position);
}
