/*
 * Handles the driver's choice in the payment-accept dialog for the service charge that
 * SenderSignatureFragment asks the sender to pay. It keeps the fragment and the charge list, and
 * each choice ends in a call on the fragment. A terminal payment opens either a verification
 * message fragment or the POS terminal activity, and cash submits at once. A card payment opens a
 * proof-of-payment dialog whose listener, ProofPaymentCallback, reads both fields back from this
 * object, and cancel closes the fragment.
 */
package com.miretor.wingdriver.ui.order;

import android.os.Bundle;

import com.miretor.wingdriver.data.request.PaymentType;
import com.miretor.wingdriver.ui.mpos.MessageFragment;
import com.miretor.wingdriver.ui.posterminal.MPOSTerminalActivity;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.PaymentAcceptDialog;
import com.miretor.wingdriver.utility.ProductFlavorType;
import com.miretor.wingdriver.utility.ProofPaymentDialog;

import java.util.ArrayList;

class AcceptPaymentCallback implements PaymentAcceptDialog.PaymentListener {
    final SenderSignatureFragment fragment;
    /**
     * Raw list built by checkAndCollectPayment with one ReceiveChargeItem. The same instance goes
     * to every payment path, so the submitted charges are the ones shown in the dialog.
     */
    final ArrayList chargeItems;

    AcceptPaymentCallback(SenderSignatureFragment fragment, ArrayList chargeItems) {
        this.fragment = fragment;
        this.chargeItems = chargeItems;
    }

    @Override
    public void onTerminalPayment(double amount) {
        // The INTERSOFT marketplace pays on the mpossdk terminal; any other marketplace on the POS
        // terminal, whose result onActivityResult takes under request code 200.
        if(AppPreferences.resolveMarketplaceId().equals(ProductFlavorType.INTERSOFT)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("order", fragment.order);
            bundle.putDouble("totalAmount", amount);
            bundle.putParcelableArrayList("charge", chargeItems);
            MessageFragment messageFragment = new MessageFragment();
            // Makes SenderSignatureFragment the target of the message fragment, with request code
            // 1.
            messageFragment.setTargetFragment(fragment, 1);
            messageFragment.setArguments(bundle);
            messageFragment.show(fragment.getFragmentManager(), "mpos_intersoft_verification");
        } else {
            MPOSTerminalActivity.start(fragment, fragment.order, amount, chargeItems);
        }
    }

    @Override
    public void onCollectCash() {
        fragment.submitPayment(PaymentType.CASH, chargeItems, null, null);
    }

    @Override
    public void onCreditCardPayment(double amount) {
        // Stored on the fragment so that ProofPaymentCallback and applyChargeItems can dismiss it,
        // and handleUploadResults can show the proof image in it.
        fragment.proofPaymentDialog = new ProofPaymentDialog(fragment.getActivity(), fragment.order, true, amount, new ProofPaymentCallback(this));
        fragment.proofPaymentDialog.show();
    }

    @Override
    public void onCancel() {
        fragment.dismissFragment();
    }
}
