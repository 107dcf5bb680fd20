package com.miretor.wingdriver.utility;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapFragment;

/**
 * Map fragment with a transparent background, so nothing dark shows behind the map while it
 * loads or when its parent scrolls.
 */
public class TransparentMapFragment extends MapFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        return view;
    }
}
