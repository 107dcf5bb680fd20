package com.miretor.wingdriver.utility;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Frame that wraps the map view of a map fragment as the fragment's root view.
 */
public class MapContainerLayout extends FrameLayout {
    public MapContainerLayout(Context context) {
        super(context);
    }
}
