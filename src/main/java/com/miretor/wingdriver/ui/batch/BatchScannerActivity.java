/*
 * Hosts a full-screen camera barcode scanner using CaptureManager with a DecoratedBarcodeView and
 * forwards lifecycle, key and saved-state calls to it. The static parseScanResult turns the result
 * intent into a ScanResult for the caller, which BatchOrderUpdateActivity does for request code 1.
 * CaptureManager must exist before any lifecycle forwarding, so onCreate builds it and starts
 * decoding before the later callbacks run.
 */
package com.miretor.wingdriver.ui.batch;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.widget.Toolbar;

import com.miretor.wingdriver.ui.BaseActivity2;
import com.miretor.wingdriver.utility.ScanResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.shipox.driver.R;

public class BatchScannerActivity extends BaseActivity2 {

    private DecoratedBarcodeView barcodeScannerView;
    private CaptureManager capture;

    /**
     * Only request codes 1 and 2 with RESULT_OK yield a result; any other code, or a cancelled
     * scan, returns null. The orientation extra uses Integer.MIN_VALUE as its default, so a
     * missing orientation becomes null instead of a number. For example, an intent without
     * SCAN_RESULT_ORIENTATION gives a ScanResult whose orientation is null.
     */
    public static ScanResult parseScanResult(int requestCode, int resultCode, Intent intentResult) {
        switch (requestCode) {
            case 1:
            case 2:
                if (resultCode == RESULT_OK) {
                    String contents = intentResult.getStringExtra("SCAN_RESULT");
                    String formatName = intentResult.getStringExtra("SCAN_RESULT_FORMAT");
                    byte[] rawBytes = intentResult.getByteArrayExtra("SCAN_RESULT_BYTES");

                    int intentOrientation = intentResult.getIntExtra("SCAN_RESULT_ORIENTATION",
                            Integer.MIN_VALUE);
                    Integer orientation = (intentOrientation == Integer.MIN_VALUE) ? null : intentOrientation;
                    String errorCorrectionLevel = intentResult.getStringExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL");
                    String imagePath = intentResult.getStringExtra("SCAN_RESULT_IMAGE_PATH");

                    return new ScanResult(contents, formatName, rawBytes, orientation, errorCorrectionLevel,
                            imagePath);
                }
                return null;
            default:
                return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_appcompat);
        Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
        toolbar.setTitle(getString(R.string.scan_barcode));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
        }
        setNavigationEnabled(false);

        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);

        capture = new CaptureManager(this, barcodeScannerView);
        // The capture options come from the launching intent and any saved state, and decode
        // starts scanning right away without waiting for user input.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key first; only keys it does not consume reach the normal
        // activity handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause, resume, destroy and save-state are each forwarded so the capture manager can
        // release or reopen the camera and keep its state along with the activity.
        capture.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up in the toolbar behaves like the back key, so the result follows the same path as a
        // normal back press.
        onBackPressed();
        return true;
    }
}
