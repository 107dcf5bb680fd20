/*
 * Lets a requery column hold a BarcodeItemsListModel as JSON text, using BaseConverter's shared
 * Gson.
 */
package com.miretor.wingdriver.db.converters;

import com.miretor.wingdriver.db.BarcodeItemsListModel;

public class BarcodeItemsConverter extends BaseConverter<BarcodeItemsListModel> {

    @Override
    protected Class<? extends BarcodeItemsListModel> getTypeClass() {
        return BarcodeItemsListModel.class;
    }
}
