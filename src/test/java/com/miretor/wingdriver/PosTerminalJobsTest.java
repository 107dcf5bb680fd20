package com.miretor.wingdriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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
import com.miretor.wingdriver.ui.menu.MainNavFragment;
import com.miretor.wingdriver.ui.posterminal.LoginMposActivity;
import com.miretor.wingdriver.ui.posterminal.MPOSTerminalActivity;
import com.miretor.wingdriver.ui.posterminal.POSTransactionsManager;
import com.miretor.wingdriver.ui.posterminal.PosLoginManager;
import com.miretor.wingdriver.ui.posterminal.PosTerminalSettingsFragment;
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
    private static final String MERCHANT = "merchant-7", MERCHANT_PASSWORD = "pos-pass-7", TID = "61000123", MID = "880000000000123";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubBackend backend;
    private PosWebServices pos;
    private TmsFtpServer ftp;
    private CardTerminal terminal;
    private BluetoothDevice terminalDevice;

    @Before
    public void setUp() throws Exception {
        freshSdk();
        backend = StubApp.start();
        pos = PosWebServices.start();
        JsonObject profile = new JsonObject();
        profile.addProperty("name", "Corner Shop");
        profile.addProperty("merchantName", "Corner Shop LLC");
        profile.addProperty("terminalId", TID);
        profile.addProperty("Terminal16", TID + "00000000");
        profile.addProperty("Retailer", MID);
        profile.addProperty("isGDSK", "1");
        profile.addProperty("SecretKey", "merchant-signing-secret");
        pos.addMerchant(MERCHANT, MERCHANT_PASSWORD, profile);
        ftp = TmsFtpServer.start(Files.createTempDirectory("tms").toFile(), new String[]{"FTP_USERNAME", "FTP_PASSWORD"},
                new String[]{"FTP_USER", "FTP_PASSWORD"});
        // the SDK's host setting: its web services, payment portal and FTP host are these stand-ins
        app.getSharedPreferences(ServiceHosts.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("webservices.example", pos.baseUrl()).putString("api.payments.example", pos.baseUrl())
                .putString(ServiceHosts.FTP_HOST, ftp.address()).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    }

    @After
    public void tearDown() {
        freshSdk();
        if (terminal != null) terminal.close();
        ftp.stop();
        pos.stop();
        backend.stop();
    }

    @Test
    public void posLoginFromTheDrawerSavesTheMerchantProfileAndRefusesAWrongPassword() throws Exception {
        MainActivity main = openMain();
        NavigationView nav = mainNav(main).requireView().findViewById(R.id.mainNav);
        assertTrue(nav.getMenu().performIdentifierAction(R.id.menu_login_pos, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginMposActivity.class.getName(), next.getComponent().getClassName());
        LoginMposActivity login = Robolectric.buildActivity(LoginMposActivity.class, next).setup().get();

        logIn(login, "not-the-password");
        await("the refusal", () -> "Invalid login".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(PreferenceStore.isLoginStatus());
        assertFalse(login.isFinishing());

        logIn(login, MERCHANT_PASSWORD);
        await("the login", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(PreferenceStore.isLoginStatus());
        assertEquals(TID, PreferenceStore.getUserProfile().getTerminalId());
        assertEquals("Corner Shop", PreferenceStore.getUserProfile().getUserName());
        assertEquals(MERCHANT, pos.posts("MOBILEAPP_LOGIN_SUB").get(1).form.get("USERID"));
    }

    @Test
    public void verifyThenPurchasePaysTheOrderOnTheTerminalAndUploadsIt() throws Exception {
        PosLoginManager.INSTANCE.saveCredentials(MERCHANT, MERCHANT_PASSWORD);   // "remember me" at an earlier login
        Intent pay = new Intent(app, MPOSTerminalActivity.class).putExtra("TOTAL_SUM", "25.50").putExtra("CURRENCY", "SAR")
                .putExtra("ORDER_NUMBER", "ORD-1001").putExtra("ORDER_ID", 1001L).putExtra("CHARGE_ITEMS", new java.util.ArrayList<>());
        MPOSTerminalActivity screen = Robolectric.buildActivity(MPOSTerminalActivity.class, pay).setup().get();
        await("the merchant's session", () -> galnevex.net.spectratechlib_api.ApiAppMain.getInstance().isSessionActive());
        pickTerminal(screen.findViewById(R.id.row_bluetooth_iv));

        screen.findViewById(R.id.btn_trans).performClick();   // verifies the terminal first, then pays
        await("the receipt", () -> screen.isFinishing() || "Receipt".equals(dialogTitle()));
        assertEquals(Collections.singletonList(new java.math.BigDecimal("25.50").toPlainString()),
                terminal.purchases.stream().map(p -> p.amount).collect(java.util.stream.Collectors.toList()));
        assertTrue(terminal.instructions().containsAll(java.util.Arrays.asList(0x13, 0x20)));
        CardTerminal.Purchase paid = terminal.purchases.get(0);
        assertEquals("ORD-1001", paid.ecrReference);
        POSTransactionsManager.POSTransactionItem stored = POSTransactionsManager.INSTANCE.findByOrderId(1001L);
        assertEquals(paid.rrn, stored.getReceiptNumber());
        assertEquals(TID, stored.getTerminalNumber());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(paid.rrn, shadowOf(screen).getResultIntent().getStringExtra("RECEIPT_NUMBER"));

        // the card transaction goes to the web services and the payment portal, and its row is marked sent
        await("the upload", () -> !pos.posts("mPos_Trx_JSON_TEST1").isEmpty() && !pos.posts("create-and-submit").isEmpty()
                && DatabaseManager.getInstance(app).getFailedCardPings().isEmpty());
        assertEquals(paid.rrn, new JSONObject(pos.posts("mPos_Trx_JSON_TEST1").get(0).form.get("TXN_PING_BUFFER")).getString("rrn"));
        assertEquals(paid.rrn, pos.posts("create-and-submit").get(0).json.getAsJsonObject("creationData").get("transactionNumber").getAsString());
        assertEquals(1, DatabaseManager.getInstance(app).getCardTransactionCount());
    }

    @Test
    public void reconciliationFromThePosSettingsVerifiesTheTerminalAndUploadsTheRecord() throws Exception {
        MainActivity main = openMain();
        NavigationView nav = mainNav(main).requireView().findViewById(R.id.mainNav);
        nav.getMenu().performIdentifierAction(R.id.menu_login_pos, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        LoginMposActivity login = Robolectric.buildActivity(LoginMposActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        logIn(login, MERCHANT_PASSWORD);
        await("the login", login::isFinishing);
        // the POS settings screen: nothing in the app shows it, so the test puts it on the main screen
        PosTerminalSettingsFragment settings = PosTerminalSettingsFragment.newInstance();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        pickTerminal(settings.requireView().findViewById(R.id.cv_bluetooth));

        settings.requireView().findViewById(R.id.cv_reconciliation).performClick();   // verifies the terminal, then reconciles
        await("the reconciliation upload", () -> pos.posts("mPos_Trx_JSON_Recon").size() == 1 && pos.posts("pos").size() == 1
                && DatabaseManager.getInstance(app).getFailedReconciliations().isEmpty());
        assertEquals(java.util.Arrays.asList(0x02, 0x03, 0x00, 0x13, 0x00, 0x1A), terminal.instructions());
        JSONObject record = new JSONObject(pos.posts("mPos_Trx_JSON_Recon").get(0).form.get("RECON_BUFFER"));
        assertEquals("1", record.getString("reconciliationId"));
        assertEquals(TID, record.getString("terminalId"));
        assertEquals("200", record.getString("hostResponseCode"));
        assertEquals(TID + "00000000", pos.posts("pos").get(0).headers.get("tid"));
        assertEquals("Receipt", dialogTitle());
    }

    @Test
    public void tmsUpdateDownloadsTheFilesItsListNames() throws Exception {
        byte[] emv = "EMV parameters v7".getBytes(StandardCharsets.US_ASCII), keys = "CA public keys v3".getBytes(StandardCharsets.US_ASCII);
        ftp.put("sp530/list.txt", "<SP530>\nEMV.PAR\nCAPK.PAR\n<END>\n".getBytes(StandardCharsets.US_ASCII));
        ftp.put("sp530/EMV.PAR", emv);
        ftp.put("sp530/CAPK.PAR", keys);
        ftp.put("sp530/OTHER.PAR", keys);
        CrashHandler.initialize(app);
        // nothing in the tree starts the update (the class is package-private): the test makes one as the SDK would
        java.lang.reflect.Constructor<?> updater = Class.forName("galnevex.net.spectratechlib_api.FtpTmsUpdater").getConstructor(Context.class);
        updater.setAccessible(true);
        updater.newInstance(app);
        await("the TMS files", PreferenceStore::isTmsFilesAvailableOffline);
        File folder = new File(app.getExternalFilesDir(null), "ralrero/data/ftp/sp530");
        assertArrayEquals(emv, Files.readAllBytes(new File(folder, "EMV.PAR").toPath()));
        assertArrayEquals(keys, Files.readAllBytes(new File(folder, "CAPK.PAR").toPath()));
        assertFalse(new File(folder, "OTHER.PAR").exists());
    }

    @Test
    public void databaseUploadCheckSendsTheDatabaseAndTakesTheServersOk() throws Exception {
        JsonObject profile = new JsonObject();
        profile.addProperty("terminalId", TID);
        profile.addProperty("isUploadDB", "1");   // the server asks this merchant's app for its database
        pos.addMerchant("merchant-8", "pos-pass-8", profile);
        ftp.file("MobileLogs/MPOS/SDK/Database").mkdirs();
        CrashHandler.initialize(app);
        java.util.List<Object> results = new java.util.concurrent.CopyOnWriteArrayList<>();
        galnevex.net.spectratechlib_api.WebServiceApi sdk = galnevex.net.spectratechlib_api.WebServiceApi.getInstance2(app);
        sdk.login2("merchant-8", "pos-pass-8", new galnevex.net.spectratechlib_api.services.ResultCallback<galnevex.net.spectratechlib_api.dtos.MerchantProfile>() {
            @Override public void onLoading() { }
            @Override public void onSuccess(galnevex.net.spectratechlib_api.dtos.MerchantProfile merchant) {
                sdk.startDatabaseUploadCheck(new galnevex.net.spectratechlib_api.services.ResultCallback<Boolean>() {
                    @Override public void onLoading() { }
                    @Override public void onSuccess(Boolean uploaded) { results.add(uploaded); }
                    @Override public void onError(galnevex.net.spectratechlib_api.dtos.ServiceError error) { results.add(error.getMessage()); }
                });
            }
            @Override public void onError(galnevex.net.spectratechlib_api.dtos.ServiceError error) { results.add(error.getMessage()); }
        });
        await("the database upload status", () -> !results.isEmpty());
        assertEquals(Collections.singletonList(true), results);
        String fileName = pos.posts("DBUPLOADSTATUS").get(0).form.get("FILENAME");
        assertTrue(fileName, fileName.startsWith(TID + "_") && ftp.file("MobileLogs/MPOS/SDK/Database/" + fileName).length() > 0);
    }

    //------------------------------------------------------------------ helpers

    private static void logIn(LoginMposActivity login, String password) {
        ((TextView) login.findViewById(R.id.username)).setText(MERCHANT);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
    }

    /** The terminal is paired and in reach; the user taps the Bluetooth icon and picks it. */
    private void pickTerminal(View bluetoothButton) throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        terminalDevice = adapter.getRemoteDevice("00:11:22:AA:BB:CC");
        shadowOf(terminalDevice).setName("SP530 " + TID);
        shadowOf(terminalDevice).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(terminalDevice));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the terminal on the other end of the RFCOMM socket the app will open
        ShadowBluetoothSocket socket = shadowOf(terminalDevice.createRfcommSocketToServiceRecord(UUID.randomUUID()));
        terminal = new CardTerminal(socket.getOutputStreamSink(), socket.getInputStreamFeeder(), TID, MID);
        bluetoothButton.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(picker).clickOnItem(0);
        await("the terminal link", com.miretor.wingdriver.utility.pos.POSConnectionManager.Companion::isConnected);
    }

    /** Runs the main looper until done holds, playing the system's part: the SDK's permission screen is opened. */
    private void await(String what, BooleanSupplier done) {
        StubApp.await(what, () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(Permissions.class.getName())) {
                Robolectric.buildActivity(Permissions.class, shadowOf(app).getNextStartedActivity()).setup();
            }
            return done.getAsBoolean();
        });
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog == null ? null : dialog.findViewById(R.id.title);
        return title == null || !dialog.isShowing() ? null : title.getText().toString();
    }

    private MainActivity openMain() throws Exception {
        StubApp.signedIn(backend);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return main;
    }

    private static MainNavFragment mainNav(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainNavFragment) return (MainNavFragment) fragment;
        }
        throw new AssertionError("the drawer holds no MainNavFragment");
    }

    /**
     * The SDK and the terminal library keep singletons bound to the application of the test that made them; each
     * test starts them again for its own application, as a new process would.
     */
    private static void freshSdk() {
        com.ralrero.lib.bluetooth2.SessionManager.release();
        com.ralrero.lib.bluetooth2.ChannelManager.release();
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
            f.set(null, f.getType() == boolean.class ? (Object) false : null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
