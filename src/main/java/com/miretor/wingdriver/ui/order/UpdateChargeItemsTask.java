/*
 * Sends a status update for one order's charge items in the background, through an injected
 * UserService, and returns the updated ChargeItem list. The constructor stores the inputs and then
 * pulls its dependencies from the application component. run picks one of two service calls
 * depending on whether a receipt number was given. showProgressAndExecute shows an updating dialog
 * before starting the work.
 */
package com.miretor.wingdriver.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.data.request.PaymentType;
import com.miretor.wingdriver.db.model.ChargeItem;
import com.miretor.wingdriver.db.model.ReceiveChargeItem;
import com.miretor.wingdriver.utility.AccountDialogCallback;
import com.shipox.driver.R;

import java.util.List;

import javax.inject.Inject;

public class UpdateChargeItemsTask extends AccountDialogCallback<List<ChargeItem>> {

    private List<ReceiveChargeItem> chargeItems;
    private Long orderId;
    private PaymentType paymentType;
    private String receiptNumber;
    private Long receiptId;
    private String terminalNumber;

    @Inject
    UserService userService;

    public UpdateChargeItemsTask(Context context, Long orderId, List<ReceiveChargeItem> chargeItems, PaymentType paymentType, String receiptNumber,
                                 Long receiptId, String terminalNumber) {
        super(context);
        this.chargeItems = chargeItems;
        this.orderId = orderId;
        this.paymentType = paymentType;
        this.receiptNumber = receiptNumber;
        this.receiptId = receiptId;
        this.terminalNumber = terminalNumber;
        injectDependencies();
    }

    /**
     * Must run in the constructor, because run relies on userService being set.
     */
    private void injectDependencies() {
        ((App) getContext().getApplicationContext()).getApplicationComponent().inject(this);
    }

    @Override
    protected List<ChargeItem> run(Account account) throws Exception {
        // Without a receipt number the short call is used, and paymentType, receiptId and
        // terminalNumber are not sent even if set.
        if (receiptNumber == null){
            return userService.updateChargeItemsStatus(orderId, chargeItems);
        }else {
            return userService.updateChargeItemsStatus(orderId, chargeItems, paymentType, receiptNumber, receiptId, terminalNumber);
        }
    }

    /**
     * Returns the task itself, so callers can keep a reference from the same expression.
     */
    public UpdateChargeItemsTask showProgressAndExecute() {
        showDialog(R.string.message_updating);
        execute();
        return this;
    }
}
