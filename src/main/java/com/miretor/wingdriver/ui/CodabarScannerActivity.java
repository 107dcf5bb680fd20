/*
 * Full-screen barcode scanner built on the ZXing embedded CaptureManager, with an optional torch
 * toggle. startScanner launches it for a result with request code 1, from either a fragment or an
 * activity. CaptureManager decodes a code and returns it as the standard ZXing result extras, and
 * the caller turns its onActivityResult arguments into a ScanResult with parseScanResult. The
 * lifecycle overrides forward each phase to the CaptureManager, which uses them to open and
 * release the camera.
 */
package com.miretor.wingdriver.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.miretor.wingdriver.utility.AppUtils;
import com.miretor.wingdriver.utility.ScanResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.shipox.driver.R;

public class CodabarScannerActivity extends BaseActivity2 implements DecoratedBarcodeView.TorchListener {

    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;
    private ImageView btnTorch;
    private boolean isTorchOn = false;

    /**
     * Returns null unless the request code is 1 and the result is RESULT_OK; in that case it reads
     * the scan extras, and any that are absent come back as null.
     */
    public static ScanResult parseScanResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Integer integer = null;
                String contents = intent.getStringExtra("SCAN_RESULT");
                String formatName = intent.getStringExtra("SCAN_RESULT_FORMAT");
                byte[] rawBytes = intent.getByteArrayExtra("SCAN_RESULT_BYTES");
                // Integer.MIN_VALUE marks a missing orientation, so an intent without that extra
                // yields a null orientation rather than 0; an orientation of 90 passes through as
                // 90.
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

    public static void startScanner(Activity activity, Fragment fragment) {
        Intent intent = new Intent(activity, CodabarScannerActivity.class);
        // Starting through the fragment sends the result to that fragment's onActivityResult;
        // otherwise it goes to the activity.
        if (fragment != null)
            fragment.startActivityForResult(intent, 1);
        else
            activity.startActivityForResult(intent, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_appcompat);

        Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
        toolbar.setTitle(getString(R.string.scan_barcode));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setNavigationEnabled(false);

        btnTorch = findViewById(R.id.imgTorch);
        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);
        // The button is made visible, and torch changes reported to this activity, only when the
        // device reports a flash; the click listener is set either way.
        if (AppUtils.hasFlash(this)) {
            barcodeScannerView.setTorchListener(this);
            btnTorch.setVisibility(View.VISIBLE);
        }
        btnTorch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isTorchOn records the state this button last set, so each tap flips the torch
                // and swaps the icon between ic_torch and ic_torch_on.
                if (!isTorchOn) {
                    barcodeScannerView.setTorchOn(); //Turn the torch on
                    btnTorch.setImageResource(R.drawable.ic_torch_on);
                    isTorchOn = true;
                } else {
                    barcodeScannerView.setTorchOff(); //Turn the torch off
                    btnTorch.setImageResource(R.drawable.ic_torch);
                    isTorchOn = false;
                }
            }
        });
        // CaptureManager reads its scan options from the launching intent and restores any saved
        // state. decode() then scans until a code is read, and the CaptureManager returns that
        // code as the activity result.
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses go to the scanner view first; only those it does not handle fall through to
        // the default handling.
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
    public void onTorchOn() {

    }

    @Override
    public void onTorchOff() {

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow acts as back, leaving without setting a scan result.
        onBackPressed();
        return true;
    }

}
