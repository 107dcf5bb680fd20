/*
 * Persists a FetchItem as JSON text in a single column through BaseConverter.
 */
package com.miretor.wingdriver.db.converters;

import com.miretor.wingdriver.db.model.FetchItem;

public class FetchItemConverter extends BaseConverter<FetchItem> {

    @Override
    protected Class<? extends FetchItem> getTypeClass() {
        return FetchItem.class;
    }
}
