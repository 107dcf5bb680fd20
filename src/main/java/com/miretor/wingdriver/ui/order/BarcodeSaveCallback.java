package com.miretor.wingdriver.ui.order;

import com.miretor.wingdriver.db.model.AbstractOrderItem;
import com.miretor.wingdriver.db.model.BarcodeItem;
import com.miretor.wingdriver.utility.RxSchedulers;

import f.a.o;

import h.a.a;

import io.reactivex.disposables.Disposable;

/**
 * First step of an offline barcode save; on success it saves the order and passes the result on to
 * OrderSaveCallback.
 */
class BarcodeSaveCallback implements o<BarcodeItem> {
    final SenderSignatureFragment fragment;
    final BarcodeItem barcodeItem;

    BarcodeSaveCallback(SenderSignatureFragment fragment, BarcodeItem barcodeItem) {
        this.fragment = fragment;
        this.barcodeItem = barcodeItem;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onSuccess(BarcodeItem orderItemEditable) {
        a.a("orderBarcodeItemSaved id:%s", orderItemEditable.getId());
        // The order is saved only after the barcode row is written.
        RxSchedulers.applyObservableSchedulers(AbstractOrderItem.save(fragment.order))
                .b(new OrderSaveCallback(this));
    }

    @Override
    public void onError(Throwable e) {
        // On failure the error is only logged, and the order is not saved.
        a.f(e, "error orderBarcodeSaved id:%s", fragment.order.getId());
    }
}
