/*
 * Listens to the proof-of-payment dialog opened for a card payment, reaching the fragment and the
 * charge list through the AcceptPaymentCallback that created it. Submitting sends a CREDIT_CARD
 * payment with the entered reference, and submitPayment attaches the upload record stored under
 * ProofPaymentDialog.REQUEST_CODE. Removing the image drops that record. Taking or picking a photo
 * starts an activity whose result returns to the fragment under the same request code.
 */
package com.miretor.wingdriver.ui.order;

import android.content.Intent;
import android.os.Build;

import com.miretor.wingdriver.data.request.PaymentType;
import com.miretor.wingdriver.utility.ProofPaymentDialog;

class ProofPaymentCallback implements ProofPaymentDialog.ProofPaymentListener {
    final AcceptPaymentCallback acceptPaymentCallback;

    ProofPaymentCallback(AcceptPaymentCallback acceptPaymentCallback) {
        this.acceptPaymentCallback = acceptPaymentCallback;
    }

    @Override
    public void onSubmit(String paymentReferenceNumber) {
        acceptPaymentCallback.fragment.submitPayment(PaymentType.CREDIT_CARD, acceptPaymentCallback.chargeItems, paymentReferenceNumber, null);
    }

    @Override
    public void onImageRemoved() {
        acceptPaymentCallback.fragment.transferRecordMaps.remove(ProofPaymentDialog.REQUEST_CODE);
    }

    @Override
    public void onTakePhoto() {
        acceptPaymentCallback.fragment.openCamera(ProofPaymentDialog.REQUEST_CODE);
    }

    @Override
    public void onChooseFromGallery() {
        Intent intent = new Intent();
        // From KitKat the document picker is used, limited to files on the device; older versions
        // fall back to GET_CONTENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        intent.setType("image/*");
        acceptPaymentCallback.fragment.startActivityForResult(intent, ProofPaymentDialog.REQUEST_CODE);
    }

    @Override
    public void onCancel() {
        acceptPaymentCallback.fragment.proofPaymentDialog.dismiss();
    }
}
