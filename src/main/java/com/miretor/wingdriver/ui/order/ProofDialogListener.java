/*
 * Handles ProofPaymentDialog events for a credit card payment, reaching the fragment through the
 * choice listener. Submit sends the charges as a credit card payment, the photo actions start
 * capture under ProofPaymentDialog.REQUEST_CODE, and removing the image drops the stored proof id.
 */
package com.miretor.wingdriver.ui.order;

import android.content.Intent;
import android.os.Build;

import com.miretor.wingdriver.data.request.PaymentType;
import com.miretor.wingdriver.utility.ProofPaymentDialog;

class ProofDialogListener implements ProofPaymentDialog.ProofPaymentListener {

    final PaymentChoiceListener choiceListener;

    ProofDialogListener(PaymentChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    @Override
    public void onSubmit(String imageUrl) {
        // The image URL goes in the receipt-number slot, and submitPayment adds the proof id
        // stored in transferRecordMaps.
        choiceListener.fragment.submitPayment(PaymentType.CREDIT_CARD, choiceListener.charges, imageUrl, null);
    }

    @Override
    public void onImageRemoved() {
        choiceListener.fragment.transferRecordMaps.remove(Integer.valueOf(ProofPaymentDialog.REQUEST_CODE));
    }

    @Override
    public void onTakePhoto() {
        // The photo comes back in the fragment's onActivityResult under the proof code and, after
        // upload, is shown through showProofImage.
        choiceListener.fragment.launchCamera(ProofPaymentDialog.REQUEST_CODE);
    }

    @Override
    public void onChooseFromGallery() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        intent.setType("image/*");
        // Same picker setup as the fragment's gallery option, but the result is routed under the
        // proof request code.
        choiceListener.fragment.startActivityForResult(intent, ProofPaymentDialog.REQUEST_CODE);
    }

    @Override
    public void onCancel() {
        choiceListener.fragment.proofPaymentDialog.dismiss();
    }
}
