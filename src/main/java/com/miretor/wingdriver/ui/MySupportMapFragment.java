/*
 * Map fragment that wraps the inflated map view in a MapContainerLayout. The wrapper is returned
 * as the fragment's root view, while getView hands back the inner map view itself.
 */
package com.miretor.wingdriver.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miretor.wingdriver.utility.MapContainerLayout;
import com.google.android.gms.maps.SupportMapFragment;

public class MySupportMapFragment extends SupportMapFragment {

    public MapContainerLayout wrapperLayout;
    public View mapView;

    /**
     * Overridden so callers get the map view, not the wrapper; before onCreateView runs it returns
     * null.
     */
    @Override
    public View getView() {
        return mapView;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        mapView = super.onCreateView(inflater, container, savedInstanceState);
        wrapperLayout = new MapContainerLayout(getActivity());
        wrapperLayout.addView(mapView);
        return wrapperLayout;
    }
}
