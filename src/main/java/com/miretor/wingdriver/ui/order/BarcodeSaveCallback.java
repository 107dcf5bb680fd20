/*
 * Continues an offline barcode save. Once the BarcodeItem row is stored locally, it saves the
 * whole order, and OrderSaveCallback handles that second write. The fragment hears of the barcode
 * only through onBarcodeSaved after both writes succeed. An error at either step is only logged,
 * and nothing is reported to the fragment.
 */
package com.miretor.wingdriver.ui.order;

import com.miretor.wingdriver.db.model.AbstractOrderItem;
import com.miretor.wingdriver.db.model.BarcodeItem;
import com.miretor.wingdriver.utility.RxSchedulers;

import io.reactivex.SingleObserver;

import timber.log.Timber;

import io.reactivex.disposables.Disposable;

class BarcodeSaveCallback implements SingleObserver<BarcodeItem> {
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
        Timber.d("orderBarcodeItemSaved id:%s", orderItemEditable.getId());
        RxSchedulers.applyObservableSchedulers(AbstractOrderItem.save(fragment.order))
                .subscribe(new OrderSaveCallback(this));
    }

    @Override
    public void onError(Throwable e) {
        Timber.e(e, "error orderBarcodeSaved id:%s", fragment.order.getId());
    }
}
