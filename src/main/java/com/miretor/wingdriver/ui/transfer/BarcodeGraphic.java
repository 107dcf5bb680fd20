/*
 * Draws a green outline around one barcode on the GraphicOverlay. The tracker sets the id and
 * calls updateItem from the detector's thread; updateItem stores the barcode and asks for a
 * redraw. draw then runs on the UI thread with the latest barcode.
 */
package com.miretor.wingdriver.ui.transfer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Outline of one detected barcode on the GraphicOverlay.
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {
    private final Paint rectPaint;
    /**
     * Volatile because it is written on the detector's thread and read in draw on the UI thread.
     */
    private volatile Barcode barcode;
    private int id;

    public BarcodeGraphic(GraphicOverlay<?> overlay) {
        super(overlay);
        rectPaint = new Paint();
        rectPaint.setColor(Color.GREEN);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(4.0f);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Barcode getBarcode() {
        return barcode;
    }

    /**
     * Takes the latest position of the barcode and redraws.
     */
    public void updateItem(Barcode barcode) {
        this.barcode = barcode;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // A local copy, so a single draw uses one barcode even if updateItem replaces it
        // meanwhile.
        Barcode current = barcode;
        if (current == null) {
            return;
        }
        RectF rect = new RectF(current.getBoundingBox());
        float left = translateX(rect.left);
        float right = translateX(rect.right);
        // With the front camera translateX mirrors x, so the edges swap: a view 1000 wide at scale
        // 1 maps 100..300 to 900 and 700, and min/max give left 700 and right 900.
        rect.left = Math.min(left, right);
        rect.right = Math.max(left, right);
        rect.top = translateY(rect.top);
        rect.bottom = translateY(rect.bottom);
        canvas.drawRect(rect, rectPaint);
    }
}
