/*
 * Scanner screen built on the ZXing embedded CaptureManager, without a torch control. startScanner
 * launches it from an activity with request code 2. The CaptureManager decodes a code and returns
 * the standard ZXing result extras, and parseScanResult turns the caller's onActivityResult
 * arguments into a ScanResult. Each lifecycle callback is forwarded to the CaptureManager so the
 * camera opens and closes in step with the activity.
 */
package com.miretor.wingdriver.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.widget.Toolbar;

import com.miretor.wingdriver.utility.ScanResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.shipox.driver.R;

public class QRCodeScannerActivity extends BaseActivity2 {

    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;

    /**
     * Accepts request code 1 as well as 2, so the same parser also reads results started by
     * CodabarScannerActivity; any other code, or a result other than RESULT_OK, gives null.
     */
    public static ScanResult parseScanResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1 || requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                Integer integer = null;
                String contents = intent.getStringExtra("SCAN_RESULT");
                String formatName = intent.getStringExtra("SCAN_RESULT_FORMAT");
                byte[] rawBytes = intent.getByteArrayExtra("SCAN_RESULT_BYTES");
                // The MIN_VALUE default marks a missing orientation and becomes a null Integer; a
                // value that is present, such as 270, is boxed unchanged.
                int intentOrientation = intent.getIntExtra("SCAN_RESULT_ORIENTATION", Integer.MIN_VALUE);
                if (intentOrientation != Integer.MIN_VALUE) {
                    integer = intentOrientation;
                }
                String errorCorrectionLevel = intent.getStringExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL");
                String imagePath = intent.getStringExtra("SCAN_RESULT_IMAGE_PATH");
                return new ScanResult(contents, formatName, rawBytes, integer, errorCorrectionLevel, imagePath);
            }
            return null;
        }
        return null;
    }

    public static void startScanner(Activity activity) {
        Intent intent = new Intent(activity, QRCodeScannerActivity.class);
        activity.startActivityForResult(intent, 2);
    }

    @Override
    public void onBackPressed() {
        // Fragments on the back stack are popped one at a time before back leaves the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_appcompat);
        Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
        toolbar.setTitle(R.string.scan_barcode);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
        }
        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);
        capture = new CaptureManager(this, barcodeScannerView);
        // Scan options come from the launching intent and any saved state. decode() then scans
        // until a code is read, and the CaptureManager returns that code as the result.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
        setNavigationEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses go to the scanner view first and reach the default handling only when the
        // view does not consume them.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow runs the same back handling, so it pops a stacked fragment first if there
        // is one.
        onBackPressed();
        return true;
    }
}
