package com.miretor.wingdriver.ui.transfer;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.shipox.driver.R;

import java.io.IOException;
import java.util.List;

import timber.log.Timber;

/**
 * Camera barcode reader placed in a layout as a fragment (R.id.barcode_scanner). The host
 * activity implements BarcodeListener. Each barcode that comes into sight is reported once, on
 * the detector's thread, unless scanning is paused. A pause lasts until resumeScanning() or until
 * no barcode is left in sight, so the next code can be read after the last one is moved away.
 * The camera runs while the fragment is resumed and the camera permission is held; the host asks
 * for the permission itself.
 */
public class BarcodeReader2 extends Fragment implements BarcodeTracker.Listener {

    /**
     * What the reader reports. The hosts name the same three events differently, so each name
     * passes on to the next one and a host overrides the names it uses: a single barcode
     * (onScanned, onBarcodeScanned, onBarcodeRead), several barcodes (onScannedMultiple,
     * onBarcodesDetected, onBarcodesRead) and the reader closing (onScanStopped,
     * onReaderCleared).
     */
    public interface BarcodeListener {
        default void onScanned(Barcode barcode) {
            onBarcodeScanned(barcode);
        }

        default void onBarcodeScanned(Barcode barcode) {
            onBarcodeRead(barcode);
        }

        default void onBarcodeRead(Barcode barcode) {
        }

        default void onScannedMultiple(List<Barcode> barcodes) {
            onBarcodesDetected(barcodes);
        }

        default void onBarcodesDetected(List<Barcode> barcodes) {
            onBarcodesRead(barcodes);
        }

        default void onBarcodesRead(List<Barcode> barcodes) {
        }

        default void onCameraPermissionDenied() {
        }

        default void onScanStopped() {
            onReaderCleared();
        }

        default void onReaderCleared() {
        }
    }

    private BarcodeListener listener;
    private CameraSource cameraSource;
    private BarcodeDetector detector;
    private SurfaceView preview;
    private GraphicOverlay<BarcodeGraphic> graphicOverlay;
    private ToneGenerator toneGenerator;
    private volatile boolean paused = false;
    private int barcodesInSight = 0;
    private boolean surfaceAvailable = false;
    private boolean running = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BarcodeListener) {
            listener = (BarcodeListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.barcode_reader_view, container, false);
        preview = view.findViewById(R.id.preview);
        graphicOverlay = view.findViewById(R.id.graphicOverlay);

        detector = new BarcodeDetector.Builder(requireContext())
                .setBarcodeFormats(Barcode.ALL_FORMATS)
                .build();
        detector.setProcessor(new MultiProcessor.Builder<>(new BarcodeTrackerFactory(graphicOverlay, this)).build());
        cameraSource = new CameraSource.Builder(requireContext(), detector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1600, 1024)
                .setRequestedFps(15.0f)
                .setAutoFocusEnabled(true)
                .build();

        preview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceAvailable = true;
                startCamera();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceAvailable = false;
                stopCamera();
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
        } catch (RuntimeException e) {
            // No audio output available: scanning works without the beep.
            Timber.e(e, "no tone generator");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hasCameraPermission()) {
            if (listener != null) {
                listener.onCameraPermissionDenied();
            }
            return;
        }
        startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCamera();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopCamera();
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
        if (detector != null) {
            detector.release();
            detector = null;
        }
        if (listener != null) {
            listener.onScanStopped();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    /**
     * Barcodes that come into sight while paused are dropped; the hosts pause on each result.
     */
    public void pauseScanning() {
        paused = true;
    }

    public void resumeScanning() {
        paused = false;
    }

    public void playBeep() {
        if (toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
    }

    @Override
    public void onBarcodeDetected(Barcode barcode) {
        synchronized (this) {
            barcodesInSight++;
        }
        if (!paused && listener != null) {
            listener.onScanned(barcode);
        }
    }

    @Override
    public void onBarcodeGone(Barcode barcode) {
        synchronized (this) {
            barcodesInSight = Math.max(0, barcodesInSight - 1);
            if (barcodesInSight == 0) {
                paused = false;
            }
        }
    }

    private boolean hasCameraPermission() {
        return getContext() != null && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void startCamera() {
        if (running || cameraSource == null || !surfaceAvailable || !isResumed() || !hasCameraPermission()) {
            return;
        }
        try {
            cameraSource.start(preview.getHolder());
            running = true;
            Size size = cameraSource.getPreviewSize();
            if (size != null) {
                // The preview frames are landscape; in portrait the overlay sees them turned.
                boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                int width = portrait ? size.getHeight() : size.getWidth();
                int height = portrait ? size.getWidth() : size.getHeight();
                graphicOverlay.setCameraInfo(width, height, cameraSource.getCameraFacing());
            }
        } catch (IOException | SecurityException e) {
            Timber.e(e, "camera start failed");
            cameraSource.release();
            cameraSource = null;
        }
    }

    private void stopCamera() {
        if (running && cameraSource != null) {
            cameraSource.stop();
        }
        running = false;
        synchronized (this) {
            barcodesInSight = 0;
        }
        if (graphicOverlay != null) {
            graphicOverlay.clear();
        }
    }
}
