package com.miretor.wingdriver.ui.order;

import com.miretor.wingdriver.db.model.OrderItem;

import f.a.o;

import h.a.a;

import io.reactivex.disposables.Disposable;

/**
 * Last step of an offline barcode save; it runs after BarcodeSaveCallback.
 */
class OrderSaveCallback implements o<OrderItem> {
    final BarcodeSaveCallback barcodeSaveCallback;

    OrderSaveCallback(BarcodeSaveCallback barcodeSaveCallback) {
        this.barcodeSaveCallback = barcodeSaveCallback;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onSuccess(OrderItem orderItem) {
        a.a("orderSaved id:%s", orderItem.getId());
        // The barcode counts as saved only after the order row is written.
        barcodeSaveCallback.fragment.onBarcodeSaved(barcodeSaveCallback.barcodeItem);
    }

    @Override
    public void onError(Throwable e) {
        // On failure the error is only logged, and a pending submission is not resumed.
        a.f(e, "error orderSaved id:%s", barcodeSaveCallback.fragment.order.getId());
    }
}
