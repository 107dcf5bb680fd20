/*
 * Stores a Currency in one text column as JSON, through BaseConverter's Gson mapping.
 */
package com.miretor.wingdriver.db.converters;

import com.miretor.wingdriver.db.model.Currency;

public class CurrencyConverter extends BaseConverter<Currency> {

    @Override
    protected Class<? extends Currency> getTypeClass() {
        return Currency.class;
    }
}
