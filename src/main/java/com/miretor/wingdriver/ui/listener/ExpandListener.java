/*
 * Reads and sets a toggled flag for an item identified by its long id.
 */
package com.miretor.wingdriver.ui.listener;

public interface ExpandListener {
    public boolean isToggled(long id);

    public void setToggled(long id, boolean toggled);
}
