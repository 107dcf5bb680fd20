/*
 * Full-screen dialog where a driver records the sender at pickup: name, phone, optional photos or
 * a PDF, a drawn signature and the waybill barcode. After layout, checkAndCollectPayment may ask
 * for the service charge, and the payment callbacks end in submitPayment, whose returned charges
 * applyChargeItems stores on the order. Photos, PDFs and the signature all pass through
 * uploadFileList, which uploads when online or keeps a local file otherwise. handleUploadResults
 * then routes each result by request code into the photo, signature or proof fields. Saving
 * validates the form, saves an unsaved barcode first, uploads the signature, and stores a
 * SignatureItem and then the order locally before notifying the listener and dismissing.
 */
package com.miretor.wingdriver.ui.order;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.ChargeType;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.FileUploadMultipleData;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.PaymentDoneByType;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.data.request.PaymentType;
import com.miretor.wingdriver.db.ChargeItemsListModel;
import com.miretor.wingdriver.db.model.AbstractOrderItem;
import com.miretor.wingdriver.db.model.BarcodeItem;
import com.miretor.wingdriver.db.model.ChargeItem;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.db.model.ReceiveChargeItem;
import com.miretor.wingdriver.db.model.SignatureItem;
import com.miretor.wingdriver.ui.BaseActivity2;
import com.miretor.wingdriver.ui.CodabarScannerActivity;
import com.miretor.wingdriver.ui.UploadFilesTask;
import com.miretor.wingdriver.ui.base.BaseActivity;
import com.miretor.wingdriver.ui.batch.BarcodeUpdateTask;
import com.miretor.wingdriver.ui.delivery.OrderItemToggleListener;
import com.miretor.wingdriver.ui.mpos.PaymentDialogCallback;
import com.miretor.wingdriver.ui.posterminal.POSTransactionsManager;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.AppUtils;
import com.miretor.wingdriver.utility.FileUtils2;
import com.miretor.wingdriver.utility.ImageResizer;
import com.miretor.wingdriver.utility.PaymentAcceptDialog;
import com.miretor.wingdriver.utility.ProofPaymentDialog;
import com.miretor.wingdriver.utility.RxSchedulers;
import com.miretor.wingdriver.utility.ScanResult;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.miretor.wingdriver.utility.scanner.ScannerLauncher;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.material.button.MaterialButton;
import com.honeywell.aidc.BarcodeReadEvent;
import com.shipox.driver.R;

import io.reactivex.SingleObserver;

import timber.log.Timber;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import javax.inject.Inject;

import kotlin.Unit;

public class SenderSignatureFragment extends AppCompatDialogFragment implements View.OnClickListener, View.OnFocusChangeListener, PaymentDialogCallback {
    /**
     * Urls and ids of every file uploaded under request codes 2006 and 2522, in arrival order.
     * saveSenderSignature joins the ids, and both lists are cleared after a save that reaches a
     * listener.
     */
    private ArrayList<String> photoUrllsit = new ArrayList<>();
    private ArrayList<Long> photoIdlsit = new ArrayList<>();
    private View view;
    private EditText etName, etPhone;
    private RelativeLayout waybillLayout,multiScanLayout;
    private TextView multiScantitle;

    private ImageView multiScanButton;

    private ImageView ivScanBtnSuccess;
    private ImageButton iBtnPhoto;
    private MaterialButton btnPhoto;
    private EditText waybillText;
    /**
     * Taken in onAttach from the parent fragment first, else from the host activity, and set to
     * null in onDetach. It may stay null, so the save path checks it before notifying.
     */
    private OrderItemToggleListener callback;
    /**
     * Url of the latest photo; setupViews also uses it to decide whether the photo icon is
     * visible.
     */
    private String photoUrl;
    private SignaturePad signaturePad;
    private String signatureUrl;
    /**
     * Latest drawing from the pad, with a transparent background; null when nothing is drawn or
     * the pad is cleared. submitForm treats null as no signature.
     */
    private Bitmap signatureBitmap;
    private Driver driver;
    private ProgressBar progressBar;
    /**
     * photoId and signatureId hold the ids of the last uploaded photo and of the uploaded
     * signature. saveSenderSignature copies both onto the order and the SignatureItem.
     */
    private Long photoId;
    private Long signatureId;
    /**
     * Symbology of the last scanned code, stored on the next BarcodeItem. A typed waybill reuses
     * whatever value is already here.
     */
    private String barcodeType;

    /**
     * File results of the latest upload, read by handleUploadResults. An online upload replaces
     * the list, an offline one replaces it with the single local file, and onPause empties it.
     */
    private List<FileUploadMultipleData> observers = new ArrayList<>();
    /**
     * Maps a request code to the id of the file last recorded for it. submitPayment reads the
     * proof entry, onImageRemoved removes it, and onResume empties the whole map.
     */
    HashMap<Integer, Long> transferRecordMaps = new HashMap<>();

    /**
     * savedBarcode stops submitForm from saving the waybill again. checkToSave makes
     * onBarcodeSaved call submitForm again when submitForm itself started the barcode save.
     */
    private boolean savedBarcode = false,checkToSave = false;
    /**
     * Order being picked up. The callbacks in this package read it and change it directly.
     */
    OrderItem order;
    @Inject
    UserService userService;
    @Inject
    PublicService publicService;
    /**
     * Package-visible so that ProofPaymentCallback can dismiss it; null until a card payment is
     * chosen.
     */
    ProofPaymentDialog proofPaymentDialog;
    /**
     * Dialog created by checkAndCollectPayment. When the POS terminal returns under request code
     * 200, its charge items are what gets submitted.
     */
    private PaymentAcceptDialog acceptPaymentDialog;
    /**
     * Background path resolution for a picked PDF. A new pick or onDetach disposes it, so only the
     * latest result gets uploaded.
     */
    private Disposable prepareUploadDisposable;
    /**
     * Request code to continue with once a permission is granted: 2006 after the photo button, 0
     * after the barcode button. Zero makes the permission result start a scan instead.
     */
    private int keyImageUpload = 0;
    /**
     * Output location for a full-size camera photo. It is kept in the saved state so
     * onActivityResult can still find the file after recreation.
     */
    private Uri m_imgUri;
    /**
     * True when the latest files were kept on the device rather than uploaded; copied onto the
     * SignatureItem.
     */
    private boolean isLocal = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogThemeLight);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.sender_signature_view, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keys match onSaveInstanceState. Ids are read back with getSerializable so that an id
        // saved as null stays null.
        if (savedInstanceState != null) {
            order = savedInstanceState.getParcelable("order");
            // Restored here, but onResume runs later in the lifecycle and clears this map again.
            transferRecordMaps = (HashMap<Integer, Long>) savedInstanceState.getSerializable("transferRecordMaps");
            m_imgUri = savedInstanceState.getParcelable("m_imgUri");
            photoUrl = savedInstanceState.getString("photoUrl");
            photoId = (Long) savedInstanceState.getSerializable("photoId");
            isLocal = savedInstanceState.getBoolean("isLocal");
            signatureUrl = savedInstanceState.getString("signatureUrl");
            signatureId = (Long) savedInstanceState.getSerializable("signatureId");
        }
        // Runs after a restore as well. setupViews reads the order from the arguments again,
        // replacing the restored value.
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume empties the map, so an upload record lasts only until the fragment next
        // resumes.
        clearTransferRecords();
    }

    private void clearTransferRecords() {
        transferRecordMaps.clear();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fills userService and publicService, which the barcode and upload tasks need.
        injectDependencies();
        // A parent fragment listener takes priority over the activity. If neither implements the
        // interface, callback stays null and saving dismisses without notifying anyone.
        if (getParentFragment() instanceof OrderItemToggleListener) {
            callback = (OrderItemToggleListener) getParentFragment();
        } else if (context instanceof OrderItemToggleListener) {
            callback = (OrderItemToggleListener) context;
        }
    }

    @Override
    public void onDetach() {
        callback = null;
        // Stops a pending PDF path resolution so that its result is not delivered after detach.
        if (prepareUploadDisposable != null && !prepareUploadDisposable.isDisposed()) {
            prepareUploadDisposable.dispose();
        }
        super.onDetach();
    }

    private void setupViews() {
        driver = AppPreferences.getDriver();//get driver details
        //setup toolbar
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.sender_signature_title);
        toolbar.setNavigationIcon(R.drawable.ic_close_icon);
        toolbar.setNavigationOnClickListener(this::onToolbarBack);
        //locate views in interface
        Button btnSave = view.findViewById(R.id.btnSaveSender);
        MaterialButton btnClean = view.findViewById(R.id.tvCleanSender);
        progressBar = view.findViewById(R.id.pb_loading);
        signaturePad = view.findViewById(R.id.signature_pad);
        etName = view.findViewById(R.id.etNameSender);
        etPhone = view.findViewById(R.id.etPhoneSender);
        btnPhoto = view.findViewById(R.id.btnPhotoSender);
        iBtnPhoto = view.findViewById(R.id.iBtnPhoto);
        // The photo icon stays hidden until a photo url exists, for example one restored from
        // saved state.
        ViewUtils.setInvisible(iBtnPhoto, TextUtils.isEmpty(photoUrl));
        waybillText = view.findViewById(R.id.tvWaybill);
        waybillLayout = view.findViewById(R.id.waybillLayout);

        multiScanLayout = view.findViewById(R.id.multiScanLayout);
        multiScantitle = view.findViewById(R.id.multiScantitle);
        multiScanButton = view.findViewById(R.id.multiScanButton);
        ivScanBtnSuccess = view.findViewById(R.id.ivScanBtnSuccess);

        ImageView ivBarcodeReader = view.findViewById(R.id.tvBarcodeReader);
        TextView tvSignatureRequired = view.findViewById(R.id.tv_signature_required);
        TextView tvBarcodeRequired = view.findViewById(R.id.tv_barcode_required);
        // The required markers follow the same marketplace barcode flag and driver signature flag
        // that submitForm enforces.
        ViewUtils.setGone(tvBarcodeRequired, !AppPreferences.getMarketplaceSettings().getPickupBarcodeScanRequired());
        ViewUtils.setGone(tvSignatureRequired, !driver.getSignatureRequired());

        //add listeners
        btnClean.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        multiScanButton.setOnClickListener(this);
        btnPhoto.setOnClickListener(this);
        ivBarcodeReader.setOnClickListener(this);
        waybillText.setOnFocusChangeListener(this);

        //get order from arguments
        Bundle bundle = getArguments();
        order = bundle.getParcelable("order");

        if (order == null) {
            dismissFragment();
        }

        //setup layout
        if (!TextUtils.isEmpty(order.getSenderFrom())) {
            etName.setText(order.getSenderFrom());
        } else if (!TextUtils.isEmpty(order.getCustomer().getName())) {
            etName.setText(order.getCustomer().getName());
        }
        if (!TextUtils.isEmpty(order.getSenderPhone())) {
            etPhone.setText(order.getSenderPhone());
        } else if (!TextUtils.isEmpty(order.getCustomer().getDescription())) {
            etPhone.setText(order.getCustomer().getDescription());
        }
        // An order with more than one piece uses the multi-piece scan screen instead of the single
        // waybill field. Once the pickup scan is done, the tick replaces the scan button.
        if(order.getPiece_count() > 1){
            waybillLayout.setVisibility(View.GONE);
            multiScanLayout.setVisibility(View.VISIBLE);
            if(order.isPickupScanned()){
                ivScanBtnSuccess.setVisibility(View.VISIBLE);
                multiScanButton.setVisibility(View.GONE);
            }else {
                ivScanBtnSuccess.setVisibility(View.GONE);
                multiScanButton.setVisibility(View.VISIBLE);
            }

        }else {
            waybillLayout.setVisibility(View.VISIBLE);
            multiScanLayout.setVisibility(View.GONE);
        }
        // The piece count fills the title format; for example, 3 pieces passes "3".
        multiScantitle.setText(String.format(getResources().getString(R.string.you_have_scan_pieces),String.valueOf(order.getPiece_count())));

        // Keeps signatureBitmap in step with the pad: it is set after each finished stroke and set
        // to null on clear.
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onSigned() {
                signatureBitmap = signaturePad.getTransparentSignatureBitmap();
            }

            @Override
            public void onClear() {
                signatureBitmap = null;
            }

            @Override
            public void onStartSigning() {
            }
        });
        //check the payment state after the current layout pass
        new Handler().post(this::runPostLayoutCheck);
    }

    final void dismissFragment() {
        // State loss is allowed because callers include database callbacks that may finish after
        // the state has been saved.
        dismissAllowingStateLoss();
    }

    private void injectDependencies() {
        App app = (App) getContext().getApplicationContext();
        app.getApplicationComponent().inject(this);
    }

    private void onToolbarBack(View view) {
        dismissFragment();
    }

    private void runPostLayoutCheck() {
        checkAndCollectPayment();
    }

    /**
     * Scanner callback: it records the symbology and saves the code as it would a typed waybill.
     * It returns null to satisfy the Kotlin Unit return type.
     */
    private Unit onBarcodeScanned(BarcodeReadEvent barcodeReadEvent) {
        barcodeType = barcodeReadEvent.getCodeId();
        saveBarcode(barcodeReadEvent.getBarcodeData());
        return null;
    }

    /**
     * Handles the choice in the image source dialog. Item 0 picks from the gallery, and item 1
     * uses the camera after a permission check. Any other item picks a PDF, which returns under
     * 2522. Returning true accepts the selection.
     */
    private boolean onPhotoOptionSelected(int requestCode,
                                          MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        if(i == 0) {
            // With multiple images enabled, the gallery opens the image picker for up to 10 images
            // under 2006 rather than the given code. onActivityResult then reads their paths from
            // the images extra.
            if (AppPreferences.getMarketplaceSettings().getEnableMultipleImages()) {
                media.image.picker.core.ImagePickerBuilder picker = new media.image.picker.core.ImagePickerBuilder();
                picker.setRequestCode(2006);
                picker.setFragment(this);
                picker.setMaxCount(10);
                picker.start();
            }else{
                Intent intent = new Intent();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                } else {
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                }
                intent.setType("image/*");
                startActivityForResult(intent, requestCode);
            }
        } else if(i == 1) {
            if(!AppUtils.hasCameraPermission(getActivity())) {
                // Camera permission is requested under 1005. onRequestPermissionsResult then opens
                // the camera with keyImageUpload as the request code.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1005);
            } else {
                openCamera(requestCode);
            }
        } else {
            openPdfPicker();
        }
        return true;
    }

    /**
     * Prefers a direct file path and falls back to a file resolved through the content resolver.
     * On URISyntaxException or IOException it logs and emits the error.
     */
    private void resolveUriPath(Uri uri, io.reactivex.SingleEmitter<String> emitter) throws Exception {
        try {
            String filePath = FileUtils2.getPath(uri);
            if (filePath == null) {
                //fall back to a file resolved from the uri when no path is available
                filePath = FileUtils2.getFile(uri, getContext()).getAbsolutePath();
            }
            emitter.onSuccess(filePath);
        } catch (URISyntaxException | IOException e) {
            Timber.e(e, "Unable to upload file from the given uri");
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
    }

    private void onFilePathReady(int requestCode, String filePath) throws Exception {
        uploadFilePath(filePath, requestCode);
    }

    /**
     * Every path failure ends in the same toast; the throwable itself is not shown.
     */
    private void onUriError(Throwable throwable) throws Exception {
        Toast.makeText(getActivity(), getResources().getString(R.string.toast_filepath_problem), Toast.LENGTH_LONG).show();
    }

    /**
     * PDF results come back under 2522 and go to prepareUpload, which resolves the path off the
     * main thread.
     */
    private void openPdfPicker() {
        //open PDF picker
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        startActivityForResult(intent, 2522);
    }

    /**
     * Final step of every barcode save path, whether online, offline or without storage. It adds
     * the code to the order, shows it and marks it saved. If submitForm started the save,
     * checkToSave makes submitForm run again, and this time it passes the saved-barcode check.
     */
    final void onBarcodeSaved(BarcodeItem barcodeItem) {
        order.addBarcode(barcodeItem);
        waybillText.setText(barcodeItem.getBarcode());
        savedBarcode = true;
        if(checkToSave) {
            submitForm();
        }
    }

    /**
     * Saves a scanned or typed waybill and ignores empty input. With a network and the app not set
     * offline, it sends the code to the server. Otherwise it goes straight to onBarcodeSaved
     * without writing to the database.
     */
    private void saveBarcode(final String barcode) {
        if(TextUtils.isEmpty(barcode)) {
            return;
        }
        final BarcodeItem barcodeItem = new BarcodeItem();
        barcodeItem.setOrderId(order.getId());
        barcodeItem.setBarcode(barcode);
        barcodeItem.setType(barcodeType);
        ViewUtils.setGone(progressBar, true);
        if(AppUtils.isNetworkConnected() && !AppPreferences.isOffline()) {
        new BarcodeUpdateTask(getActivity(), userService, barcodeItem) {
            @Override
            protected void onSuccess(Boolean b) throws Exception {
                super.onSuccess(b);
                onBarcodeSaved(barcodeItem);
            }

            // A server error shows its message in a dialog, and because handled stays false it
            // also shows the generic error toast. An IOException falls back to a local save. Any
            // other failure shows only the toast.
            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                boolean handled = false;
                savedBarcode = false;
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    showErrorDialog(requestException.getMessage());
                } else if (e instanceof IOException) {
                    handled = true;
                    saveBarcodeOffline(barcodeItem);
                }
                if (!handled) {
                    ToastUtils.showError(getActivity(), R.string.error);
                }
            }
        }.start();
    }else {
        onBarcodeSaved(barcodeItem);
    }
}

    /**
     * Marks the barcode unsynced and saved before the database write finishes. BarcodeSaveCallback
     * then saves the order and calls onBarcodeSaved.
     */
    private void saveBarcodeOffline(BarcodeItem barcodeItem) {
        barcodeItem.setSynced(false);
        savedBarcode = true;
        RxSchedulers.applyObservableSchedulers(barcodeItem.save(barcodeItem))
                .subscribe(new BarcodeSaveCallback(this, barcodeItem));

    }

    /**
     * Persists the order after charge items are merged; the outcome is only logged.
     */
    private void saveOrder() {
        RxSchedulers.applyObservableSchedulers(AbstractOrderItem.save(order))
                .subscribe(new SingleObserver<OrderItem>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onSuccess(@NonNull OrderItem orderItem) {
                Timber.d("orderSaved id:%s", orderItem.getId());
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Timber.e(e, "error orderSaved id:%s", order.getId());
            }
        });
    }

    /**
     * Copies the form values and upload results onto the order and onto a new SignatureItem of
     * type sender_signature. It is called directly when no signature is needed, or from
     * handleUploadResults once the signature upload under 2009 has finished.
     */
    private void saveSenderSignature() {
        ViewUtils.setGone(progressBar, true);

        //keep the sender data on the order as well
        order.setSenderFrom(etName.getText().toString());
        order.setSenderPhone(etPhone.getText().toString());

        order.setSenderPhotoId(photoId);
        order.setSenderSignatureId(signatureId);

        //create new object to save data
        final SignatureItem signatureItem = new SignatureItem();

        signatureItem.setOrderId(order.getId());
        signatureItem.setName(order.getSenderFrom());
        signatureItem.setPhone(order.getSenderPhone());
        signatureItem.setPhoto(photoUrl); //Photo available (if taken) in memory before save
        signatureItem.setPhotoId(photoId);
        signatureItem.setSignature(signatureUrl);
        signatureItem.setLocal(isLocal);  //true when the files were kept locally instead of uploaded
        signatureItem.setSignatureId(signatureId); //Signature available (if captured) in memory before save
        signatureItem.setType("sender_signature");
        // Each id gets a leading bar, so ids 5 and 7 give "|5|7", and no photos give an empty
        // string.
        String photoIds= "";
        for (int i =0; i<photoIdlsit.size();i++){
             photoIds += "|" + photoIdlsit.get(i);
        }
        signatureItem.setPhotoIds(photoIds); //Multiple Photos available(if taken) in memory before save
        saveSignatureItem(signatureItem);
    }

    /**
     * Two chained local writes: the unsynced SignatureItem first, and the order only if that
     * succeeds. The fragment is dismissed in every outcome. The listener is told only after the
     * order write succeeds.
     */
    private void saveSignatureItem(SignatureItem signatureItem) {
        signatureItem.setSynced(false);
        RxSchedulers.applyObservableSchedulers(signatureItem.save(signatureItem))
                .subscribe(new SingleObserver<SignatureItem>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull SignatureItem signatureItem) {
                        Timber.d("orderSignatureItemSaved id:%s", signatureItem.getId());
                        //Save order data to db after SignatureItem is created, only if signatureItem save was successful
                        RxSchedulers.applyObservableSchedulers(AbstractOrderItem.save(order))
                                .subscribe(new SingleObserver<OrderItem>() {

                                    @Override
                                    public void onSubscribe(@NonNull Disposable d) {

                                    }

                                    @Override
                                    public void onSuccess(@NonNull OrderItem orderItem) {
                                        Timber.d("orderSaved id:%s", orderItem.getId());
                                        if(callback != null) {
                                            //Clear old data
                                            photoUrllsit.clear();
                                            photoIdlsit.clear();
                                            callback.onOrderItemToggled(orderItem, true);
                                        }
                                        dismissFragment();
                                    }

                                    @Override
                                    public void onError(@NonNull Throwable e) {
                                        Timber.e(e, "error orderSaved id:%s", order.getId());
                                        dismissFragment();
                                    }
                                });
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Timber.e(e, "error orderSaved id:%s", signatureItem.getId());
                        dismissFragment();
                    }
                });
    }

    private void showErrorDialog(String message) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.content(message);
        builder.positiveText(android.R.string.ok);
        builder.contentColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.text_color));
        builder.onPositive((dialog, which) -> dialog.dismiss());
        builder.build().show();
    }

    /**
     * Works like showErrorDialog but colors the OK button; used while the service charge stays
     * unpaid.
     */
    private void showPaymentReminder(String message) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.content(message);
        builder.positiveText(android.R.string.ok);
        builder.contentColor(androidx.core.content.ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_color));
        builder.onPositive((dialog, which) -> dialog.dismiss());
        builder.positiveColor(Color.parseColor("#2e3359"));
        builder.build().show();
    }

    private void startBarcodeScan() {
        // Scanned codes come back through onBarcodeScanned.
        ScannerLauncher.startScanFromFragmentActivity(getActivity(), this, this::onBarcodeScanned);
    }

    /**
     * Sends the collected charges to the server with the payment type, an optional reference and
     * terminal number, and the proof file id recorded under ProofPaymentDialog.REQUEST_CODE, or
     * null if none is recorded. On success, a POS payment's queued transaction is removed, and the
     * returned charges replace the order's list.
     */
    final void submitPayment(final PaymentType paymentType, List<ReceiveChargeItem> receiveChargeItems, String paymentReferenceNumber, String terminalNumber) {
        UpdateChargeItemsTask task = new UpdateChargeItemsTask(getActivity(), order.getId(), receiveChargeItems, paymentType, paymentReferenceNumber, transferRecordMaps.get(ProofPaymentDialog.REQUEST_CODE), terminalNumber) {
            @Override
            protected void onSuccess(List<ChargeItem> chargeItems) throws Exception {
                super.onSuccess(chargeItems);
                if (paymentType == PaymentType.POS) {
                    // Dropping the queued transaction stops checkAndCollectPayment from submitting
                    // it again.
                    POSTransactionsManager.INSTANCE.removeByOrderId(order.getId());
                }
                if (chargeItems != null) {
                    applyChargeItems(order, chargeItems, true);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    int status = requestException.getStatus();
                } else if (e instanceof IOException) {

                }
            }
        };
        task.showProgressAndExecute();
    }

    /**
     * Lists the choices from entryvalues_choose_file with nothing preselected. The pick goes to
     * onPhotoOptionSelected with the given request code.
     */
    private void showImageSourceDialog(final int requestCode) {
        String message = getString(R.string.message_select_or_take);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.title(message);
        builder.items(R.array.entryvalues_choose_file);
        builder.widgetColor(Color.parseColor("#2e3359"));
        builder.choiceWidgetColor(ColorStateList.valueOf(Color.parseColor("#2e3359")));
        builder.positiveColor(Color.parseColor("#2e3359"));
        builder.itemsCallbackSingleChoice(-1, (dialog, view, which, text) -> onPhotoOptionSelected(
                requestCode, dialog, view, which, text));

        builder.positiveText(R.string.choose);
        builder.build().show();
    }

    /**
     * Validates in this order: name, phone, a signature when one is required, then the barcode
     * when the marketplace requires it. For multi-piece orders the barcode check means the pickup
     * scan, and otherwise a non-empty waybill. An unsaved waybill is saved first, and submission
     * resumes from onBarcodeSaved. A drawn signature is then uploaded under 2009, and saving
     * continues in handleUploadResults.
     */
    private void submitForm() {
        if (TextUtils.isEmpty(etName.getText())) {
            ToastUtils.showError(getActivity(), R.string.message_please_fill_all_fields);
            return;
        }
        if (TextUtils.isEmpty(etPhone.getText())) {
            ToastUtils.showError(getActivity(), R.string.message_please_fill_all_fields);
            return;
        }
        if (driver.getSignatureRequired() && signatureBitmap == null) {
            ToastUtils.showError(getActivity(), R.string.error_empty_signature);
            return;
        }
        if(order.getPiece_count() > 1) {
            if (AppPreferences.getMarketplaceSettings().getPickupBarcodeScanRequired() && !order.isPickupScanned()) {
                ToastUtils.showError(getActivity(), R.string.message_please_scan_barcode);
                return;
            }
        }else {

            if (AppPreferences.getMarketplaceSettings().getPickupBarcodeScanRequired() && TextUtils.isEmpty(waybillText.getText())) {
                ToastUtils.showError(getActivity(), R.string.message_please_scan_barcode);
                return;
            }
        }
        if (!savedBarcode && !TextUtils.isEmpty(waybillText.getText())) {
            checkToSave = true;
            saveBarcode(waybillText.getText().toString());
            return;
        }

        if (getActivity() == null) {
            return;
        }
        // A drawn signature is uploaded even when none is required. The direct save happens only
        // when none is required and none is drawn.
        if (!driver.getSignatureRequired() && signatureBitmap == null) {
            saveSenderSignature();
        } else {
            File tempFile = FileUtils2.saveBitmap(App.getAppContext(), signatureBitmap);
            if(tempFile == null) {
                ToastUtils.showError(getActivity(), R.string.error);
                return;
            }
            //upload the signature before saving the sender data
            ViewUtils.setGone(progressBar, true);
            ArrayList<File> files = new ArrayList<>();
            files.add(tempFile);
            uploadFileList(files,2009);
        }
    }

     /**
      * With multiple images enabled, the picker opens in camera mode for up to 10 images.
      * Otherwise the system camera writes to m_imgUri, which comes from createImageUri from
      * Android N on and from createTempImageUri before that.
      */
     final void openCamera(int requestCode) {
        if (AppPreferences.getMarketplaceSettings().getEnableMultipleImages()) {
            media.image.picker.core.ImagePickerBuilder matisse = new media.image.picker.core.ImagePickerBuilder();
            matisse.setCameraMode(true);
            matisse.setRequestCode(requestCode);
            matisse.setMaxCount(10);
            matisse.setFragment(this);
            matisse.start();
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                m_imgUri = AppUtils.createImageUri(getActivity());
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, m_imgUri);
                startActivityForResult(takePictureIntent, requestCode);
            } else {
                m_imgUri = AppUtils.createTempImageUri();
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, m_imgUri);
                startActivityForResult(takePictureIntent, requestCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1002) {
            //storage read, storage write and camera were requested
            if(grantResults.length > 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                // keyImageUpload tells which button asked: non-zero reopens the image source
                // dialog, and zero starts the barcode scan.
                if (keyImageUpload != 0) {
                    showImageSourceDialog(2006);
                }else {
                    startBarcodeScan();
                }
            }
        }
        // Camera-only request from the image source dialog; a denial does nothing.
        if (requestCode ==1005){
            if(grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {

                if (keyImageUpload != 0) {
                    openCamera(keyImageUpload);
                }
            }
        }
    }

    /**
     * Applies the stored results by request code. Photo and PDF results append to the photo lists
     * and overwrite photoUrl and photoId, so the last file wins. A signature result sets the
     * signature fields and saves the sender once per result. A proof result shows the image in the
     * proof dialog. A NullPointerException in any branch becomes a generic toast.
     */
    private void handleUploadResults(int requestCode) {
        for (int i = 0; i < observers.size(); i++) {
            FileUploadMultipleData mLocalFile = observers.get(i);
            if (requestCode == 2006 || requestCode == 2522) {
                try {
                    resetPhotoButton(iBtnPhoto);
                    ViewUtils.setGone(progressBar, true);
                    photoUrllsit.add(mLocalFile.getUrl());
                    photoIdlsit.add(mLocalFile.getId());
                    photoUrl = mLocalFile.getUrl();
                    photoId = mLocalFile.getId();

                } catch (NullPointerException e) {
                    ToastUtils.showMessage(getActivity(), "Oops! Something went wrong. Please try again later.");
                }
            } else if (requestCode == 2009) {
                try {
                    ViewUtils.setGone(progressBar, true);
                    signatureUrl = mLocalFile.getUrl();
                    signatureId = mLocalFile.getId();
                    saveSenderSignature();

                } catch (NullPointerException e) {
                    ToastUtils.showMessage(getActivity(), "Oops! Something went wrong. Please try again later.");
                }
            } else if (requestCode == ProofPaymentDialog.REQUEST_CODE) {
                try {
                    ViewUtils.setGone(progressBar, true);
                    proofPaymentDialog.showProofImage(mLocalFile.getUrl());
                } catch (NullPointerException e) {
                    ToastUtils.showMessage(getActivity(), "Oops! Something went wrong. Please try again later.");
                }
            }
        }
    }

    /**
     * Ignores a null uri. Any earlier resolution still running is disposed, so only the latest
     * pick is uploaded.
     */
    private void prepareUpload(Uri uri, int requestCode) {
        if (uri == null) {
            return;
        }
        if (prepareUploadDisposable != null && !prepareUploadDisposable.isDisposed()) {
            prepareUploadDisposable.dispose();
        }
        Toast.makeText(getContext(), "Preparing for upload...", Toast.LENGTH_SHORT).show();  //Individual notification for each file prepared
        //resolve the file path in the background, then upload it on the main thread
        prepareUploadDisposable = io.reactivex.Single.<String>create(emitter -> resolveUriPath(uri, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(path -> onFilePathReady(requestCode, path),
                        throwable -> onUriError(throwable));
    }

    /**
     * Uploads when the network is up and the app is not set offline, and otherwise keeps each file
     * locally. On success the results replace observers before handleUploadResults runs. A 401
     * goes to the host activity's login handling, and any other server error shows its message. An
     * I/O failure keeps the files locally, and anything else shows a generic error.
     */
    private void uploadFileList(final ArrayList<File> fileList, final Integer requestCode) {
        if(AppUtils.isNetworkConnected() && !AppPreferences.isOffline()) {
            UploadFilesTask task = new UploadFilesTask(getActivity(), publicService, fileList, true) {
                @Override
                protected void onSuccess(ArrayList<FileUploadMultipleData> localFiles) {
                    super.onSuccess(localFiles);
                    observers.clear();
                    observers.addAll(localFiles);
                    for (FileUploadMultipleData  data : localFiles){
                        // With several files only the last id stays in the map; for example, ids
                        // 11 then 12 leave 12.
                        transferRecordMaps.put(requestCode, data.getId());
                    }
                    isLocal = false;
                    handleUploadResults(requestCode);
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    super.onException(e);
                    if (e instanceof RequestException) {
                        RequestException requestException = (RequestException) e;
                        if (requestException.getStatus() == 401) {
                            if (getActivity() instanceof BaseActivity2) {
                                BaseActivity2 baseActivity2 = (BaseActivity2) getActivity();
                                baseActivity2.showAlreadyLoggedInDialog(baseActivity2);
                            } else if (getActivity() instanceof BaseActivity) {
                                ((BaseActivity) getActivity()).handleUnauthorized();
                            }
                        } else {
                            ToastUtils.showMessage(getActivity(), requestException.getMessage());
                        }
                    } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                        //offline
                        for (File file : fileList) {
                            addLocalFile(file, requestCode);
                        }
                    } else {
                        ToastUtils.showError(getActivity(), R.string.error);
                    }
                }
            };
            task.executeWithProgress();
        }else {

            for (File file : fileList) {
                addLocalFile(file,requestCode);
            }
        }
    }

    /**
     * Builds a result for a file kept on the device, with a random id and the file's absolute
     * path. It replaces observers, so handleUploadResults sees only this file. Callers loop over
     * files, so each file is handled on its own.
     */
    private void addLocalFile(File file, Integer requestCode) {
        FileUploadMultipleData fileUploadMultipleData = new FileUploadMultipleData();
        fileUploadMultipleData.setId(String.valueOf(new Random().nextLong()));
        fileUploadMultipleData.setUrl(file.getAbsolutePath());
        observers.clear();
        observers.add(fileUploadMultipleData);
        transferRecordMaps.put(requestCode, fileUploadMultipleData.getId());
        isLocal = true;
        handleUploadResults(requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Image results under 2009, 2006 and the proof code share this path. With multiple images
        // enabled, the picker returns paths in the images extra, and paths whose files do not
        // exist are skipped.
        if (resultCode == Activity.RESULT_OK && (requestCode == 2009 || requestCode == 2006 || requestCode == ProofPaymentDialog.REQUEST_CODE)) {
            if (AppPreferences.getMarketplaceSettings().getEnableMultipleImages()) {
                try {
                    ArrayList<File> files = new ArrayList<>();
                    String[] array = data.getExtras().getStringArray("images");
                    for (int i = 0; i < array.length; ++i) {
                        File tempToUpload = new File(array[i]);
                        if (tempToUpload.exists()) {
                            files.add(tempToUpload);
                        }
                    }

                    uploadFiles(files, requestCode);
                } catch (NullPointerException e) {
                    ToastUtils.showMessage(getActivity(), getString(R.string.get_file_error));
                    Timber.e(e, "Unable to upload file from the given uri");
                }
            } else{
                // A single-image result comes from the data uri, or from a thumbnail bitmap in the
                // data extra saved to a file, or else from the camera output at m_imgUri.
                Uri uri = null;
                if (data != null && data.getData() != null) {
                    uri = data.getData();
                } else if (data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    File tempFile = FileUtils2.saveBitmap(getActivity(), bitmap);
                    if (tempFile != null) {
                        uri = Uri.fromFile(tempFile);
                    }
                } else {
                    uri = m_imgUri;
                }

                if (uri != null) {
                    try {
                        String uriPath = "";
                        uriPath = FileUtils2.getPath(uri);
                        uploadFilePath(uriPath, requestCode);
                    } catch (URISyntaxException e) {
                        ToastUtils.showMessage(getActivity(), getString(R.string.get_file_error));
                        Timber.e(e, "Unable to upload file from the given uri");
                    }
                }
            }
        } else if (requestCode == 1) {
            ScanResult scanResult = CodabarScannerActivity.parseScanResult(requestCode, resultCode, data);
            if (scanResult != null) {
                String barcode = scanResult.getBarcode();
                barcodeType = scanResult.getBarcodeType();
                saveBarcode(barcode);
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.no_data_scan_recieved), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 4) {  //For Multi pieces barcode scan from activity
            if(resultCode == Activity.RESULT_OK) {
                order.setPickupScanned(true);
                // Rebuilds the views for the multi-piece layout. setupViews also reads the order
                // from the arguments again and posts another payment check.
                setupViews();
            }
        } else if(requestCode == 2522 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            prepareUpload(uri, requestCode);
        } else if(resultCode == Activity.RESULT_OK && requestCode == 200) {
            String receiptNumber = data.getStringExtra("RECEIPT_NUMBER");
            String terminalNumber = data.getStringExtra("TERMINAL_NUMBER");
            submitPayment(PaymentType.POS, acceptPaymentDialog.getChargeItems(), receiptNumber, terminalNumber);
        }
    }

    /**
     * A null path shows the file path toast. Otherwise the image is resized with bounds of 1000 by
     * 1000 and uploaded alone under the given request code.
     */
    private void uploadFilePath(String filePath, int requestCode) {
        if (filePath == null) {
            ToastUtils.showMessage(getActivity(), getResources().getString(R.string.toast_filepath_problem));
            return;
        }
        File fileShrunk = ImageResizer.resize(new File(filePath), 1000, 1000);
        ArrayList<File> files = new ArrayList<>();
        files.add(fileShrunk);
        uploadFileList(files, requestCode);
    }

    /**
     * Uploads the given files as they are, without resizing.
     */
    private void uploadFiles(ArrayList<File> filePath, int requestCode) {
        if (filePath == null) {
            ToastUtils.showMessage(getActivity(), getResources().getString(R.string.toast_filepath_problem));
            return;
        }
        uploadFileList(filePath, requestCode);
    }

    private void resetPhotoButton(ImageButton button) {
        ViewUtils.setInvisible(button, false);
    }

    /**
     * With overrideLocal, the given list replaces the order's charges. Otherwise each item
     * replaces the charge of the same type or is added, and the order is saved. Afterwards an
     * unpaid service charge shows a reminder, and a paid one closes both payment dialogs.
     */
    private void applyChargeItems(OrderItem order, List<ChargeItem> chargeItems, boolean overrideLocal) {
        if (chargeItems == null) {
            return;
        }
        if (overrideLocal) {
            ChargeItemsListModel orderItems = new ChargeItemsListModel();
            orderItems.addAll(chargeItems);
            order.setChargeItems(orderItems);
        } else {
            for (ChargeItem item : chargeItems) {
                ChargeItem chargeItem = order.getChargeItem(item.getChargeType());
                if (chargeItem != null) {
                    order.getChargeItems().remove(chargeItem);
                    order.getChargeItems().add(item);
                } else {
                    order.getChargeItems().add(item);
                }
            }
            saveOrder();
        }
        if (!order.isChargeItemPaid(ChargeType.SERVICE)) { //remind to collect the payment while the service charge is unpaid
            showPaymentReminder(getString(R.string.pls_receive_payment));
        } else {
            if (proofPaymentDialog != null) {
                proofPaymentDialog.dismiss();
            }
            if (acceptPaymentDialog != null) {
                acceptPaymentDialog.dismiss();
            }
        }
    }

    /**
     * Builds a payment prompt only when the service charge is unpaid, the order is ARRIVED or in
     * one of the listed pickup statuses, and the sender is the payer. If a POS transaction for
     * this order is already queued, it is submitted directly and no dialog is shown.
     */
    private void checkAndCollectPayment() {
        boolean enableQueuePayments = order.getStatus() == OrderStatus.ARRIVED && !order.isChargeItemPaid(ChargeType.SERVICE);
        enableQueuePayments = enableQueuePayments || (
            Arrays.asList(
                OrderStatus.ON_PICK_UP,
                OrderStatus.BAD_SENDER_ADDRESS,
                OrderStatus.PICKUP_FAILED,
                OrderStatus.SENDER_NOT_AVAILABLE,
                OrderStatus.PARCEL_NOT_READY,
                OrderStatus.SENDER_MOBILE_SWITCHED_OFF,
                OrderStatus.SENDER_MOBILE_WRONG,
                OrderStatus.SENDER_MOBILE_NO_RESPONSE,
                OrderStatus.OUT_OF_PICKUP_AREA,
                OrderStatus.FUTURE_PICKUP_REQUESTED,
                OrderStatus.SENDER_ADDRESS_CHANGE_REQUESTED,
                OrderStatus.UNABLE_TO_ACCESS_SENDER_PREMISES,
                OrderStatus.PROHIBITED_ITEMS,
                OrderStatus.INCORRECT_PACKING,
                OrderStatus.NO_AWB_PRINTED,
                OrderStatus.PICKUP_DELAY_DUE_TO_LATE_BOOKING,
                OrderStatus.BAD_WEATHER_DURING_PICKUP,
                OrderStatus.SENDER_NAME_MISSING,
                OrderStatus.PICKUP_REJECTED,
                OrderStatus.NO_CAPACITY,
                OrderStatus.ARRIVED
            ).contains(order.getStatus()) && !
                order.isChargeItemPaid(ChargeType.SERVICE)
            );
        if (enableQueuePayments && !order.isChargeItemPaid(ChargeType.SERVICE)) {
            PaymentDoneByType payer = PaymentDoneByType.SENDER;
            if (payer.equals(order.getPayer())) {
                order.setCodPaid(false);
                final ArrayList chargeItems = new ArrayList<>();
                ReceiveChargeItem chargeItem = new ReceiveChargeItem();
                chargeItem.setOrderId(order.getId());
                chargeItem.setChargeType(ChargeType.SERVICE);
                // One ReceiveChargeItem covers the whole service charge, marked paid with the
                // sender as payer. For example, a service charge of 25.0 becomes one paid item of
                // 25.0.
                chargeItem.setCharge(order.getChargeItem(ChargeType.SERVICE).getCharge());
                chargeItem.setPaid(true);
                chargeItem.setPayer(payer);
                chargeItem.setChargeId((order.getChargeItem(ChargeType.SERVICE).getId()));
                chargeItems.add(chargeItem);
                POSTransactionsManager.POSTransactionItem posTransactionItem = POSTransactionsManager.INSTANCE.findByOrderId(order.getId());
                if (posTransactionItem == null) {
                    acceptPaymentDialog = new PaymentAcceptDialog(getContext(), order, chargeItems, true, new AcceptPaymentCallback(this, chargeItems));
                    acceptPaymentDialog.show();
                } else {
                    submitPayment(PaymentType.POS, posTransactionItem.getChargeItems(), posTransactionItem.getReceiptNumber(), posTransactionItem.getTerminalNumber());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCleanSender:  //Clear button for the signature pad
                signaturePad.clear();
                signatureBitmap = null;
                break;
            case R.id.btnSaveSender:
                submitForm();
                break;
            case R.id.multiScanButton:
                Intent intent = new Intent(getActivity(), ScanMultiItemOrderActivity.class);
                intent.putExtra("order_id", order.getId());
                intent.putExtra("is_pickup", true);
                startActivityForResult(intent, 4);
                break;
            case R.id.btnPhotoSender:
                // 2006 is remembered so that the permission result can reopen the image source
                // dialog.
                keyImageUpload = 2006;
                if (AppUtils.hasStoragePermission(getActivity())) {
                    showImageSourceDialog(2006);
                } else {
                    // Below Android M nothing is requested, because permissions are granted at
                    // install time.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, 1002);
                    }
                }
                break;
            case R.id.tvBarcodeReader:
                keyImageUpload = 0;
                if (AppUtils.hasStoragePermission(getActivity())) {
                    startBarcodeScan();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, 1002);
                    }
                }
                break;
            case R.id.tvCancel:
                dismissFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Leaving the waybill field saves what was typed; saveBarcode ignores an empty field.
        if(!b) {
            saveBarcode(waybillText.getText().toString());
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        Dialog dialog = getDialog();
        if(dialog != null) {
            // Stretches the dialog window to full screen once the window exists.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable("order", order);
        bundle.putSerializable("photoUrl", photoUrl);
        bundle.putSerializable("photoId", photoId);
        bundle.putSerializable("signatureUrl", signatureUrl);
        bundle.putSerializable("isLocal", isLocal);
        bundle.putSerializable("signatureId", signatureId);
        bundle.putSerializable("transferRecordMaps", transferRecordMaps);
        bundle.putParcelable("m_imgUri", m_imgUri);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Upload results are read right after they are filled, so clearing them on pause only
        // drops stale entries.
        if (observers != null && !observers.isEmpty()){
            observers.clear();
        }
    }

    @Override
    public void onPaymentComplete() {
        // Closes the payment dialog that checkAndCollectPayment opened.
        acceptPaymentDialog.dismiss();
    }

}
