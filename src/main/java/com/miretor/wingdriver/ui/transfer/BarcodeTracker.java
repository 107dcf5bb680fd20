package com.miretor.wingdriver.ui.transfer;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Follows one barcode while it stays in sight: reports it to the listener when it first appears
 * and keeps its outline on the overlay until it is gone.
 */
public class BarcodeTracker extends Tracker<Barcode> {
    private final GraphicOverlay<BarcodeGraphic> overlay;
    private final BarcodeGraphic graphic;
    private final Listener listener;

    /**
     * Told on the detector's thread: once when a barcode comes into sight, once when it is gone.
     */
    public interface Listener {
        void onBarcodeDetected(Barcode barcode);

        void onBarcodeGone(Barcode barcode);
    }

    public BarcodeTracker(GraphicOverlay<BarcodeGraphic> overlay, BarcodeGraphic graphic, Listener listener) {
        this.overlay = overlay;
        this.graphic = graphic;
        this.listener = listener;
    }

    @Override
    public void onNewItem(int id, Barcode item) {
        graphic.setId(id);
        graphic.updateItem(item);
        if (listener != null) {
            listener.onBarcodeDetected(item);
        }
    }

    @Override
    public void onUpdate(Detector.Detections<Barcode> detections, Barcode item) {
        overlay.add(graphic);
        graphic.updateItem(item);
    }

    @Override
    public void onMissing(Detector.Detections<Barcode> detections) {
        overlay.remove(graphic);
    }

    @Override
    public void onDone() {
        overlay.remove(graphic);
        if (listener != null) {
            listener.onBarcodeGone(graphic.getBarcode());
        }
    }
}
