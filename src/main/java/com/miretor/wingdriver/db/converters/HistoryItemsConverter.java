/*
 * Lets a requery column hold a HistoryItemsListModel as JSON text, using BaseConverter's shared
 * Gson.
 */
package com.miretor.wingdriver.db.converters;

import com.miretor.wingdriver.db.HistoryItemsListModel;

public class HistoryItemsConverter extends BaseConverter<HistoryItemsListModel> {

    @Override
    protected Class<? extends HistoryItemsListModel> getTypeClass() {
        return HistoryItemsListModel.class;
    }
}
