/*
 * Robolectric tests that drive the app's POS terminal flows end to end: the merchant login with
 * its permission prompt, TMS file download, database upload and nightly reconciliation alarm; card
 * payments for orders; and reconciliation. They run against a stub driver backend, stub POS web
 * services, an FTP server and a stub card terminal wired to a Bluetooth socket's streams. setUp
 * resets the SDK singletons, starts the servers, registers a default merchant and points the SDK's
 * stored hosts at the stubs. Each test then goes through shared helpers: openMain and
 * loginFromPosSettings reach the login screen, logIn submits it, and payOnPosTerminal and
 * pickTerminal pay and pair. The await helper runs the main looper and opens any permission screen
 * the SDK starts, as the system would.
 */
package com.miretor.wingdriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.ui.order.v2.OrderDetailsActivity;
import com.miretor.wingdriver.ui.menu.MainNavFragment;
import com.miretor.wingdriver.ui.posterminal.LoginMposActivity;
import com.miretor.wingdriver.ui.posterminal.MPOSTerminalActivity;
import com.miretor.wingdriver.ui.posterminal.POSTransactionsManager;
import com.miretor.wingdriver.ui.posterminal.PosTerminalSettingsFragment;
import com.miretor.wingdriver.utility.IntentUtils;
import com.miretor.wingdriver.utility.PaymentAcceptDialog;
import com.shipox.driver.R;

import galnevex.net.spectratechlib_api.CrashHandler;
import galnevex.net.spectratechlib_api.ServiceHosts;
import galnevex.net.spectratechlib_api.logging.PreferenceStore;
import galnevex.net.spectratechlib_api.p.DatabaseManager;
import galnevex.net.spectratechlib_api.permissions.Permissions;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.CardTerminal;
import stubserver.PosWebServices;
import stubserver.StubBackend;
import stubserver.TmsFtpServer;

/**
 * Issue "POS terminal screens through galnevex.net.spectratechlib_api and com.ralrero.lib": the merchant's POS login,
 * a card payment for an order on the Bluetooth terminal, reconciliation and the TMS update, against the terminal
 * stand-in (on the other end of the Bluetooth socket's streams), the POS web services and the FTP server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class PosTerminalJobsTest {
    /**
     * The default merchant's credentials and terminal identity: the eight-digit TID and
     * fifteen-digit MID go into the merchant profile, the paired device's name and the stub
     * terminal, so the assertions can compare them with what the app sends.
     */
    private static final String MERCHANT = "merchant-7", MERCHANT_PASSWORD = "pos-pass-7", TID = "61000123", MID = "880000000000123";
    /**
     * The application Robolectric creates for this test; the SDK singletons are bound to it after
     * freshSdk runs.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubBackend backend;
    private PosWebServices pos;
    private TmsFtpServer ftp;
    /**
     * Stays null until pickTerminal pairs a device, so payOnPosTerminal pairs only once per test
     * and tearDown closes it only when it was created.
     */
    private CardTerminal terminal;
    private BluetoothDevice terminalDevice;
    /** The POS terminal screen payOnPosTerminal used. */
    private ShadowActivity lastScreen;

    @Before
    public void setUp() throws Exception {
        // The singletons are cleared before anything starts, so the SDK initialises against this
        // test's application and not one left from an earlier test.
        freshSdk();
        backend = StubApp.start();
        pos = PosWebServices.start();
        // Profile of the default merchant the POS web services return on login; Terminal16 is the
        // eight-digit TID padded with eight zeros to sixteen characters, which the reconciliation
        // test later expects in the tid header.
        JsonObject profile = new JsonObject();
        profile.addProperty("name", "Corner Shop");
        profile.addProperty("merchantName", "Corner Shop LLC");
        profile.addProperty("terminalId", TID);
        profile.addProperty("Terminal16", TID + "00000000");
        profile.addProperty("Retailer", MID);
        profile.addProperty("isGDSK", "1");
        profile.addProperty("SecretKey", "merchant-signing-secret");
        // Registers MERCHANT with its password, so logging in with these credentials returns the
        // profile above.
        pos.addMerchant(MERCHANT, MERCHANT_PASSWORD, profile);
        // The FTP server serves a fresh temporary directory, so TMS files and uploaded databases
        // from one test never reach another.
        ftp = TmsFtpServer.start(Files.createTempDirectory("tms").toFile(), new String[]{"FTP_USERNAME", "FTP_PASSWORD"},
                new String[]{"FTP_USER", "FTP_PASSWORD"});
        // the SDK's host setting: its web services, payment portal and FTP host are these stand-ins
        app.getSharedPreferences(ServiceHosts.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("webservices.example", pos.baseUrl()).putString("api.payments.example", pos.baseUrl())
                .putString(ServiceHosts.FTP_HOST, ftp.address()).commit();
        // Granted up front so the SDK does not stop at its permission screen; the login test
        // denies one permission on purpose to reach that path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    }

    @After
    public void tearDown() {
        // Run again after the test so no SDK or library singleton keeps this test's application or
        // a dead socket; the servers then stop in reverse order of their start.
        freshSdk();
        // Only set when a test paired the terminal.
        if (terminal != null) terminal.close();
        ftp.stop();
        pos.stop();
        backend.stop();
    }

    /**
     * Logs in from the drawer's POS settings and checks what the login response triggers: the
     * permission prompt, the TMS files, the database upload and the nightly alarm; it then logs in
     * a second merchant with no reconciliation time.
     */
    @Test
    public void posLoginFromTheDrawersPosSettingsSavesTheProfileAndStartsWhatTheLoginAsksFor() throws Exception {
        // Distinct contents for the two listed files, so byte comparison proves each was
        // downloaded to its own name.
        byte[] emv = "EMV parameters v7".getBytes(StandardCharsets.US_ASCII), keys = "CA public keys v3".getBytes(StandardCharsets.US_ASCII);
        // The list names EMV.PAR and CAPK.PAR between its markers; OTHER.PAR is on the server but
        // not on the list, so it must not be downloaded.
        ftp.put("sp530/list.txt", "<SP530>\nEMV.PAR\nCAPK.PAR\n<END>\n".getBytes(StandardCharsets.US_ASCII));
        ftp.put("sp530/EMV.PAR", emv);
        ftp.put("sp530/CAPK.PAR", keys);
        ftp.put("sp530/OTHER.PAR", keys);
        // The upload folder must exist on the FTP side for the database upload to land there.
        ftp.file("MobileLogs/MPOS/SDK/Database").mkdirs();
        JsonObject asks = new JsonObject();
        asks.addProperty("name", "Night Shop");
        asks.addProperty("terminalId", TID);
        asks.addProperty("isForceTMSDownloadRequired", "TRUE");   // the server forces the TMS files,
        asks.addProperty("isUploadDB", "1");                      // asks for the app's database
        asks.addProperty("autoReconciliationTime", "23:30");      // and reconciles every night
        // A second merchant whose login response sets the TMS, database and reconciliation flags;
        // the default merchant sets none of them.
        pos.addMerchant("merchant-8", "pos-pass-8", asks);

        MainActivity main = openMain();
        LoginMposActivity login = loginFromPosSettings(main);
        // With phone state denied, the first login goes to the SDK's permission screen before
        // sending anything.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        logIn(login, "merchant-8", "pos-pass-8");
        // The intent the login started, which is the permission screen; it is rebuilt again after
        // the simulated process death.
        Intent asking = shadowOf(app).getNextStartedActivity();
        Permissions ask = Robolectric.buildActivity(Permissions.class, asking).setup().get();
        // Empty permission and result arrays are what the activity gets when the system dialog is
        // dismissed without an answer.
        ask.onRequestPermissionsResult(100, new String[0], new int[0]);   // the system's permission dialog is cancelled
        StubApp.await("the permission dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Needed Permisssion".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // While the permission is missing, no login request has reached the POS web services.
        assertTrue(pos.posts("MOBILEAPP_LOGIN_SUB").isEmpty());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The permission is granted first so that denying in the app's explanation dialog is what
        // ends this attempt.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();   // Deny
        Permissions.setPendingRequest(null);   // the process died while the system asked: the system restores the screen alone
        // A restored permission screen with no pending request finishes at once instead of asking
        // again.
        assertTrue(Robolectric.buildActivity(Permissions.class, asking).setup().get().isFinishing());
        logIn(login, "merchant-8", "not-the-password");
        // The wrong password gets a refusal toast, and the login state and screen stay as they
        // were.
        await("the refusal", () -> "Invalid login".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(PreferenceStore.isLoginStatus());
        assertFalse(login.isFinishing());

        // Correct credentials, now with the permission granted.
        logIn(login, "merchant-8", "pos-pass-8");
        await("the login", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(PreferenceStore.isLoginStatus());
        assertEquals("Night Shop", PreferenceStore.getUserProfile().getUserName());
        // Index one is the successful request: the blocked attempt sent nothing, the wrong
        // password was post zero and this login is post one.
        assertEquals("merchant-8", pos.posts("MOBILEAPP_LOGIN_SUB").get(1).form.get("USERID"));

        // the TMS files its list names, the database over FTP with its status, the nightly reconciliation alarm
        await("the TMS files and the database", () -> PreferenceStore.isTmsFilesAvailableOffline() && !pos.posts("DBUPLOADSTATUS").isEmpty());
        // Where the downloaded TMS files land in the app's external files directory.
        File folder = new File(app.getExternalFilesDir(null), "ralrero/data/ftp/sp530");
        assertArrayEquals(emv, Files.readAllBytes(new File(folder, "EMV.PAR").toPath()));
        assertArrayEquals(keys, Files.readAllBytes(new File(folder, "CAPK.PAR").toPath()));
        // Files missing from the list are skipped even though the server has them.
        assertFalse(new File(folder, "OTHER.PAR").exists());
        String fileName = pos.posts("DBUPLOADSTATUS").get(0).form.get("FILENAME");
        // The reported file name starts with the TID and an underscore, and the FTP copy under
        // that name is not empty.
        assertTrue(fileName, fileName.startsWith(TID + "_") && ftp.file("MobileLogs/MPOS/SDK/Database/" + fileName).length() > 0);
        // The alarm is found by its intent action among all alarms; get fails the test if the
        // login scheduled none.
        ShadowAlarmManager.ScheduledAlarm nightly = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .filter(a -> "galnevex.autoreconciliation.schedule".equals(shadowOf(a.operation).getSavedIntent().getAction())).findFirst().get();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(nightly.triggerAtTime);
        // The login's 23:30 maps to the trigger's hour and minute, and the alarm repeats once a
        // day.
        assertEquals(Arrays.asList(23, 30, AlarmManager.INTERVAL_DAY), Arrays.asList(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), nightly.interval));
        // Fires the alarm as the system would; with no terminal paired yet the reconciliation is
        // only marked pending.
        nightly.operation.send();
        await("the pending reconciliation", PreferenceStore::isAutoReconciliation);   // no verified terminal yet: it waits

        // logged out from the login card, a merchant whose login sets no reconciliation time ("0") logs in: no nightly alarm
        IntentUtils.findVisibleFragment(main.getSupportFragmentManager()).requireView().findViewById(R.id.cv_login).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The logout in the login card's dialog let the settings page open the login again for the
        // default merchant.
        LoginMposActivity again = loginFromPosSettings(main);
        logIn(again, MERCHANT, MERCHANT_PASSWORD);
        await("the second login", again::isFinishing);
        assertEquals("Corner Shop", PreferenceStore.getUserProfile().getUserName());
        // The default merchant's login carries no reconciliation time, so the alarm set by the
        // earlier login must have been cancelled.
        assertTrue("the earlier login's nightly alarm is still set", shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .noneMatch(a -> "galnevex.autoreconciliation.schedule".equals(shadowOf(a.operation).getSavedIntent().getAction())));
    }

    /**
     * Pays a pick-up service charge and a cash-on-delivery charge on the terminal and checks that
     * the server records each with the terminal sale's details.
     */
    @Test
    public void aPickUpChargeAndACodArePaidOnThePosTerminalFromTheOrdersPaymentChoice() throws Exception {
        StubApp.signedIn(backend);   // a driver of the stub's marketplace, not the mpossdk one
        // A pick-up order with an unpaid service charge of 15.00 and its total.
        long pickUp = StubApp.chargedOrder(backend, "PU-5", "arrived", "sender", "{\"id\": 801, \"charge_type\": \"service\", \"charge\": 15.00, \"paid\": false},"
                + " {\"id\": 802, \"charge_type\": \"total\", \"charge\": 15.00, \"paid\": false}");
        // A delivery whose COD of 125.50 is unpaid while its service charge is already paid, so
        // only the COD is charged on the terminal.
        long cod = StubApp.chargedOrder(backend, "COD-5", "arrived_to_delivery_address", "recipient", "{\"id\": 811, \"charge_type\": \"cod\", \"charge\": 125.50, \"paid\": false},"
                + " {\"id\": 810, \"charge_type\": \"service\", \"charge\": 15.00, \"paid\": true}, {\"id\": 812, \"charge_type\": \"total\", \"charge\": 125.50, \"paid\": false}");
        // Each pair is an order and the charge id expected to become paid: 801 for the pick-up,
        // 811 for the COD.
        for (long[] paid : new long[][]{{pickUp, 801}, {cod, 811}}) {
            OrderDetailsActivity details = StubApp.takeOrder(paid[0]);
            Intent pay = payOnPosTerminal(details);
            // Delivers the terminal screen's result intent to the order screen, which completes
            // the payment on the backend.
            shadowOf(details).receiveResult(pay, Activity.RESULT_OK, lastScreen.getResultIntent());   // the screen's result reaches the signature screen
            StubApp.await("the payment on the server", () -> StubApp.charge(backend, paid[0], paid[1]).get("paid").getAsBoolean());
            // The newest sale on the stub terminal, the one this iteration made.
            CardTerminal.Purchase sale = terminal.purchases.get(terminal.purchases.size() - 1);
            // The app passes the order number to the terminal as the ECR reference, and the sale's
            // RRN comes back as the charge's receipt number.
            assertEquals(backend.order(paid[0]).get("order_number").getAsString(), sale.ecrReference);
            assertEquals(sale.rrn, StubApp.charge(backend, paid[0], paid[1]).get("receipt_number").getAsString());
            assertEquals(TID, StubApp.charge(backend, paid[0], paid[1]).get("pos_terminal_number").getAsString());
            assertEquals("POS", backend.order(paid[0]).get("payment_type").getAsString());
        }
        // One sale per order, in order, with the amounts formatted to two decimals.
        assertEquals(Arrays.asList("15.00", "125.50"), terminal.purchases.stream().map(p -> p.amount).collect(java.util.stream.Collectors.toList()));
        // the card payments go to the web services and the payment portal, and their rows are marked sent
        await("the uploads", () -> pos.posts("mPos_Trx_JSON_TEST1").size() == 2 && DatabaseManager.getInstance(app).getFailedCardPings().isEmpty());
    }

    /**
     * Pays a COD on the terminal without delivering the result to the order screen, then checks
     * that reopening the order sends the stored sale instead of charging the card again.
     */
    @Test
    public void anApprovedSaleWhoseResultIsLostIsPaidWhenTheSignatureScreenOpensAgain() throws Exception {
        StubApp.signedIn(backend);
        long cod = StubApp.chargedOrder(backend, "COD-6", "arrived_to_delivery_address", "recipient", "{\"id\": 821, \"charge_type\": \"cod\", \"charge\": 40.00, \"paid\": false},"
                + " {\"id\": 820, \"charge_type\": \"service\", \"charge\": 15.00, \"paid\": true}, {\"id\": 822, \"charge_type\": \"total\", \"charge\": 40.00, \"paid\": false}");
        // The helper's returned intent is ignored, so the order screen never gets the approved
        // result.
        payOnPosTerminal(StubApp.takeOrder(cod));   // approved, but its result never reaches the order screen
        // The backend charge is still unpaid, while the transaction manager holds the approved
        // sale under the order id.
        assertFalse(StubApp.charge(backend, cod, 821).get("paid").getAsBoolean());
        assertEquals(terminal.purchases.get(0).rrn, POSTransactionsManager.INSTANCE.findByOrderId(cod).getReceiptNumber());

        StubApp.takeOrder(cod);   // the driver opens the order again: the stored payment is sent, the card is not charged twice
        StubApp.await("the stored payment on the server", () -> StubApp.charge(backend, cod, 821).get("paid").getAsBoolean());
        assertEquals(terminal.purchases.get(0).rrn, StubApp.charge(backend, cod, 821).get("receipt_number").getAsString());
        // Still one sale on the terminal: reopening sent the stored receipt and did not charge the
        // card again.
        assertEquals(1, terminal.purchases.size());
        // The stored sale is removed once the server has it, so a later reopening sends nothing.
        StubApp.await("the stored payment's removal", () -> POSTransactionsManager.INSTANCE.findByOrderId(cod) == null);
    }

    /**
     * Logs in, pairs the terminal on the settings page, runs reconciliation and checks the
     * terminal exchange, the uploaded record and the receipt dialog.
     */
    @Test
    public void reconciliationFromThePosSettingsVerifiesTheTerminalAndUploadsTheRecord() throws Exception {
        MainActivity main = openMain();
        LoginMposActivity login = loginFromPosSettings(main);
        logIn(login, MERCHANT, MERCHANT_PASSWORD);
        await("the login", login::isFinishing);
        // After the login screen finishes, the settings page is the visible fragment again.
        PosTerminalSettingsFragment settings = (PosTerminalSettingsFragment) IntentUtils.findVisibleFragment(main.getSupportFragmentManager());
        pickTerminal(settings.requireView().findViewById(R.id.cv_bluetooth));

        settings.requireView().findViewById(R.id.cv_reconciliation).performClick();   // verifies the terminal, then reconciles
        // Done once the record reached both endpoints once each and no reconciliation is left in
        // the failed list.
        await("the reconciliation upload", () -> pos.posts("mPos_Trx_JSON_Recon").size() == 1 && pos.posts("pos").size() == 1
                && DatabaseManager.getInstance(app).getFailedReconciliations().isEmpty());
        // The exact instruction codes the stub terminal received, in order; an extra, missing or
        // reordered exchange fails here.
        assertEquals(java.util.Arrays.asList(0x02, 0x03, 0x00, 0x13, 0x00, 0x1A), terminal.instructions());
        // The upload's form field holds the record as JSON text.
        JSONObject record = new JSONObject(pos.posts("mPos_Trx_JSON_Recon").get(0).form.get("RECON_BUFFER"));
        // The first reconciliation of this terminal, numbered one, carrying the host response code
        // the stub terminal returns.
        assertEquals("1", record.getString("reconciliationId"));
        assertEquals(TID, record.getString("terminalId"));
        assertEquals("200", record.getString("hostResponseCode"));
        // The sixteen-character Terminal16 from the profile, not the eight-digit TID, goes in the
        // tid header.
        assertEquals(TID + "00000000", pos.posts("pos").get(0).headers.get("tid"));
        // A showing dialog titled Receipt ends the flow.
        assertEquals("Receipt", dialogTitle());
    }

    //------------------------------------------------------------------ helpers

    private static void logIn(LoginMposActivity login, String merchant, String password) {
        ((TextView) login.findViewById(R.id.username)).setText(merchant);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        // Only submits; callers wait for the toast or the screen finishing, since the request runs
        // off the main thread.
        login.findViewById(R.id.bt_login).performClick();
    }

    /** The drawer's POS settings item shows the POS settings page; its login card opens the merchant login. */
    private LoginMposActivity loginFromPosSettings(MainActivity main) {
        // The drawer menu lives in MainNavFragment's view, not in the activity layout.
        NavigationView nav = mainNav(main).requireView().findViewById(R.id.mainNav);
        assertTrue(nav.getMenu().performIdentifierAction(R.id.menu_login_pos, 0));
        // Advances the paused main looper so the drawer's navigation and fragment transaction run
        // before the visible page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Fragment page = IntentUtils.findVisibleFragment(main.getSupportFragmentManager());
        // The message shows the page actually found when it is not the POS settings page.
        assertTrue(String.valueOf(page), page instanceof PosTerminalSettingsFragment);
        page.requireView().findViewById(R.id.cv_login).performClick();
        // Robolectric records the started intent without opening the screen, so the test builds it
        // from that intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginMposActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginMposActivity.class, next).setup().get();
    }

    /**
     * The order's payment choice: the driver picks the card terminal, which opens the POS terminal screen; a merchant
     * login when it asks, the terminal picked the first time, and Pay, approved by the terminal. Returns the request
     * that opened the screen (the signature screen waits for its result); lastScreen is the screen.
     */
    private Intent payOnPosTerminal(OrderDetailsActivity details) throws Exception {
        // The order screen offers its payment choice in a dialog once the order is taken.
        await("the payment choice", () -> ShadowDialog.getLatestDialog() instanceof PaymentAcceptDialog);
        StubApp.print("Payment choice", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The terminal option starts the POS terminal screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvTerminal).performClick();
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(MPOSTerminalActivity.class.getName(), pay.getComponent().getClassName());
        MPOSTerminalActivity screen = Robolectric.buildActivity(MPOSTerminalActivity.class, pay).setup().get();
        lastScreen = shadowOf(screen);
        StubApp.print("POS terminal", screen.getWindow().getDecorView());
        // Only when no merchant is logged in does the screen start the login; otherwise the
        // earlier session is reused.
        if (!PreferenceStore.isLoginStatus()) {
            await("the merchant login", () -> shadowOf(app).peekNextStartedActivity() != null);
            LoginMposActivity login = Robolectric.buildActivity(LoginMposActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            logIn(login, MERCHANT, MERCHANT_PASSWORD);
            await("the login", login::isFinishing);
        }
        // The screen can only pay once the SDK reports an active merchant session.
        await("the merchant's session", () -> galnevex.net.spectratechlib_api.ApiAppMain.getInstance().isSessionActive());
        // The first payment in a test pairs the terminal from the screen's Bluetooth row; later
        // ones reuse the connection.
        if (terminal == null) pickTerminal(screen.findViewById(R.id.row_bluetooth_iv));
        // Sales counted before paying, so the wait checks for exactly one new sale.
        int sales = terminal.purchases.size();
        screen.findViewById(R.id.btn_trans).performClick();   // verifies the terminal first, then pays
        await("the approved sale", () -> lastScreen.getResultCode() == Activity.RESULT_OK && terminal.purchases.size() == sales + 1);
        // The screen returns the sale's RRN as the receipt number.
        assertEquals(terminal.purchases.get(sales).rrn, lastScreen.getResultIntent().getStringExtra("RECEIPT_NUMBER"));
        return pay;
    }

    /** The terminal is paired and in reach; the user taps the Bluetooth icon and picks it. */
    private void pickTerminal(View bluetoothButton) throws Exception {
        // Prepares an enabled adapter with the terminal as its only bonded device, so the picker
        // shows it as item zero.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        terminalDevice = adapter.getRemoteDevice("00:11:22:AA:BB:CC");
        shadowOf(terminalDevice).setName("SP530 " + TID);
        shadowOf(terminalDevice).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(terminalDevice));
        // Location is switched on as well, since Bluetooth discovery on Android depends on it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the terminal on the other end of the RFCOMM socket the app will open
        ShadowBluetoothSocket socket = shadowOf(terminalDevice.createRfcommSocketToServiceRecord(UUID.randomUUID()));
        // The stub terminal reads what the app writes to the socket and feeds its replies into the
        // socket's input, so the app talks to it as to a real device.
        terminal = new CardTerminal(socket.getOutputStreamSink(), socket.getInputStreamFeeder(), TID, MID);
        bluetoothButton.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(picker).clickOnItem(0);
        // Waits until the app's connection manager reports the link as up.
        await("the terminal link", com.miretor.wingdriver.utility.pos.POSConnectionManager.Companion::isConnected);
    }

    /** Runs the main looper until done holds, playing the system's part: the SDK's permission screen is opened. */
    private void await(String what, BooleanSupplier done) {
        // Checked on every poll, so a permission screen the SDK starts at any point of the flow is
        // handled.
        StubApp.await(what, () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            // Only explicit intents for the permission screen are handled; an intent without a
            // component is left for the test.
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(Permissions.class.getName())) {
                // Building and setting up the screen removes its intent from the queue and runs
                // its request with the permissions granted in setUp.
                Robolectric.buildActivity(Permissions.class, shadowOf(app).getNextStartedActivity()).setup();
            }
            return done.getAsBoolean();
        });
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog == null ? null : dialog.findViewById(R.id.title);
        // Null when there is no dialog, the dialog has no title view or it was dismissed.
        return title == null || !dialog.isShowing() ? null : title.getText().toString();
    }

    private MainActivity openMain() throws Exception {
        // The driver must be signed in to the stub backend before MainActivity opens, or it starts
        // elsewhere.
        StubApp.signedIn(backend);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the activity's first fragments and loads settle before the test touches the drawer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return main;
    }

    private static MainNavFragment mainNav(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainNavFragment) return (MainNavFragment) fragment;
        }
        // Fails the test when the drawer fragment is missing.
        throw new AssertionError("the drawer holds no MainNavFragment");
    }

    /**
     * The SDK and the terminal library keep singletons bound to the application of the test that made them; each
     * test starts them again for its own application, as a new process would.
     */
    private static void freshSdk() {
        // Releases the terminal library's sessions and channels before their singletons are
        // cleared.
        com.ralrero.lib.bluetooth2.SessionManager.release();
        com.ralrero.lib.bluetooth2.ChannelManager.release();
        // Each field named here is a static singleton or init flag that the next SDK call
        // recreates for the current application.
        clear(galnevex.net.spectratechlib_api.ApiAppMain.class, "apiAppMain");
        clear(CrashHandler.class, "isInitalized");
        clear(galnevex.net.spectratechlib_api.WebServiceApi.class, "webServiceApi");
        clear(DatabaseManager.class, "mInstance");
        clear(galnevex.net.spectratechlib_api.services.FileUploader.class, "fileUploader");
        clear(com.ralrero.lib.BluetoothHelper.class, "m_inst");
        clear(com.ralrero.lib.database.DatabaseHelper.class, "instance");
    }

    private static void clear(Class<?> owner, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            // Booleans go back to false and references to null; only those two kinds of field are
            // handled.
            f.set(null, f.getType() == boolean.class ? (Object) false : null);
        } catch (ReflectiveOperationException e) {
            // A field that is missing or cannot be set fails the test instead of leaving old state
            // behind.
            throw new AssertionError(e);
        }
    }
}
