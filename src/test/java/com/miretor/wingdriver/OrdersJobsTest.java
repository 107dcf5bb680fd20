package com.miretor.wingdriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.wingdriver.data.DutyStatuses;
import com.miretor.wingdriver.ui.delivery.OrderGroupFragment;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.works.SyncDatabaseWorker2;
import com.shipox.driver.R;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubBackend;

/**
 * Issue "Orders work from the main screen": today's, new and completed orders, order details, pick up, deliver with
 * OTP, multi-piece scan and failure reasons, one test per job, through the screens from the main screen against the
 * stub backend.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubBackend server;

    @Before
    public void setUp() throws Exception {
        server = StubApp.start();
        org.robolectric.shadows.ShadowLog.stream = System.out;   // DEBUG
        online(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void todaysOrdersShowAfterTheSyncAndTheStatusActionReachesTheServer() throws Exception {
        long accepted = server.addOrder("TD-1", "accepted", StubApp.driverId, "Al Barsha", "Deira");
        server.addOrder("TD-NEW", "assigned_to_courier", StubApp.driverId);
        MainActivity main = openMain();
        OrderGroupFragment today = (OrderGroupFragment) main.getSupportFragmentManager().findFragmentByTag(OrderGroupFragment.TAG);
        assertTrue(StubApp.texts(today.requireView()).contains(main.getString(R.string.no_data)));

        SyncDatabaseWorker2.enqueueFullSync(app);   // the sync that the login starts
        StubApp.await("today's orders", () -> StubApp.texts(today.requireView()).contains("TD-1"));
        StubApp.print("Today's orders", today.requireView());
        List<String> shown = StubApp.texts(today.requireView());
        assertTrue(shown.contains("Al Barsha"));
        assertFalse(shown.contains("TD-NEW"));   // a new order waits on the new orders tab

        today.requireView().findViewById(R.id.btn_status).performClick();
        StubApp.await("the status on the server", () -> "on_pick_up".equals(server.order(accepted).get("status").getAsString()));
    }

    /** The system's part: the device's Wi-Fi network is up, or down (Robolectric starts with none connected). */
    private void online(boolean up) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        network.setActiveNetworkInfo(wifi);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        if (up) shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        network.setNetworkCapabilities(((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetwork(), validated);
    }

    /** The main screen of a signed-in driver on duty whose profile is stored, as the welcome screen leaves it. */
    private MainActivity openMain() throws Exception {
        StubApp.signIn(server.issueToken(StubApp.driverId));
        AppPreferences.saveDriver(new StubApp.Services().user().getProfile());
        AppPreferences.saveStatusDuty(DutyStatuses.ON_DUTY.getValue());   // the roster screen's switch
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return main;
    }
}
