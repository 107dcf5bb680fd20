package com.miretor.wingdriver;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;

import com.galvevik.mpossdk.api.ConnectionType;
import com.galvevik.mpossdk.api.MPOSService;
import com.galvevik.mpossdk.api.MPOSServiceCallback;
import com.galvevik.mpossdk.api.Status;
import com.galvevik.mpossdk.connection.ConnectionSettings;
import com.miretor.wingdriver.ui.mpos.TerminalIdStore;
import com.miretor.wingdriver.ui.mpos.TerminalInfoLoader;
import com.miretor.wingdriver.utility.AppPreferences;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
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

import stubserver.StubBackend;
import stubserver.StubTerminal;

/**
 * Issue "Card payment on an order through com.galvevik.mpossdk": the terminal payment from the order screens (J27)
 * and the SDK's other calls (J28), against the terminal stand-in reached in the SDK's WIFI mode.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentJobsTest {
    private static final String TID = "60521937", MID = "880012345678901";
    /** One terminal for the whole run: the SDK keeps its socket to the first address it is given. */
    private static StubTerminal terminal;
    private final Application app = RuntimeEnvironment.getApplication();
    private StubBackend server;

    @Before
    public void setUp() throws IOException {
        server = StubApp.start();
        if (terminal == null) terminal = StubTerminal.start(TID, MID, "Wing Stub Store");
        terminal.setApproving(true);
        // The settings that point the SDK at the terminal and the receipt service (WIFI mode, loopback).
        app.getSharedPreferences(ConnectionSettings.PREFERENCES_NAME, 0).edit()
                .putInt(ConnectionSettings.KEY_CONNECTION_TYPE, ConnectionType.CONNECTION_TYPE_WIFI.getValue())
                .putString(ConnectionSettings.KEY_IP_ADDRESS, StubTerminal.HOST)
                .putInt(ConnectionSettings.KEY_PORT_NUMBER, terminal.port())
                .putString(ConnectionSettings.KEY_RECEIPT_URL, terminal.receiptUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reconciliationAndLastResultsReportWhatTheTerminalCounted() {
        MPOSService sdk = MPOSService.getInstance(app);
        call(sdk::startReconciliation);   // closes what earlier tests left in the terminal's batch
        HashMap<String, String> first = sale(sdk, "1250"), second = sale(sdk, "1000");
        assertEquals("APPROVED", first.get("ResultEnglish"));

        HashMap<String, String> recon = sdk.parseTransactionResponse((String) call(sdk::startReconciliation).response);
        assertEquals(TID, recon.get("TerminalID"));
        assertEquals("RECONCILIATION COMPLETED IN BALANCE", recon.get("ResultStatus"));
        assertEquals("02", recon.get("TotalCount"));
        assertEquals("22.50", recon.get("TotalTotalAmount"));
        assertEquals(recon, sdk.parseTransactionResponse((String) call(sdk::getLastReconciliationResult).response));

        HashMap<String, String> last = sdk.parseTransactionResponse((String) call(sdk::getLastTransactionResult).response);
        assertEquals(second.get("RRN"), last.get("RRN"));
        assertEquals("10.00", last.get("Amount"));
    }

    @Test
    public void retailerDataConfigDownloadsLanguageMenuAndReadyAnswer() {
        MPOSService sdk = MPOSService.getInstance(app);
        assertEquals(Status.STATUS_SUCCESS.getCode(), call(cb -> sdk.setLanguage("Arabic", cb)).code);
        HashMap<String, String> retailer = sdk.parseTransactionResponse((String) call(sdk::getRetailerData).response);
        assertEquals(TID, retailer.get("ACQUIRERDataTERMINALID"));
        assertEquals("Wing Stub Store", retailer.get("RetailerDataRetailerNameEng"));
        assertEquals("ARABIC", retailer.get("RetailerDataRETAILERLANGUAGE"));

        assertEquals(3, sdk.parseAIDListResponse((String) call(sdk::getAidList).response).size());
        assertEquals(3, sdk.parseCardSchemeResponse((String) call(sdk::getCardSchemes).response).size());
        assertEquals(1, sdk.parseCommSettingsResponse((String) call(sdk::getConnectionSettings).response).size());
        assertEquals(3, sdk.parsePublicKeyResponse((String) call(sdk::getPublicKeys).response).size());
        assertTrue(((String) call(sdk::getAppSettings).response).contains("<TerminalID>" + TID + "</TerminalID>"));
        assertTrue(((String) call(sdk::getDeviceFlags).response).contains("<MAXSAFDepth>10</MAXSAFDepth>"));

        assertEquals(Status.STATUS_DEVICE_READY.getCode(), call(sdk::checkExistence).code);
        assertEquals(Status.STATUS_SUCCESS.getCode(), call(cb -> sdk.setMenuStatus(true, cb)).code);
    }

    @Test
    public void terminalDataStoresTheTerminalId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new TerminalInfoLoader().loadTerminalId(activity);
        StubApp.await("the terminal id", () -> AppPreferences.getPreferences().contains(TerminalIdStore.KEY_TERMINAL_ID));
        assertEquals(TID, AppPreferences.getPreferences().getString(TerminalIdStore.KEY_TERMINAL_ID, null));
        List<byte[]> frames = terminal.frames();
        assertEquals("\u00020" + "2000\u0000\u0003" + "2", new String(frames.get(frames.size() - 1), StandardCharsets.ISO_8859_1));
    }

    private HashMap<String, String> sale(MPOSService sdk, String amount) {
        String xml = "<TransactionRequest><Command>SALE</Command><Amount>" + amount + "</Amount><PrintFlag>00</PrintFlag></TransactionRequest>";
        return sdk.parseTransactionResponse((String) call(cb -> sdk.startTransaction(xml, cb)).response);
    }

    /** The SDK's first answer to one request, which it gives on its socket thread; fails on onFailed. */
    private static Answer call(Consumer<MPOSServiceCallback> request) {
        Answer answer = new Answer();
        request.accept(answer);
        StubApp.await("the terminal's answer", () -> answer.done);
        assertNull("the request failed: " + answer.failure, answer.failure);
        return answer;
    }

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
