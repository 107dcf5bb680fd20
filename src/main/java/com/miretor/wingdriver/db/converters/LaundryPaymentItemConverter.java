/*
 * Binds the shared BaseConverter logic to LaundryPaymentItem by returning that class as its type.
 */
package com.miretor.wingdriver.db.converters;

import com.miretor.wingdriver.db.model.LaundryPaymentItem;

public class LaundryPaymentItemConverter extends BaseConverter<LaundryPaymentItem> {

    @Override
    protected Class<? extends LaundryPaymentItem> getTypeClass() {
        return LaundryPaymentItem.class;
    }
}
