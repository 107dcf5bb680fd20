/*
 * Collects proof of delivery for one order: recipient name and phone, an optional actual-recipient
 * name, a drawn signature, ID or proof photos, and a barcode or multi-piece scan check. Once
 * everything passes, it saves a SignatureItem and the updated order, then notifies the toggle
 * listener. Files go through UploadFilesTask when the device is online; when offline, or after an
 * I/O failure, they are kept as local paths under random ids. Either way handleUploadedFiles
 * routes each result by request code into photo, signature or payment-proof state. Building the
 * view posts a payment check that may open PaymentAcceptDialog, whose listener classes call back
 * into submitPayment, launchCamera and dismissFragment.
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
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.ChargeType;
import com.miretor.wingdriver.data.DeliveredEnum;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.FileUploadMultipleData;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.PaymentDoneByType;
import com.miretor.wingdriver.data.RecipientDropDownEnum;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.data.request.PaymentType;
import com.miretor.wingdriver.db.ChargeItemsListModel;
import com.miretor.wingdriver.db.model.AbstractOrderItem;
import com.miretor.wingdriver.db.model.ChargeItem;
import com.miretor.wingdriver.db.model.Location;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.db.model.ReceiveChargeItem;
import com.miretor.wingdriver.db.model.SignatureItem;
import com.miretor.wingdriver.ui.BaseActivity2;
import com.miretor.wingdriver.ui.CodabarScannerActivity;
import com.miretor.wingdriver.ui.UploadFilesTask;
import com.miretor.wingdriver.ui.base.BaseActivity;
import com.miretor.wingdriver.ui.delivery.OrderItemToggleListener;
import com.miretor.wingdriver.ui.mpos.PaymentDialogCallback;
import com.miretor.wingdriver.ui.posterminal.POSTransactionsManager;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.AppUtils;
import com.miretor.wingdriver.utility.ContextTask;
import com.miretor.wingdriver.utility.FileUtils2;
import com.miretor.wingdriver.utility.ForegroundImageView;
import com.miretor.wingdriver.utility.ImageResizer;
import com.miretor.wingdriver.utility.PaymentAcceptDialog;
import com.miretor.wingdriver.utility.ProofPaymentDialog;
import com.miretor.wingdriver.utility.RxSchedulers;
import com.miretor.wingdriver.utility.ScanResult;
import com.miretor.wingdriver.utility.SimpleTextWatcher;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.miretor.wingdriver.utility.scanner.ScannerLauncher;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.material.button.MaterialButton;
import com.honeywell.aidc.BarcodeReadEvent;
import com.shipox.driver.R;
import com.squareup.picasso.Picasso;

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

public class DeliverySignatureFragment extends AppCompatDialogFragment implements View.OnClickListener,
        PaymentDialogCallback {

    /**
     * Holds the pending URI-to-path resolution started by prepareUpload. A new pick disposes the
     * previous one, and onDetach disposes it so its callbacks never reach a detached fragment.
     */
    private io.reactivex.disposables.Disposable prepareUploadDisposable;
    private View view;
    /**
     * Output URI handed to the camera in launchCamera. onActivityResult falls back to it when the
     * result intent carries neither a data URI nor a thumbnail, and it is kept across recreation
     * through the saved state.
     */
    private Uri m_imgUri;
    private SignaturePad signaturePad;
    /**
     * URL of the uploaded signature, or its absolute local path when isLocal is true. It is filled
     * either from an existing signature id in initViews or by handleUploadedFiles for request code
     * 2009.
     */
    private String signatureUrl;
    private String photoUrl;
    private Long signatureId;
    private Long photoId;
    /**
     * Set to true by addLocalFile when a file path stands in for an upload, and reset to false
     * after a successful upload or a fetched signature URL. prepareSignatureItem copies it into
     * the SignatureItem.
     */
    private boolean isLocal = false;
    /**
     * Current drawing from the pad, or null when nothing is drawn or the pad was cleared.
     * attemptSave uses null to decide whether a signature file is uploaded at all.
     */
    private Bitmap signatureBitmap;
    private ProgressBar progressBar;
    /**
     * Results of the latest upload, or of the single local file added by addLocalFile. Each upload
     * replaces the list, onPause clears it, and only handleUploadedFiles reads it.
     */
    private List<FileUploadMultipleData> observers = new ArrayList<>();
    /**
     * Maps a request code to the last file id recorded for it, so with several files under one
     * code only the last id remains. submitPayment reads the ProofPaymentDialog.REQUEST_CODE entry
     * as the proof image id; the map is cleared on every onResume and kept across recreation.
     */
    HashMap<Integer, Long> transferRecordMaps = new HashMap<>();
    private MaterialButton btnSave;
    private TextView titleIdRequired, actualNameRequired;
    private EditText etName, actualName;
    private EditText etPhone;
    private EditText waybillTextRecip;
    private ImageButton iBtnPhoto;
    private RelativeLayout waybillLayout;
    private RelativeLayout actualNameLayout;
    private RelativeLayout multiScanLayout;
    /**
     * Parent fragment or host activity that is told when the signature has been saved. It is set
     * in onAttach and cleared in onDetach.
     */
    private OrderItemToggleListener callback;
    @Inject
    PublicService publicService;
    @Inject
    UserService userService;

    /**
     * These five images form a single-choice rating row. onClick only swaps their drawables, and
     * no selected value is stored anywhere.
     */
    private ImageView terribleImage;
    private ImageView badImage;
    private ImageView okImage;
    private ImageView goodImage;
    private ImageView amazingImage;
    private PaymentAcceptDialog acceptPaymentDialog;
    private TextView multiScantitle;
    private ImageView multiScanButton;
    private ImageView ivScanBtnSuccess;
    ProofPaymentDialog proofPaymentDialog;
    private Driver driver;
    OrderItem order;
    /**
     * Every photo URL and id accepted under codes 2006 and 2522, in arrival order.
     * prepareSignatureItem joins the ids into the photoIds string.
     */
    private ArrayList<String> photoUrllsit = new ArrayList<String>();
    private ArrayList<Long> photoIdlsit = new ArrayList<Long>();
    /**
     * Records which action asked for permissions: 2006 after the photo button, 0 after the barcode
     * button. onRequestPermissionsResult uses it to resume the matching action.
     */
    private int keyImageUpload = 0;
    /**
     * Piece count reported by the multi-scan screen under request code 4. When barcode scanning is
     * required, a multi-piece order can only be saved if this equals its piece count.
     */
    private int multiScanSuccessCount = 0;

    /**
     * Validates the form in a fixed order and stops at the first failure with a toast. The checks
     * are: multi-piece scan count, recipient name, required actual name, phone, single-piece
     * barcode or multi-piece scan flag, required signature, and required ID photo. It then either
     * saves at once or first uploads the signature bitmap under code 2009, whose handler calls
     * prepareSignatureItem.
     */
    private void attemptSave() {
        if(AppPreferences.getSettings().getDeliveryBarcodeScanRequired())
        {
            // For example, with a piece count of 3 and a scan result of 2, saving stops here even
            // though the order is flagged as scanned.
            if(order.getPiece_count() > 1)
            {
                if (!order.isScanned() || multiScanSuccessCount != order.getPiece_count()) {
                    ToastUtils.show(getActivity(), R.string.message_please_scan_barcode);
                    return;
                }
            }
        }
        if (TextUtils.isEmpty(etName.getText())) {
            ToastUtils.show(getActivity(), R.string.message_please_fill_all_fields);
            return;
        }
        if (AppPreferences.getSettings().getSettingsActualRecipientNameIsEnabled()
                && AppPreferences.getSettings().getSettingsActualRecipientNameIsRequired() && actualName.getText().toString().trim().isEmpty()) {
            ToastUtils.show(getActivity(), R.string.message_please_fill_all_fields);
            return;
        }
        if (TextUtils.isEmpty(etPhone.getText())) {
            ToastUtils.show(getActivity(), R.string.message_please_fill_all_fields);
            return;
        }
        if(AppPreferences.getSettings().getDeliveryBarcodeScanRequired())
        {
            // Single-piece orders need a barcode that matches the order. Passing false suppresses
            // the success toast but marks this as the save path, so a server lookup that resolves
            // the barcode to this order calls attemptSave again.
            if (order.getPiece_count() <= 1) {
                if (!validateBarcode(waybillTextRecip.getText().toString(), false)) {
                    return;
                }
                if (TextUtils.isEmpty(waybillTextRecip.getText())) {
                    ToastUtils.show(getActivity(), R.string.message_please_scan_barcode);
                    return;
                }
            } else {
                if (!order.isScanned()) {
                    ToastUtils.show(getActivity(), R.string.message_please_scan_barcode);
                    return;
                }
            }
        }
        if (driver.getSignatureRequired() && signatureBitmap == null) {
            ToastUtils.show(getActivity(), R.string.error_empty_signature);
            return;
        }
        // The ID photo is mandatory only when both the order and the driver require an ID card;
        // as in initViews, a null flag on the order leaves it to the driver setting. Otherwise a
        // placeholder text stands in so photoUrl is never null when it is stored.
        if (Boolean.FALSE.equals(order.isIdCardRequired()) || !driver.getIdCardRequired())
        {
            if (photoUrl == null)
            {
                photoUrl = "No image";
            }
        }
        else
        {
            if (photoUrl == null)
            {
                ToastUtils.show(getActivity(), R.string.error_empty_proof_deliv_photo);
                return;
            }
        }

        // With no signature drawn and none required, saving skips the upload. signatureUrl and
        // signatureId then keep whatever initViews loaded, possibly null.
        if (!driver.getSignatureRequired() && signatureBitmap == null) {
            prepareSignatureItem();
        } else {
            // The bitmap must be written to a file before it can be uploaded; a null file aborts
            // with a generic error before anything is sent.
            File orderFile = FileUtils2.saveBitmap(getActivity(), signatureBitmap);
            if (orderFile == null) {
                ToastUtils.show(getActivity(), R.string.error);
                return;
            }
            ViewUtils.setVisible(progressBar, true);
            ArrayList<File> sf = new ArrayList<File>();
            sf.add(orderFile);
            // Code 2009 marks this upload as the signature, so handleUploadedFiles stores its URL
            // and id and then continues into prepareSignatureItem.
            uploadFiles(sf, 2009);
        }
    }

    private void startBarcodeScan() {
        // The scanner's read callback goes to onBarcodeRead, which fills the waybill field and
        // validates the value.
        ScannerLauncher.startScanFromFragmentActivity(getActivity(), this, event -> onBarcodeRead(event));
    }

    /**
     * A null path means the picked URI could not be resolved to a file. Otherwise the image is
     * passed through ImageResizer with bounds of 1000 by 1000 and uploaded as a one-file list
     * under the caller's request code.
     */
    private void uploadImageFile(String imageFile, int flag) {
        if (imageFile == null) {
            ToastUtils.showText(getActivity(), getResources().getString(R.string.toast_filepath_problem));
            return;
        }
        File imgFile = new File(imageFile);
        imgFile = ImageResizer.resize(imgFile, 1000, 1000);
        ArrayList<File> sf = new ArrayList<File>();
        sf.add(imgFile);
        uploadFiles(sf, flag);
    }

    /**
     * Entry point for multi-image picker results. A null list shows the path error; an empty list
     * still reaches uploadFiles.
     */
    private void uploadFileList(ArrayList<File> lst, int flag) {

        if (lst == null) {
            ToastUtils.showText(getActivity(), getResources().getString(R.string.toast_filepath_problem));
            return;
        }

        uploadFiles(lst, flag);
    }

    private void hidePhotoButton(ImageButton iBtnPhoto) {
        ViewUtils.setVisibility(iBtnPhoto, false);
    }

    /**
     * Decides whether payment must be collected before the signature. If so, it builds one
     * ReceiveChargeItem per unpaid service or COD charge and opens PaymentAcceptDialog, or submits
     * the POS transaction already recorded for the order.
     */
    private void handlePaymentIfNeeded() {
        boolean payCheck = false;
        // payCheck is true when the order has arrived at the delivery address unpaid, or is being
        // left with a concierge. Otherwise the status must be in the list below and the order must
        // be unpaid or left with a concierge; for example, OUT_FOR_DELIVERY with payment status
        // false gives true.
        if ((order.getStatus() == OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS && !order.isPaymentStatus())
                || RecipientDropDownEnum.LEAVE_CONCIERGE == order.getRecipientNotAvailable())
            payCheck = true;
        else
            payCheck = Arrays.asList(new OrderStatus[]{
                    OrderStatus.OUT_FOR_DELIVERY,
                    OrderStatus.BAD_RECIPIENT_ADDRESS,
                    OrderStatus.RECIPIENT_NOT_AVAILABLE,
                    OrderStatus.RECIPIENT_MOBILE_SWITCHED_OFF,
                    OrderStatus.RECIPIENT_MOBILE_WRONG,
                    OrderStatus.RECIPIENT_MOBILE_NO_RESPONSE,
                    OrderStatus.RECIPIENT_ADDRESS_CHANGE_REQUESTED,
                    OrderStatus.COD_NOT_READY,
                    OrderStatus.FUTURE_DELIVERY_REQUESTED,
                    OrderStatus.OUT_OF_DELIVERY_AREA,
                    OrderStatus.UNABLE_TO_ACCESS_RECIPIENT_PREMISES,
                    OrderStatus.NO_CAPACITY_FOR_DELIVERY,
                    OrderStatus.ID_OR_DOCUMENT_REQUIRED_MISSING,
                    OrderStatus.BAD_WEATHER_DURING_DELIVERY,
                    OrderStatus.RECIPIENT_NAME_MISSING,
                    OrderStatus.COLLECTION_ARRANGED_OR_REQUESTED,
                    OrderStatus.WRONG_SHIPMENT,
                    OrderStatus.INCOMPLETE_PARCEL,
                    OrderStatus.DELIVERY_DELAY_DUE_TO_LATE_BOOKING,
                    OrderStatus.NO_TIME_FOR_DELIVERY,
                    OrderStatus.DELIVER_FAILED,
                    OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS,
                    OrderStatus.DELIVERY_REJECTED,
                    OrderStatus.OTHER_REASON,
                    OrderStatus.OFFICE_CLOSED,
            }).contains(order.getStatus()) && (!order.isPaymentStatus() || RecipientDropDownEnum.LEAVE_CONCIERGE == order.getRecipientNotAvailable());


        ChargeItem chargeItemService = order.getChargeItem(ChargeType.SERVICE);
        ChargeItem chargeItemCOD = order.getChargeItem(ChargeType.COD);

        // Proceeds only when a service or COD charge exists and is unpaid; otherwise no dialog
        // opens. The order is marked COD-paid here, before any payment result arrives.
        if (payCheck && ((chargeItemService != null && chargeItemService.isPaid() == false) || (chargeItemCOD != null && chargeItemCOD.isPaid() == false))) {
            order.setCodPaid(true);
            ArrayList<ReceiveChargeItem> chargeItems = new ArrayList<ReceiveChargeItem>();
            if (chargeItemService != null) {
                if (!order.isChargeItemPaid(ChargeType.SERVICE)) {
                    ReceiveChargeItem his = new ReceiveChargeItem();
                    his.setOrderId(order.getId());
                    his.setChargeType(ChargeType.SERVICE);
                    his.setCharge(order.getChargeItem(ChargeType.SERVICE).getCharge());
                    his.setPaid(true);
                    his.setPayer(PaymentDoneByType.RECIPIENT);

                    his.setChargeId(order.getChargeItem(ChargeType.SERVICE).getId());
                    chargeItems.add(his);
                }
            }
            if (chargeItemCOD != null) {
                if (!order.isChargeItemPaid(ChargeType.COD)) {
                    ReceiveChargeItem his = new ReceiveChargeItem();
                    his.setOrderId(order.getId());
                    his.setChargeType(ChargeType.COD);
                    his.setCharge(order.getChargeItem(ChargeType.COD).getCharge());
                    his.setPaid(true);
                    his.setPayer(PaymentDoneByType.RECIPIENT);

                    his.setChargeId(order.getChargeItem(ChargeType.COD).getId());
                    chargeItems.add(his);
                }
            }
            // A POS transaction already recorded for this order is submitted with its own charge
            // items, receipt and terminal numbers instead of opening the dialog. submitPayment
            // removes that record on success.
            POSTransactionsManager.POSTransactionItem item = POSTransactionsManager.INSTANCE.findByOrderId(order.getId());
            if (item == null) {
                acceptPaymentDialog = new PaymentAcceptDialog(getContext(), order, chargeItems, false, new PaymentChoiceListener(DeliverySignatureFragment.this, chargeItems));
                acceptPaymentDialog.show();
            } else {
                submitPayment(PaymentType.POS, item.getChargeItems(), item.getReceiptNumber(), item.getTerminalNumber());
            }
        }
    }

    /**
     * Fallback used when offline or when an upload fails with an I/O error. It records the file's
     * absolute path under a random id as if the file had been uploaded, sets isLocal, and runs the
     * normal handler. observers is cleared first, so each call handles only this one file.
     */
    private void addLocalFile(File imgFile, Integer requestCode) {
        FileUploadMultipleData fuData = new FileUploadMultipleData();
        fuData.setId(String.valueOf(new Random().nextLong()));
        fuData.setUrl(imgFile.getAbsolutePath());
        observers.clear();
        observers.add(fuData);
        transferRecordMaps.put(requestCode, fuData.getId());
        isLocal = true;
        handleUploadedFiles(requestCode);
    }

    /**
     * dismissAllowingStateLoss lets asynchronous callbacks close the dialog even after the
     * instance state has been saved.
     */
    final void dismissFragment() {
        dismissAllowingStateLoss();
    }

    private void clearTransferRecords() {
        transferRecordMaps.clear();
    }

    /**
     * Builds the screen from the order, taking it from the arguments unless state was restored. It
     * binds views and listeners, sets visibility from settings and the order, fills name and
     * phone, fetches URLs for an existing photo and signature, and posts the payment check. A
     * multi-scan result calls it again, so each run reattaches listeners, refetches images and
     * posts another payment check.
     */
    private void initViews() {
        if (order == null) {
            order = getArguments().getParcelable("order");
        }
        if (order == null) {
            dismissFragment();
        }

        driver = AppPreferences.getDriver();

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.recipient_signature);
        toolbar.setNavigationIcon(R.drawable.ic_close_icon);
        toolbar.setNavigationOnClickListener(this::onCloseClicked);

        titleIdRequired = view.findViewById(R.id.titleIdRequired);
        btnSave = view.findViewById(R.id.btnSave);
        MaterialButton btnClean = view.findViewById(R.id.tvClean);
        progressBar = view.findViewById(R.id.pb_loading);

        signaturePad = view.findViewById(R.id.signature_pad);

        etName = view.findViewById(R.id.etName);
        actualNameRequired = view.findViewById(R.id.actualNameRequired);
        actualName = view.findViewById(R.id.actualName);
        etPhone = view.findViewById(R.id.etPhone);

        MaterialButton btnPhoto = view.findViewById(R.id.btnPhoto);
        iBtnPhoto = view.findViewById(R.id.iBtnPhoto);
        ViewUtils.setVisibility(iBtnPhoto, TextUtils.isEmpty(photoUrl));
        waybillTextRecip = view.findViewById(R.id.tvRecipWaybill);
        ForegroundImageView tvRecipBarcodeReader = view.findViewById(R.id.tvRecipBarcodeReader);
        terribleImage = view.findViewById(R.id.terribleImage);
        badImage = view.findViewById(R.id.badImage);
        okImage = view.findViewById(R.id.okImage);
        goodImage = view.findViewById(R.id.goodImage);
        amazingImage = view.findViewById(R.id.amazingImage);
        waybillLayout = view.findViewById(R.id.waybillLayout);
        actualNameLayout = view.findViewById(R.id.actualNameLayout);
        multiScanLayout = view.findViewById(R.id.multiScanLayout);
        multiScantitle = view.findViewById(R.id.multiScantitle);
        multiScanButton = view.findViewById(R.id.multiScanButton);
        ivScanBtnSuccess = view.findViewById(R.id.ivScanBtnSuccess);


        TextView tv_signature_required = view.findViewById(R.id.tv_signature_required);
        TextView tv_barcode_required = view.findViewById(R.id.tv_barcode_required);

        // Each of these labels is visible exactly when its setting is off; for example,
        // tv_barcode_required shows when delivery barcode scanning is not required.
        ViewUtils.setVisible(tv_barcode_required, !(AppPreferences.getSettings().getDeliveryBarcodeScanRequired()));
        ViewUtils.setVisible(tv_signature_required, !(driver.getSignatureRequired()));
        // The ID label follows the same rule as attemptSave: it shows when the order explicitly
        // says no ID, or when the driver does not require one.
        ViewUtils.setVisible(titleIdRequired, (order.isIdCardRequired() != null && !(order.isIdCardRequired())) || (!(driver.getIdCardRequired())));
        ViewUtils.setVisible(actualNameRequired, (!(AppPreferences.getSettings().getSettingsActualRecipientNameIsRequired())));

        btnClean.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnPhoto.setOnClickListener(this);
        tvRecipBarcodeReader.setOnClickListener(this);
        multiScanButton.setOnClickListener(this);

        terribleImage.setOnClickListener(this);
        badImage.setOnClickListener(this);
        okImage.setOnClickListener(this);
        goodImage.setOnClickListener(this);
        amazingImage.setOnClickListener(this);

        // Multi-piece orders swap the waybill field for the multi-scan row. The success tick
        // replaces the scan button only when the scan screen has reported every piece.
        if(order.getPiece_count() > 1)
        {
            waybillLayout.setVisibility(View.GONE);
            multiScanLayout.setVisibility(View.VISIBLE);

            if (order.isScanned() && multiScanSuccessCount == order.getPiece_count()) {
                ivScanBtnSuccess.setVisibility(View.VISIBLE);
                multiScanButton.setVisibility(View.GONE);
            } else {
                ivScanBtnSuccess.setVisibility(View.GONE);
                multiScanButton.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            waybillLayout.setVisibility(View.VISIBLE);
            multiScanLayout.setVisibility(View.GONE);
        }

        if (AppPreferences.getSettings().getSettingsActualRecipientNameIsEnabled()) {
            actualNameLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            actualNameLayout.setVisibility(View.GONE);
        }

        Location location = order.getLocation(false);
        etName.setText(order.getDeliveredTo());
        etPhone.setText(order.getDeliveredToPhone());
        // The piece count is formatted into the string resource; for example, 3 pieces yields the
        // text with "3" substituted.
        String scanTitle = String.format(getResources().getString(R.string.you_have_scan_pieces), String.valueOf(order.getPiece_count()));

        multiScantitle.setText(scanTitle);
        // The photo URL arrives asynchronously, so photoUrl stays null until the request returns.
        // An attemptSave made before then sees no photo.
        if (order.getDeliveredToPhotoId() != null) {
            photoId = order.getDeliveredToPhotoId();

            new ContextTask<String>(getContext()) {
                @Override
                public String call() throws Exception {
                    return userService.getImageUrl(photoId);
                }

                @Override
                protected void onSuccess(String results) throws Exception {
                    super.onSuccess(results);
                    photoUrl = results;
                }
            }.execute();
        }
        // For a stored signature id, the URL is fetched and loadSignatureImage then draws it into
        // the pad. That also sets signatureBitmap, so attemptSave treats it as a drawn signature.
        // Without a stored signature, name and phone are overwritten with the location's contact
        // details.
        if (order.getDeliverySignatureId() != null) {
            signatureId = order.getDeliverySignatureId();

            new ContextTask<String>(getContext()) {
                @Override
                public String call() throws Exception {
                    return userService.getImageUrl(signatureId);
                }

                @Override
                protected void onSuccess(String results) throws Exception {
                    super.onSuccess(results);
                    isLocal = false;
                    signatureUrl = results;
                    loadSignatureImage(signatureUrl);
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    super.onException(e);
                    ViewUtils.setVisible(progressBar, true);
                }

                @Override
                protected void onPreExecute() throws Exception {
                    super.onPreExecute();
                    ViewUtils.setVisible(progressBar, false);
                }
            }.execute();
        } else {
            if (location != null) {
                etName.setText(location.getContactName());
                etPhone.setText(location.getValidPhone());
            }
        }

        // Keeps signatureBitmap in step with the pad: a transparent bitmap after each stroke, and
        // null on clear.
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

        // Text longer than 11 characters is validated on every change, with the success toast. A
        // 12-character waybill is checked; an 11-character one is not.
        waybillTextRecip.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (editable != null && editable.length() > 11) {
                    validateBarcode(editable.toString(), true);
                }
            }
        });

        // Posting runs the payment check on a later pass of the main loop, after initViews has
        // finished setting up the view.
        Handler handler = new Handler();
        handler.post(() -> runPaymentCheck());
    }

    /**
     * Fills publicService and userService from the application component. onAttach calls it, so
     * both exist before initViews or any upload runs.
     */
    private void injectDependencies() {
        App app = (App)getContext().getApplicationContext();
        app.getAppComponent().inject(this);
    }

    /**
     * Returns null for the Kotlin Unit callback type. Setting the text also fires the waybill
     * watcher, so a barcode longer than 11 characters is validated there as well.
     */
    private Unit onBarcodeRead(BarcodeReadEvent event) {
        waybillTextRecip.setText(event.getBarcodeData());
        validateBarcode(event.getBarcodeData(), true);
        return null;
    }

    private void onCloseClicked(View view) {
        dismissFragment();
    }

    private void runPaymentCheck() {
        handlePaymentIfNeeded();
    }

    /**
     * Index 0 opens the gallery: the multi-picker under 2006 when multiple images are enabled,
     * otherwise a document picker under the caller's flag. Index 1 opens the camera after a
     * permission check, and index 2 starts the PDF picker. The method returns true only for
     * indices 0 and 1.
     */
    private boolean onPhotoOptionSelected(int flag, MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        boolean choice = true;
        switch (i) {
            case 0: {
                if (AppPreferences.getSettings().getEnableMultipleImages()) {
                    media.image.picker.core.ImagePickerBuilder picker = new media.image.picker.core.ImagePickerBuilder();
                    picker.setRequestCode(2006);
                    picker.setFragment(this);
                    picker.setMaxCount(10);
                    picker.start();
                } else {
                    //From Gallery
                    Intent intent = new Intent();
                    // From SDK 19, ACTION_OPEN_DOCUMENT is used, limited to local, openable
                    // images; older versions use ACTION_GET_CONTENT.
                    if (Build.VERSION.SDK_INT >= 19) {
                        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    } else {
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                    }
                    intent.setType("image/*");
                    startActivityForResult(intent, flag);
                }
                break;
            }
            case 1: {
                if (!AppUtils.hasCameraPermission(getActivity())) {
                    // Without camera permission, code 1005 is requested, and
                    // onRequestPermissionsResult continues from there using keyImageUpload.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1005);
                } else {
                    launchCamera(flag);
                }
                break;
            }
            case 2: {
                    startPdfPicker();
            }
            default: {
                choice = false;
                break;
            }
        }
        return choice;
    }

    /**
     * Runs on the io scheduler. It emits the direct file path when FileUtils2 can resolve one,
     * otherwise it copies the content into a file and emits that file's path. URI or copy errors
     * are logged and sent with tryOnError, which does not throw once the subscription is disposed.
     */
    private void resolveUriToPath(Uri uri, io.reactivex.SingleEmitter emitter) throws Exception {
        try {
            String realImagePath = FileUtils2.getRealPath(uri);
            if (realImagePath == null) {
                realImagePath = FileUtils2.copyUriToFile(uri, getContext()).getAbsolutePath();
            }
            emitter.onSuccess(realImagePath);
        } catch (URISyntaxException | IOException e) {
            timber.log.Timber.e(e, "Unable to upload file from the given uri");
            emitter.tryOnError(e);
        }
    }

    /**
     * Main-thread continuation of prepareUpload; the resolved path is uploaded under the same
     * request code.
     */
    private void onUriPathResolved(int flag, String path) throws Exception {
        uploadImageFile(path, flag);
    }

    private void onUriError(Throwable throwable) throws Exception {
        Toast.makeText(getActivity(), getResources().getString(R.string.toast_filepath_problem), Toast.LENGTH_LONG).show();
    }

    /**
     * The result returns in onActivityResult under 2522 and is resolved off the main thread by
     * prepareUpload. handleUploadedFiles treats 2522 like 2006, as a delivery photo.
     */
    private void startPdfPicker() {
        Intent target = new Intent(Intent.ACTION_GET_CONTENT);
        target.addCategory(Intent.CATEGORY_OPENABLE);
        target.setType("application/pdf");

        Intent intent = Intent.createChooser(target, "Select pdf file");
        startActivityForResult(intent, 2522);
    }

    /**
     * Downloads the image with Picasso's blocking get inside a ContextTask. A null result leaves
     * the pad untouched.
     */
    private void loadSignatureImage(String url) {
        new ContextTask<Bitmap>(getActivity()) {
            @Override
            public Bitmap call() throws Exception {
                return Picasso.get().load(url).get();
            }

            @Override
            protected void onSuccess(Bitmap results) throws Exception {
                super.onSuccess(results);
                if (results != null) {
                    signatureBitmap = results;
                    signaturePad.setSignatureBitmap(signatureBitmap);
                }
                ViewUtils.setVisible(progressBar, true);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                ViewUtils.setVisible(progressBar, true);
            }
        }.execute();
    }

    /**
     * Fire-and-forget save of the order; errors are only logged.
     */
    private void saveOrder() {
        RxSchedulers.applyObservableSchedulers(AbstractOrderItem.save(order))
                .subscribe(new io.reactivex.SingleObserver<OrderItem>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onSuccess(OrderItem order) {
                        timber.log.Timber.d("orderSaved id:%s", order.getId());
                    }

                    @Override
                    public void onError(Throwable e) {
                        timber.log.Timber.e(e, "error orderSaved id:%s", order.getId());
                    }
                });
    }

    /**
     * Final step of saving. It writes recipient details and ids into the order, builds a
     * SignatureItem of type delivery_signature, and saves it. A non-blank actual-recipient name
     * replaces the typed name as deliveredTo.
     */
    private void prepareSignatureItem() {

        order.setRecipientSignature(true);

        order.setDeliveredTo(
        actualName.getText().toString().trim().isEmpty() ? etName.getText().toString() : actualName.getText().toString()
        );
        order.setDeliveredToPhone(etPhone.getText().toString());
        order.setDeliveredToPhotoId(photoId);

        order.setDeliverySignatureId(signatureId);
        SignatureItem signatureItem = new SignatureItem();
        signatureItem.setOrderId(order.getId());
        signatureItem.setName(order.getDeliveredTo());
        signatureItem.setPhone(order.getDeliveredToPhone());
        signatureItem.setPhotoId(photoId);
        signatureItem.setPhoto(photoUrl);
        signatureItem.setSignature(signatureUrl);
        signatureItem.setSignatureId(signatureId);
        signatureItem.setLocal(isLocal);
        signatureItem.setType("delivery_signature");

        ViewUtils.setVisible(progressBar, true);
        // Each photo id is prefixed with "|"; ids 5 and 9 give "|5|9", and no photos give an empty
        // string.
        String plist = "";
        for (int i = 0; (i < photoIdlsit.size()); i++) {
            plist += "|" + String.valueOf(photoIdlsit.get(i));
        }
        signatureItem.setPhotoIds(plist);
        saveSignatureItem(signatureItem);
    }

    /**
     * Marks the item unsynced and saves it. Only after that succeeds is the order saved, and only
     * after the order save succeeds does onSignatureSaved close the screen. A failure in either
     * save is only logged, and the dialog stays open.
     */
    private void saveSignatureItem(SignatureItem item) {
        item.setSynced(false);
        RxSchedulers
                .applyObservableSchedulers(item.save(item))
                .subscribe(new io.reactivex.SingleObserver<SignatureItem>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onSuccess(SignatureItem signatureItem) {
                        timber.log.Timber.d("orderSignatureItemSaved id:%s", signatureItem.getId());
                        RxSchedulers.applyObservableSchedulers(AbstractOrderItem.save(order))
                                .subscribe(new io.reactivex.SingleObserver<OrderItem>() {
                                    @Override
                                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                                    }

                                    @Override
                                    public void onSuccess(OrderItem order) {
                                        timber.log.Timber.d("orderSaved id:%s", order.getId());
                                        onSignatureSaved();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        timber.log.Timber.e(e, "error orderSaved id:%s", order.getId());
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        timber.log.Timber.e(e, "error orderHistorySaved id:%s", order.getId());
                    }
                });
    }

    private void showBarcodeNotFound() {
        Toast.makeText(getContext(), R.string.message_text_barcode_result_no, Toast.LENGTH_SHORT).show();
    }

    private void showErrorDialog(String message) {
        Context context = Objects.requireNonNull(getActivity());
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(message);
        builder.positiveText(android.R.string.ok);
        builder.contentColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_color));
        builder.onPositive((dialog, action) -> {
            dialog.dismiss();
        });
        builder.positiveColor(Color.parseColor("#2e3359"));
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Enables the save button and confirms the match; nothing in this class disables the button.
     */
    private void showBarcodeOk() {
        btnSave.setEnabled(true);
        Toast.makeText(getContext(), R.string.message_text_barcode_result_ok, Toast.LENGTH_SHORT).show();
    }

    /**
     * Notifies the callback with the order and false, then dismisses only while the fragment is
     * still added, since this runs from an asynchronous save.
     */
    private void onSignatureSaved() {
        if (callback != null)
            callback.onOrderItemToggled(order, false);
        try {
            if (isAdded()) dismissFragment();
        } catch (Exception nError) {
            timber.log.Timber.e(nError);
        }
    }

    /**
     * Sends the charges through UpdateChargeItemsTask along with the proof image id stored under
     * ProofPaymentDialog.REQUEST_CODE, which is null if none is stored. On success it clears a POS
     * record for the order and replaces the order's charges via applyChargeItems. The listener
     * classes and the POS result path call it.
     */
    final void submitPayment(PaymentType paymentType, List<ReceiveChargeItem> items, String receiptNumber, String terminalNumber) {
        new UpdateChargeItemsTask(getActivity(), order.getId(), items, paymentType, receiptNumber, transferRecordMaps.get(ProofPaymentDialog.REQUEST_CODE), terminalNumber) {
            @Override
            protected void onSuccess(List<ChargeItem> chargeItems) throws Exception {
                super.onSuccess(chargeItems);
                if (paymentType == PaymentType.POS) {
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
                    RequestException cause = (RequestException) e;
                    int statusCode = cause.getStatus();
                } else if (e instanceof IOException) {

                }
            }
        }.showProgressAndExecute();
    }

    /**
     * Lists the entries of R.array.entryvalues_choose_file; the chosen index goes, with the flag,
     * to onPhotoOptionSelected.
     */
    private void showPhotoSourceDialog(int flag) {
        String title = getString(R.string.message_select_or_take);
        Context context = Objects.requireNonNull(getActivity());
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(title);
        builder.items(R.array.entryvalues_choose_file);
        builder.widgetColor(Color.parseColor("#2e3359"));
        builder.choiceWidgetColor(ColorStateList.valueOf(Color.parseColor("#2e3359")));
        builder.positiveColor(Color.parseColor("#2e3359"));
        builder.itemsCallbackSingleChoice(-1, (dialog, view, which, text) -> onPhotoOptionSelected(flag, dialog, view, which, text));
        builder.positiveText(R.string.choose);
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * With multiple images enabled, it opens the picker in camera mode for up to 10 images under
     * the flag. Otherwise a capture intent writes to m_imgUri. From API 24, file URIs may not be
     * passed to another app, so createImageUri supplies the URI there.
     */
    final void launchCamera(int flag) {
        if (AppPreferences.getSettings().getEnableMultipleImages()) {
            media.image.picker.core.ImagePickerBuilder builder = new media.image.picker.core.ImagePickerBuilder();
            builder.setCameraMode(true);
            builder.setRequestCode(flag);
            builder.setMaxCount(10);
            builder.setFragment(this);
            builder.start();
        } else {
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                m_imgUri = AppUtils.createImageUri(getActivity());
            } else {
                m_imgUri = AppUtils.createTempImageUri();
            }
            //From Camera
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, m_imgUri);
            startActivityForResult(intent, flag);
        }
    }

    /**
     * Routes each entry in observers by request code. For 2006 and 2522 it appends to the photo
     * lists and makes the last entry the current photo. For 2009 it sets the signature and calls
     * prepareSignatureItem once per entry, and the proof code shows the image in the proof dialog.
     * Other codes do nothing, and a NullPointerException only shows a generic toast.
     */
    private void handleUploadedFiles(int flag) {
        for (int i = 0; i < observers.size(); i++) {
            FileUploadMultipleData file = observers.get(i);
            if (flag == 2006 || flag == 2522) {
                try {
                    hidePhotoButton(iBtnPhoto);
                    ViewUtils.setVisible(progressBar, true);
                    photoUrllsit.add(file.getUrl());
                    photoIdlsit.add(file.getId());
                    photoUrl = file.getUrl();
                    photoId = file.getId();
                } catch (NullPointerException e) {
                    ToastUtils.showText(getActivity(), "Oops! Something went wrong. Please try again later.");
                }
            } else if (flag == 2009) {
                try {
                    ViewUtils.setVisible(progressBar, true);
                    signatureUrl = file.getUrl();
                    signatureId = file.getId();
                    prepareSignatureItem();
                } catch (NullPointerException e) {
                    ToastUtils.showText(getActivity(), "Oops! Something went wrong. Please try again later.");
                }
            } else if (flag == ProofPaymentDialog.REQUEST_CODE) {
                try {
                    ViewUtils.setVisible(progressBar, true);
                    proofPaymentDialog.showProofImage(file.getUrl());
                } catch (NullPointerException e) {
                    ToastUtils.showText(getActivity(), "Oops! Something went wrong. Please try again later.");
                }
            }
        }
    }

    /**
     * With isRemoveAll, the returned list replaces all charges; the only call here passes true.
     * Otherwise each item replaces the charge of the same type or is appended, and the order is
     * saved. An unpaid COD or service charge then shows a dialog asking for payment; when all are
     * paid, any open payment dialogs are dismissed.
     */
    private void applyChargeItems(OrderItem orderItem, List<ChargeItem> chargeItems, boolean isRemoveAll) {
        if (chargeItems == null) {
            return;
        }
        if (isRemoveAll) {
            ChargeItemsListModel withServices = new ChargeItemsListModel();
            withServices.addAll(chargeItems);
            orderItem.setChargeItems(withServices);
        } else {
            for (ChargeItem chargeItem : chargeItems) {
                ChargeItem existing = orderItem.getChargeItem(chargeItem.getChargeType());
                if (existing != null) {
                    orderItem.getChargeItems().remove(existing);
                    orderItem.getChargeItems().add(chargeItem);
                }else{
                    orderItem.getChargeItems().add(chargeItem);
                }
            }
            orderItem.setActualDeliveryOption(DeliveredEnum.DELIVERED);
            saveOrder();
        }
        if ((orderItem.hasChargeItem(ChargeType.COD) && !orderItem.isChargeItemPaid(ChargeType.COD))
                || !orderItem.isChargeItemPaid(ChargeType.SERVICE)) {
            orderItem.setActualDeliveryOption(DeliveredEnum.DELIVERED);
            showErrorDialog(getString(R.string.pls_receive_payment));
        }else{
            orderItem.setActualDeliveryOption(DeliveredEnum.DELIVERED);
            if (proofPaymentDialog != null) {
                proofPaymentDialog.dismiss();
            }
            if (acceptPaymentDialog != null) {
                acceptPaymentDialog.dismiss();
            }
        }
    }

    /**
     * PaymentDialogCallback hook; it closes the accept-payment dialog.
     */
    @Override
    public void onPaymentComplete() {
        acceptPaymentDialog.dismiss();
    }

    /**
     * A null URI is ignored. A still-running resolution is disposed so that only the latest pick
     * is uploaded. The path is resolved on the io scheduler, and the upload continues on the main
     * thread.
     */
    private void prepareUpload(Uri uri, final int flag) {
        if (uri == null) {
            return;
        }

        if (prepareUploadDisposable != null && !prepareUploadDisposable.isDisposed()) {
            prepareUploadDisposable.dispose();
        }

        Toast.makeText(getContext(), "Preparing for upload...", Toast.LENGTH_SHORT).show();

        prepareUploadDisposable = io.reactivex.Single.<String>create(emitter -> resolveUriToPath(uri, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(path -> onUriPathResolved(flag, path), throwable -> onUriError(throwable));
    }

    /**
     * When online and not in offline mode, it uploads with a progress indicator. Success replaces
     * observers, records each id under the flag, clears isLocal and runs the handler. A 401 opens
     * the session dialog suited to the host activity, other request errors show their message, and
     * I/O errors, timeouts included, fall back to local files.
     */
    private void uploadFiles(ArrayList<File> files, final Integer flag) {
        if (AppUtils.isNetworkConnected() && !AppPreferences.isOfflineMode()) {
            new UploadFilesTask(getActivity(), publicService, files, true) {
                @Override
                protected void onSuccess(ArrayList<FileUploadMultipleData> results) {
                    super.onSuccess(results);
                    observers.clear();
                    observers.addAll(results);
                    for (FileUploadMultipleData d : results) {
                        transferRecordMaps.put(flag, d.getId());
                    }
                    isLocal = false;
                    handleUploadedFiles(flag);
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    super.onException(e);
                    if (e instanceof RequestException) {
                        RequestException requestException = (RequestException) e;
                        if (requestException.getStatus() == 401) {
                            if (getActivity() instanceof BaseActivity2) {
                                BaseActivity2 activity = (BaseActivity2) getActivity();
                                activity.showAlreadyLoggedInDialog(activity);
                            } else if (getActivity() instanceof BaseActivity) {
                                ((BaseActivity) getActivity()).onUnauthorized();
                            }
                        } else {
                            ToastUtils.showText(getActivity(), requestException.getMessage());
                        }
                    } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                        for (File file : files) {
                            addLocalFile(file, flag);
                        }
                    } else {
                        ToastUtils.show(getActivity(), R.string.error);
                    }
                }
            }.executeWithProgress();
        }else{
            // Offline, each file passes through addLocalFile on its own, so handleUploadedFiles
            // runs once per file.
            for (File file : files) {
                addLocalFile(file, flag);
            }
        }
    }

    /**
     * An empty value fails at once. A match means the order accepts the barcode or the value
     * equals the order number or shipment number. Otherwise a not-found toast shows and, when
     * online, a server lookup starts; the method returns false while that lookup runs.
     */
    private boolean validateBarcode(String s, boolean isOkMessage) {
        if (TextUtils.isEmpty(s)) {
            showBarcodeNotFound();
            return false;
        }

        if (order.isValidBarcode(s) || s.equals(order.getOrderNumber()) || s.equals(order.getShipmentNumber())) {
            if (isOkMessage) {
                showBarcodeOk();
            }
            return true;
        } else {
            showBarcodeNotFound();
            if (AppUtils.isNetworkConnected()) {
                lookupOrderByBarcode(s, !isOkMessage);
            } else {
                ToastUtils.show(getActivity(), R.string.no_internet_con);
            }
            return false;
        }
    }

    /**
     * The fetched order counts as a match only if its id equals the current order's id. It then
     * replaces the current order, confirms the barcode and, on the save path, retries attemptSave.
     */
    private void lookupOrderByBarcode(String barcode, boolean isSave) {
        new GetOrderByBarcodeTask(getActivity(), userService, barcode) {
            @Override
            protected void onSuccess(OrderItem result) throws Exception {
                super.onSuccess(result);
                if (result != null && result.getId() == order.getId()) {
                    order = result;
                    showBarcodeOk();
                    if (isSave) {
                        attemptSave();
                    }
                } else {
                    showBarcodeNotFound();
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                if (e instanceof IOException) {
                    Toast.makeText(getActivity(), R.string.no_internet_con, Toast.LENGTH_LONG).show();
                } else {
                    showBarcodeNotFound();
                }
            }
        }.start();
    }

    /**
     * Restores the saved fields before initViews so that the view reflects them; for example, a
     * restored photoUrl hides the photo button.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            order = savedInstanceState.getParcelable("order");
            transferRecordMaps = (HashMap<Integer, Long>) savedInstanceState.getSerializable("transferRecordMaps");
            m_imgUri = savedInstanceState.getParcelable("m_imgUri");
            photoUrl = savedInstanceState.getString("photoUrl");
            photoId = (Long) savedInstanceState.getSerializable("photoId");
            isLocal = savedInstanceState.getBoolean("isLocal");
            signatureUrl = savedInstanceState.getString("signatureUrl");
            signatureId = (Long) savedInstanceState.getSerializable("signatureId");
        }
        initViews();
    }

    /**
     * Dispatches by request code: 2009, 2006 and the proof code carry images; 1 is the codabar
     * scanner, 4 the multi-scan screen, 2522 the PDF picker, and 200 the POS terminal.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        final Uri seletecdImageUri;

        if (resultCode == Activity.RESULT_OK && (requestCode == 2009 || requestCode == 2006 || requestCode == ProofPaymentDialog.REQUEST_CODE)) {
            // The multi-image picker returns an "images" array of paths, and only files that exist
            // are kept. Missing extras raise a NullPointerException, which is caught and reported
            // with a toast.
            if (AppPreferences.getSettings().getEnableMultipleImages()) {
                try {
                    ArrayList<File> files = new ArrayList<File>();
                    Bundle rs = intent.getExtras();
                    String[] values = rs.getStringArray("images");
                    for (int i = 0; i < values.length; i++) {
                        File f = new File(values[i]);
                        if (f.exists()) {
                            files.add(f);
                        }
                    }
                    uploadFileList(files, requestCode);
                } catch (NullPointerException e) {
                    ToastUtils.showText(getActivity(), getString(R.string.get_file_error));
                    timber.log.Timber.e(e, "Unable to upload file from the given uri");
                }
            } else {
                // In single-image mode, the result intent's data URI is preferred. Next comes a
                // thumbnail bitmap in the "data" extra, saved to a file. Last comes the camera
                // output URI m_imgUri.
                if (intent != null && intent.getData() != null) {
                    seletecdImageUri = intent.getData();
                } else if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("data")) {
                    Bitmap image = (Bitmap) intent.getExtras().get("data");
                    File orderFile = FileUtils2.saveBitmap(getActivity(), image);
                    if (orderFile != null) {
                        seletecdImageUri = Uri.fromFile(orderFile);
                    } else {
                        seletecdImageUri = null;
                    }
                } else {
                    seletecdImageUri = m_imgUri;
                }
                if (seletecdImageUri != null) {
                    try {
                        String imagePath = FileUtils2.getRealPath(seletecdImageUri);
                        uploadImageFile(imagePath, requestCode);
                    } catch (URISyntaxException e) {
                        ToastUtils.showText(getActivity(), getString(R.string.get_file_error));
                        timber.log.Timber.e(e, "Unable to upload file from the given uri");
                    }
                }
            }
        } else if (requestCode == 1) {
            ScanResult info = CodabarScannerActivity.parseScanResult(requestCode, resultCode, intent);
            if (info != null && !TextUtils.isEmpty(info.getValue())) {
                String s = info.getValue();
                waybillTextRecip.setText(s);
                validateBarcode(s, true);
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_data_scan_recieved),
                        Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 4) {
            // Marks the order scanned, stores the reported count (0 if absent), and reruns
            // initViews to swap the scan button for the tick.
            if (resultCode == Activity.RESULT_OK) {
                order.setScanned(true);
                multiScanSuccessCount = intent.getIntExtra("countScan", 0);
                initViews();
            }
        } else if (requestCode == 2522 && resultCode == Activity.RESULT_OK) {
            prepareUpload(intent.getData(), requestCode);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            String transactionNumber = intent.getStringExtra("RECEIPT_NUMBER");
            String terminalNumber = intent.getStringExtra("TERMINAL_NUMBER");
            // The POS terminal returns the receipt and terminal numbers, which are submitted with
            // the charge items held by the accept dialog.
            submitPayment(PaymentType.POS, acceptPaymentDialog.getChargeItems(), transactionNumber, terminalNumber);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection runs first so the services exist before any other lifecycle step. The callback
        // prefers the parent fragment over the host activity.
        injectDependencies();
        if (getParentFragment() instanceof OrderItemToggleListener) {
            callback = (OrderItemToggleListener) getParentFragment();
        } else if (context instanceof OrderItemToggleListener) {
            callback = (OrderItemToggleListener) context;
        }
    }

    @Override
    public void onClick(View view) {
        // The photo and barcode buttons share one permission flow: storage (requesting storage and
        // camera together), then camera, then the action. keyImageUpload records which button
        // started it.
        switch (view.getId()) {
            case R.id.btnPhoto:
                keyImageUpload = 2006;
                if (!AppUtils.hasStoragePermission(getActivity())) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1002);
                    }
                } else {
                    if (!AppUtils.hasCameraPermission(getActivity())) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 1005);
                    } else {
                        showPhotoSourceDialog(2006);
                    }
                }
                break;
            case R.id.btnSave:
                attemptSave();
                break;
            case R.id.tvClean:
                signaturePad.clear();
                signatureBitmap = null;
                break;
            case R.id.tvCancel:
                dismissFragment();
                break;
            case R.id.tvRecipBarcodeReader:
                keyImageUpload = 0;
                if (!AppUtils.hasStoragePermission(getActivity())) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1002);
                    }
                } else {
                    if (!AppUtils.hasCameraPermission(getActivity())) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 1005);
                    } else {
                        startBarcodeScan();
                    }
                }
                break;
            case R.id.multiScanButton:

                // The multi-scan screen receives the order id and answers under request code 4
                // with "countScan".
                Intent multiScan = new Intent(getActivity(), ScanMultiItemOrderActivity.class);
                multiScan.putExtra("order_id", order.getId());
                startActivityForResult(multiScan, 4);
                break;

            // Each rating case shows one active icon and resets the other four to normal.
            case R.id.terribleImage:
                terribleImage.setImageDrawable(getResources().getDrawable(R.drawable.terrible_active_icon));
                badImage.setImageDrawable(getResources().getDrawable(R.drawable.bad_norm_icon));
                okImage.setImageDrawable(getResources().getDrawable(R.drawable.ok_norm_icon));
                goodImage.setImageDrawable(getResources().getDrawable(R.drawable.very_good_norm_icon));
                amazingImage.setImageDrawable(getResources().getDrawable(R.drawable.amazing_norm_icon));
                break;

            case R.id.badImage:
                terribleImage.setImageDrawable(getResources().getDrawable(R.drawable.terrible_norm_icon));
                badImage.setImageDrawable(getResources().getDrawable(R.drawable.bad_active_icon));
                okImage.setImageDrawable(getResources().getDrawable(R.drawable.ok_norm_icon));
                goodImage.setImageDrawable(getResources().getDrawable(R.drawable.very_good_norm_icon));
                amazingImage.setImageDrawable(getResources().getDrawable(R.drawable.amazing_norm_icon));
                break;

            case R.id.okImage:
                terribleImage.setImageDrawable(getResources().getDrawable(R.drawable.terrible_norm_icon));
                badImage.setImageDrawable(getResources().getDrawable(R.drawable.bad_norm_icon));
                okImage.setImageDrawable(getResources().getDrawable(R.drawable.ok_active_icon));
                goodImage.setImageDrawable(getResources().getDrawable(R.drawable.very_good_norm_icon));
                amazingImage.setImageDrawable(getResources().getDrawable(R.drawable.amazing_norm_icon));
                break;

            case R.id.goodImage:
                terribleImage.setImageDrawable(getResources().getDrawable(R.drawable.terrible_norm_icon));
                badImage.setImageDrawable(getResources().getDrawable(R.drawable.bad_norm_icon));
                okImage.setImageDrawable(getResources().getDrawable(R.drawable.ok_norm_icon));
                goodImage.setImageDrawable(getResources().getDrawable(R.drawable.very_good_active_icon));
                amazingImage.setImageDrawable(getResources().getDrawable(R.drawable.amazing_norm_icon));
                break;

            case R.id.amazingImage:
                terribleImage.setImageDrawable(getResources().getDrawable(R.drawable.terrible_norm_icon));
                badImage.setImageDrawable(getResources().getDrawable(R.drawable.bad_norm_icon));
                okImage.setImageDrawable(getResources().getDrawable(R.drawable.ok_norm_icon));
                goodImage.setImageDrawable(getResources().getDrawable(R.drawable.very_good_norm_icon));
                amazingImage.setImageDrawable(getResources().getDrawable(R.drawable.amazing_active_icon));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the dialog without a frame, in the light dialog theme.
        setStyle(STYLE_NO_FRAME, R.style.DialogThemeLight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflated view in a field because initViews looks up its widgets there.
        return view = inflater.inflate(R.layout.signature_view, container, false);
    }

    @Override
    public void onDetach() {
        callback = null;
        // Disposes a pending URI resolution so its callbacks never run against a detached
        // fragment.
        if (prepareUploadDisposable != null && !prepareUploadDisposable.isDisposed()) {
            prepareUploadDisposable.dispose();
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the last upload results; each upload refills observers before handling them.
        if (observers != null && !observers.isEmpty()) {
            observers.clear();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //handle all permissions
        if (requestCode == 1002) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                if (keyImageUpload != 0) {
                    showPhotoSourceDialog(2006);
                } else {
                    startBarcodeScan();
                }
            }
        } else if ((requestCode == 1005) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            if (keyImageUpload != 0) {
                showPhotoSourceDialog(2006);
            } else {
                startBarcodeScan();
            }
        }

        // For code 1005 after the photo button, the camera is also launched directly with code
        // 2006, in addition to the source dialog opened above.
        if ((requestCode == 1005) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            if (keyImageUpload != 0) {
                launchCamera(keyImageUpload);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume empties transferRecordMaps, so a stored proof id lasts only until the next
        // resume; after that, submitPayment sends null for it.
        clearTransferRecords();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys match those read in onActivityCreated. Strings and booleans stored with
        // putSerializable can still be read back with getString and getBoolean.
        super.onSaveInstanceState(outState);
        outState.putParcelable("order", order);
        outState.putSerializable("photoUrl", photoUrl);
        outState.putSerializable("photoId", photoId);
        outState.putSerializable("signatureUrl", signatureUrl);
        outState.putSerializable("isLocal", isLocal);
        outState.putSerializable("signatureId", signatureId);
        outState.putSerializable("transferRecordMaps", transferRecordMaps);
        outState.putParcelable("m_imgUri", m_imgUri);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is stretched to full screen; the dialog is null when the fragment is not
        // shown as a dialog.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
