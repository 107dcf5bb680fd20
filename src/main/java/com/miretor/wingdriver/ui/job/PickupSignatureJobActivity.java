/*
 * Collects a sender's name, phone, drawn signature and optional photo for a pickup, uploads the
 * images, and then either closes the pickup or asks for failure reasons. onCreate reads the order
 * list and scanned count from the intent. The photo button leads through the permission and source
 * dialogs to onActivityResult or the image picker, then to handleImageUri, uploadPhotoFile and
 * uploadFile, which stores photoUrl and photoId. Saving validates the fields and uploads the
 * signature bitmap through the same uploadFile, whose success callback builds the signature DTO
 * and passes it to completeOrFailPickup. The request code carried along this chain decides whether
 * an upload result is the photo or the signature.
 */
package com.miretor.wingdriver.ui.job;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.BidiFormatter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.data.FailedJobReasonEvent;
import com.miretor.wingdriver.data.FileUploadMultipleData;
import com.miretor.wingdriver.data.OrderJobStatusDTO;
import com.miretor.wingdriver.data.OrderSignatureDTO;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.ui.BaseActivity2;
import com.miretor.wingdriver.ui.UploadFilesTask;
import com.miretor.wingdriver.utility.AppUtils;
import com.miretor.wingdriver.utility.FileUtils2;
import com.miretor.wingdriver.utility.ImageResizer;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.miretor.wingdriver.utility.imagepicker.ImagePicker;
import com.miretor.wingdriver.utility.imagepicker.ImagePickerCallback;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.material.button.MaterialButton;
import com.shipox.driver.R;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * Collects the sender's name, phone, optional photo and signature for a pickup job.
 */
public class PickupSignatureJobActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Request codes carried through the image and upload chain; the upload's success callback
     * compares against these two to decide whether the returned URL is the sender photo or the
     * signature.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 2006;
    private static final int REQUEST_SIGNATURE_IMAGE_CAPTURE = 2009;
    /**
     * Shared by requestPermissions and onRequestPermissionsResult so the permission answer can be
     * matched to the photo button.
     */
    private static final int REQUEST_PERMISSION_CODE = 1002;

    /**
     * Orders of the pickup job from the intent extra orderDTOList; its size is the total shown on
     * screen and is compared with countScanOrders.
     */
    private  ArrayList<OrderJobStatusDTO> orderJobStatusDTOArrayList = new ArrayList<>();
    /**
     * Number of scanned orders from the intent extra order_scan_count; onCreate closes the screen
     * when it is zero or less.
     */
    private Integer countScanOrders;
    private TextView tvScanOrders;
    private EditText etName,etPhone;
    private ProgressBar progressBar;
    private ImageButton iBtnPhoto;
    private SignaturePad signaturePad;
    /**
     * Mirrors the pad: set on each onSigned, cleared on onClear or by the clean button, and
     * checked by saveSignature so an empty pad is rejected.
     */
    private Bitmap signatureBitmap = null;
    ImagePicker imagePicker;

    /**
     * Filled only by a successful upload; photoUrl also decides whether iBtnPhoto is shown, and
     * both photo values are kept across recreation through the saved state.
     */
    private String photoUrl, signatureUrl;
    private Long photoId, signatureId;
    private MaterialButton btnPhoto;

    /**
     * A null path, as when the uri could not be resolved, shows a toast and stops; otherwise the
     * file goes to ImageResizer with 1000 by 1000 and the result is uploaded under the same
     * request code.
     */
    private void uploadPhotoFile(String imageFilePath, int requestCode) {
        if (imageFilePath == null) {
            ToastUtils.showMessage(this, getResources().getString(R.string.toast_filepath_problem));
            return;
        }

        File tmpPhotoFile = new File(imageFilePath);
        File photoFile = ImageResizer.resize(tmpPhotoFile, 1000, 1000);
        uploadFile(photoFile, requestCode);
    }

    /**
     * Called with false once a photo upload succeeds, so the thumbnail button is no longer hidden.
     */
    private void updatePhotoButton(ImageButton button) {
        ViewUtils.setGone(button, false);
    }

    private void setupViews() {

        tvScanOrders = findViewById(R.id.tvScanOrders);
        // android.text.BidiFormatter exists only from API 18, so older devices get the numbers
        // without Unicode wrapping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Wrapping each number isolates it from the surrounding text so the scanned and total
            // counts keep their order in right-to-left locales.
            final BidiFormatter bidi = BidiFormatter.getInstance();
            tvScanOrders.setText(String.format(getString(R.string.job_signature_all_orders_scanned),
                    bidi.unicodeWrap(String.valueOf(countScanOrders)),
                    bidi.unicodeWrap(String.valueOf(orderJobStatusDTOArrayList.size()))));
        } else {
            tvScanOrders.setText(String.format(getString(R.string.job_signature_all_orders_scanned),
                    String.valueOf(countScanOrders), String.valueOf(orderJobStatusDTOArrayList.size())));
        }

        Button saveSenderButton = findViewById(R.id.btnSaveSender);
        MaterialButton cleanSenderButton = findViewById(R.id.btnCleanSender);
        Button cancelButton = findViewById(R.id.tvCancel);

        progressBar = findViewById(R.id.pb_loading);
        signaturePad = findViewById(R.id.signature_pad);
        etName = findViewById(R.id.etNameSender);
        etPhone = findViewById(R.id.etPhoneSender);
        btnPhoto = findViewById(R.id.btnPhotoSender);
        iBtnPhoto = findViewById(R.id.iBtnPhoto);
        // Hidden while photoUrl is empty, so at start it only shows when a photo value came back
        // from the saved state.
        ViewUtils.setGone(iBtnPhoto, TextUtils.isEmpty(photoUrl));

        cleanSenderButton.setOnClickListener(this);
        saveSenderButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        btnPhoto.setOnClickListener(this);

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

    }

    /**
     * Item 0 of the source list opens the system picker for an image; any other item starts the
     * camera through the image picker. Both paths report back under the same request code, so the
     * result reaches onActivityResult or the picker callback as a photo.
     */
    private boolean onImageSourceSelected(int requestCode, MaterialDialog dialog, View itemView, int which, CharSequence text) {
        if (which == 0) {// gallery selected

            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // For Kitkat and up, use ACTION_OPEN_DOCUMENT intent to use document picker instead of gallery
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // EXTRA_LOCAL_ONLY asks the document picker to offer only data stored on the
                // device.
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            } else {
                intent.setAction(Intent.ACTION_GET_CONTENT);
            }

            intent.setType("image/*");
            startActivityForResult(intent, requestCode);
        } else {
            dispatchImagePick(requestCode);
        }
        // Returning true lets the dialog accept the chosen item.
        return true;
    }

    private void showFailedReasonDialog(OrderSignatureDTO orderSignatureDTO) {
        Bundle args = new Bundle();
        // The whole order list, the prepared signature and hasFailed true travel as dialog
        // arguments, and the dialog is shown under the tag reason_list_dialog.
        args.putSerializable("orderList", orderJobStatusDTOArrayList);
        args.putSerializable("signatureDTO", orderSignatureDTO);
        args.putBoolean("hasFailed", true);

        FailedOrdersReasonDialog alertReasonList = new FailedOrdersReasonDialog();
        alertReasonList.setArguments(args);
        alertReasonList.show(getSupportFragmentManager(), "reason_list_dialog");
    }

    /**
     * Reached only from the signature upload's success, so signatureUrl and signatureId are set;
     * photoUrl and photoId stay null when no photo was uploaded. The progress bar is left visible.
     */
    private void submitSenderSignature() {
        ViewUtils.setVisible(progressBar, true);

        OrderSignatureDTO orderSignatureDTO = new OrderSignatureDTO();
        orderSignatureDTO.setOrderId(0L);
        orderSignatureDTO.setName(etName.getText().toString());
        orderSignatureDTO.setPhone(etPhone.getText().toString());
        orderSignatureDTO.setPhoto(photoUrl);
        orderSignatureDTO.setPhotoId(photoId);
        orderSignatureDTO.setSignature(signatureUrl);
        orderSignatureDTO.setSignatureId(signatureId);
        orderSignatureDTO.setType("sender_signature");

        completeOrFailPickup(orderSignatureDTO);
    }

    private void initImagePicker() {
        // onImagePicked routes the picker's uri with its request code into the same handleImageUri
        // path as gallery picks; errors and a missing SD card only show a toast, and cancellation
        // leaves the screen unchanged.
        imagePicker = new ImagePicker(this, new ImagePickerCallback() {
            @Override
            public void onImagePicked(Date date, Uri imageUri, int index, int requestCode) {
                handleImageUri(imageUri, requestCode);
            }

            @Override
            public void onImageUriCreated(Uri imageUri) {
            }

            @Override
            public void onCanceled() {
                // Image pick or capture canceled by user
            }

            @Override
            public void onError(Exception e) {
                ToastUtils.showMessage(PickupSignatureJobActivity.this, getString(R.string.error_sth_went_wrong));
                timber.log.Timber.d(e.getMessage());
            }

            @Override
            public void onTempFileCreationFailed() {
            }

            @Override
            public void onStoragePermissionUnavailable() {
            }

            @Override
            public void onSdCardNotMounted() {
                ToastUtils.showMessage(PickupSignatureJobActivity.this, getString(R.string.error_sd_card_not_mounted));
            }
        });
    }

    private void completeOrFailPickup(OrderSignatureDTO orderSignatureDTO){
        // countScanOrders is an Integer and size() an int, so == unboxes and compares values. With
        // 5 of 5 scanned the event is posted and the screen closes; with 3 of 5 the failure-reason
        // dialog opens instead.
        if (countScanOrders == orderJobStatusDTOArrayList.size()) {// move next screen
            // The event carries the orders and the signature, with the pickup and completed-page
            // flags set and hasFailed false, to whichever EventBus subscriber handles it; finish
            // then closes this screen.
            FailedJobReasonEvent event = new FailedJobReasonEvent();
            event.setLists(orderJobStatusDTOArrayList);
            event.setSignatureDTO(orderSignatureDTO);
            event.setFromCompletedPage(true);
            event.setPickup(true);
            event.setHasFailed(false);
            EventBus.getDefault().post(event);
            finish();
        }else{// show alert reason orders failed
            showFailedReasonDialog(orderSignatureDTO);
        }
    }

    private void showImageSourceDialog(int requestCode) {
        String title = getString(R.string.message_select_or_take);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(title);
        builder.items(R.array.entryvalues_choose_image);
        builder.widgetColor(Color.parseColor("#2e3359"));
        builder.choiceWidgetColor(ColorStateList.valueOf(Color.parseColor("#2e3359")));
        // A single-choice list with nothing preselected (-1); the chosen index and the request
        // code go to onImageSourceSelected.
        builder.itemsCallbackSingleChoice(-1, (dialog, itemView, which, text) -> onImageSourceSelected(requestCode, dialog, itemView, which, text));
        builder.positiveText(R.string.choose);
        builder.positiveColor(Color.parseColor("#2e3359"));
        MaterialDialog imageSourceDialog = builder.build();
        imageSourceDialog.show();
    }

    private void saveSignature(){
        // Checks run in the order name, phone, signature, and each stops with a toast, so only the
        // first missing value is reported.
        if (TextUtils.isEmpty(etName.getText())) {
            ToastUtils.showMessageRes(this, R.string.message_please_fill_all_fields);
            return;
        }

        if (TextUtils.isEmpty(etPhone.getText())) {
            ToastUtils.showMessageRes(this, R.string.message_please_fill_all_fields);
            return;
        }

        if (signatureBitmap == null) {
            ToastUtils.showMessageRes(this, R.string.error_empty_signature);
            return;
        }
        // The drawn bitmap is written to a file and uploaded under
        // REQUEST_SIGNATURE_IMAGE_CAPTURE; the rest of the submit happens in the upload's success
        // callback.
        File ofile = FileUtils2.saveBitmapToFile(this, signatureBitmap);
        if (ofile == null) {
            ToastUtils.showMessageRes(this, R.string.error);
            return;
        }
        ViewUtils.setVisible(progressBar, true);
        uploadFile(ofile, REQUEST_SIGNATURE_IMAGE_CAPTURE);
    }

    private void dispatchImagePick(int requestCode) {
        // Does nothing while the picker is unset; onCreate creates it through initImagePicker.
        if (imagePicker != null) {
            imagePicker.takePhoto(requestCode);
        }
    }

    /**
     * A null uri is ignored. If FileUtils2.getPath throws URISyntaxException the error is logged
     * and nothing is uploaded.
     */
    private void handleImageUri(Uri uri, int requestCode) {
        if (uri == null) return;
        try {
            String path = FileUtils2.getPath(uri);
            uploadPhotoFile(path, requestCode);
        } catch (URISyntaxException e) {
            timber.log.Timber.e(e, "Unable to upload file from the given uri");
        }
    }

    private void uploadFile(File file, Integer requestCode) {

        // The anonymous task captures requestCode, and onSuccess uses it to decide which values
        // the first entry of the upload result fills.
        new UploadFilesTask(PickupSignatureJobActivity.this, publicService, file, true, false) {
            @Override
            protected void onSuccess(ArrayList<FileUploadMultipleData> datas) {
                super.onSuccess(datas);
                // A photo upload reveals the thumbnail, hides the progress bar and stores the URL
                // and id.
                if (requestCode == REQUEST_IMAGE_CAPTURE) {
                    updatePhotoButton(iBtnPhoto);
                    ViewUtils.setVisible(progressBar, false);

                    photoUrl = datas.get(0).getUrl();
                    photoId = datas.get(0).getId();

                } else if (requestCode == REQUEST_SIGNATURE_IMAGE_CAPTURE) {
                    // A signature upload keeps the progress bar on and goes straight on to
                    // building and submitting the signature.
                    ViewUtils.setVisible(progressBar, true);
                    signatureUrl = datas.get(0).getUrl();
                    signatureId = datas.get(0).getId();
                    submitSenderSignature();
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // A 401 from the server shows the already-logged dialog; other request errors show
                // the server's message, and any other exception a generic error toast.
                if (e instanceof RequestException){
					RequestException requestException = (RequestException) e;
					if (requestException.getStatus() == 401){
						showAlreadyLoggedDialog();
					}else{
						ToastUtils.showMessage(PickupSignatureJobActivity.this, requestException.getMessage());
					}
                }else{
					ToastUtils.showMessageRes(PickupSignatureJobActivity.this, R.string.error);
                }
            }
        }.executeWithProgress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        // Results for other request codes are ignored. A result with a data uri comes from the
        // document picker; one with a "data" extra holds a bitmap that is saved to a file first so
        // it can follow the same uri path; anything else goes to the image picker.
        if (requestCode == REQUEST_SIGNATURE_IMAGE_CAPTURE || requestCode == REQUEST_IMAGE_CAPTURE) {

            if (resultIntent != null && resultIntent.getData() != null) {
                handleImageUri(resultIntent.getData(), requestCode);
            } else if (resultIntent != null && resultIntent.getExtras() != null
                    && resultIntent.getExtras().containsKey("data")) {
                Object bitmap = resultIntent.getExtras().get("data");
                File file = FileUtils2.saveBitmapToFile(this, (Bitmap) bitmap);
                if (file != null) {
                    handleImageUri(Uri.fromFile(file), requestCode);
                }
            } else {
                // Give the image picker a chance to handle the result.
                imagePicker.onActivityResult(requestCode, resultCode, resultIntent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCleanSender:
                signaturePad.clear();
                signatureBitmap = null;
                break;
            case R.id.btnSaveSender:
                saveSignature();
                break;
            case R.id.tvCancel:
                finish();
                break;
            case R.id.btnPhotoSender:
                // All three permissions are requested together; once granted,
                // onRequestPermissionsResult opens the source dialog.
                if (!AppUtils.hasCameraAndStoragePermissions(this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        }, REQUEST_PERMISSION_CODE);
                    }
                } else {
                    showImageSourceDialog(REQUEST_IMAGE_CAPTURE);
                }
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_signature_pick_up_view);
        initImagePicker();
        // initImagePicker has to run first because restoreState is called on the picker instance
        // it creates.
        imagePicker.restoreState(savedInstanceState);
        // Only the photo values are restored here; the order list and scan count are read again
        // from the intent extras.
        if (savedInstanceState != null) {
            photoUrl = (String) savedInstanceState.getSerializable("photoUrl");
            photoId = (Long) savedInstanceState.getSerializable("photoId");
        }
        orderJobStatusDTOArrayList = (ArrayList<OrderJobStatusDTO>) getExtraSerializable("orderDTOList");
        countScanOrders = getExtraInteger("order_scan_count");
        // With no scanned orders the screen closes before any view is set up.
        if(countScanOrders <= 0) finish();
        else
            setupViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // permission granted
            if (grantResults.length >= 3 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                showImageSourceDialog(REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The picker's own state is saved next to the screen values so restoreState in onCreate
        // can give it back after recreation.
        imagePicker.saveState(outState);
        outState.putSerializable("orderDTOList", orderJobStatusDTOArrayList);
        outState.putInt("countScanOrders", countScanOrders);
        outState.putSerializable("photoUrl", photoUrl);
        outState.putSerializable("photoId", photoId);
        outState.putSerializable("signatureUrl", signatureUrl);
        outState.putSerializable("signatureId", signatureId);
    }
}
