/*
 * Implemented by the fragment set as MessageFragment's target. onPaymentComplete is called after
 * the payment update succeeds, just before the dialog closes.
 */
package com.miretor.wingdriver.ui.mpos;

public interface PaymentDialogCallback {
  void onPaymentComplete();
}
