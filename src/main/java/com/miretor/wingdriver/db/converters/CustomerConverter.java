/*
 * Stores a Customer in one text column as JSON, through BaseConverter.
 */
package com.miretor.wingdriver.db.converters;

import com.miretor.wingdriver.db.model.Customer;

public class CustomerConverter extends BaseConverter<Customer> {

    @Override
    protected Class<? extends Customer> getTypeClass() {
        return Customer.class;
    }
}
