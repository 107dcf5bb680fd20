/*
 * Drives the app's start-up jobs through real activities under Robolectric against a stub backend
 * that setUp starts and tearDown stops for each test. Login goes through the app's own
 * authenticator intent, then the welcome screen's permission results are fed in by hand, and each
 * screen's next intent is read from its shadow. The drawer and logout tests skip login through
 * openMain, which stores the account and profile directly. StubApp.await idles the main looper
 * until a condition holds, so the app's background results reach the screens.
 */
package com.miretor.wingdriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonParser;
import com.miretor.wingdriver.accounts.AccountAuthenticator;
import com.miretor.wingdriver.accounts.AccountUtils;
import com.miretor.wingdriver.accounts.LoginActivity;
import com.miretor.wingdriver.accounts.RecoverPasswordActivity;
import com.miretor.wingdriver.ui.AboutFragment;
import com.miretor.wingdriver.ui.SimpleFragmentActivity;
import com.miretor.wingdriver.ui.WelcomeActivity;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.ui.menu.MainNavFragment;
import com.miretor.wingdriver.utility.AppPreferences;
import com.shipox.driver.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubBackend;

/**
 * Issue "The app starts and reaches its main screen; log in, recover password, drawer, log out": one test per job,
 * through the screens. The start test prints each screen: {@code mvn -B -ntp test -Dtest=StartJobsTest} shows the start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Three location permissions; the welcome tests pass this array back to
     * onRequestPermissionsResult with one grant result per entry.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
    /**
     * The remaining permissions, granted up front in the start test so only the location answer
     * has to be simulated.
     */
    private static final String[] OTHERS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.FOREGROUND_SERVICE};
    /**
     * The test's application, used both for granting permissions through its shadow and for
     * reading the stored account.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created fresh in each setUp and stopped in tearDown, so recorded requests such as
     * resetRequests() start empty per test.
     */
    private StubBackend server;

    @Before
    public void setUp() throws Exception {
        // Adds the one known driver, points the REST clients at the stub and prepares WorkManager
        // and the device id for this test's app.
        server = StubApp.start();
        // the versions the server accepts; the app (1.6.3) is the second one
        server.setting("app_versions", JsonParser.parseString("[{\"version_name\": \"1.6.2\", \"device_type\": \"driver_android\"},"
                + " {\"version_name\": \"1.6.3\", \"device_type\": \"driver_android\"}]"));
    }

    @After
    public void tearDown() {
        // Stopping here lets the next test's setUp start a new backend without requests or state
        // left over.
        server.stop();
    }

    @Test
    public void startReachesTheMainScreenWithTheDriverWhoLoggedIn() {
        LoginActivity login = logIn(StubApp.PASSWORD);
        // Polls the main looper until the login screen finishes, which happens only after the
        // account is saved; the assertion below relies on that order.
        StubApp.await("the login to finish", login::isFinishing);
        assertEquals(StubApp.LOGIN, AccountUtils.getAccount(app).name);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        StubApp.print("Welcome", welcome.getWindow().getDecorView());
        // Takes whatever dialog the welcome screen showed last; if none was shown this throws
        // before the permission steps.
        StubApp.print("Welcome: permission dialog", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        UrlProviderRegistry.setUrlProviderInterface(server::baseUrl);   // onCreate put back the production URL
        // the system's part: the user grants what the app asks for
        shadowOf(app).grantPermissions(LOCATION);
        shadowOf(app).grantPermissions(OTHERS);
        // Each 0 is PackageManager.PERMISSION_GRANTED, one per entry of LOCATION.
        welcome.onRequestPermissionsResult(2009, LOCATION, new int[]{0, 0, 0});
        // peek leaves the intent in place so the next line can take it.
        StubApp.await("the screen after the welcome", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        // Consumes the started intent; calling getNextStartedActivity again would return the one
        // after it.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // Building from the welcome screen's own intent keeps any extras it set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        StubApp.print("Main", main.getWindow().getDecorView());
        // The drawer header is child 0 of the extras navigation view; its name comes from the
        // profile the welcome step loaded.
        View header = ((NavigationView) main.findViewById(R.id.extrasNav)).getHeaderView(0);
        assertEquals("Dana Driver", ((TextView) header.findViewById(R.id.navFullName)).getText().toString());
    }

    @Test
    public void locationGrantedAndTheOtherPermissionsDeniedStillLeadToTheMainScreen() {
        LoginActivity login = logIn(StubApp.PASSWORD);
        StubApp.await("the login to finish", login::isFinishing);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        UrlProviderRegistry.setUrlProviderInterface(server::baseUrl);   // onCreate put back the production URL
        // the system's part: the user grants location, then denies the rest the screen asks for
        shadowOf(app).grantPermissions(LOCATION);
        // After location is granted the screen requests the other permissions, which this test
        // reads back instead of granting.
        welcome.onRequestPermissionsResult(2009, LOCATION, new int[]{0, 0, 0});
        ShadowActivity.PermissionsRequest rest = shadowOf(welcome).getLastRequestedPermission();
        // Either of the two request codes is accepted; the message shows the code that actually
        // came.
        assertTrue(String.valueOf(rest.requestCode), rest.requestCode == 1004 || rest.requestCode == 1009);
        // Builds a denial for exactly as many permissions as were requested, so the result arrays
        // line up.
        int[] denied = new int[rest.requestedPermissions.length];
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        welcome.onRequestPermissionsResult(rest.requestCode, rest.requestedPermissions, denied);
        // Each poll consumes one started intent, so intents for other screens are passed over
        // until one targets MainActivity or 10 s pass.
        StubApp.await("the main screen", () -> {   // passing by the system's permission requests
            Intent next = shadowOf(welcome).getNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysOnLogin() {
        // Any password other than StubApp.PASSWORD is rejected by the stub, which answers with the
        // message checked below.
        LoginActivity login = logIn("not-the-password");
        StubApp.await("the login answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong login or password", ShadowToast.getTextOfLatestToast());
        // The activity must stay open and no account may be stored after a failed login.
        assertFalse(login.isFinishing());
        assertNull(AccountUtils.getAccount(app));
    }

    /** Acts as AccountManager does for addAccount: takes the login intent from the app's authenticator, opens it, logs in. */
    private LoginActivity logIn(String password) {
        // Calls addAccount with a null response and null options, as the account manager would;
        // the returned bundle carries the login intent under KEY_INTENT.
        Intent intent = new AccountAuthenticator(app).addAccount(null, AccountUtils.ACCOUNT_TYPE, AccountUtils.ACCOUNT_TYPE, null, null)
                .getParcelable(AccountManager.KEY_INTENT);
        // setup() runs create, start and resume, so the form's views exist before the fields are
        // filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((TextView) login.findViewById(R.id.et_login)).setText(StubApp.LOGIN);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        StubApp.print("Login", login.getWindow().getDecorView());
        View button = login.findViewById(R.id.btLogin);
        // The button must be enabled once both fields hold text; the message is shown only when it
        // is not.
        assertTrue("the login button stays disabled", button.isEnabled());
        // The click starts the login request; callers await its outcome themselves, since it
        // completes on background threads.
        button.performClick();
        return login;
    }

    @Test
    public void recoverPasswordPostsTheEmailAndReportsIt() {
        RecoverPasswordActivity recover = Robolectric.buildActivity(RecoverPasswordActivity.class).setup().get();
        ((TextView) recover.findViewById(R.id.et_email)).setText(StubApp.LOGIN);
        View send = recover.findViewById(R.id.btn_register);
        // Enabled only after the email field is filled, as the assertion requires.
        assertTrue("the send button stays disabled", send.isEnabled());
        send.performClick();
        // The report appears as an AlertDialog only after the server has answered.
        StubApp.await("the reset report", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Exactly one reset request must reach the server; a repeated post would fail here.
        assertEquals(1, server.resetRequests().size());
        assertEquals(StubApp.LOGIN, server.resetRequests().get(0).get("email").getAsString());
        assertEquals("https://my.fleetco.example/change-password/", server.resetRequests().get(0).get("redirect_url").getAsString());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(recover.getString(R.string.check_email_reset_password), message.getText().toString());
    }

    @Test
    public void aDrawerItemOpensItsScreen() throws Exception {
        MainActivity main = openMain();
        // requireView throws if the fragment has no view yet; openMain idles a frame first so the
        // drawer's pages exist.
        NavigationView nav = mainNav(main).requireView().findViewById(R.id.mainNav);
        // Returns true only when the menu handled the item.
        assertTrue(nav.getMenu().performIdentifierAction(R.id.menu_about, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));   // the item's task runs 250 ms after the tap
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleFragmentActivity.class.getName(), next.getComponent().getClassName());

        SimpleFragmentActivity about = Robolectric.buildActivity(SimpleFragmentActivity.class, next).setup().get();
        StubApp.print("About", about.getWindow().getDecorView());
        // The about screen is hosted as a fragment in the container that SimpleFragmentActivity
        // uses.
        assertTrue(about.getSupportFragmentManager().findFragmentById(R.id.ordersContainer) instanceof AboutFragment);
        // texts walks the view tree and keeps only shown, non-empty text views.
        assertTrue(StubApp.texts(about.getWindow().getDecorView()).contains(about.getString(R.string.about_text)));
    }


    /** The main screen of a signed-in driver whose profile is stored, as the welcome screen leaves it. */
    @Test
    public void logoutRemovesTheAccountAndReturnsToWelcome() throws Exception {
        MainActivity main = openMain();
        // The logout view lives inside the drawer fragment, not the activity layout.
        mainNav(main).requireView().findViewById(R.id.logout).performClick();
        StubApp.await("the welcome screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Both the account and the stored driver profile must be cleared, not just the screen
        // closed.
        assertNull(AccountUtils.getAccount(app));
        assertNull(AppPreferences.getDriver().getLogin());
    }

    private MainActivity openMain() throws Exception {
        // Signs in only when no account exists yet, then stores the profile loaded from the stub
        // server.
        StubApp.signedIn(server);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without this idle the drawer's pager has no pages and mainNav(main).requireView()
        // lookups fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // a frame: the drawer's pager adds its pages
        return main;
    }

    /**
     * Searches only the activity's top-level fragments; a MainNavFragment nested inside another
     * fragment would not be found and the AssertionError is raised.
     */
    private static MainNavFragment mainNav(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainNavFragment) return (MainNavFragment) fragment;
        }
        throw new AssertionError("the drawer holds no MainNavFragment");
    }
}
