/*
 * Persists a PackageItem as JSON text in a single column through BaseConverter.
 */
package com.miretor.wingdriver.db.converters;

import com.miretor.wingdriver.db.model.PackageItem;

public class PackageItemConverter extends BaseConverter<PackageItem> {

    @Override
    protected Class<? extends PackageItem> getTypeClass() {
        return PackageItem.class;
    }
}
