/*
 * Drives card payments end to end under Robolectric: setUp starts a StubBackend for each test and
 * a single StubTerminal held in a static field, then writes the SDK's connection preferences so
 * MPOSService reaches that terminal over loopback in WIFI mode. The screen tests go through
 * payOnTerminal, which walks the order screens to the terminal payment fragment, taps Pay, and
 * keeps the opened PaymentAcceptDialog in choice for later checks. The SDK-level tests call
 * MPOSService directly through call, which polls with StubApp.await until the Answer callback
 * marks itself done. Each test then compares what the terminal recorded (frames, results,
 * receipts) with what the backend stored or the SDK parsed.
 */
package com.miretor.wingdriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.TextView;

import com.galvevik.mpossdk.api.ConnectionType;
import com.galvevik.mpossdk.api.MPOSService;
import com.galvevik.mpossdk.api.MPOSServiceCallback;
import com.galvevik.mpossdk.api.Status;
import com.galvevik.mpossdk.connection.ConnectionSettings;
import com.galvevik.mpossdk.util.HexUtil;
import com.google.gson.JsonObject;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.ui.mpos.TerminalIdStore;
import com.miretor.wingdriver.ui.mpos.TerminalInfoLoader;
import com.miretor.wingdriver.ui.order.v2.OrderDetailsActivity;
import com.miretor.wingdriver.utility.ActivityCallbacks;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.PaymentAcceptDialog;
import com.shipox.driver.R;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubBackend;
import stubserver.StubTerminal;

/**
 * Card payment on an order through com.galvevik.mpossdk: the terminal payment from the order screens and the SDK's
 * other calls, against the terminal stand-in reached in the SDK's WIFI mode.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentJobsTest {
    /**
     * TID and MID are the identifiers the terminal is started with, and TID is later expected in
     * parsed replies and on the stored charge. PAY is the fragment tag that the tests look up to
     * wait for the terminal payment dialog to open and to close.
     */
    private static final String TID = "60521937", MID = "880012345678901", PAY = "mpos_intersoft_verification";
    /**
     * Only the opening of a SALE request: sale and the receipt test append the amount in minor
     * units and close the XML themselves.
     */
    private static final String SALE = "<TransactionRequest><Command>SALE</Command><Amount>";
    /** One terminal for the whole run: the SDK keeps its socket while the address and port stay the same. */
    private static StubTerminal terminal;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new backend for each test, stopped in tearDown, so no orders carry over between tests.
     */
    private StubBackend server;
    /** The signature screen's payment choice that payOnTerminal answered. */
    private PaymentAcceptDialog choice;

    @Before
    public void setUp() throws IOException {
        // The backend is started before anything reads its address, since the terminal preferences
        // below and the app's clients depend on it being up.
        server = StubApp.start();
        if (terminal == null) terminal = StubTerminal.start(TID, MID, "Wing Stub Store");
        // Reset on every test because the declined-sale test switches the terminal to declining,
        // and the terminal outlives that test.
        terminal.setApproving(true);
        // The settings that point the SDK at the terminal and the receipt service (WIFI mode, loopback).
        app.getSharedPreferences(ConnectionSettings.PREFERENCES_NAME, 0).edit()
                .putInt(ConnectionSettings.KEY_CONNECTION_TYPE, ConnectionType.CONNECTION_TYPE_WIFI.getValue())
                .putString(ConnectionSettings.KEY_IP_ADDRESS, StubTerminal.HOST)
                .putInt(ConnectionSettings.KEY_PORT_NUMBER, terminal.port())
                .putString(ConnectionSettings.KEY_RECEIPT_URL, terminal.receiptUrl()).commit();
    }

    /**
     * The SDK singleton is stopped before the backend; the static terminal is left running for the
     * next test.
     */
    @After
    public void tearDown() {
        MPOSService.getInstance(app).stop();   // drops a Bluetooth link the settings test made
        server.stop();
    }

    @Test
    public void codDeliveryPaidOnTheTerminalPostsTheApprovedSaleAsTheOrdersPayment() throws Exception {
        // Three charges: an unpaid cod of 125.50, an already paid service charge and an unpaid
        // total; 501 is the id the terminal payment must mark paid.
        long orderId = StubApp.chargedOrder(server, "COD-1", "arrived_to_delivery_address", "recipient", "{\"id\": 501, \"charge_type\": \"cod\", \"charge\": 125.50, \"paid\": false},"
                + " {\"id\": 500, \"charge_type\": \"service\", \"charge\": 15.00, \"paid\": true}, {\"id\": 502, \"charge_type\": \"total\", \"charge\": 140.50, \"paid\": false}");
        payOnTerminal(orderId);   // the delivery screen asks for the COD first

        // The payment reaches the backend after the terminal answers, so the paid flag of charge
        // 501 is polled rather than read once.
        StubApp.await("the payment on the server", () -> StubApp.charge(server, orderId, 501).get("paid").getAsBoolean());
        // The last frame the terminal received is taken as the sale, since the Pay tap in
        // payOnTerminal is the last request sent.
        byte[] sale = terminal.frames().get(terminal.frames().size() - 1);
        assertEquals('5', sale[2]);
        // Bytes 9 to 20 of the frame hold the amount as twelve ASCII digits in minor units: 125.50
        // becomes 12550, zero-padded to 000000012550.
        assertEquals("000000012550", new String(sale, 9, 12, StandardCharsets.US_ASCII));
        List<String> results = terminal.results();
        // The terminal's last result is parsed with the SDK's own parser, so its RRN can be
        // matched against the receipt number the app stored.
        HashMap<String, String> result = MPOSService.getInstance(app).parseTransactionResponse(results.get(results.size() - 1));
        JsonObject cod = StubApp.charge(server, orderId, 501);
        // The app records the card payment as payment type POS, the RRN as receipt_number and the
        // terminal id as pos_terminal_number on the cod charge.
        assertEquals("POS", server.order(orderId).get("payment_type").getAsString());
        assertEquals(result.get("RRN"), cod.get("receipt_number").getAsString());
        assertEquals(TID, cod.get("pos_terminal_number").getAsString());
        // choice was set by payOnTerminal; once the charge is settled the payment choice dialog is
        // expected to close.
        StubApp.await("the payment choice to close", () -> !choice.isShowing());
    }

    @Test
    public void aDeclinedSaleAtPickUpLeavesTheServiceChargeUnpaid() throws Exception {
        // Switched to declining before the order exists, so the one sale the screen sends is
        // refused.
        terminal.setApproving(false);
        // Only a 15.00 service charge is open, so the sale amount in the last frame becomes
        // 000000001500.
        long orderId = StubApp.chargedOrder(server, "PU-9", "arrived", "sender", "{\"id\": 701, \"charge_type\": \"service\", \"charge\": 15.00, \"paid\": false},"
                + " {\"id\": 702, \"charge_type\": \"total\", \"charge\": 15.00, \"paid\": false}");
        // Earlier tests' results stay on the shared terminal, so the count before paying is the
        // index where this test's declined result lands.
        int before = terminal.results().size();
        OrderDetailsActivity details = payOnTerminal(orderId);   // the pick-up screen asks for the service charge

        // The terminal dialog closing shows that the declined answer was handled by the screen.
        StubApp.await("the terminal dialog to close", () -> details.getSupportFragmentManager().findFragmentByTag(PAY) == null);
        assertTrue(terminal.results().get(before).contains("English=\"DECLINED\""));
        assertEquals("000000001500", new String(terminal.frames().get(terminal.frames().size() - 1), 9, 12, StandardCharsets.US_ASCII));
        // After a decline the service charge must remain unpaid on the backend, a failure toast is
        // shown and the choice dialog stays up.
        assertFalse(StubApp.charge(server, orderId, 701).get("paid").getAsBoolean());
        assertEquals(app.getString(R.string.mpos_payment_failed_message), ShadowToast.getTextOfLatestToast());
        assertTrue("the charge is still asked for", choice.isShowing());
    }

    @Test
    public void aDigitalReceiptGoesToTheReceiptServiceOnlyForTheTerminalsOwnResult() {
        MPOSService sdk = MPOSService.getInstance(app);
        // A real SALE for amount 4200 comes first, so xml holds a result the terminal itself
        // produced.
        String xml = (String) call(cb -> sdk.startTransaction(SALE + "4200</Amount></TransactionRequest>", cb)).response;
        // The receipt service accepts that result and stores it with the buyer's phone and email
        // appended after the transaction data.
        assertEquals(Status.STATUS_RECEIPT_SUCCESS.getCode(), call(cb -> sdk.sendDigitalReceipt("+966500000004", "buyer@example.com", xml, cb)).code);
        String saved = terminal.receipts().get(terminal.receipts().size() - 1);
        // The stored receipt must carry the same RRN that the sale returned.
        assertTrue(saved.contains("<RRN>" + sdk.parseTransactionResponse(xml).get("RRN") + "</RRN>"));
        assertTrue(saved.contains("<Phone>+966500000004</Phone><Email>buyer@example.com</Email></madaTransactionResult>"));

        // Replacing the RRN with zeros gives a result the terminal never issued.
        String forged = xml.replaceAll("<RRN>\\d+</RRN>", "<RRN>000000000000</RRN>");
        // The rejection arrives through onComplete with STATUS_RECEIPT_FAIL, not through onFailed,
        // because call fails the test on any onFailed.
        assertEquals(Status.STATUS_RECEIPT_FAIL.getCode(), call(cb -> sdk.sendDigitalReceipt("+966500000004", "", forged, cb)).code);
    }

    @Test
    public void theSettingsTerminalChoiceConnectsThePickedPairedTerminal() throws Exception {
        // One bonded device on the shadow adapter, so the settings' device list has exactly one
        // entry, at index 0.
        BluetoothDevice paired = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(paired).setName("Counter terminal");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(paired));
        StubApp.signedIn(server);
        // Set, as in payOnTerminal, to the card-terminal marketplace before the main screen is
        // built.
        AppPreferences.saveMarketplaceId(ActivityCallbacks.MPOS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 4 opens the settings page; its views appear later, so the Bluetooth row is awaited
        // rather than looked up at once.
        main.onTabSelected(4);
        StubApp.await("the settings", () -> main.findViewById(R.id.ll_bluetooth_scanner) != null);
        StubApp.print("Settings", main.getWindow().getDecorView());
        main.findViewById(R.id.ll_bluetooth_scanner).performClick();
        StubApp.await("the device list", () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        android.app.AlertDialog list = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        StubApp.print("Devices", list.getWindow().getDecorView());
        // Picking item 0 chooses the paired terminal; the connected label then showing its name is
        // what the test waits for.
        shadowOf(list).clickOnItem(0);
        TextView label = main.findViewById(R.id.tv_connected_bluetooth);
        StubApp.await("the connected terminal", () -> "Counter terminal".equals(label.getText().toString()));
    }

    @Test
    public void reconciliationAndLastResultsReportWhatTheTerminalCounted() {
        MPOSService sdk = MPOSService.getInstance(app);
        call(sdk::startReconciliation);   // closes what earlier tests left in the terminal's batch
        // Amounts are in minor units: 1250 and 1000 are 12.50 and 10.00, so after the cleanup
        // reconciliation the batch holds two sales totaling 22.50.
        HashMap<String, String> first = sale(sdk, "1250"), second = sale(sdk, "1000");
        assertEquals("APPROVED", first.get("ResultEnglish"));

        String reply = (String) call(sdk::startReconciliation).response;
        // The reply itself is the assertion message, so a mismatch prints what the terminal sent.
        assertTrue(reply, reply.contains("<madaArchives><madaReconciliationResult>") && reply.endsWith("</madaReconciliationResult></madaArchives>"));
        HashMap<String, String> recon = sdk.parseTransactionResponse(reply);
        assertEquals(TID, recon.get("TerminalID"));
        assertEquals("RECONCILIATION COMPLETED IN BALANCE", recon.get("ResultStatus"));
        assertEquals("02", recon.get("TotalCount"));
        assertEquals("22.50", recon.get("TotalTotalAmount"));
        // The stored last reconciliation must parse to exactly the same map as the live reply.
        assertEquals(recon, sdk.parseTransactionResponse((String) call(sdk::getLastReconciliationResult).response));

        // The last transaction is the 10.00 sale, so its RRN must equal second's.
        HashMap<String, String> last = sdk.parseTransactionResponse((String) call(sdk::getLastTransactionResult).response);
        assertEquals(second.get("RRN"), last.get("RRN"));
        assertEquals("10.00", last.get("Amount"));
    }

    @Test
    public void retailerDataConfigDownloadsLanguageMenuAndReadyAnswer() {
        MPOSService sdk = MPOSService.getInstance(app);
        // Arabic is set first, so the retailer data must read the language back in upper case as
        // ARABIC.
        assertEquals(Status.STATUS_SUCCESS.getCode(), call(cb -> sdk.setLanguage("Arabic", cb)).code);
        HashMap<String, String> retailer = sdk.parseTransactionResponse((String) call(sdk::getRetailerData).response);
        assertEquals(TID, retailer.get("ACQUIRERDataTERMINALID"));
        assertEquals("Wing Stub Store", retailer.get("RetailerDataRetailerNameEng"));
        assertEquals("ARABIC", retailer.get("RetailerDataRETAILERLANGUAGE"));

        // Each configuration list is checked only by how many entries the SDK's matching parser
        // returns.
        assertEquals(3, sdk.parseAIDListResponse((String) call(sdk::getAidList).response).size());
        assertEquals(3, sdk.parseCardSchemeResponse((String) call(sdk::getCardSchemes).response).size());
        assertEquals(1, sdk.parseCommSettingsResponse((String) call(sdk::getConnectionSettings).response).size());
        assertEquals(3, sdk.parsePublicKeyResponse((String) call(sdk::getPublicKeys).response).size());
        assertTrue(((String) call(sdk::getAppSettings).response).contains("<TerminalID>" + TID + "</TerminalID>"));
        assertTrue(((String) call(sdk::getDeviceFlags).response).contains("<MAXSAFDepth>10</MAXSAFDepth>"));

        // checkExistence answers with STATUS_DEVICE_READY rather than STATUS_SUCCESS, so each call
        // states its own expected code.
        assertEquals(Status.STATUS_DEVICE_READY.getCode(), call(sdk::checkExistence).code);
        assertEquals(Status.STATUS_SUCCESS.getCode(), call(cb -> sdk.setMenuStatus(true, cb)).code);
    }

    @Test
    public void terminalDataStoresTheTerminalId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // loadTerminalId runs against a bare Activity and stores the id later, hence the wait on
        // the preference key.
        new TerminalInfoLoader().loadTerminalId(activity);
        StubApp.await("the terminal id", () -> AppPreferences.getPreferences().contains(TerminalIdStore.KEY_TERMINAL_ID));
        assertEquals(TID, AppPreferences.getPreferences().getString(TerminalIdStore.KEY_TERMINAL_ID, null));
        List<byte[]> frames = terminal.frames();
        assertEquals("023032303030000332", HexUtil.bytesToHex(frames.get(frames.size() - 1)));   // ModeCommand: STX '0' '2' "000" LRC ETX '2'
    }

    /**
     * A driver on duty in the card-terminal marketplace opens the order from the main screen and taps its main action (pick up
     * or hand over); the signature screen asks for the open charges, the driver picks the card terminal and taps Pay.
     */
    private OrderDetailsActivity payOnTerminal(long orderId) throws Exception {
        // Signed in and in the card-terminal marketplace before takeOrder opens the order screen.
        StubApp.signedIn(server);
        AppPreferences.saveMarketplaceId(ActivityCallbacks.MPOS);
        OrderDetailsActivity details = StubApp.takeOrder(orderId);
        // Each step waits with StubApp.await because the dialogs and the fragment appear after
        // asynchronous work; the latest dialog is taken as the choice.
        StubApp.await("the payment choice", () -> ShadowDialog.getLatestDialog() instanceof PaymentAcceptDialog);
        // Kept in the field so the tests can check afterwards whether the choice is still showing.
        choice = (PaymentAcceptDialog) ShadowDialog.getLatestDialog();
        StubApp.print("Payment choice", choice.getWindow().getDecorView());
        // tvTerminal selects the card terminal, which opens the fragment tagged PAY.
        choice.findViewById(R.id.tvTerminal).performClick();
        StubApp.await("the terminal dialog", () -> details.getSupportFragmentManager().findFragmentByTag(PAY) != null);
        View pay = details.getSupportFragmentManager().findFragmentByTag(PAY).requireView();
        StubApp.print("Terminal payment", pay);
        // btnTransaction sends the sale; the method returns without waiting for the terminal's
        // answer, so callers await its effects.
        pay.findViewById(R.id.btnTransaction).performClick();
        return details;
    }

    private HashMap<String, String> sale(MPOSService sdk, String amount) {
        // PrintFlag 00 is added to the SALE request; the reply is returned parsed, and call has
        // already failed the test if the SDK reported onFailed.
        String xml = SALE + amount + "</Amount><PrintFlag>00</PrintFlag></TransactionRequest>";
        return sdk.parseTransactionResponse((String) call(cb -> sdk.startTransaction(xml, cb)).response);
    }

    /** The SDK's first answer to one request, which it gives on its socket thread; fails on onFailed. */
    private static Answer call(Consumer<MPOSServiceCallback> request) {
        Answer answer = new Answer();
        // The request only hands the callback to the SDK; the answer arrives on another thread, so
        // done is polled below.
        request.accept(answer);
        StubApp.await("the terminal's answer", () -> answer.done);
        // onFailed leaves failure set and its error text becomes the assertion message; a failing
        // result code delivered through onComplete passes here and is left for the caller to
        // check.
        assertNull("the request failed: " + answer.failure, answer.failure);
        return answer;
    }

    /**
     * done is volatile and written last in both callbacks, so once the test thread reads it as
     * true the plain fields written before it on the SDK's thread are visible too.
     */
    private static final class Answer implements MPOSServiceCallback {
        volatile boolean done;
        int code;
        Object response;
        String failure;

        @Override
        public void onComplete(int resultCode, String message, Object response) {
            this.response = response;
            code = resultCode;
            done = true;
        }

        @Override
        public void onFailed(int errorCode, String errorMessage) {
            failure = errorMessage;
            code = errorCode;
            done = true;
        }
    }
}
