/*
 * Relays choices from PaymentAcceptDialog back into DeliverySignatureFragment for the charges
 * built in handlePaymentIfNeeded. Terminal payment starts an MPOS or POS flow, and cash submits at
 * once. A credit card choice opens a ProofPaymentDialog wired to ProofDialogListener, and cancel
 * closes the signature screen.
 */
package com.miretor.wingdriver.ui.order;

import android.os.Bundle;

import com.miretor.wingdriver.data.request.PaymentType;
import com.miretor.wingdriver.ui.mpos.MessageFragment;
import com.miretor.wingdriver.ui.posterminal.MPOSTerminalActivity;
import com.miretor.wingdriver.utility.ActivityCallbacks;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.PaymentAcceptDialog;
import com.miretor.wingdriver.utility.ProofPaymentDialog;

import java.util.ArrayList;

class PaymentChoiceListener implements PaymentAcceptDialog.PaymentListener {
    final DeliverySignatureFragment fragment;
    /**
     * The unpaid ReceiveChargeItem list from handlePaymentIfNeeded, passed unchanged to every
     * payment path.
     */
    final ArrayList charges;

    PaymentChoiceListener(DeliverySignatureFragment fragment, ArrayList charges) {
        this.fragment = fragment;
        this.charges = charges;
    }

    @Override
    public void onTerminalPayment(double totalAmount) {
        // The MPOS marketplace pays on the mpossdk terminal; any other marketplace on the POS
        // terminal, whose result onActivityResult takes under request code 200.
        if (AppPreferences.resolveMarketplaceId().equals(ActivityCallbacks.MPOS)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("order", fragment.order);
            bundle.putParcelableArrayList("charge", charges);
            bundle.putDouble("totalAmount", totalAmount);

            MessageFragment messageFragment = new MessageFragment();
            messageFragment.setTargetFragment(fragment, 1);
            messageFragment.setArguments(bundle);
            messageFragment.show(fragment.getFragmentManager(), "mpos_intersoft_verification");
        } else {
            MPOSTerminalActivity.start(fragment, fragment.order, totalAmount, charges);
        }
    }

    @Override
    public void onCollectCash() {
        // Cash payments carry no receipt or terminal number.
        fragment.submitPayment(PaymentType.CASH, charges, null, null);
    }

    @Override
    public void onCreditCardPayment(double totalAmount) {
        // The dialog is stored on the fragment so that handleUploadedFiles and applyChargeItems
        // can update or dismiss it later.
        fragment.proofPaymentDialog = new ProofPaymentDialog(fragment.getActivity(), fragment.order, false, totalAmount, new ProofDialogListener(this));
        fragment.proofPaymentDialog.show();
    }

    @Override
    public void onCancel() {
        fragment.dismissFragment();
    }
}
