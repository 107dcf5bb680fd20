/*
 * Robolectric tests that drive the driver app's background work against a StubBackend started
 * fresh for each test. Pushes go straight to MyGcmListenerService, WorkManager unique work is
 * awaited until every run has finished, the sync that login enqueues is followed to its end
 * broadcast, and the repeating location alarm is fired by hand to start and stop
 * LocationUpdatesService. setUp and tearDown bracket each test with the server and the network
 * state, and the helpers build orders, history changes, GPS fixes and push messages. A test first
 * signs in, through StubApp.signedIn or the login screen, and then checks what reached the server
 * and the local data store.
 */
package com.miretor.wingdriver;

import static com.miretor.wingdriver.data.OrderStatus.ACCEPTED;
import static com.miretor.wingdriver.data.OrderStatus.PICKED_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miretor.wingdriver.accounts.AccountAuthenticator;
import com.miretor.wingdriver.accounts.AccountUtils;
import com.miretor.wingdriver.accounts.LoginActivity;
import com.miretor.wingdriver.data.ChargeType;
import com.miretor.wingdriver.data.DutyStatuses;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.db.HistoryItemsListModel;
import com.miretor.wingdriver.db.model.*;
import com.miretor.wingdriver.location.v2.LocationUpdatesService;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.ui.order.v2.OrderDetailsActivity;
import com.miretor.wingdriver.utility.AppPreferences;
import com.shipox.driver.R;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubserver.StubBackend;

/**
 * Issue "Background work runs as Android runs it": push messages handed to the messaging service, WorkManager running
 * the work the code enqueues, the location alarm and the foreground service, for a driver who logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    /**
     * The application Robolectric created for this test; system services, the WorkManager instance
     * and the shadows all come from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Started in setUp and stopped in tearDown; tests seed orders into it and read back what the
     * app posted.
     */
    private StubBackend server;

    @Before
    public void setUp() throws Exception {
        server = StubApp.start();
        // The system's part at a process start: Robolectric creates a manifest provider only when asked for it
        // (Firebase's start-up provider runs before App on a device); the device is on a validated network.
        app.getContentResolver().acquireContentProviderClient("com.shipox.driver.firebaseinitprovider").close();
        // A fresh capabilities object starts with no capabilities, so both are added before it is
        // attached.
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Attached to whatever getActiveNetwork returns, so the app's connectivity checks see that
        // network as validated.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
    }

    /**
     * Work is cancelled while the server still answers; the server is stopped last.
     */
    @After
    public void tearDown() {
        // later tests start on a network that is not validated, as before
        WorkManager.getInstance(app).cancelAllWork();
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        server.stop();
    }

    /**
     * keyValues are read in pairs, key then value, so push("type", "payment", "message", "...")
     * adds two data entries; an odd count makes keyValues[i + 1] run past the end and throw.
     */
    private static RemoteMessage push(String... keyValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("100000000001@fcm.googleapis.com");
        for (int i = 0; i < keyValues.length; i += 2) message.addData(keyValues[i], keyValues[i + 1]);
        return message.build();
    }

    /** Waits until WorkManager has finished every run of the unique work. */
    private void awaitWork(String uniqueName) {
        // The condition is polled under uniqueName. An empty list counts as not done, so waiting
        // before the work is enqueued keeps polling until it appears. A failed get turns into an
        // AssertionError and fails the test.
        StubApp.await(uniqueName, () -> {
            try {
                List<WorkInfo> runs = WorkManager.getInstance(app).getWorkInfosForUniqueWork(uniqueName).get();
                return !runs.isEmpty() && runs.stream().allMatch(run -> run.getState().isFinished());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Builds a local copy with an empty history list; its id must be the one the server gave,
     * since pushes and syncs match orders by that id.
     */
    private static OrderItem order(long id, String number, OrderStatus status) {
        OrderItem order = new OrderItem();
        order.setId(id);
        order.setOrderNumber(number);
        order.setStatus(status);
        order.setHistoryItems(new HistoryItemsListModel());
        return order;
    }

    /**
     * String.valueOf turns a notification without text into "null" instead of throwing.
     */
    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void eachPushPostsItsNotificationAndAnOrderPushReplacesTheLocalOrder() throws Exception {
        // Each order exists on the server and locally. PU-7 is picked_up on the server but saved
        // locally as ACCEPTED, so the later refresh shows up as a status change.
        StubApp.signedIn(server);
        long notified = server.addOrder("AC-2", "accepted", StubApp.driverId);
        long updated = server.addOrder("PU-7", "picked_up", StubApp.driverId);
        long taken = server.addOrder("NW-3", "unassigned", null);
        AbstractOrderItem.saveItems(Arrays.asList(order(notified, "AC-2", ACCEPTED), order(updated, "PU-7", ACCEPTED),
                order(taken, "NW-3", OrderStatus.UNASSIGNED)));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();

        // A push without a type posts a general notification that opens MainActivity; it is the
        // only notification so far, hence index 0.
        service.onMessageReceived(push("message", "Depot closes at 18:00"));
        Notification general = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Depot closes at 18:00", text(general));
        assertEquals(MainActivity.class.getName(), shadowOf(general.contentIntent).getSavedIntent().getComponent().getClassName());

        // A payment push is posted with a null tag and id 0.
        service.onMessageReceived(push("type", "payment", "message", "Payment of 25.00 received"));
        assertEquals("Payment of 25.00 received", text(shadowOf(notifications).getNotification(null, 0)));

        // order details: replaces the payment notification (id 0) and opens the order
        service.onMessageReceived(push("type", "accepted", "order_id", String.valueOf(notified), "message", "AC-2 was accepted"));
        Notification details = shadowOf(notifications).getNotification(null, 0);
        assertEquals("AC-2 was accepted", text(details));
        Intent open = shadowOf(details.contentIntent).getSavedIntent();
        assertEquals(OrderDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(notified, open.getLongExtra("order_id", 0));
        // its channel's sound, by the numeric raw id the code keeps: alert tone off, so the notification tone
        Uri sound = notifications.getNotificationChannel(details.getChannelId()).getSound();
        // The channel sound's last path segment is a numeric raw resource id, turned back into its
        // entry name here.
        assertEquals("notification_tone", app.getResources().getResourceEntryName(Integer.parseInt(sound.getLastPathSegment())));

        // any other order push: a notification under the order's id
        service.onMessageReceived(push("type", "cancelled", "order_id", String.valueOf(notified), "code", "AC-2", "message", "AC-2 was cancelled"));
        // The order id, cast to int, is the notification id, for example AC-2's id n is posted as
        // notification n.
        assertEquals("AC-2 was cancelled", text(shadowOf(notifications).getNotification(null, (int) notified)));
        // The cancelled push enqueues order_sync_database plus the order id; waiting here lets
        // that run finish before the next push.
        awaitWork("order_sync_database" + notified);

        // an order taken by another driver leaves the device; an order update refreshes the local copy
        service.onMessageReceived(push("type", "unassigned", "updated_order_id", String.valueOf(taken), "message", "NW-3 was taken"));
        // The removal is checked right after onMessageReceived returns, with no work awaited.
        assertTrue(AbstractOrderItem.getOrdersAsync(Collections.singletonList(OrderStatus.UNASSIGNED)).isEmpty());
        service.onMessageReceived(push("type", "order_update", "updated_order_id", String.valueOf(updated)));
        awaitWork("order_sync_database" + updated);
        // PU-7 is found under PICKED_UP only if the sync replaced the local ACCEPTED copy with the
        // server's status.
        assertEquals("PU-7", AbstractOrderItem.getOrdersAsync(Collections.singletonList(PICKED_UP)).get(0).getOrderNumber());
    }

    @Test
    public void aNewTokenReachesTheServer() throws Exception {
        StubApp.signedIn(server);
        Robolectric.buildService(MyGcmListenerService.class).create().get().onNewToken("fcm-token-1");
        // The unique work name is "token_sync_database" followed by the token itself.
        awaitWork("token_sync_databasefcm-token-1");
        JsonObject driver = server.driver(StubApp.driverId);
        assertEquals("fcm-token-1", driver.get("reg_id").getAsString());
        assertEquals("DRIVER_ANDROID", driver.get("device_type").getAsString());
        assertEquals("wing-driver-local", driver.get("project_id").getAsString());
    }

    /** The login screen as the account authenticator opens it; its start clears the local orders and history. */
    private LoginActivity loginScreen() {
        // addAccount returns a Bundle whose KEY_INTENT is the login intent; setup takes the
        // activity through create, start and resume before the credentials are typed.
        Intent intent = new AccountAuthenticator(app).addAccount(null, AccountUtils.ACCOUNT_TYPE, AccountUtils.ACCOUNT_TYPE, null, null)
                .getParcelable(AccountManager.KEY_INTENT);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((TextView) login.findViewById(R.id.et_login)).setText(StubApp.LOGIN);
        ((TextView) login.findViewById(R.id.et_password)).setText(StubApp.PASSWORD);
        return login;
    }

    /**
     * An unsynced status change dated now, which the sync has to send.
     */
    private static HistoryItem change(long orderId, OrderStatus status) {
        HistoryItem change = new HistoryItem();
        change.setOrderId(orderId);
        change.setStatus(status);
        change.setDate(new Date());
        change.setSynced(false);
        return change;
    }

    @Test
    public void theSyncThatLoginEnqueuesReloadsOrdersAndSendsEveryQueuedRow() throws Exception {
        // FS-1 carries cash-on-delivery charge 501, unpaid on the server; a local row later marks
        // that same charge paid.
        long pickup = server.addOrder(JsonParser.parseString("{\"order_number\": \"FS-1\", \"status\": \"accepted\", \"driver\": {\"id\": "
                + StubApp.driverId + "}, \"charge_items\": [{\"id\": 501, \"charge_type\": \"cod\", \"charge\": 25, \"paid\": false}]}").getAsJsonObject());
        long delivery = server.addOrder("FS-2", "picked_up", StubApp.driverId);
        // FS-3 is completed, and the DELIVERY_REJECTED change queued for it is the one the server
        // refuses.
        long closed = server.addOrder("FS-3", "completed", StubApp.driverId);
        // The login screen is opened before any row is saved, because its start clears the local
        // orders and history and would wipe the queue.
        LoginActivity login = loginScreen();

        // what the order screens queue while the driver works offline
        AbstractOrderItem.saveItems(Collections.singletonList(order(4040, "OLD-1", ACCEPTED)));   // gone from the server
        // An unsynced barcode for FS-1, checked on the server and in the empty barcode queue at
        // the end.
        BarcodeItem barcode = new BarcodeItem();
        barcode.setOrderId(pickup);
        barcode.setBarcode("BC-771");
        barcode.setType("code128");
        barcode.setSynced(false);
        StubApp.await(barcode.save(barcode));
        PhoneRecord call = new PhoneRecord();   // no setters: the store's own attributes fill it
        // The values are written through the store's property attributes, ORDER_ID through DATE.
        PhoneRecord.ORDER_ID.getProperty().set(call, pickup);
        PhoneRecord.NUMBER.getProperty().set(call, "+971500000009");
        PhoneRecord.DURATION.getProperty().set(call, 42);
        // An epoch time in milliseconds.
        PhoneRecord.DATE.getProperty().set(call, 1_700_000_000_000L);
        StubApp.await(call.save(call));
        ReceiveChargeItem cash = new ReceiveChargeItem();
        cash.setOrderId(pickup);
        // Charge id 501 matches the server's charge item, so the sync can set that item's paid
        // flag.
        cash.setChargeId(501);
        cash.setChargeType(ChargeType.COD);
        cash.setCharge(new BigDecimal("25"));
        cash.setPaid(true);
        AbstractReceiveChargeItem.saveItems(Collections.singletonList(cash));
        // These exact bytes are written to the photo file and later compared byte for byte with
        // the file the server stored.
        byte[] photoBytes = {(byte) 0xFF, (byte) 0xD8, 0x11, 0x22, (byte) 0xFF, (byte) 0xD9};
        File photo = new File(app.getFilesDir(), "recipient.jpg");
        Files.write(photo.toPath(), photoBytes);
        SignatureItem signature = new SignatureItem();
        signature.setOrderId(delivery);
        signature.setName("Rana Recipient");
        signature.setType("delivery_signature");
        signature.setPhoto(photo.getPath());
        signature.setLocal(true);
        signature.setSynced(false);
        StubApp.await(signature.save(signature));
        // pickedUp moves FS-1 to picked_up; refused is expected to be the only row left in the
        // history queue.
        HistoryItem pickedUp = change(pickup, PICKED_UP), refused = change(closed, OrderStatus.DELIVERY_REJECTED);
        StubApp.await(pickedUp.save(pickedUp));
        StubApp.await(refused.save(refused));

        // The click starts the login; the test then waits for the sync broadcast whose status
        // extra is "end".
        login.findViewById(R.id.btLogin).performClick();
        StubApp.await("the sync's end", () -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.miretor.wingdriver.sync".equals(i.getAction()) && "end".equals(i.getStringExtra("status"))));

        // OLD-1 and the completed FS-3 must be absent locally; only FS-1 and FS-2 remain.
        Set<String> local = App.getInstance().getDataStore().select(OrderItem.class).get().toList().stream()
                .map(OrderItem::getOrderNumber).collect(Collectors.toSet());
        assertEquals(new HashSet<>(Arrays.asList("FS-1", "FS-2")), local);
        JsonObject first = server.order(pickup);
        assertEquals("BC-771", first.getAsJsonArray("barcodes").get(0).getAsJsonObject().get("barcode").getAsString());
        assertTrue(first.getAsJsonArray("charge_items").get(0).getAsJsonObject().get("paid").getAsBoolean());
        assertEquals("picked_up", first.get("status").getAsString());
        // The call log must reach the server with its number and its order id.
        assertEquals("+971500000009", server.callLogs().get(0).get("called_number").getAsString());
        assertEquals(pickup, server.callLogs().get(0).get("order_id").getAsLong());
        JsonObject signed = server.order(delivery).getAsJsonArray("signatures").get(0).getAsJsonObject();
        assertEquals("Rana Recipient", signed.get("name").getAsString());
        // photo_id points at the file the server stored for the signature.
        assertArrayEquals(photoBytes, server.file(signed.get("photo_id").getAsLong()).bytes);
        // every queue is empty but for the change the server refused: it stays for the next sync
        assertTrue(AbstractBarcodeItem.getBarcodeItemsForSync().isEmpty());
        assertTrue(AbstractPhoneRecord.getItemsForSync().isEmpty());
        assertTrue(AbstractReceiveChargeItem.getItemsForSync().isEmpty());
        assertTrue(AbstractSignatureItem.getSignatureItemForSync().isEmpty());
        // The history queue still holds exactly one row, the refused change for FS-3.
        List<HistoryItem> left = AbstractHistoryItem.getHistoryItemForSync();
        assertEquals(1, left.size());
        assertEquals(Long.valueOf(closed), left.get(0).getOrderId());
    }

    /** Fires the location alarm that App's start set (the poller, every second); returns the service it started, or null. */
    private LocationUpdatesService fireLocationAlarm() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(1000, alarm.interval);
        shadowOf(alarms).fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        Intent start = shadowOf(app).getNextStartedService();
        if (start == null) return null;
        locationService = Robolectric.buildService(LocationUpdatesService.class, start).create().startCommand(0, 1);
        return locationService.get();
    }

    /** The last service fireLocationAlarm started. */
    private ServiceController<LocationUpdatesService> locationService;

    /**
     * A GPS fix with 5 m accuracy and the given time in milliseconds.
     */
    private static Location fix(double lat, double lon, long time) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(5);
        fix.setTime(time);
        return fix;
    }

    @Test
    public void onDutyTheServicePostsTheFixesItWasGivenAndOffDutyOrLoggedOutThePollerStopsIt() throws Exception {
        StubApp.signedIn(server);
        // Permission, location and the GPS provider are all switched on so the service can listen
        // to GPS.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AppPreferences.saveStatusDuty(DutyStatuses.ON_DUTY.getValue());
        assertNotNull("on duty the poller starts the service", fireLocationAlarm());
        // its first tick sends the track list at once, then clears it; the fixes that follow go into the next list
        StubApp.await("the first upload", () -> PreferenceManager.getDefaultSharedPreferences(app).contains("LOCATION_TRACK_LIST"));
        // The three fixes are 6 seconds apart by their times.
        Location[] fixes = {fix(25.2048, 55.2708, 1_000_000L), fix(25.2057, 55.2716, 1_006_000L), fix(25.2069, 55.2731, 1_012_000L)};
        for (Location f : fixes) {
            // Each fix is stamped with the current elapsed-realtime clock just before it is
            // delivered.
            f.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(f);
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);   // the service asked for a fix a second at most
        }

        // Off duty, the fired alarm starts no service and the poller stops the running one.
        AppPreferences.saveStatusDuty(DutyStatuses.OFF_DUTY.getValue());
        assertNull(fireLocationAlarm());
        assertEquals(LocationUpdatesService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        locationService.destroy();   // the system's part: the stopped service is destroyed, and stops listening to the GPS
        // After destroy the GPS provider has no listeners left.
        assertEquals(Collections.emptyList(), shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER));
        // back on duty: the new service's first tick posts the fixes the last one kept
        AppPreferences.saveStatusDuty(DutyStatuses.ON_DUTY.getValue());
        assertNotNull(fireLocationAlarm());
        // The first upload accounts for one point on the server, so the three fixes are expected
        // at positions 1 to 3, in the order they were given.
        StubApp.await("the fixes on the server", () -> server.trackPoints().size() >= 1 + fixes.length);
        List<JsonObject> posted = server.trackPoints().subList(1, 1 + fixes.length);
        for (int i = 0; i < fixes.length; i++) {
            assertEquals(fixes[i].getLatitude(), posted.get(i).get("lat").getAsDouble(), 1e-9);
            assertEquals(fixes[i].getLongitude(), posted.get(i).get("lon").getAsDouble(), 1e-9);
        }
        // The second posted point's distance must equal the distance from the first fix to the
        // second, within 1 m.
        assertEquals(fixes[0].distanceTo(fixes[1]), posted.get(1).get("distance").getAsDouble(), 1.0);

        // Removing the account logs the driver out; the next alarm then starts nothing and stops
        // the service, just as off duty does.
        AccountManager.get(app).removeAccountExplicitly(AccountUtils.getAccount(app));
        assertNull(fireLocationAlarm());
        assertEquals(LocationUpdatesService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        locationService.destroy();
        assertEquals(Collections.emptyList(), shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER));
    }
}
