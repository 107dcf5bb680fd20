/*
 * Startup screen that runs a fixed chain before opening MainActivity. onCreate may start an in-app
 * update, clears temporary phone records, labels the build profile and calls checkPermissions.
 * checkPermissions leads the user through location dialogs and runtime permission requests, and
 * onRequestPermissionsResult re-enters it until nothing blocks. checkAppVersion then asks the
 * server for supported versions: a matching version, an empty reply or a non-offline error leads
 * to loadCurrentDriver, which saves the driver and opens MainActivity, while an unmatched version
 * shows a forced update dialog. Network failures offer retry dialogs that restart at the version
 * check.
 */
package com.miretor.wingdriver.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.NetworkOnMainThreadException;
import android.provider.Settings;
import android.text.BidiFormatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.AppVersion;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.db.model.AbstractTempPhoneRecord;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.ui.user.DriverProfileLoader;
import com.miretor.wingdriver.utility.ContextTask;
import com.miretor.wingdriver.utility.AppPreferences;
import com.google.android.material.button.MaterialButton;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.shipox.driver.R;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public class WelcomeActivity extends BaseActivity2 {
    /**
     * Created in onCreate and used by requestInAppUpdate and startUpdateFlow, so neither may run
     * before onCreate.
     */
    private AppUpdateManager appUpdateManager;

    /**
     * Runs checkVersion in a ContextTask. Every outcome moves on to the driver load, MainActivity
     * or the update dialog, or shows a dialog whose retry calls back here.
     */
    private void checkAppVersion() {
        new ContextTask<List<AppVersion>>(this) {
            @Override
            public List<AppVersion> call() throws Exception {
                List<AppVersion> response = publicService.checkVersion();
                return response;
            }

            @Override
            protected void onSuccess(List<AppVersion> appVersions) throws Exception {
                super.onSuccess(appVersions);
                // A null or empty list means no version restriction is known, so startup goes on
                // to load the driver.
                if (appVersions != null && !appVersions.isEmpty()) {
                    boolean isInList = false;

                    AppVersion tempVersion = null;
                    // Stops at the first entry whose name equals the hard-coded name. If none
                    // matches, tempVersion is left at the last entry: for names 1.6.1 and 1.6.2,
                    // the 1.6.2 entry's message fills the update dialog.
                    for (AppVersion appVersion : appVersions) {

                        tempVersion = appVersion;
                        String versionCode = "1.6.3";
                        String appVersionName = appVersion.getVersionName();


                        if (appVersionName.equals(versionCode)) {
                            isInList = true;
                            break;
                        }
                    }

                    if (!isInList) {
                        showUpdateDialog(tempVersion);
                    } else {
                        loadCurrentDriver();
                    }
                } else
                    loadCurrentDriver();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // Only a missing host gets offline handling; any other failure still tries the
                // driver load.
                if (e instanceof UnknownHostException) {
                    // With a stored login, the offline path skips the server and opens
                    // MainActivity. Without one, the driver load runs and meets its own network
                    // dialog.
                    if (AppPreferences.getDriver().getLogin() != null) {
                        if (AppPreferences.isShowOfflineDialog()) {
                            androidx.appcompat.app.AlertDialog
                                    .Builder dialog = new androidx.appcompat.app.AlertDialog
                                    .Builder(WelcomeActivity.this, R.style.Theme_AppCompat_Dialog_Alert);

                            dialog.setCancelable(false);
                            dialog.setMessage("You are offline, you can retry or continue");
                            dialog.setPositiveButton("Ok", (dialog1, which) -> {
                                // Clearing the flag makes later offline starts skip this dialog
                                // and go straight to MainActivity until the preference is set
                                // again.
                                AppPreferences.setShowOfflineDialog(false);
                                proceedToMain();
                            });
                            // Retry reruns the whole version check, not only the failed request.
                            dialog.setNegativeButton("Retry", (dialog12, which) -> checkAppVersion());
                            androidx.appcompat.app.AlertDialog alertDialog = dialog.create();
                            alertDialog.show();
                        } else {
                            proceedToMain();
                        }
                    } else {
                        loadCurrentDriver();
                    }
                } else {
                    loadCurrentDriver();
                }
            }
        }.execute()
        ;
    }

    /**
     * Only a success listener is attached, so a failed lookup starts nothing and the permission
     * chain from onCreate continues alone.
     */
    private void requestInAppUpdate() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            startUpdateFlow(appUpdateInfo);
        });
    }

    private void loadProfilePhoto(Long profilePhotoId) {
        // A null or zero id skips the request.
        if (profilePhotoId != null && profilePhotoId != 0) {
            new ContextTask<String>(this) {
                @Override
                public String call() throws Exception {
                    return publicService.getProfilePhoto(profilePhotoId);
                }

                @Override
                protected void onSuccess(String val) throws Exception {
                    super.onSuccess(val);
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    super.onException(e);
                    if (e instanceof UnknownHostException) ;
                }
            }.execute();
        }
    }

    private void loadCurrentDriver() {
        // Loads the signed-in driver through DriverProfileLoader using userService. A non-null
        // driver is saved to AppPreferences before MainActivity opens; a null driver finishes the
        // activity.
        new DriverProfileLoader(this, userService) {
            @Override
            protected void onSuccess(Driver driver) throws Exception {
                super.onSuccess(driver);
                if (driver != null) {
                    AppPreferences.saveDriver(driver);
                    // The finally block opens MainActivity whatever loadProfilePhoto throws. The
                    // three caught exception types do not stop startup, and any other exception
                    // propagates only after the navigation has started.
                    try {
                        loadProfilePhoto(driver.getImageId());
                    } catch (NullPointerException npe) {
                    } catch (NetworkOnMainThreadException nmte) {
                    } catch (NumberFormatException e) {

                    } finally {
                        proceedToMain();
                    }
                } else {
                    finish();
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                if (e instanceof RequestException) {
                    // A 401 runs a silent logout, and its callback starts the driver load again.
                    if (((RequestException) e).getStatus() == 401) {
                        logoutService.logoutSilent(() -> {
                            loadCurrentDriver();
                        });
                    } else {
                        // Any other request status ends startup by finishing the activity.
                        finish();
                    }
                } else if (e instanceof UnknownHostException || e instanceof SSLPeerUnverifiedException) {
                    // A missing host or an unverified SSL peer offers Retry, which restarts from
                    // checkAppVersion rather than from this load, or Exit, which finishes.
                    androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog
                            .Builder(WelcomeActivity.this, R.style.Theme_AppCompat_Dialog_Alert)
                            .setCancelable(false)
                            .setMessage(R.string.no_internet_con)
                            .setPositiveButton("Retry", (dialog1, which) -> {
                                checkAppVersion();
                            })
                            .setNegativeButton("Exit", (dialog12, which) -> {
                                finish();
                            })
                            .create();
                    dialog.show();
                } else {
                    finish();
                }
            }
        }.execute();
    }

    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        // Only UPDATE_AVAILABLE starts the flow; other states, such as UPDATE_NOT_AVAILABLE, leave
        // startup to the permission chain.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            try {
                // IMMEDIATE is the blocking, full-screen update type. Its result comes back to
                // onActivityResult under code 201, where a non-OK result asks for the update
                // again.
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 201);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Upgrade hands the user to the store listing; openPlayStore then finishes this activity.
     */
    private void onUpdateConfirmed(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        openPlayStore();
    }

    /**
     * Cancel finishes the activity, so a version the server did not list never reaches the driver
     * load.
     */
    private void onUpdateCancelled(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        finish();
    }

    /**
     * Shared step into MainActivity for the offline paths and the driver-load path.
     */
    private void proceedToMain() {
        openMainActivity();
    }

    /**
     * Shown when a location grant was refused in the 2009 request. Unlike
     * showLocationPermissionDialog, it keeps llGuide visible. Its OK button opens this app's
     * details page in system settings, where permissions can be changed, and finishes this
     * activity.
     */
    private void showLocationSettingsDialog() {

        LayoutInflater layoutInflater = getLayoutInflater();
        View v = layoutInflater.inflate(R.layout.location_permission_dialog, null);
        MaterialButton btnOk = v.findViewById(R.id.btnOk);
        final MaterialDialog.Builder dialog = new MaterialDialog.Builder(WelcomeActivity.this);
        dialog.customView(v, false);


        final MaterialDialog dialog1 = dialog.build();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                Intent intent = new Intent();
                intent.setAction(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package",
                        "com.shipox.driver", null);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });

        dialog1.show();


    }

    /**
     * The market URI opens an installed store app; when no activity can handle it, the web listing
     * opens instead. Either way this activity finishes afterwards.
     */
    private void openPlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.shipox.driver")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.shipox.driver")));
        }
        finish();
    }


    /**
     * Requests fine, coarse and background location in one call under code 2009.
     * onRequestPermissionsResult reads their grants at indexes 0, 1 and 2, in this order.
     */
    private void requestLocationPermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                    2009);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                    2009);
        }
    }

    /**
     * Explains the location need using the shared layout with llGuide hidden. OK leads to the
     * system permission prompt rather than to settings.
     */
    private void showLocationPermissionDialog() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View v = layoutInflater.inflate(R.layout.location_permission_dialog, null);
        MaterialButton btnOk = v.findViewById(R.id.btnOk);
        LinearLayout llGuide = v.findViewById(R.id.llGuide);
        llGuide.setVisibility(View.GONE);
        final MaterialDialog.Builder dialog = new MaterialDialog.Builder(WelcomeActivity.this);
        dialog.customView(v, false);
        final MaterialDialog dialog1 = dialog.build();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                requestLocationPermissions();
            }
        });

        dialog1.show();
    }

    private void showUpdateDialog(AppVersion appVersion) {
        // Runs before the dialog, whichever button the user later picks.
        AppPreferences.saveGcmIdSaved(false);
        LayoutInflater inflater = getLayoutInflater();
        TextView tvMessage = (TextView) inflater
                .inflate(R.layout.text_view, null);
        tvMessage.setText(appVersion.getMessage());

        final MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
        // cancelable(false) blocks back and outside touches, so the user must pick Upgrade or
        // Cancel.
        dialog
                .title(R.string.app_name)
                .content(appVersion.getMessage())
                .positiveText(R.string.upgrade)
                .negativeText(android.R.string.cancel)
                .titleColor(androidx.core.content.ContextCompat.getColor(this, R.color.text_color))
                .cancelable(false)
                .onPositive(this::onUpdateConfirmed)
                .onNegative(this::onUpdateCancelled)
                .positiveColor(Color.parseColor("#2e3359"))
                .negativeColor(Color.parseColor("#2e3359"));
        dialog.build().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1: an OK result restarts the version check; any other result finishes the activity.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                checkAppVersion();
            } else {
                finish();
            }
        } else if (requestCode == 201 && resultCode != RESULT_OK && AppPreferences.resolveMarketplaceId() == 18L) {
            // A cancelled or failed immediate update (code 201) is offered again at once, under
            // the same marketplace-id-18 condition that onCreate uses to start it.
            requestInAppUpdate();
        }

        if (requestCode == 2296) {
            if (Build.VERSION.SDK_INT >= 30) {
                if (!Environment.isExternalStorageManager()) {

                }
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Order matters. Foreground location comes first, then background location on API 29+. Each
     * shows the dialog and returns. The other permissions are then requested in one batch, and the
     * version check runs once that batch is answered, or at once when nothing is missing.
     */
    private void checkPermissions() {
        // Runtime permissions exist only above API 22, so older devices go straight to
        // checkAppVersion.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Holds only the non-location permissions. It is rebuilt on every pass, because the
            // location checks below may return before it is used.
            List<String> permissionsToRequest = new ArrayList<>();

            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.READ_CONTACTS);
            }

            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.CAMERA);
            }

            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            // After the explanation dialog, OK leads to the 2009 request, whose result calls this
            // method again. A granted pass then falls through to the checks below.
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                showLocationPermissionDialog();
                return;
            }
            // Background location is a separate permission only from API 29; below that, this
            // check is skipped.
            if (Build.VERSION.SDK_INT >= 29) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    showLocationPermissionDialog();
                    return;
                }
            }

            // Requests the collected list under code 1009 when FOREGROUND_SERVICE is reported not
            // granted. Like 1004, its result leads on to the version check.
            if (Build.VERSION.SDK_INT >= 28) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.FOREGROUND_SERVICE) != PackageManager.PERMISSION_GRANTED) {

                    requestPermissions(permissionsToRequest.toArray(new String[0]), 1009);
                    return;
                }

            }


            // A 1004 result leads on to the version check, so a permission that stays denied
            // does not block startup.
            if (!permissionsToRequest.isEmpty()) {
                requestPermissions(permissionsToRequest.toArray(new String[0]), 1004);
                return;
            }
        }

        checkAppVersion();
    }


    /**
     * Finishing after starting MainActivity removes the welcome screen from the back stack, so
     * back does not rerun the startup checks.
     */
    private void openMainActivity() {
        Intent v = new Intent(this, MainActivity.class);

        startActivity(v);

        finish();
    }

    @SuppressLint({"StringFormatInvalid", "NewApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        // Lets the window lay out over the whole screen, past the usual window limits.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);


        appUpdateManager = AppUpdateManagerFactory.create(this);

        // The update check is asynchronous, so it runs alongside the permission chain rather than
        // before it.
        if (AppPreferences.resolveMarketplaceId() == 18L)
            requestInAppUpdate();

        ((App) getApplication()).initUrlProvider();
        // Temporary phone records are cleared on every start. A failure is only printed, so
        // startup continues.
        try {
            AbstractTempPhoneRecord.deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        BidiFormatter bidiFormatter = BidiFormatter.getInstance();


        TextView tvAppVersion_a = findViewById(R.id.tvAppVersion_a);
        String appProfileName;

        String versionCode = "1.6.3";

        // The profile number picks the label string: 1 live, 2 qa, 3 staging. Any other number
        // leaves the label as the layout defines it.
        Integer versionName = AppPreferences.getAppProfileNumber();
        if (versionName == 1) {
            // unicodeWrap isolates the version text so its digits and dots keep their order inside
            // a right-to-left label.
            if (bidiFormatter != null)
                versionCode = bidiFormatter.unicodeWrap(versionCode);
            appProfileName = String.format(getString(R.string.live_app_version), versionCode);
            tvAppVersion_a.setText(appProfileName);
        } else if (versionName == 2) {
            if (bidiFormatter != null)
                versionCode = bidiFormatter.unicodeWrap(versionCode);
            appProfileName = String.format(getString(R.string.qa_app_version), versionCode);
            tvAppVersion_a.setText(appProfileName);
        } else if (versionName == 3) {
            if (bidiFormatter != null)
                versionCode = bidiFormatter.unicodeWrap(versionCode);
            appProfileName = String.format(getString(R.string.staging_app_version), versionCode);
            tvAppVersion_a.setText(appProfileName);
        }

        // The label is information only and takes no taps.
        tvAppVersion_a.setClickable(false);

        // Starts the permission chain, which ends in checkAppVersion.
        checkPermissions();


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2009) {
            // An empty result array, which the platform sends when the request is interrupted,
            // shows nothing and does not continue the chain.
            if (grantResults.length > 0) {
                // Either foreground location grant being denied sends the user to the app-settings
                // dialog.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    showLocationSettingsDialog();
                } else {
                    // From API 29 the background grant at index 2 also counts. If it is missing
                    // from the array, or granted, checkPermissions runs for the next step.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        if (grantResults.length > 2) {
                            try {
                                if (grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                                    showLocationSettingsDialog();
                                } else {
                                    checkPermissions();
                                }
                            } catch (IndexOutOfBoundsException ioobe) {
                                checkPermissions();
                            } catch (NullPointerException npe) {
                                checkPermissions();
                            }
                        } else {
                            checkPermissions();
                        }
                    } else {
                        checkPermissions();
                    }
                }
            }
        } else if (requestCode == 1004 || requestCode == 1009) {
            // Both batch codes continue to the version check, whatever was granted.
            checkAppVersion();
        } else {
            // Any other code reruns the permission chain from the start.
            checkPermissions();
        }
    }


}
