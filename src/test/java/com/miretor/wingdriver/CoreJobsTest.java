/*
 * Exercises the REST clients and tasks against a StubBackend started fresh for each test, plus the
 * local requery store and the OrderStatus rules the screens rely on. Most tests first sign in with
 * a token the backend issues for StubApp.driverId, because the clients take the token from the
 * signed-in account's headers. They then seed orders on the backend, call the client or task, and
 * read the backend's state back through order, history or file.
 */
package com.miretor.wingdriver;

import static com.miretor.wingdriver.data.OrderStatus.ACCEPTED;
import static com.miretor.wingdriver.data.OrderStatus.PICKED_UP;
import static org.junit.Assert.*;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.FileUploadMultipleData;
import com.miretor.wingdriver.data.OrderNumberItem;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.client.PageIterator;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.HistoryItemsListModel;
import com.miretor.wingdriver.db.model.AbstractHistoryItem;
import com.miretor.wingdriver.db.model.AbstractOrderItem;
import com.miretor.wingdriver.db.model.HistoryItem;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.order.AcceptOrderTask;
import com.miretor.wingdriver.ui.order.UpdateOrderStatusTask;
import com.shipox.driver.R;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubBackend;

/**
 * Issue "Core packages compile; the stub backend answers the REST clients": the REST clients and tasks as the
 * component joins them, against the stub backend; the requery store; the status rules of the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StubBackend server;
    /**
     * Built in setUp after the backend starts, from the same StubApp.Services the other tests use.
     */
    private UserService users;

    @Before
    public void setUp() throws Exception {
        server = StubApp.start();
        users = new StubApp.Services().user();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logsInLoadsTheProfileAndAWrongPasswordRaisesTheServersMessage() throws Exception {
        // A real login first; the token it returns must then appear as the profile's session id.
        String token = users.getAuthToken(StubApp.LOGIN, StubApp.PASSWORD);
        Driver driver = users.getDriverProfileWithToken(token);
        assertEquals(Long.valueOf(StubApp.driverId), driver.getDriverId());
        assertEquals("Dana", driver.getFirstName());
        assertEquals(token, driver.getSessionId());
        // once the account holds the token, the headers carry it: getProfile needs no token of its own
        StubApp.signIn(token);
        assertEquals(StubApp.LOGIN, users.getProfile().getLogin());
        // A wrong password must raise RequestException carrying the backend's own error text as
        // its message.
        try {
            users.getAuthToken(StubApp.LOGIN, "not-the-password");
            fail("a wrong password logged in");
        } catch (RequestException e) {
            assertEquals("Wrong login or password", e.getMessage());
        }
    }

    @Test
    public void eachTabListsExactlyTheServersOrdersOfItsStatuses() throws Exception {
        StubApp.signIn(server.issueToken(StubApp.driverId));
        // A second driver owns PU-OTHER, so tab 3 must filter by driver as well as by status.
        long other = server.addDriver("omar@example.com", "pw-omar", "Omar", "Other", "omar@example.com", "+971500000002");
        server.addOrder("PU-1", "accepted", StubApp.driverId);
        server.addOrder("PU-2", "pickup_on_hold", StubApp.driverId);
        server.addOrder("DL-1", "picked_up", StubApp.driverId);
        server.addOrder("DONE-1", "completed", StubApp.driverId);
        // NEW-1 is unassigned and DONE-1 completed, so tab 3 is expected to hold only PU-1 and
        // PU-2, and tab 4 only DONE-1.
        server.addOrder("NEW-1", "unassigned", null);
        server.addOrder("PU-OTHER", "accepted", other);
        // tab 3 takes a second request sized to the total, tab 4 with 20 a page reuses the first answer
        assertEquals(new HashSet<>(Arrays.asList("PU-1", "PU-2")), numbers(users.getOrders(0, 3, OrderStatus.getStatusesByTabPageNumber(3), 20)));
        assertEquals(Collections.singleton("DONE-1"), numbers(users.getOrders(0, 4, OrderStatus.getStatusesByTabPageNumber(4), 20)));
    }

    /** The page's order numbers; each order's history rows must carry its id, as the list code stamps them. */
    private static Set<String> numbers(PageIterator<OrderItem> page) {
        Set<String> out = new HashSet<>();
        for (OrderItem order : page.getItems()) {
            out.add(order.getOrderNumber());
            // Every history row must carry its own order's id, which the list code stamps onto it.
            for (HistoryItem row : order.getHistoryItems()) assertEquals(Long.valueOf(order.getId()), row.getOrderId());
        }
        // The total the page reports must equal the distinct numbers collected, so a repeated
        // order or a wrong total fails here.
        assertEquals(out.size(), page.getTotal());
        return out;
    }

    @Test
    public void acceptsThenPicksUpAnOrderWithTheAppsTasks() throws Exception {
        StubApp.signIn(server.issueToken(StubApp.driverId));
        // Unassigned with no driver, so AcceptOrderTask must both set the status to accepted and
        // assign the signed-in driver.
        long id = server.addOrder("AC-1", "unassigned", null);
        assertTrue(new AcceptOrderTask(app, id).call());
        assertEquals("accepted", server.order(id).get("status").getAsString());
        assertEquals(StubApp.driverId, server.order(id).getAsJsonObject("driver").get("id").getAsLong());

        // The fixed epoch milliseconds must come back as the exact ISO UTC string asserted below,
        // millisecond part included.
        assertTrue(new UpdateOrderStatusTask(app, change(id, PICKED_UP, new Date(1_700_000_000_000L))).call());
        JsonArray history = server.history(id);
        JsonObject last = history.get(history.size() - 1).getAsJsonObject();
        assertEquals("picked_up", last.get("status").getAsString());
        assertEquals("2023-11-14T22:13:20.000Z", last.get("date").getAsString());
    }

    /**
     * Builds the status-change record that UpdateOrderStatusTask and the store both take.
     */
    private static HistoryItem change(long orderId, OrderStatus status, Date date) {
        HistoryItem change = new HistoryItem();
        change.setOrderId(orderId);
        change.setStatus(status);
        change.setDate(date);
        return change;
    }

    @Test
    public void batchUpdateSendsOnlyPendingItemsAndReturnsTheOnesTheServerRefused() throws Exception {
        StubApp.signIn(server.issueToken(StubApp.driverId));
        long sent = server.addOrder("BA-1", "picked_up", StubApp.driverId);
        server.addOrder("BA-2", "completed", StubApp.driverId);   // already in the target status: closed, refused
        long skipped = server.addOrder("BA-3", "picked_up", StubApp.driverId);
        // updated null and false are sent, true is skipped: BA-1 becomes completed, BA-2 is
        // refused and returned, and BA-3 stays picked_up.
        List<OrderNumberItem> items = Arrays.asList(item("BA-1", null), item("BA-2", false), item("BA-3", true));
        // 77 must land as delivery_signature_id; 88 is passed as well but not checked here.
        assertEquals(Collections.singletonList("BA-2"), users.batchUpdateOrders(items, 77L, 88L, OrderStatus.COMPLETED));
        assertEquals("completed", server.order(sent).get("status").getAsString());
        assertEquals(77L, server.order(sent).get("delivery_signature_id").getAsLong());
        assertEquals("picked_up", server.order(skipped).get("status").getAsString());
    }

    private static OrderNumberItem item(String number, Boolean updated) {
        OrderNumberItem item = new OrderNumberItem();
        item.number = number;
        item.updated = updated;
        return item;
    }

    @Test
    public void uploadsAFileWhoseBytesTheServerKeeps() throws Exception {
        StubApp.signIn(server.issueToken(StubApp.driverId));
        // The bytes include CR LF, dashes and high values, so any text conversion or
        // multipart-boundary handling that touched them would show in the byte comparison.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 0x00, 0x0D, 0x0A, 0x2D, 0x2D, (byte) 0xE9, 0x7F, (byte) 0xD9};
        File photo = new File(app.getCacheDir(), "proof.jpg");
        Files.write(photo.toPath(), bytes);
        ArrayList<FileUploadMultipleData> uploaded = new StubApp.Services().pub().uploadFile(new ArrayList<>(Collections.singletonList(photo)), true);
        // The id from the upload answer looks up what the backend stored, which must keep the
        // bytes, the file name and the JPEG content type.
        StubBackend.StoredFile stored = server.file(uploaded.get(0).getId());
        assertArrayEquals(bytes, stored.bytes);
        assertEquals("proof.jpg", stored.name);
        assertEquals("image/jpeg", stored.contentType);
    }

    @Test
    public void storeKeepsAnOrderAndItsUnsyncedHistoryRowAndReadsThemBackByStatus() {
        OrderItem order = new OrderItem();
        order.setId(4242L);
        order.setOrderNumber("ST-1");
        order.setStatus(ACCEPTED);
        order.setHistoryItems(new HistoryItemsListModel());
        // a status change made on the device, recorded as OrderGroupFragment.saveHistoryItem records it
        HistoryItem change = change(4242L, PICKED_UP, new Date());
        // Marked unsynced so getHistoryItemForSync must return it.
        change.setSynced(false);
        order.setStatus(change.getStatus());
        order.getHistoryItems().add(change);
        // StubApp.await blocks until each save has finished, so the reads below see both rows.
        StubApp.await(change.save(change));
        StubApp.await(AbstractOrderItem.save(order));

        // Read back by the changed status: the order was stored as PICKED_UP, so the ACCEPTED
        // query must return nothing.
        List<OrderItem> pickedUp = AbstractOrderItem.getOrdersAsync(Collections.singletonList(PICKED_UP));
        assertEquals(1, pickedUp.size());
        assertEquals("ST-1", pickedUp.get(0).getOrderNumber());
        assertEquals(PICKED_UP, pickedUp.get(0).getHistoryItems().get(0).getStatus());
        assertTrue(AbstractOrderItem.getOrdersAsync(Collections.singletonList(ACCEPTED)).isEmpty());
        List<HistoryItem> toSync = AbstractHistoryItem.getHistoryItemForSync();
        assertEquals(1, toSync.size());
        assertEquals(Long.valueOf(4242L), toSync.get(0).getOrderId());
        assertEquals(PICKED_UP, toSync.get(0).getStatus());
    }

    @Test
    public void statusRulesOfTheScreens() {
        // Statuses are collected over tabs 1 to 4; a status on two tabs would make add return
        // false.
        Set<OrderStatus> onATab = EnumSet.noneOf(OrderStatus.class);
        for (int tab = 1; tab <= 4; tab++) {
            for (OrderStatus status : OrderStatus.getStatusesByTabPageNumber(tab)) assertTrue(status + " is on two tabs", onATab.add(status));
        }
        assertTrue(OrderStatus.getStatusesByTabPageNumber(3).contains(ACCEPTED));
        // A tab beyond 4 gets an empty list rather than an error.
        assertTrue(OrderStatus.getStatusesByTabPageNumber(5).isEmpty());
        assertTrue(OrderStatus.isPickup(OrderStatus.NEW_ORDER));
        assertTrue(OrderStatus.isPickup(OrderStatus.ARRIVED));
        assertFalse(OrderStatus.isPickup(PICKED_UP));
        assertEquals(PICKED_UP, OrderStatus.get("PICKED_UP"));
        assertEquals(app.getString(R.string.status_picked_up), OrderStatus.getName(app, PICKED_UP));
        // A null status gives an empty name rather than throwing.
        assertEquals("", OrderStatus.getName(app, null));
    }
}
