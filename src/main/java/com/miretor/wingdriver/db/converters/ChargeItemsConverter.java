/*
 * Maps a ChargeItemsListModel to and from a JSON text column through BaseConverter.
 */
package com.miretor.wingdriver.db.converters;

import com.miretor.wingdriver.db.ChargeItemsListModel;

public class ChargeItemsConverter extends BaseConverter<ChargeItemsListModel> {

    @Override
    protected Class<? extends ChargeItemsListModel> getTypeClass() {
        return ChargeItemsListModel.class;
    }
}
