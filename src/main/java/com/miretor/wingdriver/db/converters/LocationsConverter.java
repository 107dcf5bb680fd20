/*
 * Maps a LocationsListModel to and from one JSON text column through BaseConverter.
 */
package com.miretor.wingdriver.db.converters;

import com.miretor.wingdriver.db.LocationsListModel;

public class LocationsConverter extends BaseConverter<LocationsListModel> {

    @Override
    protected Class<? extends LocationsListModel> getTypeClass() {
        return LocationsListModel.class;
    }
}
