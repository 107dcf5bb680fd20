/*
 * Records a card payment for an order with the server. The task keeps the order, charge items, RRN
 * and terminal ID, and run passes them unchanged to userService.updateOrderPaymentMPOS, whose
 * Boolean becomes the task's result. start shows the progress dialog before execute and returns
 * the task itself.
 */
package com.miretor.wingdriver.ui.mpos;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.db.model.ReceiveChargeItem;
import com.miretor.wingdriver.utility.AccountDialogCallback;
import com.shipox.driver.R;

import java.util.ArrayList;

public class UpdatePaymentTask extends AccountDialogCallback<Boolean> {
  UserService userService;
  OrderItem orderItem;
  ArrayList<ReceiveChargeItem> chargeItems;
  String rrn, terminalId;

  public UpdatePaymentTask(Context context, UserService userService, OrderItem orderItem, ArrayList<ReceiveChargeItem> chargeItems, String rrn, String terminalId) {
    super(context);
    this.orderItem = orderItem;
    this.userService = userService;
    this.chargeItems = chargeItems;
    this.rrn = rrn;
    this.terminalId = terminalId;
  }

  @Override
  protected Boolean run(Account account) throws Exception {
    return userService.updateOrderPaymentMPOS(orderItem, chargeItems, rrn, terminalId);
  }

  public UpdatePaymentTask start() {
    showDialog(R.string.show_progress);
    execute();
    return this;
  }
}
