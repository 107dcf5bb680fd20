/*
 * Drives the driver app under Robolectric through batch pickup, pickup jobs and the barcode
 * readers, then checks what the backend stored for each order. Each test starts its own
 * StubBackend in setUp and opens screens through open or openFromDrawer. Those methods record
 * every ActivityController in screens, which tearDown destroys newest first and the screen-turn
 * tests use to recreate the last screen. The helpers dialog, tap, pickImage and cameraResult play
 * the driver's taps, picker choices and camera answers. The app's requests finish off the main
 * thread, so results are waited for with StubApp.await polling a condition. Uploaded files are
 * read by index, so the order of uploads (signature, then photo) matters.
 */
package com.miretor.wingdriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.honeywell.aidc.BarcodeReader;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.miretor.wingdriver.ui.QRCodeScannerActivity;
import com.miretor.wingdriver.ui.batch.BatchOrderUpdateActivity;
import com.miretor.wingdriver.ui.batch.BatchScannerActivity;
import com.miretor.wingdriver.ui.job.CompleteJobScanActivity;
import com.miretor.wingdriver.ui.job.JobItemActivity;
import com.miretor.wingdriver.ui.job.JobListActivity;
import com.miretor.wingdriver.ui.job.JobListAdapter;
import com.miretor.wingdriver.ui.job.PickupSignatureJobActivity;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.ui.menu.MainNavFragment;
import com.miretor.wingdriver.utility.AppPreferences;
import com.shipox.driver.R;
import com.symbol.emdk.barcode.Scanner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.image.picker.core.ImagePickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubBackend;

/**
 * Issue "Batch status update, pickup jobs and every scanner path work from the drawer": one test per job, from the
 * main screen's drawer, against the stub backend; the scanners are the stand-in devices in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchJobsScannersTest {
    /**
     * The shared application, whose shadow grants the camera permission before any scan.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers in the order their screens opened; the last element is always the newest screen.
     * A test that destroys a screen itself must also remove it here, or tearDown would destroy it
     * a second time.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Assigned fresh in setUp and stopped in tearDown, so orders and settings are added per test.
     */
    private StubBackend server;

    @Before
    public void setUp() throws Exception {
        // Started before any screen opens, because openMain signs in against it.
        server = StubApp.start();
    }

    /** Destroys the screens the test opened, as the system does once they are left: they leave the event bus. */
    @After
    public void tearDown() {
        // Goes from the newest screen back to the oldest. Each screen runs pause, stop and destroy
        // in that order, as the lifecycle requires.
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).pause().stop().destroy();
        // Stopped only after every screen is destroyed.
        server.stop();
    }

    /**
     * Three accepted orders, four camera reads with one repeat, then a pickup whose first photo
     * dialog is cancelled. It checks that all three orders end picked up, sharing one signature
     * file and one photo file.
     */
    @Test
    public void batchPicksUpTheScannedOrdersOnceEachWithOneSignatureAndPhoto() throws Exception {
        String[] numbers = {"BT-101", "BT-102", "BT-103"};
        long[] ids = new long[numbers.length];
        // ids keeps the backend id of each number in the same order, for the per-order checks at
        // the end.
        for (int i = 0; i < numbers.length; i++) ids[i] = server.addOrder(numbers[i], "accepted", StubApp.driverId);
        server.setting("marketplace_settings", JsonParser.parseString("{\"isEnableMultiplePOD\": true}"));   // photos through the picker
        MainActivity main = openMain();
        BatchOrderUpdateActivity batch = openFromDrawer(main, R.id.menu_batch_update, BatchOrderUpdateActivity.class);
        // Granted before the scan menu is tapped, so the camera choice can open the camera screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(batch).clickMenuItem(R.id.action_scan);
        // Choosing the camera in the chooser starts the first camera screen, which the loop below
        // picks up.
        dialog(batch, "ScannerChooserDialog").requireView().findViewById(R.id.btn_camera_scanner).performClick();

        List<String> toasts = new ArrayList<>();
        // BT-101 is read twice, so the third read is the repeat. Each read must produce exactly
        // one toast, and toasts holds them in read order.
        for (String number : new String[]{"BT-101", "BT-102", "BT-101", "BT-103"}) {
            // Cleared before each read, so the await below waits for this read's toast rather than
            // finding the previous one.
            ShadowToast.reset();
            // getNextStartedActivity consumes the intent, so each pass sees the camera screen
            // started after the previous result.
            Intent camera = shadowOf(batch).getNextStartedActivity();   // each result opens the camera again
            assertEquals(BatchScannerActivity.class.getName(), camera.getComponent().getClassName());
            shadowOf(batch).receiveResult(camera, Activity.RESULT_OK, cameraResult(number));
            // The read is checked against the backend before the toast appears, so the test polls
            // rather than idling once.
            StubApp.await("the check of " + number, () -> ShadowToast.getTextOfLatestToast() != null);
            toasts.add(ShadowToast.getTextOfLatestToast());
        }
        // Index 2 is the repeated BT-101; it gets the already-defined message. The count of 3 on
        // the next line shows it was not added a second time.
        assertEquals(batch.getString(R.string.order_already_defined, "BT-101"), toasts.get(2));
        assertEquals(3, ((RecyclerView) batch.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // With only accepted orders listed, Pick up is the action on offer and Delivered stays
        // hidden.
        assertTrue(batch.findViewById(R.id.btnPickup).isShown() && !batch.findViewById(R.id.btnDelivered).isShown());
        batch.findViewById(R.id.btnPickup).performClick();
        DialogFragment signature = dialog(batch, "signature_dialog");
        // A stroke on the pad is needed before Save accepts the signature.
        StubApp.sign(signature.getDialog().findViewById(R.id.signature_pad));
        signature.getDialog().findViewById(R.id.btnSave).performClick();
        // The photo dialog appears only after the signature step completes, not within the same
        // click.
        StubApp.await("the photo dialog", () -> batch.getSupportFragmentManager().findFragmentByTag("photo_dialog") != null);
        DialogFragment cancelled = dialog(batch, "photo_dialog");
        cancelled.getDialog().findViewById(R.id.tvCancel).performClick();   // nothing is sent: Pick up asks for the photo again
        batch.findViewById(R.id.btnPickup).performClick();
        // The test waits for a new photo_dialog fragment, not the cancelled one, so a stale
        // fragment left in the manager is not mistaken for the second ask.
        StubApp.await("the photo dialog again", () -> batch.getSupportFragmentManager().findFragmentByTag("photo_dialog") instanceof DialogFragment
                && batch.getSupportFragmentManager().findFragmentByTag("photo_dialog") != cancelled);

        DialogFragment photo = dialog(batch, "photo_dialog");
        photo.getDialog().findViewById(R.id.btnUpload).performClick();
        // Upload opens a MaterialDialog for the photo source; the latest shown dialog is that
        // chooser.
        MaterialDialog source = (MaterialDialog) ShadowDialog.getLatestDialog();
        source.setSelectedIndex(0);   // gallery: the multi-image picker
        source.getActionButton(DialogAction.POSITIVE).performClick();
        // The returned bytes are compared with what the backend stored as the photo.
        byte[] image = pickImage(batch);
        // The preview drawable is set once the upload has finished, so Save below sends an
        // uploaded id.
        StubApp.await("the photo upload", () -> ((ImageView) photo.getDialog().findViewById(R.id.img)).getDrawable() != null);
        photo.getDialog().findViewById(R.id.btnSave).performClick();
        // The screen finishes only after the batch update succeeds, which makes isFinishing the
        // end signal.
        StubApp.await("the batch update", batch::isFinishing);

        // Index 0 is the signature uploaded first and index 1 is the photo uploaded after it. Any
        // extra upload in between would shift these.
        StubBackend.StoredFile signed = server.files().get(0), shot = server.files().get(1);
        assertArrayEquals(image, shot.bytes);
        // One signature and one photo serve the whole batch, so every order must carry the same
        // two file ids.
        for (long id : ids) {
            JsonObject order = server.order(id);
            assertEquals("picked_up", order.get("status").getAsString());
            JsonObject sig = order.getAsJsonArray("signatures").get(0).getAsJsonObject();
            assertEquals("sender_signature", sig.get("type").getAsString());
            assertEquals(signed.id, sig.get("signature_id").getAsLong());
            assertEquals(shot.id, sig.get("photo_id").getAsLong());
        }
    }

    /** The screen turned while the photo dialog is open: the batch update sends the photo uploaded before, not a stand-in id. */
    @Test
    public void aBatchPhotoUploadedBeforeTheScreenTurnedIsTheOneSent() throws Exception {
        // One order is enough here: the check is which photo id the batch update sends after the
        // screen is recreated.
        long id = server.addOrder("BT-401", "accepted", StubApp.driverId);
        server.setting("marketplace_settings", JsonParser.parseString("{\"isEnableMultiplePOD\": true}"));
        BatchOrderUpdateActivity batch = openFromDrawer(openMain(), R.id.menu_batch_update, BatchOrderUpdateActivity.class);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(batch).clickMenuItem(R.id.action_scan);
        dialog(batch, "ScannerChooserDialog").requireView().findViewById(R.id.btn_camera_scanner).performClick();
        shadowOf(batch).receiveResult(shadowOf(batch).getNextStartedActivity(), Activity.RESULT_OK, cameraResult("BT-401"));
        // Pick up shows once the scanned order has been checked, which also confirms the read was
        // accepted.
        StubApp.await("the check of BT-401", () -> batch.findViewById(R.id.btnPickup).isShown());
        batch.findViewById(R.id.btnPickup).performClick();
        StubApp.sign(dialog(batch, "signature_dialog").getDialog().findViewById(R.id.signature_pad));
        dialog(batch, "signature_dialog").getDialog().findViewById(R.id.btnSave).performClick();
        StubApp.await("the photo dialog", () -> batch.getSupportFragmentManager().findFragmentByTag("photo_dialog") != null);
        DialogFragment photo = dialog(batch, "photo_dialog");
        photo.getDialog().findViewById(R.id.btnUpload).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).setSelectedIndex(0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The bytes are not kept; the check below uses the id of the second stored file.
        pickImage(batch);
        StubApp.await("the photo upload", () -> ((ImageView) photo.getDialog().findViewById(R.id.img)).getDrawable() != null);

        // The batch screen was the last screen opened, so its controller is the last in screens.
        ActivityController<?> screen = screens.get(screens.size() - 1);
        screen.recreate();   // the screen turns: its list and signature are gone, the photo dialog comes back
        BatchOrderUpdateActivity turned = (BatchOrderUpdateActivity) screen.get();
        // After the turn, Save on the restored photo dialog leads to a fresh signature dialog,
        // because the signature did not survive the recreation.
        dialog(turned, "photo_dialog").getDialog().findViewById(R.id.btnSave).performClick();
        StubApp.sign(dialog(turned, "signature_dialog").getDialog().findViewById(R.id.signature_pad));
        dialog(turned, "signature_dialog").getDialog().findViewById(R.id.btnSave).performClick();
        // The signature dialog closes once the new signature is saved, before the list is
        // refilled.
        StubApp.await("the second signature", () -> turned.getSupportFragmentManager().findFragmentByTag("signature_dialog") == null);
        shadowOf(turned).clickMenuItem(R.id.action_scan);   // the camera, the scanner chosen before
        // No chooser appears this time, so the next started activity is the camera screen itself.
        shadowOf(turned).receiveResult(shadowOf(turned).getNextStartedActivity(), Activity.RESULT_OK, cameraResult("BT-401"));
        StubApp.await("the check of BT-401 again", () -> turned.findViewById(R.id.btnPickup).isShown());
        turned.findViewById(R.id.btnPickup).performClick();
        // isFinishing again marks the batch update as sent.
        StubApp.await("the batch update", turned::isFinishing);
        JsonObject sig = server.order(id).getAsJsonArray("signatures").get(0).getAsJsonObject();
        // Both sides go through String.valueOf. A JSON number such as 7 prints as 7 and matches
        // file id 7, while a missing field prints as null and fails with the message, not an
        // exception.
        assertEquals("the photo uploaded before the turn", String.valueOf(server.files().get(1).id), String.valueOf(sig.get("photo_id")));
    }

    /** The drawer's job list when the server has ended the driver's session: it asks to log in again and stops loading. */
    @Test
    public void aJobListRefusedAsUnauthorizedAsksToLogInAndStopsReloading() throws Exception {
        // The main screen opens while the session is still valid; only then is the session ended.
        MainActivity main = openMain();
        // logout is asserted true so the test cannot pass with the session still open.
        assertTrue(new StubApp.Services().user().logout());   // the session ends on the server
        openFromDrawer(main, R.id.menu_jobs, JobListActivity.class);
        String asked = app.getString(R.string.msg_you_are_already_logged);
        // The count covers every shown MaterialDialog whose content text is the log-in message.
        // Dialogs without a content view are skipped before their text is read.
        java.util.function.LongSupplier dialogs = () -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MaterialDialog
                && ((MaterialDialog) d).getContentView() != null && asked.contentEquals(((MaterialDialog) d).getContentView().getText())).count();
        StubApp.await("the log-in dialog", () -> dialogs.getAsLong() > 0);
        // No event marks the end of the loads, so the test lets two seconds of wall-clock time
        // pass. Any further reloads would raise the count checked next.
        long settled = System.currentTimeMillis() + 2000;
        StubApp.await("the loads to end", () -> System.currentTimeMillis() > settled);
        // the pager's two pages each ask (twice: the message and the toast both look the error up), and load no more
        assertTrue("asked " + dialogs.getAsLong() + " times", dialogs.getAsLong() <= 4);

        // The entry is removed from screens as well, so tearDown does not destroy the job list
        // twice.
        screens.remove(screens.size() - 1).pause().stop().destroy();   // the driver leaves the job list
        // Idling for a minute runs any refresh that was due within it. A refresh that reschedules
        // itself would then still sit in the queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The main queue is walked through its private mMessages head and each message's next
        // link, since the public API offers no way to list pending messages.
        for (Message queued = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); queued != null; queued = ReflectionHelpers.getField(queued, "next")) {
            // Class names that start with JobListAdapter's name also match its inner and anonymous
            // classes, where a posted refresh Runnable would live.
            assertFalse("the list's minute refresh outlives its screen", queued.getCallback() != null
                    && queued.getCallback().getClass().getName().startsWith(JobListAdapter.class.getName()));
        }
    }

    /**
     * A pickup job with three cash parcels, two scanned, paid and signed for. The third parcel
     * fails with the reason picked for it, and the job ends partially complete.
     */
    @Test
    public void aPickupJobIsScannedPaidAndSignedAndItsUnscannedParcelFailsWithAReason() throws Exception {
        // With a null job id, order builds the job itself, with order_count 3. Each parcel then
        // carries that job's id.
        long job = server.addOrder(order("JOB-7", null));
        long[] parcels = {server.addOrder(order("JB-201", job)), server.addOrder(order("JB-202", job)), server.addOrder(order("JB-203", job))};
        MainActivity main = openMain();
        JobListActivity jobs = openFromDrawer(main, R.id.menu_jobs, JobListActivity.class);
        ((ViewPager) jobs.findViewById(R.id.fragment_home_view_pager)).setCurrentItem(1, false);   // the pickup tab
        // Idling lets the pager create the pickup page's fragment before it is looked up by tag.
        ShadowLooper.idleMainLooper();
        // The tag is the name FragmentPagerAdapter gives the page at position 1 of that pager.
        ListView list = jobs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.fragment_home_view_pager + ":1")
                .requireView().findViewById(android.R.id.list);
        StubApp.await("the pickup jobs", () -> StubApp.texts(list).contains("JOB-7"));
        // JOB-7 is the only pickup job, so it is the first row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        JobItemActivity item = open(JobItemActivity.class, shadowOf(jobs).getNextStartedActivity());
        item.findViewById(R.id.btnLaserScan).performClick();
        // The scan screen starts only after the job's parcels load; peek leaves the intent for the
        // next line to take.
        StubApp.await("the job's parcels", () -> shadowOf(item).peekNextStartedActivity() != null);
        CompleteJobScanActivity scan = open(CompleteJobScanActivity.class, shadowOf(item).getNextStartedActivity());
        ShadowLooper.idleMainLooper();   // the EMDK opens and the scanner arms its first read
        assertTrue(Scanner.scan("JB-201"));
        // Lower case is used on purpose: the count of 2 of 3 shows that jb-202 still matched
        // JB-202.
        assertTrue(Scanner.scan("jb-202"));
        // The count arguments are passed as strings, because the string resource is formatted with
        // text values.
        assertEquals(scan.getString(R.string.scanned_count, "2", "3"), ((TextView) scan.findViewById(R.id.tvOrderCount)).getText().toString());

        scan.findViewById(R.id.fab_sign).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();   // 2 x 15 cash received
        // Confirming the cash starts the sender's signature screen once the scan screen has
        // handled it.
        StubApp.await("the signature screen", () -> shadowOf(scan).peekNextStartedActivity() != null);
        PickupSignatureJobActivity sender = open(PickupSignatureJobActivity.class, shadowOf(scan).getNextStartedActivity());
        ((TextView) sender.findViewById(R.id.etNameSender)).setText("Sam Sender");
        ((TextView) sender.findViewById(R.id.etPhoneSender)).setText("+971500000002");
        StubApp.sign(sender.findViewById(R.id.signature_pad));
        // One parcel is still unscanned, so saving the signature asks for a reason before anything
        // is sent.
        sender.findViewById(R.id.btnSaveSender).performClick();
        StubApp.await("the reason dialog", () -> sender.getSupportFragmentManager().findFragmentByTag("reason_list_dialog") != null);

        Dialog reasons = dialog(sender, "reason_list_dialog").getDialog();
        // The reason dialog reuses the id btnSaveSender for its own Save button.
        View save = reasons.findViewById(R.id.btnSaveSender);
        save.performClick();   // no reason picked yet: it asks for one and saves nothing
        // Idling lets the toast from the refused save be shown before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.job_select_reason_title), ShadowToast.getTextOfLatestToast());
        // The dialog stays open and the job screen stays open, so nothing was saved.
        assertTrue(reasons.isShowing() && !item.isFinishing());
        tap(reasons.findViewById(R.id.reason_list), 0);   // the sender is not available
        // With one parcel left there is nothing to step through, so Save is offered at once.
        assertTrue("one reason for the one parcel left is saved at once", save.isShown());
        save.performClick();
        // The job screen finishes only after the job update reaches the backend.
        StubApp.await("the job update", item::isFinishing);

        // Two of three parcels picked up gives the job partial_complete, not complete.
        assertEquals("partial_complete", server.order(job).get("status").getAsString());
        // Only the first two parcels were scanned. Each must be paid and signed, with the
        // signature as the one file uploaded in this test.
        for (int i = 0; i < 2; i++) {
            JsonObject picked = server.order(parcels[i]);
            assertEquals("picked_up", picked.get("status").getAsString());
            assertTrue(picked.getAsJsonArray("charge_items").get(0).getAsJsonObject().get("paid").getAsBoolean());
            JsonObject sig = picked.getAsJsonArray("signatures").get(0).getAsJsonObject();
            assertEquals("Sam Sender", sig.get("name").getAsString());
            assertEquals(server.files().get(0).id, sig.get("signature_id").getAsLong());
        }
        // The unscanned parcel takes the reason as its status, and its charge stays unpaid.
        JsonObject left = server.order(parcels[2]);
        assertEquals("sender_not_available", left.get("status").getAsString());
        assertFalse(left.getAsJsonArray("charge_items").get(0).getAsJsonObject().get("paid").getAsBoolean());
    }

    /** The failed button with no parcel scanned: reasons order by order (Next, then Save on the last), the job's pickup fails. */
    @Test
    public void aJobWithNothingScannedFailsItsPickupWithAReasonPerParcel() throws Exception {
        // Two parcels, neither scanned, so the failure path must collect a reason for each.
        long job = server.addOrder(order("JOB-8", null));
        long[] parcels = {server.addOrder(order("JB-301", job)), server.addOrder(order("JB-302", job))};
        // The job screen opens directly with a signed-in token and the job fetched from the
        // backend as its order extra, skipping the main screen.
        StubApp.signIn(server.issueToken(StubApp.driverId));
        Intent open = new Intent(app, JobItemActivity.class).putExtra("order", (Parcelable) new StubApp.Services().user().getOrder(job));
        JobItemActivity item = open(JobItemActivity.class, open);
        item.findViewById(R.id.btnLaserScan).performClick();
        StubApp.await("the job's parcels", () -> shadowOf(item).peekNextStartedActivity() != null);
        open(CompleteJobScanActivity.class, shadowOf(item).getNextStartedActivity());
        ActivityController<?> screen = screens.get(screens.size() - 1);
        screen.recreate();   // the screen turns: the handed-over parcels are used up, so it loads the job's parcels itself
        // The count text is empty until the parcels have loaded again after the turn.
        StubApp.await("the job's parcels again", () -> ((TextView) screen.get().findViewById(R.id.tvOrderCount)).length() > 0);
        CompleteJobScanActivity scan = (CompleteJobScanActivity) screen.get();
        scan.findViewById(R.id.failedButton).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        Dialog reasons = dialog(scan, "reason_list_dialog").getDialog();
        View next = reasons.findViewById(R.id.btnNextSender), save = reasons.findViewById(R.id.btnSaveSender);
        ((CompoundButton) reasons.findViewById(R.id.checkAllOrders)).setChecked(false);   // a reason for each parcel
        // With two parcels, Next is shown and Save is hidden until the last one.
        assertTrue(next.isShown() && !save.isShown());
        next.performClick();   // no reason picked yet: it stays on the first parcel
        // The counter still reads 1/2 because Next without a reason does not move on.
        assertEquals("1/2", ((TextView) reasons.findViewById(R.id.tvReasonOrderCounts)).getText().toString());
        tap(reasons.findViewById(R.id.reason_list), 1);   // JB-301: the parcel is not ready
        next.performClick();
        // On the last parcel, Save takes Next's place.
        assertTrue(save.isShown() && !next.isShown());
        tap(reasons.findViewById(R.id.reason_list), 0);   // JB-302: the sender is not available
        save.performClick();
        StubApp.await("the job update", item::isFinishing);

        // The scan screen finishes together with the job screen.
        assertTrue(scan.isFinishing());
        // With no parcel picked up, the job's pickup fails as a whole.
        assertEquals("pickup_failed", server.order(job).get("status").getAsString());
        assertEquals("parcel_not_ready", server.order(parcels[0]).get("status").getAsString());
        assertEquals("sender_not_available", server.order(parcels[1]).get("status").getAsString());
    }

    @Test
    public void eachScannerDeliversItsBarcodeToTheScreenThatAskedForIt() throws Exception {
        // A picked-up parcel that has a warehouse, for the check-in read, plus two accepted orders
        // for the two hardware readers.
        JsonObject parcel = JsonParser.parseString("{\"order_number\": \"WH-1\", \"status\": \"picked_up\","
                + " \"warehouse\": {\"id\": 41, \"name\": \"Al Quoz hub\", \"code\": \"AQ\"}}").getAsJsonObject();
        // The id returned here, as text, is the code the camera hands back at check-in.
        long atHub = server.addOrder(parcel);
        server.addOrder("BT-301", "accepted", StubApp.driverId);
        server.addOrder("BT-302", "accepted", StubApp.driverId);
        MainActivity main = openMain();

        // camera: the drawer's check-in opens the camera screen, which returns the code it decoded
        assertTrue(nav(main).getMenu().performIdentifierAction(R.id.menu_check_in, 0));
        // The drawer item's task runs 250 ms after the tap, so 300 ms of idling covers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(QRCodeScannerActivity.class.getName(), camera.getComponent().getClassName());
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, cameraResult(String.valueOf(atHub)));
        // The check-in is confirmed by a shown dialog whose content is the warehouse's name.
        StubApp.await("the check-in message", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof MaterialDialog
                && d.isShowing() && "Al Quoz hub".equals(String.valueOf(((MaterialDialog) d).getContentView().getText()))));
        assertTrue(server.order(atHub).has("warehouse_check_in_date"));

        // Honeywell: the batch screen's scan, with the reader chosen, lists what the reader reads
        BatchOrderUpdateActivity opened = openFromDrawer(main, R.id.menu_batch_update, BatchOrderUpdateActivity.class);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(opened).clickMenuItem(R.id.action_scan);
        // The chooser is only confirmed to be open and is left unanswered before the turn.
        dialog(opened, "ScannerChooserDialog");
        ActivityController<?> screen = screens.get(screens.size() - 1);
        screen.recreate();   // the screen turns with the chooser open: the chooser, with nobody left to answer, closes
        BatchOrderUpdateActivity batch = (BatchOrderUpdateActivity) screen.get();
        // Idling lets the recreated screen settle, so the closed chooser is really gone before the
        // check.
        ShadowLooper.idleMainLooper();
        assertNull(batch.getSupportFragmentManager().findFragmentByTag("ScannerChooserDialog"));
        shadowOf(batch).clickMenuItem(R.id.action_scan);
        dialog(batch, "ScannerChooserDialog").requireView().findViewById(R.id.btn_barcode_scanner).performClick();
        // The reader's session dialog must be up before BarcodeReader.scan has a listener to
        // reach.
        dialog(batch, "BarcodeSessionManager");
        assertTrue(BarcodeReader.scan("BT-301"));
        RecyclerView list = batch.findViewById(R.id.recyclerView);
        // The read goes through the backend check, so the test waits for the list to hold one row.
        StubApp.await("the Honeywell read", () -> list.getAdapter().getItemCount() == 1);
        // Choosing the reader is also stored as the default scanner.
        assertEquals("Barcode scanner", AppPreferences.getDefaultScanner());

        // Zebra: the batch screen's own scanner lists what it reads
        assertTrue(Scanner.scan("BT-302"));
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getItemCount());
        // Rows show each number with a leading #, in the order the two readers read them.
        assertEquals(Arrays.asList("#BT-301", "#BT-302"), StubApp.texts(list));
    }

    /** A pickup job (jobId null) or one of its parcels, cash paid by the sender with a service charge of 15. */
    private static JsonObject order(String number, Long jobId) {
        // Cash from the sender, amount 15, with one unpaid service charge of 15, so each order has
        // a charge to mark paid.
        JsonObject o = JsonParser.parseString("{\"status\": \"accepted\", \"payment_type\": \"cash\", \"payer\": \"sender\", \"amount\": 15,"
                + " \"currency\": {\"code\": \"AED\"}, \"charge_items\": [{\"charge_type\": \"service\", \"charge\": 15, \"paid\": false}]}").getAsJsonObject();
        o.addProperty("order_number", number);
        // A null jobId makes a pickup job with order_count 3; otherwise the order is a parcel
        // linked to jobId.
        o.addProperty("order_type", jobId == null ? "pickup" : "order");
        if (jobId == null) o.addProperty("order_count", 3);
        else o.addProperty("job_id", jobId);
        // The charge item id comes from the number's hashCode, so different numbers usually get
        // different ids; the id may be negative.
        o.getAsJsonArray("charge_items").get(0).getAsJsonObject().addProperty("id", number.hashCode());
        JsonObject driver = new JsonObject();
        // The driver is the signed-in one, so the orders appear in that driver's lists.
        driver.addProperty("id", StubApp.driverId);
        o.add("driver", driver);
        return o;
    }

    /** A finger's tap on a list row. */
    private static void tap(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();   // a frame: the rows are laid out
        // The row must already be laid out; findViewByPosition gives null for a row that is
        // off-screen or not yet laid out.
        View row = list.getLayoutManager().findViewByPosition(position);
        // The centre of the row, in the list's own coordinates; a row at left 0 with width 480
        // gives x = 240.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // Both events share down time t, which makes them one gesture. The up at t + 50 keeps it a
        // short tap, well under the long-press timeout.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** What zxing's CaptureManager returns to the screen that opened the camera when it decodes code. */
    private static Intent cameraResult(String code) {
        // A CODE_128 result with no raw bytes, points, source data or image path. Only the decoded
        // text matters to the screens under test.
        return CaptureManager.resultIntent(new BarcodeResult(new Result(code, null, null, BarcodeFormat.CODE_128), null), null);
    }


    /**
     * Puts a photo in the device's Pictures folder, ticks it in the picker screen the dialog opened and hands the
     * picker's answer back; returns the photo's bytes.
     */
    private byte[] pickImage(AppCompatActivity host) throws Exception {
        // The public Pictures folder, where the picker is expected to list the photo from.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "parcels.png");
        // The folder is created when missing, and the test fails if it can neither find nor make
        // it.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40 × 30 PNG; PNG is lossless, so the quality of 100 does not change its
            // bytes.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker intent that the gallery choice in the source dialog started.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), open.getComponent().getClassName());
        // setup runs the picker through create, start and resume, so its list is built before an
        // item is ticked.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, open).setup().get();
        // The picker's layout root holds the image list as child 0 and the done button as child 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) root.getChildAt(0)).setItemChecked(0, true);
        root.getChildAt(1).performClick();
        // The picker's result goes back to the host as the answer to the intent it started.
        shadowOf(host).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Read back from disk, so the bytes compared later are exactly the ones the picker handed
        // over.
        return Files.readAllBytes(file.toPath());
    }

    /**
     * Fails the test when no fragment carries the tag. A fragment with the tag that is not a
     * DialogFragment fails on the cast instead.
     */
    private static DialogFragment dialog(AppCompatActivity host, String tag) {
        // Idling first lets pending fragment transactions commit, so a dialog shown by the last
        // click can be found.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, dialog);
        return dialog;
    }

    /** The main screen of a signed-in driver whose profile and settings are stored, as the welcome screen leaves it. */
    private MainActivity openMain() throws Exception {
        // Stores the driver's sign-in, profile and settings before the screen reads them on
        // creation.
        StubApp.signedIn(server);
        // Opened with no intent, as the launcher would open it.
        MainActivity main = open(MainActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // a frame: the drawer's pager adds its pages
        return main;
    }

    private static NavigationView nav(MainActivity main) {
        // The drawer's menu lives inside MainNavFragment's view, so the fragments are searched for
        // it.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainNavFragment) return fragment.requireView().findViewById(R.id.mainNav);
        }
        throw new AssertionError("the drawer holds no MainNavFragment");
    }

    /** Taps a drawer item and opens the screen it starts. */
    private <T extends Activity> T openFromDrawer(MainActivity main, int item, Class<T> screen) {
        // performIdentifierAction returns true only when the item is found and handled.
        assertTrue(nav(main).getMenu().performIdentifierAction(item, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));   // the item's task runs 250 ms after the tap
        // The started intent is consumed here, so the next call sees only screens started after
        // this one.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start and resume, so it is ready for clicks.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // Recorded so tearDown can destroy the screen and the turn tests can recreate it.
        screens.add(controller);
        return controller.get();
    }
}
