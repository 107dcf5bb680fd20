/*
 * Drives the driver's order jobs under Robolectric against a stub backend that each test seeds
 * with orders, charges and settings before it opens the main screen. setUp starts a fresh backend
 * and brings the network up, and tearDown stops that backend. Each test calls openMain, which
 * signs in, sets the duty status and keeps the main screen's controller in mainScreen for later
 * lifecycle calls. It then uses synced or tab to wait for a list page, taps through the screens
 * and polls the server's order JSON until the expected status or payment shows. online swaps the
 * shadowed connectivity state, so any test can go offline and back.
 */
package com.miretor.wingdriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miretor.wingdriver.data.DutyStatuses;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.db.model.AbstractHistoryItem;
import com.miretor.wingdriver.db.model.AbstractOrderItem;
import com.miretor.wingdriver.ui.delivery.CompletedOrdersFragment;
import com.miretor.wingdriver.ui.delivery.NewOrderGroupFragment;
import com.miretor.wingdriver.ui.delivery.OrderGroupFragment;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.ui.order.DeliverySignatureFragment;
import com.miretor.wingdriver.ui.order.NewOrderDialogFragment;
import com.miretor.wingdriver.ui.order.ScanMultiItemOrderActivity;
import com.miretor.wingdriver.ui.order.SenderSignatureFragment;
import com.miretor.wingdriver.ui.order.otp.OtpDialogFragment;
import com.miretor.wingdriver.ui.order.v2.OrderDetailsActivity;
import com.miretor.wingdriver.ui.reason.ReasonListActivity;
import com.miretor.wingdriver.ui.reason.ReasonMessageActivity;
import com.miretor.wingdriver.ui.transfer.BarcodeReader2;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.PaymentAcceptDialog;
import com.miretor.wingdriver.works.SyncDatabaseWorker2;
import com.shipox.driver.R;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubBackend;

/**
 * Issue "Orders work from the main screen": today's, new and completed orders, order details, pick up, deliver with
 * OTP, multi-piece scan and failure reasons, one test per job, through the screens from the main screen against the
 * stub backend.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest {
    /**
     * The application context, shared by the network shadowing, the full-sync enqueue and the
     * permission grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh backend for each test, created in setUp; tests seed orders on it and read each
     * order's JSON back from it by id.
     */
    private StubBackend server;
    /**
     * Set by openMain; it stays so a test can pause, stop and restart the same main screen.
     */
    private ActivityController<MainActivity> mainScreen;

    @Before
    public void setUp() throws Exception {
        // The backend must be up before openMain signs in against it.
        server = StubApp.start();
        // The network starts validated, so syncs queued through WorkManager can run; tests that go
        // offline flip it later.
        online(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void todaysOrdersShowAfterTheSyncAndTheStatusActionReachesTheServer() throws Exception {
        // addOrder returns the server id, kept here to read this order's status back after the
        // tap.
        long accepted = server.addOrder("TD-1", "accepted", StubApp.driverId, "Al Barsha", "Deira");
        server.addOrder("TD-NEW", "assigned_to_courier", StubApp.driverId);
        MainActivity main = openMain();
        // Before any sync the today page shows only the no-data text, so the list starts empty.
        assertTrue(StubApp.texts(fragment(main, OrderGroupFragment.class).requireView()).contains(main.getString(R.string.no_data)));
        OrderGroupFragment today = synced(main, "TD-1");
        StubApp.print("Today's orders", today.requireView());
        List<String> shown = StubApp.texts(today.requireView());
        assertTrue(shown.contains("Al Barsha"));
        assertFalse(shown.contains("TD-NEW"));   // a new order waits on the new orders tab

        // findViewById returns the first btn_status in the tree, which is the card of the only
        // order on this page, the accepted one.
        today.requireView().findViewById(R.id.btn_status).performClick();
        // The poll passes once the server holds on_pick_up, the status after accepted.
        StubApp.await("the status on the server", () -> "on_pick_up".equals(server.order(accepted).get("status").getAsString()));
    }

    @Test
    public void aCardOpenedAfterAnotherOneShowsItsActionsOnARowThatHeldAnOrderInTransit() throws Exception {
        server.addOrder("IT-1", "in_transit", StubApp.driverId, "Al Quoz", "Deira");   // on its way to the hub: no actions
        server.addOrder("DS-1", "dispatched", StubApp.driverId, "Al Quoz", "Deira");
        server.addOrder("DS-2", "dispatched", StubApp.driverId, "Al Quoz", "Deira");
        MainActivity main = openMain();
        OrderGroupFragment today = synced(main, "DS-2");
        // No card offers Start yet, so only the in-transit order's card, which has no actions, is
        // open.
        assertFalse(StubApp.texts(today.requireView()).contains(main.getString(R.string.start)));   // the open card is IT-1's
        openCard(today, 2);   // the driver opens DS-2's card, then DS-1's; the list redraws the rows that change
        // Position 1 is DS-1's row after the redraw; it must now carry its number and its Navigate
        // and Start actions.
        List<String> shown = StubApp.texts(openCard(today, 1));
        // The assertion message prints every shown text, so a failure shows what the row held.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("DS-1", main.getString(R.string.navigate), main.getString(R.string.start))));
    }

    @Test
    public void offlineTheStatusWaitsInTheStoreUntilTheFullSyncSendsIt() throws Exception {
        long accepted = server.addOrder("OF-1", "accepted", StubApp.driverId);
        MainActivity main = openMain();
        OrderGroupFragment today = synced(main, "OF-1");
        // The network goes down only after the sync, so the order is listed but the tap cannot
        // reach the server.
        online(false);
        today.requireView().findViewById(R.id.btn_status).performClick();   // Start, with no network
        // The status change is kept as a history item waiting for sync, and this polls until that
        // queue is non-empty.
        StubApp.await("the queued change", () -> !AbstractHistoryItem.getHistoryItemForSync().isEmpty());
        assertEquals(OrderStatus.ON_PICK_UP, AbstractHistoryItem.getHistoryItemForSync().get(0).getStatus());
        // The server still reads accepted, which proves the change was not sent.
        assertEquals("accepted", server.order(accepted).get("status").getAsString());

        online(true);
        // With the network back, a full sync has to send the queued change; the poll below
        // confirms it arrived.
        SyncDatabaseWorker2.enqueueFullSync(app);
        StubApp.await("the synced change", () -> "on_pick_up".equals(server.order(accepted).get("status").getAsString()));
    }

    @Test
    public void aNewOrderAcceptedFromThePushPopupMovesToTodaysList() throws Exception {
        server.setting("map_provider", JsonParser.parseString("{\"provider_type\": \"yandex_map\"}"));   // a map the app does not draw: no route requests
        long fresh = server.addOrder("NW-1", "assigned_to_courier", StubApp.driverId, "Jumeirah", "Deira");
        MainActivity main = openMain();
        // Index 1 of the bottom navigation is the new orders page.
        NewOrderGroupFragment newOrders = tab(main, 1, NewOrderGroupFragment.class);
        StubApp.await("the server's new orders", () -> StubApp.texts(newOrders.requireView()).contains("NW-1"));

        // the push service gets the server's new-order message and tells the main screen
        MyGcmListenerService push = Robolectric.buildService(MyGcmListenerService.class).create().get();
        // The data names the new order's server id as a string, which is what the popup loads.
        RemoteMessage message = new RemoteMessage.Builder("driver@push").addData("type", "assigned_to_courier")
                .addData("order_id", String.valueOf(fresh)).addData("message", "New order NW-1").build();
        mainScreen.pause().stop();   // the app is in the background: the push leaves its notification and no popup
        push.onMessageReceived(message);
        // Runs the main thread's queued work, so any popup would already be added before the null
        // check.
        ShadowLooper.idleMainLooper();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("new_order_dialog"));
        // Back in the foreground, the same message must now open the popup.
        mainScreen.restart().resume();
        push.onMessageReceived(message);
        StubApp.await("the new-order popup", () -> main.getSupportFragmentManager().findFragmentByTag("new_order_dialog") != null);
        NewOrderDialogFragment popup = (NewOrderDialogFragment) main.getSupportFragmentManager().findFragmentByTag("new_order_dialog");
        // The popup's texts are read from its dialog window's decor view.
        View popupView = popup.getDialog().getWindow().getDecorView();
        StubApp.await("the popup's order", () -> StubApp.texts(popupView).contains("NW-1"));
        StubApp.print("New order popup", popupView);
        popupView.findViewById(R.id.btnAccept).performClick();
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it
        // with getNextStartedActivity.
        StubApp.await("the order's details", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(OrderDetailsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Checked right away: the acceptance has already reached the server by the time the
        // details screen is started.
        assertEquals("accepted", server.order(fresh).get("status").getAsString());

        OrderGroupFragment today = tab(main, 0, OrderGroupFragment.class);
        StubApp.await("today's list", () -> StubApp.texts(today.requireView()).contains("NW-1"));
        // The accepted order is no longer on the new orders page.
        assertFalse(StubApp.texts(newOrders.requireView()).contains("NW-1"));
    }

    @Test
    public void anOrderAcceptedOnTheNewOrdersCardIsListedOnTodaysTab() throws Exception {
        long fresh = server.addOrder("NA-1", "assigned_to_courier", StubApp.driverId, "Karama", "Deira");
        MainActivity main = openMain();
        NewOrderGroupFragment newOrders = tab(main, 1, NewOrderGroupFragment.class);
        StubApp.await("the server's new orders", () -> StubApp.texts(newOrders.requireView()).contains("NA-1"));
        // The first btn_status on the new orders page is NA-1's Accept button.
        newOrders.requireView().findViewById(R.id.btn_status).performClick();   // Accept
        StubApp.await("the acceptance on the server", () -> "accepted".equals(server.order(fresh).get("status").getAsString()));
        OrderGroupFragment today = tab(main, 0, OrderGroupFragment.class);
        StubApp.await("today's list", () -> StubApp.texts(today.requireView()).contains("NA-1"));
    }

    @Test
    public void completedOrdersPageFromTheServerAndComeFromTheStoreWhenItIsDown() throws Exception {
        // Twenty-one completed orders fill one 20-row page plus one row on the next; the open
        // picked-up order must not be counted in this list.
        for (int i = 1; i <= 21; i++) server.addOrder("CO-" + i, "completed", StubApp.driverId);
        server.addOrder("OPEN-1", "picked_up", StubApp.driverId);
        MainActivity main = openMain();
        CompletedOrdersFragment done = tab(main, 2, CompletedOrdersFragment.class);
        RecyclerView list = done.requireView().findViewById(R.id.recycler);
        // The poll passes only when exactly 20 rows show, so the page size is 20.
        StubApp.await("the first page", () -> list.getAdapter().getItemCount() == 20);
        StubApp.print("Completed orders", done.requireView());
        // A scroll far past the end reaches the last row, which loads the next page: 20 + 1 = 21
        // rows.
        list.scrollBy(0, 100_000);   // the driver scrolls to the end of the page
        StubApp.await("the second page", () -> list.getAdapter().getItemCount() == 21);

        server.stop();   // the server goes down; the app opens again
        // Built directly with setup; openMain is not called again.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView stored = tab(again, 2, CompletedOrdersFragment.class).requireView().findViewById(R.id.recycler);
        // The list now comes from the local store and holds 20 rows.
        StubApp.await("the stored first page", () -> stored.getAdapter().getItemCount() == 20);
        // The failed request shows the request_error text in the latest dialog's md_content view.
        assertEquals(again.getString(R.string.request_error), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.md_content)).getText().toString());
    }

    @Test
    public void orderDetailsReloadAPickedUpOrderAndShowTheServersChange() throws Exception {
        // The service charge is already paid by the sender.
        long parcel = StubApp.chargedOrder(server, "DT-1", "picked_up", "sender", "{\"id\": 71, \"charge_type\": \"service\", \"charge\": 25, \"paid\": true}");   // no COD
        MainActivity main = openMain();
        OrderGroupFragment today = synced(main, "DT-1");
        // The server changes the order after the app synced it as picked up, so the details screen
        // must reload it to show dispatched.
        server.moveOrder(parcel, "dispatched");   // the hub sends the parcel out again

        // The card's tap starts the details screen; the test builds that activity from the
        // captured intent.
        today.requireView().findViewById(R.id.job_card_item).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, open).setup().get();
        TextView action = details.findViewById(R.id.btnAccept);
        // The action button reads Start only after the reload returns the dispatched order.
        StubApp.await("the reloaded order", () -> details.getString(R.string.start).contentEquals(action.getText()));
        StubApp.print("Order details", details.getWindow().getDecorView());
        // The reload also updates the stored order.
        assertEquals(OrderStatus.DISPATCHED, AbstractOrderItem.getById(parcel).getStatus());
        // The pattern accepts 0, 0.0, 0.00 and so on, followed by the currency code.
        assertTrue(((TextView) details.findViewById(R.id.total_collect)).getText().toString().matches("0(\\.0+)? SAR"));   // nothing to collect

        // the customer cancels while the details are open: the order's push interrupts them
        Robolectric.buildService(MyGcmListenerService.class).create().get().onMessageReceived(new RemoteMessage.Builder("driver@push")
                .addData("type", "cancelled").addData("order_id", String.valueOf(parcel)).addData("code", "DT-1").build());
        // Passes once a dialog is showing and its window texts include the customer-cancelled
        // message.
        StubApp.await("the cancellation", () -> ShadowDialog.getLatestDialog() != null && StubApp.texts(ShadowDialog.getLatestDialog()
                .getWindow().getDecorView()).contains(details.getString(R.string.message_customer_cancelled_the_order)));
    }

    @Test
    public void pickUpTakesTheSenderNameSignatureAndTheServiceChargeInCash() throws Exception {
        // An order already on pick up, so the status button's next step is Complete.
        long parcel = server.addOrder("PU-1", "on_pick_up", StubApp.driverId);
        MainActivity main = openMain();
        OrderGroupFragment today = synced(main, "PU-1");
        today.requireView().findViewById(R.id.btn_status).performClick();   // Complete: the sender's signature
        // The payment dialog opens along with the sender's signature form.
        StubApp.await("the payment dialog", () -> ShadowDialog.getLatestDialog() instanceof PaymentAcceptDialog);
        // The form is a child fragment of the today page, found by its tag.
        SenderSignatureFragment pickup = (SenderSignatureFragment) today.getChildFragmentManager().findFragmentByTag("signature_dialog");
        StubApp.print("Payment", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Choosing cash marks the service charge as paid.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCollectCash).performClick();
        StubApp.await("the charge paid on the server", () -> paid(server.order(parcel), "service"));

        View form = pickup.requireView();
        ((TextView) form.findViewById(R.id.etNameSender)).setText("Sami Sender");
        ((TextView) form.findViewById(R.id.etPhoneSender)).setText("+971500000111");
        ((TextView) form.findViewById(R.id.tvWaybill)).setText("WB-PU-1");   // the parcel's waybill, typed
        StubApp.sign(form.findViewById(R.id.signature_pad));
        StubApp.print("Pick up", form);
        // Saving sends the pick-up with the form's name, phone, waybill and signature.
        form.findViewById(R.id.btnSaveSender).performClick();
        StubApp.await("the pick-up on the server", () -> "picked_up".equals(server.order(parcel).get("status").getAsString()));
        // The waybill is matched with its quotes, so only a whole barcode entry counts, not one
        // such as WB-PU-10.
        assertTrue("the typed waybill on the server", server.order(parcel).getAsJsonArray("barcodes").toString().contains("\"WB-PU-1\""));
        // The cash choice made earlier is stored on the server as the payment type.
        assertEquals("CASH", server.order(parcel).get("payment_type").getAsString());
        // Exactly one file reaches the server during the pick-up.
        assertEquals(1, server.files().size());   // the signature image
    }

    @Test
    public void deliveryChecksTheRecipientsCodeTakesTheCodAndCompletesTheOrder() throws Exception {
        // With SMS verification on, completing the delivery first asks for the recipient's code.
        server.setting("marketplace_settings", JsonParser.parseString("{\"smsVerificationEnabled\": true}"));
        long parcel = server.addOrder("DL-1", "dispatched", StubApp.driverId);
        server.charge(parcel, "service", 25, true);   // the sender paid at pick-up
        // An unpaid COD of 120 makes the app ask for payment at delivery.
        server.charge(parcel, "cod", 120, false);
        MainActivity main = openMain();
        OrderGroupFragment today = synced(main, "DL-1");
        today.requireView().findViewById(R.id.btn_status).performClick();   // Start: out for delivery, the server texts a code
        // After Start the card's button reads Complete.
        StubApp.await("the list's next step", () -> StubApp.texts(today.requireView()).contains(main.getString(R.string.complete)));
        today.requireView().findViewById(R.id.btn_status).performClick();   // Complete: the recipient's code first
        StubApp.await("the code dialog", () -> today.getChildFragmentManager().findFragmentByTag("otp_verification_dialog") != null);
        OtpDialogFragment otp = (OtpDialogFragment) today.getChildFragmentManager().findFragmentByTag("otp_verification_dialog");
        TextView code = otp.requireView().findViewById(R.id.otp_view);
        // A wrong code is whichever of 0000 and 1111 the server did not issue: if it issued 0000,
        // the test enters 1111.
        code.setText(server.smsCode(parcel).equals("0000") ? "1111" : "0000");
        otp.requireView().findViewById(R.id.btnSubmit).performClick();
        // A wrong code shows the invalid-code toast.
        StubApp.await("the refusal", () -> main.getString(R.string.invalid_otp).equals(ShadowToast.getTextOfLatestToast()));
        // The code dialog stays open after the refusal.
        assertTrue(otp.isAdded());
        // The server's own code is then entered, and it is accepted.
        code.setText(server.smsCode(parcel));
        otp.requireView().findViewById(R.id.btnSubmit).performClick();
        StubApp.await("the recipient's signature", () -> today.getChildFragmentManager().findFragmentByTag("re_signature_dialog") != null);
        DeliverySignatureFragment delivery = (DeliverySignatureFragment) today.getChildFragmentManager().findFragmentByTag("re_signature_dialog");

        // The unpaid COD brings up the payment dialog while the signature form is open.
        StubApp.await("the payment dialog", () -> ShadowDialog.getLatestDialog() instanceof PaymentAcceptDialog);
        StubApp.print("Payment", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCollectCash).performClick();
        // Cash collection must mark the COD charge as paid on the server.
        StubApp.await("the COD paid on the server", () -> paid(server.order(parcel), "cod"));
        StubApp.sign(delivery.requireView().findViewById(R.id.signature_pad));
        StubApp.print("Delivery", delivery.requireView());
        delivery.requireView().findViewById(R.id.btnSave).performClick();
        // Saving the signature after the payment completes the order on the server.
        StubApp.await("the delivery on the server", () -> "completed".equals(server.order(parcel).get("status").getAsString()));
    }

    /** An order that comes without its ID-card flag leaves the ID photo to the driver's setting, which asks for it. */
    @Test
    public void aDeliveryOfAnOrderWithoutItsIdCardFlagAsksForTheIdPhoto() throws Exception {
        long parcel = server.addOrder("DL-2", "dispatched", StubApp.driverId);
        server.charge(parcel, "service", 25, true);
        // The order's JSON is taken without its id_card_required field and then added to the
        // server again.
        JsonObject unflagged = server.order(parcel);
        unflagged.remove("id_card_required");
        server.addOrder(unflagged);
        MainActivity main = openMain();
        OrderGroupFragment today = synced(main, "DL-2");
        today.requireView().findViewById(R.id.btn_status).performClick();   // Start
        StubApp.await("the list's next step", () -> StubApp.texts(today.requireView()).contains(main.getString(R.string.complete)));
        today.requireView().findViewById(R.id.btn_status).performClick();   // Complete
        StubApp.await("the recipient's signature", () -> today.getChildFragmentManager().findFragmentByTag("re_signature_dialog") != null);
        DeliverySignatureFragment delivery = (DeliverySignatureFragment) today.getChildFragmentManager().findFragmentByTag("re_signature_dialog");
        StubApp.sign(delivery.requireView().findViewById(R.id.signature_pad));
        delivery.requireView().findViewById(R.id.btnSave).performClick();
        // Checked right away: saving with only a signature shows the proof-of-delivery photo
        // error.
        assertEquals(main.getString(R.string.error_empty_proof_deliv_photo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyPieceIsScannedAndAForeignBarcodeIsRefused() throws Exception {
        // With this setting on, the delivery needs every piece scanned.
        server.setting("marketplace_settings", JsonParser.parseString("{\"deliveryBarcodeScanRequired\": true}"));
        long parcel = server.addOrder("MP-1", "out_for_delivery", StubApp.driverId);
        // Three piece labels, so the scanner's count runs from 0 to 3.
        server.pieces(parcel, "MP-1-A", "MP-1-B", "MP-1-C");
        server.charge(parcel, "service", 25, true);
        // The COD is zero and already paid.
        server.charge(parcel, "cod", 0, true);
        // An unassigned order with its own piece, used as a foreign barcode.
        server.pieces(server.addOrder("OT-1", "unassigned", null), "OT-1-A");   // another sender's parcel
        // The scanner needs the camera and storage permissions before it opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = openMain();
        OrderGroupFragment today = synced(main, "MP-1");
        today.requireView().findViewById(R.id.btn_status).performClick();   // Complete: the recipient's signature
        StubApp.await("the recipient's signature", () -> today.getChildFragmentManager().findFragmentByTag("re_signature_dialog") != null);
        DeliverySignatureFragment delivery = (DeliverySignatureFragment) today.getChildFragmentManager().findFragmentByTag("re_signature_dialog");
        // The scan button starts the multi-piece scanner, whose intent is captured next.
        delivery.requireView().findViewById(R.id.multiScanButton).performClick();

        Intent scan = shadowOf(main).getNextStartedActivity();
        ScanMultiItemOrderActivity scanner = Robolectric.buildActivity(ScanMultiItemOrderActivity.class, scan).setup().get();
        // The scanner's camera fragment; show feeds it barcodes directly.
        BarcodeReader2 camera = (BarcodeReader2) scanner.getSupportFragmentManager().findFragmentById(R.id.barcode_scanner);
        TextView count = scanner.findViewById(R.id.tvOrderCount);
        online(false);   // no network: the foreign code cannot be looked up
        show(camera, "OT-1-A");
        // Offline, the unknown code gives the no-internet toast instead of a lookup.
        StubApp.await("the network message", () -> scanner.getString(R.string.no_internet_con).equals(ShadowToast.getTextOfLatestToast()));
        online(true);
        show(camera, "OT-1-A");
        // Online, the lookup finds a code that is not this order's and refuses it.
        StubApp.await("the refusal", () -> scanner.getString(R.string.message_text_barcode_result_no).equals(ShadowToast.getTextOfLatestToast()));
        // Refused codes leave the count at 0 of 3.
        assertEquals(scanner.getString(R.string.scanned_count_item, "0", "3"), count.getText().toString());
        for (String label : new String[]{"MP-1-A", "MP-1-B"}) show(camera, label);
        // Read right away: show has already waited for each scan to be handled.
        assertEquals(scanner.getString(R.string.scanned_count_item, "2", "3"), count.getText().toString());
        show(camera, "MP-1-C");
        // The third piece brings the count to 3 of 3.
        StubApp.await("every piece", () -> scanner.getString(R.string.scanned_count_item, "3", "3").contentEquals(count.getText()));
        StubApp.print("Scan every piece", scanner.getWindow().getDecorView());
        // The floating button finishes the scanner with its result.
        scanner.findViewById(R.id.fab_driver).performClick();
        // The result carries the number of pieces scanned.
        assertEquals(3, shadowOf(scanner).getResultIntent().getIntExtra("countScan", 0));

        // The scanner's result goes back to the main screen, which has to pass it on to the open
        // signature form.
        shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        StubApp.await("the delivery's scan mark", () -> delivery.requireView().findViewById(R.id.ivScanBtnSuccess).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFailedDeliveryTakesTheReasonTheDriverConfirmsToTheServer() throws Exception {
        // One reason for recipient_not_available, with an English description and usage notes plus
        // texts in two other languages.
        server.setting("reason_messages", JsonParser.parseString("[{\"id\": 7, \"status\": \"recipient_not_available\","
                + " \"description_en\": \"Nobody answers at the door.\", \"use_it_en\": \"You rang and waited five minutes.\","
                + " \"do_not_use_it_en\": \"The recipient asked for another day.\", \"description_hin\": \"Darwaze par koi nahin.\","
                + " \"description_ur\": \"Darwaze par koi nahin hai.\"}]"));
        long parcel = server.addOrder("FL-1", "out_for_delivery", StubApp.driverId);
        MainActivity main = openMain();
        OrderGroupFragment today = synced(main, "FL-1");
        today.requireView().findViewById(R.id.btn_navigate).performClick();   // Fail

        Intent reasons = shadowOf(main).getNextStartedActivity();
        ReasonListActivity list = Robolectric.buildActivity(ReasonListActivity.class, reasons).setup().get();
        ListView choices = list.findViewById(R.id.mobile_list);
        // The adapter is set only once the reasons are loaded.
        StubApp.await("the reasons", () -> choices.getAdapter() != null);
        // The row is found by the status's localized name, since its place in the list is not
        // fixed.
        String notAvailable = OrderStatus.getName(list, OrderStatus.RECIPIENT_NOT_AVAILABLE);
        int row = 0;
        while (!notAvailable.equals(choices.getAdapter().getItem(row).toString())) row++;
        shadowOf(choices).performItemClick(row);

        // Tapping the reason starts its explanation screen.
        Intent explain = shadowOf(list).getNextStartedActivity();
        ReasonMessageActivity message = Robolectric.buildActivity(ReasonMessageActivity.class, explain).setup().get();
        StubApp.print("Reason", message.getWindow().getDecorView());
        List<String> shown = StubApp.texts(message.getWindow().getDecorView());
        // The explanation shows the English description and the labels of the two other language
        // tabs.
        assertTrue(shown.containsAll(Arrays.asList("Nobody answers at the door.", message.getString(R.string.reason_urdu_tab), message.getString(R.string.reason_hind_tab))));
        // Yes confirms the reason and sets the screen's result.
        message.findViewById(R.id.btnYes).performClick();
        // Results go back in order: the explanation's to the reason list, then the list's to the
        // main screen, which sends the failure.
        shadowOf(list).receiveResult(explain, shadowOf(message).getResultCode(), shadowOf(message).getResultIntent());
        shadowOf(main).receiveResult(reasons, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        StubApp.await("the failure on the server", () -> "recipient_not_available".equals(server.order(parcel).get("status").getAsString()));
    }

    /** The camera sees a barcode label, then it leaves the picture. */
    private static void show(BarcodeReader2 camera, String label) {
        Barcode barcode = new Barcode();
        // Both values carry the label, so the scanner reads the same code whichever one it uses.
        barcode.rawValue = label;
        barcode.displayValue = label;
        camera.onBarcodeDetected(barcode);
        StubApp.await("the scan of " + label, () -> true);   // the screen handles it on the main thread
        // The barcode leaves the picture before the next label is shown, so each show is a
        // separate detection.
        camera.onBarcodeGone(barcode);
    }

    /** Whether the order's charge of the type is paid on the server. */
    private static boolean paid(JsonObject order, String chargeType) {
        // Returns the paid flag of the first charge of that type.
        for (JsonElement charge : order.getAsJsonArray("charge_items")) {
            JsonObject c = charge.getAsJsonObject();
            if (chargeType.equals(c.get("charge_type").getAsString())) return c.get("paid").getAsBoolean();
        }
        // A missing charge fails the test instead of counting as unpaid.
        throw new AssertionError("no " + chargeType + " charge");
    }


    /** Today's list after the full sync that the login starts, once it shows the order. */
    private OrderGroupFragment synced(MainActivity main, String orderNumber) {
        OrderGroupFragment today = fragment(main, OrderGroupFragment.class);
        // A full sync is enqueued here, and the poll waits until the order number shows on the
        // page.
        SyncDatabaseWorker2.enqueueFullSync(app);
        StubApp.await("today's orders", () -> StubApp.texts(today.requireView()).contains(orderNumber));
        return today;
    }

    /** Taps the card at the position in today's first area and lets the list redraw; returns the card shown there then. */
    private static View openCard(OrderGroupFragment today, int position) {
        // The recycler of today's first area.
        RecyclerView cards = today.requireView().findViewById(R.id.patchList);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be on screen.
        cards.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.job_card_item).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the rows' change animations end
        // The holder is looked up again after the redraw, since another holder may now be bound to
        // that position.
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the bottom navigation's item and returns the page it shows. */
    private static <T extends Fragment> T tab(MainActivity main, int item, Class<T> page) {
        ((BottomNavigation) main.findViewById(R.id.bottomNavigation)).setSelectedIndex(item, false);
        // The fragment is looked up again on each poll until the page exists and is visible.
        StubApp.await("the page of tab " + item, () -> fragment(main, page) != null && fragment(main, page).isVisible());
        return fragment(main, page);
    }

    /**
     * Searches only the activity's top-level fragments, not child fragments, and returns the first
     * match or null.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    /** The system's part: the device's Wi-Fi network is up (and validated, as WorkManager asks), or no network is. */
    private void online(boolean up) {
        NetworkInfo.State state = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        // Both the detailed state and the state follow up, so connected and disconnected are shown
        // consistently.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Mobile data stays disconnected, so Wi-Fi is the only network.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // Wi-Fi stays the active network even when down, so offline means an active but
        // disconnected network.
        network.setActiveNetworkInfo(wifi);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The capabilities always carry Wi-Fi transport, and carry validated only when up, which
        // is what WorkManager's network constraint reads.
        if (up) shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The capabilities are attached to whichever network the shadow reports as active.
        network.setNetworkCapabilities(((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetwork(), validated);
    }

    /** The main screen of a signed-in driver on duty whose profile is stored, as the welcome screen leaves it. */
    private MainActivity openMain() throws Exception {
        // The driver signs in against this test's backend.
        StubApp.signedIn(server);
        AppPreferences.saveStatusDuty(DutyStatuses.ON_DUTY.getValue());   // the roster screen's switch
        // setup runs the activity through create, start, resume and visible; the controller is
        // kept for later lifecycle calls.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        // Runs the main thread for 100 ms so startup work posted by the screen finishes before the
        // test reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return main;
    }
}
