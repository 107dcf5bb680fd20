/*
 * Robolectric tests that walk the app's screens from the main screen against a stub backend. Each
 * test does one driver job: profile editing, order transfers, registration, the dashboard,
 * settings, duty status and check-in, or the route map. A test first seeds the stub through
 * `server.setting`, `addDriver` and `addOrder`. It then builds each screen from the intent the
 * previous screen started and hands activity results back by hand with `receiveResult`. Finally it
 * checks both the texts on screen and the records the stub stored. The `server` field is shared by
 * every helper and is replaced for each test by `setUp`.
 */
package com.miretor.wingdriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miretor.wingdriver.accounts.AccountAuthenticator;
import com.miretor.wingdriver.accounts.AccountUtils;
import com.miretor.wingdriver.accounts.LoginActivity;
import com.miretor.wingdriver.accounts.RegistrationSuccessActivity;
import com.miretor.wingdriver.accounts.RegistrationWizard;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.SelectItem;
import com.miretor.wingdriver.db.model.AbstractOrderItem;
import com.miretor.wingdriver.ui.dashboard.BottomDashboardFragment;
import com.miretor.wingdriver.ui.dashboard.DashboardFragment;
import com.miretor.wingdriver.ui.CountryListActivity;
import com.miretor.wingdriver.ui.QRCodeScannerActivity;
import com.miretor.wingdriver.sync.OrderSyncAdapter;
import com.miretor.wingdriver.ui.order.returnorder.OrderReturnFragment;
import com.miretor.wingdriver.ui.SimpleFragmentActivity;
import com.miretor.wingdriver.ui.delivery.dto.ViewContentType;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.ui.roster.LocationCheckInActivity;
import com.miretor.wingdriver.ui.settings.SettingsNewFragment;
import com.miretor.wingdriver.ui.track_orders.TrackOrdersActivity;
import com.miretor.wingdriver.ui.transfer.BarcodeReader2;
import com.miretor.wingdriver.ui.transfer.DriverListDialog;
import com.miretor.wingdriver.ui.transfer.TransferOrderDetailActivity;
import com.miretor.wingdriver.ui.transfer.TransferOrdersActivity;
import com.miretor.wingdriver.ui.track_orders.TrackOrdersFragment;
import com.miretor.wingdriver.ui.menu.MainNavFragment;
import com.miretor.wingdriver.ui.user_profile.EditProfileActivity;
import com.miretor.wingdriver.ui.user_profile.UserProfileFragment;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.IntentUtils;
import com.miretor.wingdriver.utility.route.AbstractRouting;
import com.miretor.wingdriver.works.DatabaseSyncer;
import com.shipox.driver.R;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.RouteService;
import stubserver.StubBackend;

/**
 * Issue "Transfers, route map, dashboard, duty status and check-in, settings, profile and registration work from the
 * main screen": one test per job, through the screens from the main screen, against the stub backend.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverJobsTest {
    /** The server's vehicle references: a make and one of its models. */
    private static final String VEHICLES = "[{\"id\": 31, \"name\": \"Toyota\", \"code\": \"toyota\", \"parent_code\": \"vehicle_make\"},"
            + " {\"id\": 41, \"name\": \"Hiace\", \"code\": \"hiace\", \"parent_code\": \"toyota\", \"gparent_code\": \"vehicle_model\"}]";
    /**
     * The Robolectric application: used to grant permissions, resolve strings, reach the content
     * resolver and account manager, and hold the cache files the gallery step returns.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned in `setUp` and stopped in `tearDown`, so every test and every helper in that test
     * talks to the same backend instance, and no test sees another's data.
     */
    private StubBackend server;

    /**
     * Runs before each test: the backend is started first, then Picasso's provider is registered,
     * so both exist before any screen is built.
     */
    @Before
    public void setUp() throws Exception {
        // Started before any test seeds settings, drivers or orders, since every seeding call goes
        // through this instance.
        server = StubApp.start();
        // the system creates the providers the manifest declares; Robolectric does not: Picasso takes its context from its own
        Robolectric.setupContentProvider(PicassoProvider.class, "com.shipox.driver.com.squareup.picasso");
    }

    /**
     * Runs after each test, including failed ones, so the next test's `setUp` starts a new
     * backend.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Edits the signed-in driver's names and vehicle, checks the stub's stored record, then checks
     * that the password dialog refuses a confirmation that differs from the new password. It ends
     * with the drawer's call item.
     */
    @Test
    public void profileEditSavesNamesAndVehicleAndAMismatchedPasswordIsRefused() throws Exception {
        // The vehicle references must be in place before the editor opens its make and model
        // lists; they hold one make and one model whose `parent_code` names that make.
        server.setting("references", JsonParser.parseString(VEHICLES));
        // Signs in and builds the main screen; see `openMain`.
        MainActivity main = openMain();
        // `drawerItem` returns whatever fragment is visible after the tap, so this cast fails if
        // the profile item shows another page.
        UserProfileFragment profile = (UserProfileFragment) drawerItem(main, R.id.menu_profile);
        // The profile loads asynchronously, so the test waits for the driver's full name to appear
        // among the page's texts before reading anything else.
        StubApp.await("the profile", () -> StubApp.texts(profile.requireView()).contains("Dana Driver"));
        StubApp.print("Profile", profile.requireView());

        // The edit action lives on the main toolbar's menu, not in the profile fragment's own
        // view.
        MenuItem edit = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_edit);
        assertTrue("the profile page offers no edit", edit.isVisible());
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_edit, 0);
        // The edit action starts the editor as a plain activity; its intent is taken here so the
        // editor is built with the same extras and later answered with the same intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        // Activities built separately by Robolectric are not linked to `main`, so the result they
        // would return has to be delivered by hand further down.
        EditProfileActivity editor = Robolectric.buildActivity(EditProfileActivity.class, next).setup().get();
        EditText firstName = editor.findViewById(R.id.etFirstName);
        // Waits until the loaded first name is shown, so the edits below are typed into fields
        // that are already filled rather than before the driver's data arrives.
        StubApp.await("the driver's fields", () -> firstName.getText().toString().equals("Dana"));
        firstName.setText("Dania");
        ((EditText) editor.findViewById(R.id.etLastName)).setText("Haddad");
        // The make is picked before the model: the model reference lists the make's code as its
        // parent.
        pick(editor, R.id.etMake, "Toyota");
        pick(editor, R.id.etModel, "Hiace");
        ((EditText) editor.findViewById(R.id.etRegistrationNumber)).setText("D 40512");
        StubApp.print("Edit profile", editor.getWindow().getDecorView());
        // Tapping update sends the form; the editor finishing is the only sign of success the test
        // waits for.
        editor.findViewById(R.id.cvUpdate).performClick();
        StubApp.await("the saved profile", editor::isFinishing);
        // Reads the stub's stored record of the driver, which the update has just written.
        JsonObject saved = server.driver(StubApp.driverId);
        assertEquals("Dania", saved.get("first_name").getAsString());
        assertEquals("Haddad", saved.get("last_name").getAsString());
        // The vehicle model is nested as `vehicle.model.name`, while the plate is read from
        // `vehicle.plate_number`.
        assertEquals("Hiace", saved.getAsJsonObject("vehicle").getAsJsonObject("model").get("name").getAsString());
        assertEquals("D 40512", saved.getAsJsonObject("vehicle").get("plate_number").getAsString());

        // back on the profile, which loads the driver again
        shadowOf(main).receiveResult(next, Activity.RESULT_OK, null);
        // The full name shown is first and last name joined by a space, from the record saved
        // above.
        StubApp.await("the new name", () -> StubApp.texts(profile.requireView()).contains("Dania Haddad"));
        ((ViewPager) profile.requireView().findViewById(R.id.vpUserProfile)).setCurrentItem(2, false);
        // The vehicle line shows make and model joined by a comma and a space.
        StubApp.await("the vehicle page", () -> StubApp.texts(profile.requireView()).contains("Toyota, Hiace"));

        ((ViewPager) profile.requireView().findViewById(R.id.vpUserProfile)).setCurrentItem(0, false);
        profile.requireView().findViewById(R.id.tvUpdatePassword).performClick();
        // The link opens a dialog; the latest shown dialog is that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etCurrentPassword)).setText(StubApp.PASSWORD);
        ((EditText) dialog.findViewById(R.id.etNewPassword)).setText("secret-2");
        ((EditText) dialog.findViewById(R.id.etConfirmPassword)).setText("secret-3");
        // Pressing update with mismatched passwords must leave the dialog open and set an error on
        // the confirmation field.
        dialog.findViewById(R.id.tvUpdate).performClick();
        // The error text is compared with the app's string resource, so the check holds in any
        // locale Robolectric runs.
        assertEquals(app.getString(R.string.does_not_match_confirm_password), ((EditText) dialog.findViewById(R.id.etConfirmPassword)).getError().toString());
        assertTrue(dialog.isShowing());
        // The old password still yields a token from the stub, which shows the refused change
        // never reached the server.
        assertNotNull(new StubApp.Services().user().getAuthToken(StubApp.LOGIN, StubApp.PASSWORD));
        // The dialog is dismissed so it is not left on top when the drawer is used again.
        dialog.dismiss();

        // the drawer's call item dials the number the server gives for the call centre
        server.setting("contact", JsonParser.parseString("{\"phone\": \"+97143334444\", \"email\": \"help@example.com\"}"));
        // The returned fragment is not needed; only the intent the item starts is checked.
        drawerItem(main, R.id.menu_call);
        // The dial intent starts asynchronously after the tap, so the test peeks until one is
        // queued.
        StubApp.await("the dialer", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The intent's data is the `tel:` URI of the phone number from the contact setting above.
        assertEquals("tel:+97143334444", dial.getData().toString());
    }

    /**
     * The signed-in driver scans two of three transferable orders and sends them to a second
     * driver. The second driver then scans both and accepts, which moves the orders to them. It
     * ends with the return-order list.
     */
    @Test
    public void twoScannedOrdersGoToAnotherDriverWhoAcceptsThem() throws Exception {
        // `addDriver` returns the new driver's id, which is kept to check the orders' driver after
        // acceptance and to issue a token in `switchDriver`.
        long omar = server.addDriver("omar@example.com", "secret-9", "Omar", "Courier", "omar@example.com", "+971500000002");
        // `stop` returns the stored order's id; the first two ids are kept to check who holds each
        // order at the end.
        long first = stop("T-1", "out_for_delivery", false, 25.21, 55.27), second = stop("T-2", "picked_up", false, 25.22, 55.28);
        // A third order in a transferable status, never scanned, so the scanned count reads 2 of
        // 3.
        stop("T-3", "out_for_delivery", false, 25.23, 55.29);
        // The scanner screens need the camera permission; it is granted before any of them is
        // built.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = openMain();
        // With `syncAllItemsKey` set, the sync below fills the local store with every order.
        Bundle all = new Bundle();
        all.putBoolean(OrderSyncAdapter.syncAllItemsKey, true);
        // The sync runs directly, with the stub's user and public services, instead of waiting for
        // the platform to schedule it.
        new DatabaseSyncer().performSync(app, all, new StubApp.Services().user(), new StubApp.Services().pub());   // the app's full sync fills the store
        // All three seeded orders have statuses the transfer screen counts, so the store now holds
        // 3.
        assertEquals(3, AbstractOrderItem.getOrders(OrderStatus.getStatusesForTransfer()).blockingGet().size());

        // Dana scans two of her orders and picks Omar
        Fragment pager = drawerItem(main, R.id.menu_transfer_orders);
        ((ViewPager) pager.requireView().findViewById(R.id.vpTransferOrders)).setCurrentItem(1, false);
        // Page 1 of the transfer pager is the outgoing page, selected just above.
        View outgoing = visiblePage(pager);
        outgoing.findViewById(R.id.tvCreateNewTransfer).performClick();
        // The new-transfer button starts the scanning screen for a result; the intent is kept to
        // send the result back to `main` later.
        Intent scanning = shadowOf(main).getNextStartedActivityForResult().intent;
        TransferOrdersActivity transfer = Robolectric.buildActivity(TransferOrdersActivity.class, scanning).setup().get();
        // Each call to `scan` feeds one barcode to the scanning screen's reader.
        scan(transfer, "T-1");
        scan(transfer, "T-2");
        // A repeated code is not counted again.
        scan(transfer, "T-1");   // twice: counted once
        // `scanned_count` is a format with two string arguments: here 2 scanned out of the 3
        // transferable orders.
        assertEquals(String.format(app.getString(R.string.scanned_count), "2", "3"), text(transfer.getWindow().getDecorView(), R.id.tvOrderCount));
        // The driver button opens the driver list as a dialog fragment.
        transfer.findViewById(R.id.fab_driver).performClick();
        // Runs the queued fragment transaction so the dialog can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag is spelled as the app spells it.
        DriverListDialog drivers = (DriverListDialog) transfer.getSupportFragmentManager().findFragmentByTag("driver_lis_dialog");
        RecyclerView list = drivers.requireView().findViewById(R.id.driver_list);
        // The driver list is loaded from the stub, so the test waits for the second driver's name.
        StubApp.await("the drivers", () -> StubApp.texts(list).contains("Omar Courier"));
        // a search that matches nobody empties the list; clearing it shows the drivers again
        EditText search = drivers.requireView().findViewById(R.id.etSearch);
        // A query that matches no driver must leave the adapter empty.
        search.setText("zzz");
        StubApp.await("no driver named like it", () -> list.getAdapter().getItemCount() == 0);
        // Clearing the query must bring the full list back.
        search.setText("");
        StubApp.await("the drivers again", () -> StubApp.texts(list).contains("Omar Courier"));
        // Choosing the driver and confirming creates the transfer on the stub; see `sendToOmar`.
        sendToOmar(main, scanning, transfer, list, pager);
        // Exactly one transfer exists, and it stays pending until the receiving driver accepts it.
        assertEquals(1, server.transfers().size());
        assertEquals("pending", server.transfers().get(0).get("status").getAsString());

        // Omar sees it incoming, scans both and accepts
        switchDriver("omar@example.com", "secret-9", omar);
        // A new main screen is built after the account switch, so it loads as the second driver.
        MainActivity omarsMain = openMain();
        Fragment omarsPager = drawerItem(omarsMain, R.id.menu_transfer_orders);
        // The pager's current page after opening is checked for the sender's name, which marks an
        // incoming transfer.
        StubApp.await("the incoming transfer", () -> StubApp.texts(visiblePage(omarsPager)).contains("Dana Driver"));
        RecyclerView incoming = visiblePage(omarsPager).findViewById(R.id.rvTransferOrders);
        // The first row is the only transfer, so it is the one just created.
        incoming.getChildAt(0).performClick();
        // The row starts the transfer detail for a result; the detail is built from that intent.
        Intent detailIntent = shadowOf(omarsMain).getNextStartedActivityForResult().intent;
        TransferOrderDetailActivity detail = Robolectric.buildActivity(TransferOrderDetailActivity.class, detailIntent).setup().get();
        // Both transferred order numbers must be listed before accepting.
        StubApp.await("the transferred orders", () -> StubApp.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("T-1", "T-2")));
        // Accept does not accept at once: it starts a scanning screen for a result.
        detail.findViewById(R.id.btnAccept).performClick();
        Intent accepting = shadowOf(detail).getNextStartedActivityForResult().intent;
        TransferOrdersActivity accept = Robolectric.buildActivity(TransferOrdersActivity.class, accepting).setup().get();
        // The receiver scans both orders of the transfer before confirming.
        scan(accept, "T-1");
        scan(accept, "T-2");
        accept.findViewById(R.id.fab_driver).performClick();
        // The scanning screen's result is handed back to the detail screen, which then sends the
        // acceptance.
        shadowOf(detail).receiveResult(accepting, Activity.RESULT_OK, shadowOf(accept).getResultIntent());
        // The detail finishing is the sign that the acceptance went through.
        StubApp.await("the acceptance", detail::isFinishing);
        // The transfer's status moves from pending to accepted once the receiver confirms.
        assertEquals("accepted", server.transfers().get(0).get("status").getAsString());
        // After acceptance the stub records the second driver as each transferred order's driver.
        assertEquals(omar, server.order(first).getAsJsonObject("driver").get("id").getAsLong());
        assertEquals(omar, server.order(second).getAsJsonObject("driver").get("id").getAsLong());
        // The receiving driver's main screen now shows its transfer layout.
        assertEquals(View.VISIBLE, omarsMain.findViewById(R.id.transferLayout).getVisibility());

        // "to be returned": a batch row opens the scan in return mode, its result comes back to the list
        Fragment returns = drawerItem(omarsMain, R.id.menu_order_return);
        // The return item must show the order-return list, not another page.
        assertTrue(returns instanceof OrderReturnFragment);
        RecyclerView batches = returns.requireView().findViewById(R.id.rvTransferOrders);
        // A short frame lets the list lay out its rows before the first one is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Tapping a batch row starts the scanning screen in return mode for a result.
        batches.getChildAt(0).performClick();
        Intent returning = shadowOf(omarsMain).getNextStartedActivityForResult().intent;
        // Return mode is marked by the `from_order_return` extra on the started intent.
        assertTrue(returning.getBooleanExtra("from_order_return", false));
        // A result with the same flag is handed back, and the list reacts with a toast.
        shadowOf(omarsMain).receiveResult(returning, Activity.RESULT_OK, new Intent().putExtra("from_order_return", true));
        assertEquals("return orders", ShadowToast.getTextOfLatestToast());
    }

    /** Picks Omar from the transfer screen's driver list, confirms, and waits for the transfer on the outgoing page. */
    private void sendToOmar(MainActivity main, Intent scanning, TransferOrdersActivity transfer, RecyclerView list, Fragment pager) {
        // Taps, through real touch events (see `tap`), the position that the second driver's name
        // has among the list's texts.
        tap(list, StubApp.texts(list).indexOf("Omar Courier"));
        // Choosing a driver raises a confirmation dialog; it appears asynchronously.
        StubApp.await("the confirmation", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The scanning screen finishes once the transfer is confirmed.
        StubApp.await("the chosen driver", transfer::isFinishing);
        // Its result goes back to the main screen, whose outgoing page then lists the new
        // transfer.
        shadowOf(main).receiveResult(scanning, Activity.RESULT_OK, shadowOf(transfer).getResultIntent());
        // The outgoing page shows the receiving driver's name on the transfer row.
        StubApp.await("the outgoing transfer", () -> StubApp.texts(visiblePage(pager)).contains("Omar Courier"));
    }

    /**
     * An order added to a one-order outgoing transfer and then deleted again must leave the
     * transfer pending with only its first order.
     */
    @Test
    public void anOrderAddedToAOneOrderTransferCanBeTakenOutAgain() throws Exception {
        // The returned id is not used: this test only needs the second driver to exist as a
        // recipient.
        server.addDriver("omar@example.com", "secret-9", "Omar", "Courier", "omar@example.com", "+971500000002");
        stop("T-1", "out_for_delivery", false, 25.21, 55.27);
        stop("T-2", "picked_up", false, 25.22, 55.28);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = openMain();
        Bundle all = new Bundle();
        all.putBoolean(OrderSyncAdapter.syncAllItemsKey, true);
        // Full sync, as in the transfer test, so both orders are in the local store before
        // scanning.
        new DatabaseSyncer().performSync(app, all, new StubApp.Services().user(), new StubApp.Services().pub());
        // Dana sends T-1 alone to Omar
        Fragment pager = drawerItem(main, R.id.menu_transfer_orders);
        ((ViewPager) pager.requireView().findViewById(R.id.vpTransferOrders)).setCurrentItem(1, false);
        // Page 1, the outgoing page, offers the new-transfer button.
        visiblePage(pager).findViewById(R.id.tvCreateNewTransfer).performClick();
        Intent scanning = shadowOf(main).getNextStartedActivityForResult().intent;
        TransferOrdersActivity transfer = Robolectric.buildActivity(TransferOrdersActivity.class, scanning).setup().get();
        // Only the first order is scanned, so the transfer starts with one order.
        scan(transfer, "T-1");
        transfer.findViewById(R.id.fab_driver).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The driver dialog is found by its tag, as in the transfer test.
        RecyclerView list = transfer.getSupportFragmentManager().findFragmentByTag("driver_lis_dialog").requireView().findViewById(R.id.driver_list);
        StubApp.await("the drivers", () -> StubApp.texts(list).contains("Omar Courier"));
        // Creates the one-order transfer and waits for it on the outgoing page.
        sendToOmar(main, scanning, transfer, list, pager);

        // she opens it, adds T-2, then takes T-2 out again: T-1 stays on its way to Omar
        ((RecyclerView) visiblePage(pager).findViewById(R.id.rvTransferOrders)).getChildAt(0).performClick();
        // The detail screen is built from the intent the first outgoing row started.
        TransferOrderDetailActivity detail = Robolectric.buildActivity(TransferOrderDetailActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        StubApp.await("the transferred order", () -> StubApp.texts(detail.getWindow().getDecorView()).contains("T-1"));
        // Add orders opens a scanning screen for a result, like a new transfer does.
        detail.findViewById(R.id.btnAddOrders).performClick();
        Intent adding = shadowOf(detail).getNextStartedActivityForResult().intent;
        TransferOrdersActivity add = Robolectric.buildActivity(TransferOrdersActivity.class, adding).setup().get();
        // The second order is scanned on the add screen, and the button then ends the scan.
        scan(add, "T-2");
        add.findViewById(R.id.fab_driver).performClick();
        // The add screen's result goes back to the detail, which then lists both orders.
        shadowOf(detail).receiveResult(adding, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        RecyclerView orders = detail.findViewById(R.id.rvTransferOrders);
        StubApp.await("both orders", () -> StubApp.texts(orders).containsAll(Arrays.asList("T-1", "T-2")));
        // Rows are searched by their order-number text, since their order on screen is not fixed
        // here.
        for (int i = 0; i < orders.getChildCount(); i++) {
            // Only the row of the order that was added gets its delete button pressed.
            if (text(orders.getChildAt(i), R.id.tvOrderNumber).equals("T-2")) orders.getChildAt(i).findViewById(R.id.ivDelete).performClick();
        }
        // The delete asks for confirmation; OK sends the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        // Waits for whichever comes first, the detail closing or the stub holding one order id, so
        // the assertions below can tell which happened.
        StubApp.await("the answer", () -> detail.isFinishing() || server.transfers().get(0).getAsJsonArray("order_ids").size() == 1);
        // Removing the added order leaves the transfer pending.
        assertEquals("pending", server.transfers().get(0).get("status").getAsString());
        // The detail must stay open, since the transfer still has an order.
        assertFalse(detail.isFinishing());
        // The list drops the removed order and keeps the first.
        StubApp.await("the order left", () -> StubApp.texts(orders).contains("T-1") && !StubApp.texts(orders).contains("T-2"));
    }

    /**
     * A new applicant registers through the wizard: personal data with a phone code from the
     * country picker, three document uploads and one cancelled picker, then the vehicle. The test
     * checks the applied record and that the login screen signs the applicant in.
     */
    @Test
    public void registrationUploadsTheDocumentsAndApplies() throws Exception {
        // One server country, so the wizard's country spinner ends up with one entry.
        server.setting("countries", JsonParser.parseString("[{\"marketplace_id\": 1, \"country\": {\"id\": 1, \"name\": \"United Arab Emirates\", \"description\": \"AE\"}}]"));
        server.setting("references", JsonParser.parseString(VEHICLES));
        // Storage and camera permissions are granted before the document steps ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The authenticator's `addAccount` answers with a bundle holding the login intent under
        // `KEY_INTENT`, as in the Android account flow.
        Intent loginIntent = new AccountAuthenticator(app).addAccount(null, AccountUtils.ACCOUNT_TYPE, AccountUtils.ACCOUNT_TYPE, null, null)
                .getParcelable(AccountManager.KEY_INTENT);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        // Register starts the wizard for a result; its intent is kept to answer the login screen
        // at the end.
        login.findViewById(R.id.tvRegister).performClick();
        Intent wizardIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        RegistrationWizard wizard = Robolectric.buildActivity(RegistrationWizard.class, wizardIntent).setup().get();

        // personal data; the phone code comes from the country picker, searched by name
        Spinner countries = wizard.findViewById(R.id.countryList);
        // The spinner fills from the server's country list, which holds one country.
        StubApp.await("the countries", () -> countries.getCount() == 1);
        // The phone-code field opens a separate country picker for a result.
        wizard.findViewById(R.id.etPhoneCode).performClick();
        Intent pickCountry = shadowOf(wizard).getNextStartedActivityForResult().intent;
        CountryListActivity picker = Robolectric.buildActivity(CountryListActivity.class, pickCountry).setup().get();
        ListView countryRows = picker.findViewById(android.R.id.list);
        // The picker's list holds more than the server's one country, so it comes from another
        // source; waiting for more than two rows means it is loaded.
        StubApp.await("the country list", () -> countryRows.getCount() > 2);
        SearchView search = (SearchView) ((Toolbar) picker.findViewById(R.id.screen_default_toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // The query filters the rows by country name.
        search.setQuery("arab", false);
        // Each matching country shows two texts, name then dialing code, which is why four texts
        // stand for two countries.
        StubApp.await("the countries named like it", () -> StubApp.texts(countryRows).equals(Arrays.asList("Saudi Arabia", "+966", "United Arab Emirates", "+971")));
        // Position 1 is the second matching country, the one whose code is expected in the field.
        countryRows.performItemClick(countryRows.getChildAt(1), 1, 1);
        // The picker's result goes back to the wizard by hand, which fills the phone-code field.
        shadowOf(wizard).receiveResult(pickCountry, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("+971", text(wizard.getWindow().getDecorView(), R.id.etPhoneCode));
        ((TextView) wizard.findViewById(R.id.et_first_name)).setText("Lina");
        ((TextView) wizard.findViewById(R.id.et_last_name)).setText("Saleh");
        ((TextView) wizard.findViewById(R.id.et_phone)).setText("501234567");
        ((TextView) wizard.findViewById(R.id.et_email)).setText("lina@example.com");
        ((TextView) wizard.findViewById(R.id.et_password)).setText("secret-7");
        ((Spinner) wizard.findViewById(R.id.genderList)).setSelection(2);
        ((CheckBox) wizard.findViewById(R.id.chbEnglish)).setChecked(true);
        // The birthday row opens a date picker; its positive button accepts the date it opens on.
        wizard.findViewById(R.id.layoutBirthday).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short frame lets the dialog's close and the field update run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        StubApp.print("Registration: personal", wizard.getWindow().getDecorView());
        // Save moves the wizard to the documents step.
        wizard.findViewById(R.id.btnSave).performClick();

        // documents: the licence and the driver's photo, picked from the gallery
        StubApp.await("the documents step", () -> wizard.findViewById(R.id.driveLicenseButton) != null);
        // The last argument is the upload's expected position: the licence is the first file, the
        // photo the second.
        document(wizard, R.id.driveLicenseButton, 1);
        document(wizard, R.id.yourPhotoButton, 2);
        // the ID's front from the camera, then the ID's back with its picker cancelled: nothing is uploaded for the back
        wizard.findViewById(R.id.emiratesIdFrontButton).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).setSelectedIndex(1);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Index 1 of the source dialog is the camera, which is started with a media-store URI as
        // `EXTRA_OUTPUT`.
        Intent camera = shadowOf(wizard).getNextStartedActivityForResult().intent;
        // Stands in for the camera: the file behind the handed URI is found and a JPEG is written
        // into it.
        File shot;   // the camera writes its photo into the file of the media store's row it was handed
        // The `DATA` column of the media-store row gives the file path the camera would write to.
        try (Cursor row = app.getContentResolver().query(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(row.moveToFirst());
            shot = new File(row.getString(0));
        }
        // The folder may not exist in the test file system, so it is created if missing.
        assertTrue(shot.getParentFile().isDirectory() || shot.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A 40 by 30 bitmap compressed at quality 90 gives a small, valid JPEG.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera result carries no data; the photo is read from the output URI instead.
        shadowOf(wizard).receiveResult(camera, Activity.RESULT_OK, null);
        // The ID's front is the third uploaded file.
        StubApp.await("upload 3", () -> server.files().size() == 3);
        wizard.findViewById(R.id.emiratesIdBackButton).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).setSelectedIndex(0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Index 0 is the gallery; the picker's result comes back cancelled.
        shadowOf(wizard).receiveResult(shadowOf(wizard).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        View spinner = wizard.findViewById(R.id.pb_loading);
        // Waits until either a fourth upload appears or the loading spinner is hidden, so a wrong
        // upload is caught instead of timing out.
        StubApp.await("the cancelled picker", () -> server.files().size() > 3 || !spinner.isShown());
        // The count stays at three: a cancelled picker uploads nothing.
        assertEquals("nothing is uploaded for a cancelled picker", 3, server.files().size());
        // Save moves on to the vehicle step.
        wizard.findViewById(R.id.btnSave).performClick();

        // the vehicle, then the application
        StubApp.await("the vehicle step", () -> wizard.findViewById(R.id.layoutMake) != null);
        // Here the tapped row and the text that shows the choice are different views, hence the
        // four-argument form of `pick`.
        pick(wizard, R.id.layoutMake, R.id.tvMake, "Toyota");
        pick(wizard, R.id.layoutModel, R.id.tvModel, "Hiace");
        // The registration-year dialog's positive button accepts its preselected year.
        wizard.findViewById(R.id.layoutRegistrationYear).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ((TextView) wizard.findViewById(R.id.etRegistrationNumber)).setText("L 7731");
        // Saving the vehicle sends the application and starts the success screen for a result.
        wizard.findViewById(R.id.btnSave).performClick();
        // The success screen starts asynchronously, so the test peeks until its intent is queued.
        StubApp.await("the success screen", () -> shadowOf(wizard).peekNextStartedActivityForResult() != null);
        Intent successIntent = shadowOf(wizard).getNextStartedActivityForResult().intent;

        StubApp.Services services = new StubApp.Services();
        // Signs in with the new email and password to read the profile the stub now holds.
        Driver lina = services.user().getDriverProfileWithToken(services.user().getAuthToken("lina@example.com", "secret-7"));
        // Gender position 2 in the spinner is expected to give a driver who is not male.
        assertFalse(lina.isMale());
        assertEquals("United Arab Emirates", lina.getCountryName());
        JsonObject applied = server.driver(lina.getDriverId());
        assertEquals("Lina", applied.get("first_name").getAsString());
        // The stored phone is the picked dialing code joined to the typed number with no space.
        assertEquals("+971501234567", applied.get("phone").getAsString());
        assertEquals("Hiace", applied.getAsJsonObject("vehicle").getAsJsonObject("model").get("name").getAsString());
        assertEquals("L 7731", applied.getAsJsonObject("vehicle").get("plate_number").getAsString());
        // Upload order fixes the ids: file 0 is the licence, file 1 the driver's photo.
        assertEquals(server.files().get(0).id, applied.get("license_image_id").getAsLong());
        assertEquals(server.files().get(1).id, applied.get("image_id").getAsLong());

        // the success screen hands the driver back: the login screen signs them in
        RegistrationSuccessActivity success = Robolectric.buildActivity(RegistrationSuccessActivity.class, successIntent).setup().get();
        // Confirm finishes the success screen with its result.
        success.findViewById(R.id.confirm_button).performClick();
        // Results are handed back in reverse order of starting: success to wizard, then wizard to
        // login.
        shadowOf(wizard).receiveResult(successIntent, Activity.RESULT_OK, shadowOf(success).getResultIntent());
        shadowOf(login).receiveResult(wizardIntent, Activity.RESULT_OK, shadowOf(wizard).getResultIntent());
        // The login screen finishing is the sign the sign-in finished.
        StubApp.await("the sign-in", login::isFinishing);
        // The account on the device is named by the applicant's email.
        assertEquals("lina@example.com", AccountUtils.getAccount(app).name);
    }

    /** Taps a document's button, picks the gallery and returns a photo from it; waits for its upload (the n-th file). */
    private void document(RegistrationWizard wizard, int button, int n) throws Exception {
        // Each document button opens a source dialog.
        wizard.findViewById(button).performClick();
        MaterialDialog source = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Index 0 of the source dialog is the gallery, as the `ACTION_OPEN_DOCUMENT` check below
        // confirms.
        source.setSelectedIndex(0);
        source.getActionButton(DialogAction.POSITIVE).performClick();
        Intent gallery = shadowOf(wizard).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.getAction());
        // One cache file per document, so the photos do not overwrite each other.
        File photo = new File(app.getCacheDir(), "document-" + n + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The red channel depends on `n` (20 for the licence, 40 for the photo), so each JPEG's
        // bytes differ and the byte comparison below matches the right upload.
        bitmap.eraseColor(Color.rgb(20 * n, 90, 160));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The gallery's result carries the chosen photo as the intent's data URI.
        shadowOf(wizard).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Waits for the n-th upload and for the progress dialog to close.
        StubApp.await("upload " + n, () -> server.files().size() == n && !ShadowDialog.getLatestDialog().isShowing());
        // The stub must hold the exact bytes of the picked file, so the upload sends the file
        // unchanged.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.files().get(n - 1).bytes);
    }

    /**
     * Seeds orders inside and outside the week, opens the dashboard sheet from the bottom strip,
     * picks the week, and checks the sheet's figures. It then checks that closing the sheet hands
     * the chosen range to the strip.
     */
    @Test
    public void dashboardShowsTheServersFiguresForTheChosenRange() throws Exception {
        // `order` takes the days back from now, so W-1 to W-4 fall inside the week.
        order("W-1", "completed", 2);
        order("W-2", "deliver_failed", 4);
        order("W-3", "picked_up", 1);
        // The accepted order is the only one with a cash-on-delivery charge; it is rated 4.
        server.addOrder(JsonParser.parseString("{\"order_number\": \"W-4\", \"status\": \"accepted\", \"driver\": {\"id\": " + StubApp.driverId
                + "}, \"created_date\": \"" + daysAgo(3) + "\", \"rating\": 4, \"charge_items\": [{\"id\": 7, \"charge_type\": \"cod\", \"charge\": 150}]}").getAsJsonObject());
        // Created 20 days back: outside the week, but counted in all-time figures; it is rated 5.
        server.addOrder(JsonParser.parseString("{\"order_number\": \"M-1\", \"status\": \"completed\", \"rating\": 5, \"driver\": {\"id\": " + StubApp.driverId
                + "}, \"created_date\": \"" + daysAgo(20) + "\"}").getAsJsonObject());   // outside the week
        MainActivity main = openMain();
        // The strip is the fragment in the main container right after the main screen opens.
        BottomDashboardFragment strip = (BottomDashboardFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Tapping the strip opens the dashboard, found below by its tag.
        strip.requireView().performClick();
        DashboardFragment dashboard = (DashboardFragment) main.getSupportFragmentManager().findFragmentByTag(DashboardFragment.TAG);
        View sheet = dashboard.requireView();
        // The child with id 2 of the range group is the week.
        sheet.findViewById(R.id.dataRange).findViewById(2).performClick();   // the week
        // The week holds the four W orders; the one 20 days back is left out.
        StubApp.await("the week's figures", () -> text(sheet, R.id.tvAll).equals("4"));
        // Waiting 600 ms covers the 500 ms count-up, so the texts below hold their final values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));   // the totals count up for 500 ms
        StubApp.print("Dashboard", sheet);
        assertEquals(app.getString(R.string.totals_week), text(sheet, R.id.tvTotalDateType));
        assertEquals("1", text(sheet, R.id.tvDelivered));
        assertEquals("1", text(sheet, R.id.tvFail));
        assertEquals("1", text(sheet, R.id.tvPending));
        assertEquals("1", text(sheet, R.id.tvAttempts));
        // All time, two completed orders against one failed give 2 of 3, about 66.7, which is
        // shown as 66%.
        assertEquals("66%", text(sheet, R.id.tvOverallSuccess));   // all time: 2 delivered, 1 failed
        assertEquals("2", text(sheet, R.id.tvTotalShipmentCount));
        // rated 5 and 4: the customers' feedback shows the top step of five
        ImageView face = (ImageView) ((ViewGroup) sheet.findViewById(R.id.customerFeedBackLayout)).getChildAt(0);
        // The face drawable is set asynchronously, so the test waits for it to come from
        // `feedback_5`.
        StubApp.await("the feedback", () -> shadowOf(face.getDrawable()).getCreatedFromResId() == R.drawable.feedback_5);
        // closing the sheet hands its range to the strip, which shows that range's success rate
        sheet.findViewById(R.id.ivClose).performClick();
        // For the week the strip's rate matches 1 delivered out of the week's 4 orders, 25%.
        StubApp.await("the strip's week", () -> text(strip.requireView(), R.id.tvSuccessRate).contains("25%"));
    }

    /**
     * Turns on offline mode and turns off SMS notices. It checks the stored preferences and the
     * server's SMS field, then checks that a new settings screen reads the stored values.
     */
    @Test
    public void settingsSwitchesPersistAndTheSmsSettingReachesTheServer() throws Exception {
        MainActivity main = openMain();
        Fragment settings = drawerItem(main, R.id.menu_settings);
        assertTrue(settings instanceof SettingsNewFragment);
        // The defaults are offline off and SMS on, as the two checks below assert.
        SwitchCompat offline = settings.requireView().findViewById(R.id.swOffline), sms = settings.requireView().findViewById(R.id.swSmsNotification);
        assertFalse(offline.isChecked());
        assertTrue(sms.isChecked());
        offline.performClick();
        sms.performClick();
        // The SMS switch writes its preference only after the call, so the test waits for it.
        StubApp.await("the SMS setting", () -> !AppPreferences.isSmsReceiveEnabled());
        // The stub's driver record carries the SMS choice as `sms_status`.
        assertFalse(server.driver(StubApp.driverId).get("sms_status").getAsBoolean());
        assertTrue(AppPreferences.isOfflineMode());   // what the order screens read before they call the server

        // the settings screen opened again shows what was stored
        Intent intent = new Intent(app, SimpleFragmentActivity.class).putExtra("extra", ViewContentType.SETTINGS);
        // A new instance has no state of its own, so its switches can only show the stored values.
        SimpleFragmentActivity again = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        StubApp.print("Settings", again.getWindow().getDecorView());
        assertTrue(((SwitchCompat) again.findViewById(R.id.swOffline)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.swSmsNotification)).isChecked());
    }

    /**
     * Moves the driver through on duty, on break and off duty, then checks in by scanned code and
     * by map location. It checks the screen and the stub's driver record after each step.
     */
    @Test
    @Config(shadows = CoordinateGeocoder.class)
    public void goingOnDutyAndALocationCheckInReachTheServer() throws Exception {
        MainActivity main = openMain();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_roster, 0);
        SimpleFragmentActivity roster = Robolectric.buildActivity(SimpleFragmentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View screen = roster.findViewById(R.id.ordersContainer);
        // A newly signed-in driver starts off duty.
        assertEquals(app.getString(R.string.duty_off_status), text(screen, R.id.tv_dutyStatusName));
        screen.findViewById(R.id.cv_onDuty).performClick();
        StubApp.await("on duty", () -> text(screen, R.id.tv_dutyStatusName).equals(app.getString(R.string.duty_on_status)));
        // Each status tap reaches the stub as the driver's `duty_status`.
        assertEquals("on_duty", server.driver(StubApp.driverId).get("duty_status").getAsString());
        screen.findViewById(R.id.cv_onBreak).performClick();
        StubApp.await("on break", () -> text(screen, R.id.tv_dutyStatusName).equals(app.getString(R.string.break_on_status)));
        assertEquals("on_break", server.driver(StubApp.driverId).get("duty_status").getAsString());
        // off duty from the break
        screen.findViewById(R.id.cv_offDuty).performClick();
        // Leaving a break for off duty is checked through the stored preference and then the stub.
        StubApp.await("off duty", () -> "off_duty".equals(AppPreferences.getStatusDuty()));
        assertEquals("off_duty", server.driver(StubApp.driverId).get("duty_status").getAsString());
        // the check-in code scanned at the warehouse puts the driver on duty
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(R.id.cv_checkInW_btn).performClick();
        Intent scan = shadowOf(roster).getNextStartedActivityForResult().intent;
        assertEquals(QRCodeScannerActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's answer is handed back as `SCAN_RESULT`; a scanned warehouse code puts the
        // driver on duty.
        shadowOf(roster).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "WH-7"));
        // Read without waiting: the duty label has already changed when the result comes back.
        assertEquals(app.getString(R.string.duty_on_status), text(screen, R.id.tv_dutyStatusName));
        screen.findViewById(R.id.cv_offDuty).performClick();
        // Back off duty, so the location check-in below starts from the same state.
        StubApp.await("off duty", () -> "off_duty".equals(AppPreferences.getStatusDuty()));

        // check in where the driver stands: the map is moved to the spot, the address comes from the geocoder
        screen.findViewById(R.id.cv_checkInL_btn).performClick();
        Intent pick = shadowOf(roster).getNextStartedActivityForResult().intent;
        LocationCheckInActivity checkIn = Robolectric.buildActivity(LocationCheckInActivity.class, pick).setup().get();
        TestMap map = new TestMap();
        // `TestMap` supplies the map object the check-in screen is given in place of a real map.
        checkIn.onMapReady(map.map);
        // The camera is placed on the spot before the idle callback is fired.
        map.camera = new CameraPosition(new LatLng(25.2048, 55.2708), 15, 0, 0);
        checkIn.onCameraIdle();
        // The address comes from `CoordinateGeocoder`: the coordinates at four decimals.
        StubApp.await("the address", () -> text(checkIn.getWindow().getDecorView(), R.id.tv_address_map).equals("25.2048, 55.2708"));
        // Done sends the check-in, and the screen finishing marks it sent.
        checkIn.findViewById(R.id.btn_done_address).performClick();
        StubApp.await("the check-in", checkIn::isFinishing);
        // The check-in is stored as the driver's `last_location`, with the coordinates and the
        // address line.
        JsonObject at = server.driver(StubApp.driverId).getAsJsonObject("last_location");
        assertEquals(25.2048, at.get("lat").getAsDouble(), 1e-9);
        assertEquals(55.2708, at.get("lon").getAsDouble(), 1e-9);
        assertEquals("25.2048, 55.2708", at.get("address").getAsString());
        // The check-in screen's result goes back to the roster, which shows the driver on duty
        // again.
        shadowOf(roster).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.duty_on_status), text(screen, R.id.tv_dutyStatusName));
    }

    /** The device's geocoder: an address line made from the coordinates (Robolectric's answers nothing). */
    @Implements(Geocoder.class)
    public static class CoordinateGeocoder {
        /**
         * Always answers one address, whatever `max` is, so every lookup in this test finds a
         * line.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            // The locale only labels the address; the line set below is what the screen reads.
            Address address = new Address(Locale.ROOT);
            // Formatted with `Locale.ROOT` so the decimal mark is a point in any default locale;
            // 25.2048 and 55.2708 give "25.2048, 55.2708".
            address.setAddressLine(0, String.format(Locale.ROOT, "%.4f, %.4f", lat, lon));
            return Collections.singletonList(address);
        }
    }

    /**
     * Seeds three stops and the driver's position, opens the route map from the drawer, and checks
     * the markers and the one route line. It also checks the key sent to the directions service
     * and that the Delivery filter keeps only delivery stops.
     */
    @Test
    public void theRouteMapPutsOneMarkerPerStopAndOneRouteLine() throws Exception {
        // A second stub that answers directions requests; it is stopped in `finally` even when an
        // assertion fails.
        RouteService routes = RouteService.start();
        try {
            // Directions requests go to the stub route service.
            AbstractRouting.setDirectionsUrl(routes.directionsUrl());
            // The map-provider setting carries the key the test later expects on the directions
            // request.
            server.setting("map_provider", JsonParser.parseString("{\"provider_type\": \"google_map\", \"place_api_key\": \"route-key\"}"));
            // This marketplace setting is expected to make the routing item available.
            server.setting("marketplace_settings", JsonParser.parseString("{\"driverRoutingMenuVisibility\": true}"));
            // `stop`'s pickup flag marks this location as a pickup; the two below are deliveries.
            stop("R-1", "accepted", true, 25.21, 55.27);          // its pickup
            stop("R-2", "out_for_delivery", false, 25.22, 55.28);  // its delivery
            stop("R-3", "picked_up", false, 25.23, 55.29);
            // The driver is put on duty through the stored preference before the map opens.
            AppPreferences.saveStatusDuty("on_duty");
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(25.2);
            here.setLongitude(55.26);
            // The stored last fix and the simulated GPS location are the same point.
            AppPreferences.saveGpsLocation(here);   // the app's location tracking keeps the last fix
            LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            // The shadow location manager is set to report the same point, with GPS enabled and
            // location permissions granted.
            shadowOf(locations).simulateLocation(here);
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

            MainActivity main = openMain();
            Bundle all = new Bundle();
            all.putBoolean(OrderSyncAdapter.syncAllItemsKey, true);
            // Full sync, so the route map has the three orders to draw from the local store.
            new DatabaseSyncer().performSync(app, all, new StubApp.Services().user(), new StubApp.Services().pub());   // the app's full sync fills the store
            drawerItem(main, R.id.menu_routing);
            TrackOrdersActivity track = Robolectric.buildActivity(TrackOrdersActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            // The route fragment is found by its tag in the track activity.
            TrackOrdersFragment fragment = (TrackOrdersFragment) track.getSupportFragmentManager().findFragmentByTag(TrackOrdersFragment.TAG);
            TestMap map = new TestMap();
            // `TestMap` stands in for the map handed to the fragment.
            fragment.onMapReady(map.map);
            // The route is fetched from the route service, so the test waits for the line to be
            // drawn.
            StubApp.await("the route", () -> map.lines.size() == 1);
            List<LatLng> stops = Arrays.asList(new LatLng(25.21, 55.27), new LatLng(25.22, 55.28), new LatLng(25.23, 55.29));
            // One marker per stop, in the order the orders were seeded.
            assertEquals(stops, map.markers.stream().map(MarkerOptions::getPosition).collect(Collectors.toList()));
            List<LatLng> line = map.lines.get(0).getPoints();
            // The driver's point first, then each stop: 1 + 3 = 4 points.
            assertEquals(4, line.size());   // from the driver through each stop, nearest first
            assertEquals(25.2, line.get(0).latitude, 1e-5);
            // From the driver at 25.2, 55.26 the seeded stops lie in order of distance, so the
            // nearest-first line visits them in seeding order.
            for (int i = 0; i < 3; i++) {
                assertEquals(stops.get(i).latitude, line.get(i + 1).latitude, 1e-5);
                assertEquals(stops.get(i).longitude, line.get(i + 1).longitude, 1e-5);
            }
            // The first directions request carries the provider key from the map-provider setting.
            assertEquals("route-key", routes.requests().get(0).get("key"));

            // the filter menu's Delivery keeps the stops where parcels are handed over
            ((Toolbar) track.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_delivery, 0);
            // The Delivery filter leaves the two stops whose location is not a pickup.
            StubApp.await("the delivery stops", () -> map.markers.size() == 2);
            // Compared as sets, since only which stops remain matters here.
            assertEquals(new java.util.HashSet<>(stops.subList(1, 3)), map.markers.stream().map(MarkerOptions::getPosition).collect(Collectors.toSet()));
        } finally {
            routes.stop();
        }
    }

    /** The camera's detector sees a code come into sight and leave. */
    private static void scan(TransferOrdersActivity activity, String code) {
        // The reader is the fragment inside the scanning screen; its detector callbacks are called
        // directly.
        BarcodeReader2 reader = (BarcodeReader2) activity.getSupportFragmentManager().findFragmentById(R.id.barcode_scanner);
        Barcode barcode = new Barcode();
        barcode.displayValue = code;
        // Both the display and raw values are set, so whichever one the reader reads gives the
        // order number.
        barcode.rawValue = code;
        // A detection followed by its loss is one pass of a code before the camera; calling it
        // again counts as a new pass.
        reader.onBarcodeDetected(barcode);
        reader.onBarcodeGone(barcode);
    }

    /** A finger's tap on the row at position. */
    private static void tap(RecyclerView list, int position) {
        // `getChildAt` takes the position among the attached rows, not the adapter's position.
        View row = list.getChildAt(position);
        // The middle of the row, in the list's own coordinates, since `getX` and `getY` are
        // relative to the parent.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        // A down and an up 50 ms later at the same point form a tap for the list's touch handling.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The transfer pager's page that shows. */
    private static View visiblePage(Fragment pager) {
        ViewPager pages = pager.requireView().findViewById(R.id.vpTransferOrders);
        // One frame lets the pager create its page fragments before they are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));   // a frame: the pager adds its pages
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            // Each page's `type` argument matches its index, so the page whose type equals the
            // current item is the one on screen.
            if (page.getArguments().getInt("type") == pages.getCurrentItem()) return page.requireView();
        }
        // The message lists the pager's fragments and sizes, so a page that never came up can be
        // diagnosed.
        throw new AssertionError("no page " + pages.getCurrentItem() + " " + pager.getChildFragmentManager().getFragments() + " " + pages.getChildCount() + " " + pages.getWidth() + " " + pager.isVisible() + " " + pager.requireView().getWidth() + " " + pager.requireActivity().getWindow().getDecorView().getWidth() + " " + pager.requireView().isLayoutRequested()+ " " + ((View) pager.requireView().getParent()).getWidth());
    }

    /** Another driver signs in on this device: the account and the stored profile are theirs. */
    private void switchDriver(String login, String password, long driverId) {
        AccountManager accounts = AccountManager.get(app);
        // Every account of the app's type is removed, so the new one is the only account
        // afterwards.
        for (Account account : accounts.getAccountsByType(AccountUtils.ACCOUNT_TYPE)) accounts.removeAccountExplicitly(account);
        Account account = new Account(login, AccountUtils.ACCOUNT_TYPE);
        accounts.addAccountExplicitly(account, password, null);
        // The token is issued by the stub for the given driver, so that driver's requests
        // authenticate without the login screen.
        accounts.setAuthToken(account, AccountUtils.ACCOUNT_TYPE, server.issueToken(driverId));
    }

    private long stop(String number, String status, boolean pickup, double lat, double lon) {
        // The order number's hash becomes the location id, so each number always gets the same id;
        // the stop's location and pickup flag come from the arguments.
        return server.addOrder(JsonParser.parseString("{\"order_number\": \"" + number + "\", \"status\": \"" + status + "\", \"driver\": {\"id\": " + StubApp.driverId
                + "}, \"locations\": [{\"id\": " + number.hashCode() + ", \"lat\": " + lat + ", \"lon\": " + lon + ", \"pickup\": " + pickup + ", \"neighborhood\": \"Deira\"}],"
                + " \"package\": {\"name\": \"Small parcel\", \"courier_type\": \"SAME_DAY\"}, \"currency\": {\"code\": \"AED\"}, \"amount\": 40}").getAsJsonObject());
    }

    private void order(String number, String status, int daysAgo) {
        // A bare order: number, status, the signed-in driver and a creation time.
        server.addOrder(JsonParser.parseString("{\"order_number\": \"" + number + "\", \"status\": \"" + status + "\", \"driver\": {\"id\": "
                + StubApp.driverId + "}, \"created_date\": \"" + daysAgo(daysAgo) + "\"}").getAsJsonObject());
    }

    private static String daysAgo(int days) {
        // Local time with no zone, in ISO form: date, `T`, then time, with a fraction of a second
        // when the time has one.
        return LocalDateTime.now().minusDays(days).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }

    private static String text(View root, int id) {
        // The cast fails if the id names a view that is not a `TextView`.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a field that opens a reference list and taps the row named name. */
    private static void pick(FragmentActivity activity, int field, String name) {
        // For fields that show the chosen name themselves.
        pick(activity, field, field, name);
    }

    private static void pick(FragmentActivity activity, int field, int shown, String name) {
        // The field opens a reference list in a dialog.
        activity.findViewById(field).performClick();
        // Waits until the dialog is up and lists the wanted name.
        StubApp.await("the list", () -> ShadowDialog.getLatestDialog() != null && StubApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(name));
        ListView list = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by their `SelectItem` name, and each matching position is clicked.
            if (name.equals(((SelectItem) list.getAdapter().getItem(i)).getName())) list.performItemClick(null, i, i);
        }
        // The dialog is dismissed after the click, in case the click leaves it open.
        ShadowDialog.getLatestDialog().dismiss();
        // The shown view must now hold the chosen name.
        assertEquals(name, ((TextView) activity.findViewById(shown)).getText().toString());
    }

    private MainActivity openMain() throws Exception {
        // Sign-in happens before the activity is built, so the main screen starts signed in.
        StubApp.signedIn(server);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 100 ms gives the drawer's pager a frame to add its pages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // a frame: the drawer's pager adds its pages
        return main;
    }

    /** Taps a drawer item and returns the page the main screen shows then. */
    private static Fragment drawerItem(MainActivity main, int item) {
        NavigationView nav = mainNav(main).requireView().findViewById(R.id.mainNav);
        // `performIdentifierAction` returns false when no handler takes the item, which fails the
        // test here.
        assertTrue(nav.getMenu().performIdentifierAction(item, 0));
        // 300 ms covers the 250 ms delay before the item's task runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));   // the item's task runs 250 ms after the tap
        // Whatever fragment is visible at that point is returned, whichever item was tapped.
        return IntentUtils.findVisibleFragment(main.getSupportFragmentManager());
    }

    private static MainNavFragment mainNav(MainActivity main) {
        // The drawer's fragment is found by its type among the main screen's fragments.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainNavFragment) return (MainNavFragment) fragment;
        }
        throw new AssertionError("the drawer holds no MainNavFragment");
    }
}
