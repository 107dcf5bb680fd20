/*
 * Lets the user pick or shoot an image, uploads it and reports the resulting file id over the
 * EventBus. Upload opens a chooser offering an image picker, the camera (after asking for camera
 * permission) or a PDF picker; the enableMultipleImages config flag decides whether the picker
 * library or plain system intents are used. Results come back through onActivityResult, become
 * files and go to an UploadFilesTask; on success the image is previewed and photoId stored. Save
 * posts photoId and closes the dialog, and m_imgUri and photoId are kept in saved state.
 */
package com.miretor.wingdriver.ui.batch;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.FileUploadMultipleData;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.ui.BaseActivity2;
import com.miretor.wingdriver.ui.UploadFilesTask;
import com.miretor.wingdriver.utility.ProofPaymentDialog;
import com.miretor.wingdriver.utility.ViewUtils;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.AppUtils;
import com.miretor.wingdriver.utility.FileUtils2;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.ImageResizer;
import com.shipox.driver.R;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import logging.core.Logger;
import media.image.picker.core.ImagePickerBuilder;

import org.greenrobot.eventbus.EventBus;

public class UploadImageDialogFragment extends DialogFragment implements View.OnClickListener {


    /**
     * Set by injectDependencies in onCreateDialog; package-private so the injector class in the
     * same package can assign it.
     */
    @Inject
    PublicService publicService;
    private View view;
    private Bitmap imageBitmap;
    private Button btnSave, btnUpload;
    private ImageView img;
    /**
     * Output uri handed to the system camera; onActivityResult falls back to it when the result
     * carries neither a uri nor a bitmap.
     */
    private Uri m_imgUri;
    private HashMap<Integer, Long> transferRecordMaps = new HashMap<>();
    private List<FileUploadMultipleData> observers = new ArrayList<>();
    /**
     * Id of the last successful upload, null until one succeeds or a saved value is restored.
     */
    private Long photoId;


    private ProgressBar progressBar;

    /**
     * begin file upload process
     *
     * @param filePath
     */
    private void uploadFilePath(String filePath, int requestCode) {
        // A null path shows the file-path toast and nothing is uploaded; otherwise only the
        // resized copy is sent.
        if (filePath == null) {
            ToastUtils.showTextToast(getActivity(), getResources().getString(R.string.toast_filepath_problem));
            return;
        }

        //resize image
        File compressedFile = new File(filePath);

        File resizedFile = ImageResizer.resize(compressedFile, 1000, 1000);

        //upload file
        ArrayList<File> files = new ArrayList<>();
        files.add(resizedFile);
        uploadFileList(files, requestCode);
    }

    /**
     * Used for files from the picker library, which were already collected; unlike uploadFilePath
     * it sends them without resizing.
     */
    private void uploadImages(ArrayList<File> files, int requestCode) {
        if (files == null) {
            ToastUtils.showTextToast(getActivity(), getResources().getString(R.string.toast_filepath_problem));
            return;
        }
        //upload file
        uploadFileList(files, requestCode);
    }

    /**
     * remove all file transfer records
     */
    private void clearTransferRecords() {
        transferRecordMaps.clear();
    }

    /**
     * init all views in the fragment and set listeners for them
     */
    private void initViews() {
        btnSave = view.findViewById(R.id.btnSave);
        btnUpload = view.findViewById(R.id.btnUpload);
        img = view.findViewById(R.id.img);
        Button tvCancel = view.findViewById(R.id.tvCancel);
        progressBar = view.findViewById(R.id.pb_loading);

        btnSave.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    private void injectDependencies() {
        ((App) getContext().getApplicationContext()).getComponent().inject(this);
    }

    /**
     * Maps the chosen row to a source: 0 opens an image picker, 1 the camera and 2 a PDF picker,
     * after which control reaches return false; the boolean goes back to the dialog's
     * single-choice callback.
     */
    private boolean onImageSourceSelected(int requestCode, MaterialDialog dialog, View view, int position, CharSequence v) {
        switch (position) {
            case 0: {

                // The library picker is given 2006 directly rather than requestCode; the only
                // caller passes 2006 too, so the result matches onActivityResult either way.
                if (AppPreferences.getConfig().getEnableMultipleImages()) {
                    ImagePickerBuilder picker = new ImagePickerBuilder();
                    picker.setRequestCode(2006);
                    picker.setFragment(this);
                    picker.setMaxCount(1);
                    picker.start();
                } else {
                    Intent intent = new Intent();
                    // From KitKat on, the picker asks for openable, local-only documents; older
                    // versions fall back to ACTION_GET_CONTENT, and both are limited to image
                    // types.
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

                return true;
            }
            case 1: {
                // take image

                if (!AppUtils.hasCameraPermission(getActivity())) {
                    // check for permissions
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1005);
                } else {
                    launchImageCapture(requestCode);
                }
                return true;
            }
            case 2: {
                openPdfPicker();
            }
        }
        return false;
    }

    private void openPdfPicker() {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("application/pdf");
        startActivityForResult(Intent.createChooser(galleryIntent, "Select pdf file"), 2522);
    }

    private void postImageAndDismiss() {
        try {
            // photoId falls back to 1 when no upload has set it, so listeners always receive a
            // Long; a NullPointerException in these steps is ignored and the dialog still closes.
            ViewUtils.toggleProgress(progressBar, true);
            if (photoId == null) {
                photoId = 1L;
            }
            EventBus.getDefault().post(photoId);
        } catch (NullPointerException ignored) {
        }
        dismiss();
    }

    /**
     * Show Dialog with the Input source' Option
     *
     * @param requestCode
     */
    private void showImageSourceDialog(int requestCode) {
        String messageSelectOrTake = getString(R.string.message_select_or_take);
        // requireNonNull fails at once if the fragment has no activity; -1 preselects no row, and
        // one color value styles the radio buttons and the positive button.
        MaterialDialog.Builder builder = new MaterialDialog.Builder((Context) Objects.requireNonNull(getActivity()))
                .title(messageSelectOrTake)
                .items(R.array.entryvalues_choose_file)
                .widgetColor(Color.parseColor("#2e3359"))
                .choiceWidgetColor(ColorStateList.valueOf(Color.parseColor("#2e3359")))
                .positiveColor(Color.parseColor("#2e3359"))
                .itemsCallbackSingleChoice(-1, (dialog, view, which, text) -> onImageSourceSelected(requestCode, dialog, view, which, text))
                .positiveText(R.string.choose);
        builder.build().show();
    }

    private void launchImageCapture(int requestCode) {


        // With the flag on, the picker library runs in camera mode with a single pick; otherwise
        // the system camera writes to m_imgUri, which comes from getCaptureUri on Android N and
        // later and getLegacyCaptureUri before that.
        if (AppPreferences.getConfig().getEnableMultipleImages()) {
            ImagePickerBuilder picker = new ImagePickerBuilder();
            picker.setCameraMode(true);
            picker.setRequestCode(requestCode);
            picker.setMaxCount(1);
            picker.setFragment(this);
            picker.start();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                m_imgUri = AppUtils.getCaptureUri(getActivity());
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, m_imgUri);
                startActivityForResult(captureIntent, requestCode);
            } else {
                m_imgUri = AppUtils.getLegacyCaptureUri();
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, m_imgUri);
                startActivityForResult(captureIntent, requestCode);
            }
        }
    }


    private void uploadFileList(ArrayList<File> files, Integer requestCode) {
        new UploadFilesTask(getActivity(), publicService, files, true) {
            @Override
            protected void onSuccess(ArrayList<FileUploadMultipleData> fileUploadDataList) {
                super.onSuccess(fileUploadDataList);
                try {
                    //display image on screen for user to check
                    Bitmap bitmap = BitmapFactory.decodeFile(files.get(0).getAbsolutePath());
                    img.setImageBitmap(bitmap);
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                    ToastUtils.showResourceToast(UploadImageDialogFragment.this.getActivity(), R.string.error);
                }
                photoId = fileUploadDataList.get(0).getId();

            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);

                // 401 goes to the host's unauthorized handling when it is a BaseActivity2, other
                // request errors show their message, I/O errors including timeouts show the
                // no-connection toast, and anything else a generic error.
                if (e instanceof RequestException) {

                    RequestException exception = ((RequestException) e);

                    if (exception.getStatus() == 401) {
                        if (UploadImageDialogFragment.this.getActivity() instanceof BaseActivity2) {
                            BaseActivity2 baseActivity2 = ((BaseActivity2) UploadImageDialogFragment.this.getActivity());
                            baseActivity2.onUnauthorized(baseActivity2);
                        }
                    } else {
                        ToastUtils.showTextToast(UploadImageDialogFragment.this.getActivity(), exception.getMessage());
                    }
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showResourceToast(UploadImageDialogFragment.this.getActivity(), R.string.no_internet_con);
                } else
                    ToastUtils.showResourceToast(UploadImageDialogFragment.this.getActivity(), R.string.error);
            }
        }.executeWithProgress();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // containsKey is needed because photoId is saved only when non-null, and getLong would
            // otherwise return 0.
            transferRecordMaps = (HashMap<Integer, Long>) savedInstanceState.getSerializable("transferRecordMaps");
            m_imgUri = savedInstanceState.getParcelable("m_imgUri");
            if (savedInstanceState.containsKey("photoId")) {
                photoId = savedInstanceState.getLong("photoId");
            }
        }

        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Accepts the request codes 2009 and 2006 and ProofPaymentDialog's code; results for any
        // other code are ignored here.
        if (requestCode == 2009 || requestCode == 2006 || requestCode == ProofPaymentDialog.REQUEST_CODE) {
            // In library mode the result code is not checked; paths arrive as the "images" string
            // array extra, entries whose file no longer exists are skipped, and a null intent or
            // extra is caught as a NullPointerException and reported.
            if (AppPreferences.getConfig().getEnableMultipleImages()) {
                try {
                    ArrayList<File> files = new ArrayList<>();
                    String[] imagePaths = data.getExtras().getStringArray("images");
                    for (int i = 0; i < imagePaths.length; i++) {
                        File file = new File(imagePaths[i]);
                        if (file.exists()) {
                            files.add(file);
                        }
                    }
                    uploadImages(files, requestCode);
                } catch (NullPointerException e) {
                    ToastUtils.showTextToast(getActivity(), getString(R.string.get_file_error));
                    Logger.logThrowable(e, "Unable to upload file from the given uri");
                }
            } else {
                // In intent mode only RESULT_OK continues; the image comes from the result uri
                // first, then from a bitmap in the "data" extra saved to a file, and last from
                // m_imgUri when the intent is null or carries neither.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                try {
                    Uri pickedImageUri = null;
                    if (data != null && data.getData() != null) {
                        pickedImageUri = data.getData();
                    } else if (data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                        Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
                        File file = FileUtils2.saveBitmap(getActivity(), imageBitmap);
                        if (file != null) {
                            pickedImageUri = Uri.fromFile(file);
                        }
                    } else {
                        pickedImageUri = m_imgUri;
                    }
                    if (pickedImageUri != null) {
                        String path = FileUtils2.getPath(pickedImageUri);
                        uploadFilePath(path, requestCode);
                    }

                } catch (URISyntaxException e) {
                    ToastUtils.showTextToast(getActivity(), getString(R.string.get_file_error));
                    Logger.logThrowable(e, "Unable to upload file from the given uri");
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted camera request launches capture, always with 2006; a denial does nothing
        // further.
        if (requestCode == 1005 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchImageCapture(2006);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSave: {
                postImageAndDismiss();
                break;
            }

            case R.id.btnUpload: {
                // 2006 is one of the codes onActivityResult handles, so image picker and camera
                // results started from here reach the upload path.
                showImageSourceDialog(2006);
                break;
            }

            case R.id.tvCancel: {
                dismiss();
            }

        }
    }

    /**
     * Called when the dialog is starting.
     *
     * @param savedInstanceState The last saved instance state of the Fragment,
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        view = getActivity().getLayoutInflater().inflate(R.layout.batch_uploadimage_view, null);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Stretched to the full window so the preview and buttons get all of the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Injected here so publicService is set before any click can start an upload.
        injectDependencies();

        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();

        // cleanup
        if (observers != null && !observers.isEmpty()) {
            observers.clear();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Transfer records are emptied on every resume, including right after a restore.
        clearTransferRecords();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoId != null) {
            outState.putLong("photoId", photoId);
        }
        outState.putSerializable("transferRecordMaps", transferRecordMaps);
        // m_imgUri is kept so a camera result that arrives after recreation can still find its
        // output file.
        outState.putParcelable("m_imgUri", m_imgUri);
    }

}
