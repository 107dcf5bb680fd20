/*
 * Gives Mobile Vision's multi-processor one tracker for each newly detected barcode. All trackers
 * draw on the overlay and report to the listener given to the constructor.
 */
package com.miretor.wingdriver.ui.transfer;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

public class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {
    private GraphicOverlay<BarcodeGraphic> mGraphicOverlay;
    private BarcodeTracker.Listener listener;

    public BarcodeTrackerFactory(GraphicOverlay<BarcodeGraphic> barcodeGraphicOverlay, final BarcodeTracker.Listener listener) {
        mGraphicOverlay = barcodeGraphicOverlay;
        this.listener = listener;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        BarcodeGraphic graphic = new BarcodeGraphic(mGraphicOverlay);
        return new BarcodeTracker(mGraphicOverlay, graphic, listener);
    }
}
