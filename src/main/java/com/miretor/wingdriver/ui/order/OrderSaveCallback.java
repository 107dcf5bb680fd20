/*
 * Second step of the offline barcode save. When the order row is stored, it passes the barcode
 * item held by the owning BarcodeSaveCallback to the fragment's onBarcodeSaved, which records the
 * code on the order and may resume form submission. On error it only logs the order id.
 */
package com.miretor.wingdriver.ui.order;

import com.miretor.wingdriver.db.model.OrderItem;

import io.reactivex.SingleObserver;

import timber.log.Timber;

import io.reactivex.disposables.Disposable;

class OrderSaveCallback implements SingleObserver<OrderItem> {
    final BarcodeSaveCallback barcodeSaveCallback;

    OrderSaveCallback(BarcodeSaveCallback barcodeSaveCallback) {
        this.barcodeSaveCallback = barcodeSaveCallback;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onSuccess(OrderItem orderItem) {
        Timber.d("orderSaved id:%s", orderItem.getId());
        barcodeSaveCallback.fragment.onBarcodeSaved(barcodeSaveCallback.barcodeItem);
    }

    @Override
    public void onError(Throwable e) {
        Timber.e(e, "error orderSaved id:%s", barcodeSaveCallback.fragment.order.getId());
    }
}
