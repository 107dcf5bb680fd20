/*
 * Updates the status of a list of receive-charge items on the server for the current account while
 * a progress dialog is shown. A caller constructs it with the items and calls updateChargeItems,
 * which shows the updating message and starts execution, and run returns the Boolean that
 * userService gives back.
 */
package com.miretor.wingdriver.ui.job;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.ReceiveChargeItem;
import com.miretor.wingdriver.utility.AccountDialogCallback;
import com.shipox.driver.R;

import java.util.List;

public class ChargeItemsUpdater extends AccountDialogCallback<Boolean> {

    UserService userService;
    private List<ReceiveChargeItem> chargeItems;

    public ChargeItemsUpdater(Context context, UserService userService, List<ReceiveChargeItem> chargeItems){
        super(context);
        this.chargeItems = chargeItems;
        this.userService = userService;
    }

    @Override
    protected Boolean run(Account account) throws Exception {
        return userService.updateJobOrdersChargeItemsStatus(chargeItems);
    }

    public ChargeItemsUpdater updateChargeItems() {
        showDialog(R.string.message_updating);
        execute();
        return this;
    }
}
