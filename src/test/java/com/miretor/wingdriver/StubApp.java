package com.miretor.wingdriver;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miretor.wingdriver.accounts.AccountUtils;
import com.miretor.wingdriver.data.DutyStatuses;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.ui.BaseInjectFragment;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.ui.order.v2.OrderDetailsActivity;
import com.miretor.wingdriver.ui.user.DriverProfileLoader;
import com.miretor.wingdriver.utility.AppPreferences;
import com.shipox.driver.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import io.reactivex.Single;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubBackend;

/**
 * What both test classes share: the stub backend with one driver, the app's own services, waiting on the app's
 * background work (executor threads that report on the main looper) and printing what a screen shows.
 */
final class StubApp {
    static final String LOGIN = "dana@example.com";
    static final String PASSWORD = "secret-1";
    /** The driver start() added. */
    static long driverId;

    /** Starts the stub backend with one driver and points the app's REST clients at it. */
    static StubBackend start() throws IOException {
        StubBackend server = StubBackend.start();
        driverId = server.addDriver(LOGIN, PASSWORD, "Dana", "Driver", LOGIN, "+971500000001");
        UrlProviderRegistry.setUrlProviderInterface(server::baseUrl);
        // On a device androidx.startup's provider (declared in the manifest) starts WorkManager before the app, in the
        // process named after the package. Robolectric does not read the provider's meta-data, keeps WorkManager and its
        // constraint trackers in statics from an earlier test's app, and leaves ApplicationInfo.processName null once the
        // application holds meta-data (WorkManager then takes it for a secondary process and runs nothing): the test
        // does that step for this test's app.
        App.getAppContext().getApplicationInfo().processName = App.getAppContext().getPackageName();
        androidx.work.impl.constraints.trackers.Trackers.setInstance(null);
        androidx.work.Configuration work = new androidx.work.Configuration.Builder().build();
        androidx.work.impl.WorkManagerImpl.setDelegate(new androidx.work.impl.WorkManagerImpl(App.getAppContext(), work,
                new androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor(work.getTaskExecutor())));
        DeviceKeyStore.install();
        // A device has an Android id (the app sends it as x-device-uuid); Robolectric's settings start without one.
        android.provider.Settings.Secure.putString(App.getAppContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f3c0a9e21d4b7c8");
        return server;
    }

    /** Stores the driver's account with the token, as LoginActivity.saveAccount does after a login. */
    static void signIn(String token) {
        AccountManager accountManager = AccountManager.get(App.getAppContext());
        Account account = new Account(LOGIN, AccountUtils.ACCOUNT_TYPE);
        accountManager.addAccountExplicitly(account, PASSWORD, null);
        accountManager.setAuthToken(account, AccountUtils.ACCOUNT_TYPE, token);
    }

    /**
     * The driver signed in (unless an account is there already) with the profile and marketplace settings stored, as
     * login and the welcome screen's profile load (DriverProfileLoader) leave them.
     */
    static void signedIn(StubBackend server) throws Exception {
        if (AccountUtils.getAccount(App.getAppContext()) == null) signIn(server.issueToken(driverId));
        AppPreferences.saveDriver(new DriverProfileLoader(App.getAppContext(), new Services().user()).call());
    }

    /** An order of the signed-in driver, payer to pay the given charge items, with its pickup and delivery locations. */
    static long chargedOrder(StubBackend server, String number, String status, String payer, String charges) {
        return server.addOrder(com.google.gson.JsonParser.parseString("{\"order_number\": \"" + number + "\", \"status\": \"" + status + "\", \"driver\": {\"id\": "
                + driverId + "}, \"payment_type\": \"cash\", \"payer\": \"" + payer + "\", \"recipient_not_available\": \"do_not_deliver\","
                + " \"currency\": {\"code\": \"SAR\"}, \"customer\": {\"id\": 9, \"name\": \"Sam Sender\", \"phone\": \"+971500000002\"}, \"package\": {\"id\": 1, \"name\": \"Same day\", \"courier_type\": \"SAME_DAY\"}, \"charge_items\": [" + charges + "],"
                + " \"locations\": [{\"id\": 601, \"pickup\": true, \"lat\": 25.2, \"lon\": 55.27, \"address\": \"Warehouse 4\", \"contact_name\": \"Sam Sender\", \"phone\": \"+971500000002\"},"
                + " {\"id\": 602, \"pickup\": false, \"lat\": 25.21, \"lon\": 55.28, \"address\": \"Villa 12\", \"contact_name\": \"Rita Recipient\", \"phone\": \"+971500000003\"}]}").getAsJsonObject());
    }

    /** The order's charge item on the server. */
    static com.google.gson.JsonObject charge(StubBackend server, long orderId, long chargeId) {
        for (com.google.gson.JsonElement c : server.order(orderId).getAsJsonArray("charge_items")) if (c.getAsJsonObject().get("id").getAsLong() == chargeId) return c.getAsJsonObject();
        throw new AssertionError("no charge " + chargeId);
    }

    /**
     * The signed-in driver, on duty, opens the order from the main screen and taps its main action (pick up or hand
     * over): the signature screen asks for the open charges, or pays them with a stored terminal payment.
     */
    static OrderDetailsActivity takeOrder(long orderId) throws Exception {
        AppPreferences.saveStatusDuty(DutyStatuses.ON_DUTY.getValue());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OrderDetailsActivity.launch(main, new Services().user().getOrder(orderId));
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        print("Order", details.getWindow().getDecorView());
        details.findViewById(R.id.btnAccept).performClick();
        return details;
    }

    /** A stroke across a signature pad, as a finger draws it. */
    static void sign(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 10; i++) pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10 + i * 15, 10 + i * (i % 2 == 0 ? 8 : 3), 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 160, 60, 0));
    }

    /** The component's services, injected the way the app's fragments get them. */
    static final class Services extends BaseInjectFragment {
        Services() {
            App.getInstance().getAppComponent().injectBaseActivity(this);
        }

        UserService user() { return userService; }

        PublicService pub() { return publicService; }
    }

    /** Runs the main looper until done holds; fails after 10 s. */
    static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            LockSupport.parkNanos(20_000_000L);
        }
    }

    /** Waits for a store call whose result the app delivers on the main thread. */
    static void await(Single<?> single) {
        AtomicReference<Object> out = new AtomicReference<>();
        single.subscribe(out::set, out::set);
        await("a store call", () -> out.get() != null);
        if (out.get() instanceof Throwable) throw new AssertionError((Throwable) out.get());
    }

    /** The texts of the TextViews (buttons and fields too) that are shown under root, in view order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().length() > 0) {
            TextView view = (TextView) root;
            out.add(view.getTransformationMethod() instanceof PasswordTransformationMethod ? "********" : view.getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** Prints a screen's visible texts: with -Dtest=StartJobsTest this is the app's start, screen by screen. */
    static void print(String screen, View root) {
        System.out.println("=== " + screen + " ===");
        for (String text : texts(root)) System.out.println("  " + text.replace('\n', ' '));
    }
}
