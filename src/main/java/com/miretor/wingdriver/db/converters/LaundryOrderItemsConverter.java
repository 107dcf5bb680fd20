/*
 * Binds the shared BaseConverter logic to LaundryOrderItemsListModel by returning that class as
 * the type it converts.
 */
package com.miretor.wingdriver.db.converters;

import com.miretor.wingdriver.db.LaundryOrderItemsListModel;

public class LaundryOrderItemsConverter extends BaseConverter<LaundryOrderItemsListModel> {

    @Override
    protected Class<? extends LaundryOrderItemsListModel> getTypeClass() {
        return LaundryOrderItemsListModel.class;
    }
}
