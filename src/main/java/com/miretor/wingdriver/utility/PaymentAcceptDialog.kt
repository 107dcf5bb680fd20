/*
 * Shows a payment summary dialog for an order and reports the driver's chosen payment method to a
 * PaymentListener. onCreate sizes the window and fills the COD amount, COD fee and delivery fee
 * rows from the charge items, matched by charge type. It hides rows that are zero or do not apply
 * to a sender, sums every charge into totalSum and wires the buttons. The terminal and credit card
 * callbacks receive totalSum, while the cash and cancel callbacks carry no amount.
 */
package com.miretor.wingdriver.utility

import android.app.Dialog
import android.content.Context
import android.nfc.FormatException
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.shipox.driver.R
import com.miretor.wingdriver.data.ChargeType
import com.miretor.wingdriver.db.model.OrderItem
import com.miretor.wingdriver.db.model.ReceiveChargeItem
import com.miretor.wingdriver.utility.extension.hide
import java.math.BigDecimal

/**
 * chargeItems feeds both the per-type rows and the total. isSender hides the COD amount, COD fee
 * and total rows.
 */
class PaymentAcceptDialog(
    context: Context,
    private val order: OrderItem,
    val chargeItems: List<ReceiveChargeItem>,
    private val isSender: Boolean,
    val listener: PaymentListener
) : Dialog(context) {
    
    /**
     * Implemented by the caller to act on the driver's choice. Within this class, onCancel is
     * invoked only from onBackPressed.
     */
    interface PaymentListener {
        fun onTerminalPayment(amount: Double)
        fun onCollectCash()
        fun onCreditCardPayment(amount: Double)
        fun onCancel()
    }
    
    /**
     * Notifies the listener when the dialog is closed with the BACK button.
     */
    override fun onBackPressed() {
        // super cancels the dialog when it is cancelable, and the listener is notified afterwards
        // in either case.
        super.onBackPressed()
        listener.onCancel()
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        val width = context.resources.displayMetrics.widthPixels
        // The width is 90% of the screen, so a 1080 px wide display gives a 972 px dialog, and the
        // height wraps the content.
        window!!.setLayout((width * 0.9).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        window!!.setBackgroundDrawableResource(com.shipox.driver.R.color.transparent)
        super.onCreate(savedInstanceState)
        setContentView(com.shipox.driver.R.layout.dialog_accept_payment)
        // Because outside touches do not dismiss the dialog, BACK is the only dismissal path that
        // reaches onCancel.
        setCanceledOnTouchOutside(false)
        
        // Credit card payment is not offered in some application builds
        if ("com.example.courier" == "com.example.partnera" || "com.example.courier" == "com.example.partnerb") {
            findViewById<TextView>(R.id.tvCreditCard).hide()
        }
        
        val currency = order.currency
        if(order.chargeItems != null) {
            for (item in chargeItems) {
                // The COD row shows the formatted amount followed by the currency code. If
                // formatting throws, it falls back to the raw BigDecimal string with no currency.
                if (ChargeType.COD == item.chargeType) {
                    try {
                        findViewById<TextView>(R.id.tvCodAmount).text =
                        String.format("%s " + currency.code, AmountFormatter.formatAmount(item.charge))
                    } catch (e: NullPointerException) {
                        findViewById<TextView>(R.id.tvCodAmount).text =
                        item.charge.toString()
                    } catch (e: NumberFormatException) {
                        findViewById<TextView>(R.id.tvCodAmount).text =
                        item.charge.toString()
                    }
                    
                    try {
                        // The COD row is hidden for a sender, or when the formatted charge equals
                        // "0.00".
                        if (isSender || AmountFormatter.formatAmount(item.charge).equals("0.00")) {
                            findViewById<LinearLayout>(R.id.llCodAmountFee).hide()
                        }
                    } catch (e: NullPointerException) {
                        findViewById<TextView>(R.id.tvCodAmount).text =
                        item.charge.toString()
                    } catch (e: NumberFormatException) {
                        findViewById<TextView>(R.id.tvCodAmount).text =
                        item.charge.toString()
                    }
                }
                // The COD fee row follows the same pattern, but its fallback text is "0.00" rather
                // than the raw charge.
                if (ChargeType.COD_FEE == item.chargeType) {
                    try {
                        findViewById<TextView>(R.id.tvCodFee).text =
                        String.format("%s " + currency.code, AmountFormatter.formatAmount(item.charge))
                        if (isSender || AmountFormatter.formatAmount(item.charge).equals("0.00")) {
                            findViewById<LinearLayout>(R.id.llCodFee).hide()
                        }
                    } catch (e: NullPointerException) {
                        findViewById<TextView>(R.id.tvCodFee).text = "0.00"
                    } catch (e: FormatException) {
                        findViewById<TextView>(R.id.tvCodFee).text = "0.00"
                    }
                }
                // The delivery fee row is hidden only when it is zero, not for senders, so a
                // sender still sees this fee.
                if (ChargeType.SERVICE == item.chargeType) {
                    try {
                        findViewById<TextView>(R.id.tvDeliveryFee).text =
                        String.format("%s " + currency.code, AmountFormatter.formatAmount(item.charge))
                        if (AmountFormatter.formatAmount(item.charge).equals("0.00")) {
                            findViewById<LinearLayout>(R.id.llDeliveryFee).hide()
                        }
                    } catch (e: NullPointerException) {
                        findViewById<TextView>(R.id.tvDeliveryFee).text = "0.00"
                    } catch (e: FormatException) {
                        findViewById<TextView>(R.id.tvDeliveryFee).text = "0.00"
                    }
                }
            }
        }
        // The total adds every charge item regardless of type, including types with no row of
        // their own. For example, COD 100, COD fee 5 and service 10 give 115.
        var total = BigDecimal.ZERO
        for (chargeItem in chargeItems) {
            total = chargeItem.charge.add(total)
        }

        // The Double copy is what the payment callbacks receive, while the BigDecimal total is
        // used for display.
        totalSum = total.toDouble()
        try {
            findViewById<TextView>(R.id.tvTotal).text = String.format("%s " + currency.code, AmountFormatter.formatAmount(total))
        } catch (e: NullPointerException) {
            findViewById<TextView>(R.id.tvTotal).text = total.toString()
        } catch (e: FormatException) {
            findViewById<TextView>(R.id.tvTotal).text = total.toString()
        }
        if (isSender) {
            findViewById<LinearLayout>(R.id.llTotal).hide()
        }

        // Credit card and terminal payments both pass the full total, not an individual charge.
        findViewById<TextView>(R.id.tvCreditCard).setOnClickListener {
            listener.onCreditCardPayment(totalSum)
        }
        
        findViewById<TextView>(R.id.tvCollectCash).setOnClickListener {
            listener.onCollectCash()
        }
        
        findViewById<TextView>(R.id.tvTerminal).setOnClickListener {
            listener.onTerminalPayment(totalSum)
        }
        
        findViewById<TextView>(R.id.tvTerminal).visibility = View.VISIBLE
        // The terminal button stays visible only when the resolved marketplace id equals
        // TERMINAL_MARKETPLACE_ID; otherwise it is removed from the layout.
        val marketId = ProductFlavorHolder.resolveMarketplaceId()
        if(marketId.equals(ProductFlavorType.TERMINAL_MARKETPLACE_ID)){
            findViewById<TextView>(R.id.tvTerminal).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tvTerminal).visibility = View.GONE
        }
    }
    
    /**
     * Although declared after onCreate, this field is initialised at construction, and onCreate
     * overwrites it before any click listener can read it.
     */
    private var totalSum: Double = 0.0
    
}
