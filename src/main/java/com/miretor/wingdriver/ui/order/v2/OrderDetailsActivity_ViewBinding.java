/*
 * Binds the views of an order details screen into the fields of an OrderDetailsActivity, and later
 * releases them. The constructor looks up each view by its layout id inside the given root view,
 * checks its type and stores it on the activity. unbind() then sets the same fields back to null
 * so the activity stops holding them. Construction must come first, and unbind() may run only once
 * for each binding.
 */
package com.miretor.wingdriver.ui.order.v2;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.shipox.driver.R;

public class OrderDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Kept only so unbind() can reach the activity again; null means the bindings were already
     * cleared.
     */
    private OrderDetailsActivity target;

    /**
     * Each lookup is required: if an id is not found under source, or the view is not of the given
     * class, the lookup throws, and the quoted field name appears in the error.
     */
    public OrderDetailsActivity_ViewBinding(OrderDetailsActivity target, View source) {
        this.target = target;

        target.btnReject = Utils.findRequiredViewAsType(source, R.id.btnReject, "field 'btnReject'", Button.class);
        target.btnAccept = Utils.findRequiredViewAsType(source, R.id.btnAccept, "field 'btnAccept'", Button.class);
        target.btnToBeReturn = Utils.findRequiredViewAsType(source, R.id.btnToBeReturn, "field 'btnToBeReturn'", Button.class);
        // Field names and layout ids do not always match: btnPickupFailed comes from pickUpFailed
        // and btnDeliverFailed from deliveryFailed, so renaming an id must be mirrored here.
        target.btnPickupFailed = Utils.findRequiredViewAsType(source, R.id.pickUpFailed, "field 'btnPickupFailed'", Button.class);
        target.btnDeliverFailed = Utils.findRequiredViewAsType(source, R.id.deliveryFailed, "field 'btnDeliverFailed'", Button.class);
        target.btnRequestRecipientLocation = Utils.findRequiredViewAsType(source, R.id.btn_request_recipient_location, "field 'btnRequestRecipientLocation'", Button.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'frameLayout'", FrameLayout.class);


        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBarLayout'", AppBarLayout.class);
        target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapse_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
        target.iconCompany = Utils.findRequiredViewAsType(source, R.id.iconCompany, "field 'iconCompany'", TextView.class);
        target.tvClientName = Utils.findRequiredViewAsType(source, R.id.tvClientName, "field 'tvClientName'", TextView.class);
        target.tvAddressName1 = Utils.findRequiredViewAsType(source, R.id.tvAddressName1, "field 'tvAddressName1'", TextView.class);
        target.tvAddressName2 = Utils.findRequiredViewAsType(source, R.id.tvAddressName2, "field 'tvAddressName2'", TextView.class);
        // Likewise, the navigation button is the view with id fab and the call button is fabCall,
        // not ids named after the fields.
        target.navigationBtn = Utils.findRequiredViewAsType(source, R.id.fab, "field 'navigationBtn'", FloatingActionButton.class);
        target.callBtn = Utils.findRequiredViewAsType(source, R.id.fabCall, "field 'callBtn'", FloatingActionButton.class);
        target.fabWhatsapp = Utils.findRequiredViewAsType(source, R.id.fabWhatsapp, "field 'fabWhatsapp'", FloatingActionButton.class);
        target.fabDownloadPdf = Utils.findRequiredViewAsType(source, R.id.fabDownloadPdf, "field 'fabDownloadPdf'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        // Reads the field into a local so the activity's fields can still be cleared after
        // this.target is set to null.
        OrderDetailsActivity target = this.target;
        if (target == null) {
            // A second unbind() call fails loudly instead of silently doing nothing.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared before the views so that any later call takes the exception branch above.
            this.target = null;

            // Every field set in the constructor is nulled here, so a new binding field needs a
            // matching line in both places.
            target.btnReject = null;
            target.btnAccept = null;
            target.btnToBeReturn = null;
            target.btnPickupFailed = null;
            target.btnDeliverFailed = null;
            target.btnRequestRecipientLocation = null;
            target.frameLayout = null;

            target.toolbar = null;
            target.appBarLayout = null;
            target.collapsingToolbarLayout = null;
            target.iconCompany = null;
            target.tvClientName = null;
            target.tvAddressName1 = null;
            target.tvAddressName2 = null;
            target.navigationBtn = null;
            target.callBtn = null;
            target.fabWhatsapp = null;
            target.fabDownloadPdf = null;
        }
    }
}
