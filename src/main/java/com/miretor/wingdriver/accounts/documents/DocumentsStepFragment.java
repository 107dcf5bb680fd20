/*
 * Lets the driver attach four document images during registration. A tap on a document button
 * records that slot's request code, secures storage permission and offers gallery or camera
 * through a dialog. The chosen source starts an activity under that same request code, so
 * onActivityResult knows which slot the returned image belongs to; the image is resolved to a
 * path, resized and uploaded. On success the returned file id is stored against the slot's code,
 * and applyUploadedImages matches every collected upload record to a slot, shows its picture and
 * writes its URL and id into the shared driver. The driver, the slot-to-id map and the camera
 * output URI are saved across recreation, while upload records are dropped on pause and the slot
 * map on resume.
 */
package com.miretor.wingdriver.accounts.documents;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.FileUploadMultipleData;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.ui.BaseActivity2;
import com.miretor.wingdriver.ui.UploadFilesTask;
import com.miretor.wingdriver.utility.AppUtils;
import com.miretor.wingdriver.utility.FileUtils2;
import com.miretor.wingdriver.utility.FontUtils;
import com.miretor.wingdriver.utility.ImageResizer;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.step.BaseFragment;
import com.miretor.wingdriver.utility.step.Inject2;
import com.shipox.driver.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registration step where the driver supplies four document images (ID front, ID back, driving
 * licence, own photo). Each image is picked or captured, resized, uploaded, and its returned URL
 * and file id are written into the driver (the application sends the ids).
 */
public class DocumentsStepFragment extends BaseFragment implements View.OnClickListener {
    private Button btnSave, btnPrev;
    private View content;
    @Inject2
    private Driver driver;
    private ImageView emiratesIdFrontButton;
    private ImageView emiratesIdBackButton;
    private ImageView driveLicenseButton;
    private ImageView yourPhotoButton;
    private ImageView emiratesIdFrontImage;
    private ImageView emiratesIdBackImage;
    private ImageView driveLicenseImage;
    private ImageView yourPhotoImage;
    private TextView emiratIdFront;
    private TextView emiratIdBack;
    private TextView driveLicense;
    private TextView yourPhoto;
    private boolean isLoadedIdFrontImage = false;
    private boolean isLoadedIdBackImage = false;
    private boolean isLoadedDriveLicenseImage = false;
    private boolean isLoadedYourPhotoImage = false;
    private Uri m_imgUri;
    private ProgressBar progressBar;
    /**
     * Every upload record returned since the last pause. applyUploadedImages rescans the whole
     * list, so an earlier record is shown again only while its id still matches a slot in
     * transferRecordMaps.
     */
    private List<FileUploadMultipleData> observers = new ArrayList<>();
    /**
     * Maps a slot's request code to the file id of its latest upload, e.g. 2003 to the id returned
     * for the ID back image; a new upload for the same slot replaces the entry.
     */
    private HashMap<Integer, Long> transferRecordMaps = new HashMap<>();

    // Request code of the document slot waiting for an image (2002, 2003, 2005 or 2006)
    private int keyImageUpload = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored values replace the injected driver, so document URLs and ids set before
            // recreation survive it.
            driver = (Driver) savedInstanceState.getSerializable("driver");
            transferRecordMaps = (HashMap<Integer, Long>) savedInstanceState.getSerializable("transferRecordMaps");
            // The camera writes to this URI and may return no data, so it must outlive an activity
            // recreation that happens while the camera app is open.
            m_imgUri = savedInstanceState.getParcelable("m_imgUri");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.documents_step_view, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the records means later passes of applyUploadedImages see only uploads finished
        // after this point.
        if (observers != null && !observers.isEmpty()) {
            observers.clear();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Storage read and write
        if (requestCode == 1002) {
            // Both storage permissions were requested together under 1002, so both results must be
            // granted. On denial the dialog is not shown, and the spinner, which only the dialog
            // turns on, stays hidden.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // keyImageUpload still holds the slot chosen in onClick, so the dialog opens for
                // that same document.
                if (keyImageUpload != 0) {
                    showImageSourceDialog(keyImageUpload);
                }
            }
        }
        // Camera
        if (requestCode == 1005) {
            // Reached from the camera choice in the dialog. On grant the capture starts for the
            // pending slot; on denial the spinner shown with the dialog is hidden.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (keyImageUpload != 0) {
                    startCameraCapture(keyImageUpload);
                }
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
        // Storage read
        if (requestCode == 1003) {
            // A granted read permission opens the picker straight away for the pending slot,
            // without the source dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (keyImageUpload != 0) {
                    openGalleryPicker(keyImageUpload);
                }
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The slot map is emptied on every resume, including the first resume after a restore, so
        // only uploads completed after this point can match a slot in applyUploadedImages.
        clearTransferRecords();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("driver", driver);
        outState.putSerializable("transferRecordMaps", transferRecordMaps);
        outState.putParcelable("m_imgUri", m_imgUri);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        content = view.findViewById(R.id.content);
        emiratesIdFrontButton = view.findViewById(R.id.emiratesIdFrontButton);
        emiratesIdBackButton = view.findViewById(R.id.emiratesIdBackButton);
        driveLicenseButton = view.findViewById(R.id.driveLicenseButton);
        yourPhotoButton = view.findViewById(R.id.yourPhotoButton);
        emiratIdFront = view.findViewById(R.id.emiratIdFront);
        emiratIdBack = view.findViewById(R.id.emiratIdBack);
        driveLicense = view.findViewById(R.id.driveLicense);
        yourPhoto = view.findViewById(R.id.yourPhoto);
        emiratesIdFrontImage = view.findViewById(R.id.emiratesIdFrontImage);
        emiratesIdBackImage = view.findViewById(R.id.emiratesIdBackImage);
        driveLicenseImage = view.findViewById(R.id.driveLicenseImage);
        yourPhotoImage = view.findViewById(R.id.yourPhotoImage);
        progressBar = view.findViewById(R.id.pb_loading);

        FontUtils.applyFont("fonts/Blogger_Sans.otf", emiratIdFront, emiratIdBack, driveLicense, yourPhoto);

        btnSave = view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);


        btnPrev = view.findViewById(R.id.btnPrev);
        btnPrev.setOnClickListener(this);

        emiratesIdFrontButton.setOnClickListener(this);
        emiratesIdBackButton.setOnClickListener(this);
        driveLicenseButton.setOnClickListener(this);
        yourPhotoButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                saveStep();
                break;
            case R.id.btnPrev:
                previousStep();
                break;
            case R.id.emiratesIdFrontButton:
                // Each document button stores its request code first, so whichever path follows
                // (permission result, dialog, picker or camera) routes the image back to this
                // slot. The codes are 2002 for ID front, 2003 for ID back, 2005 for licence and
                // 2006 for photo.
                keyImageUpload = 2002;
                if (!AppUtils.hasStoragePermission(getActivity())) {
                    // Read and write are requested together under 1002; the dialog then opens from
                    // onRequestPermissionsResult instead of here.
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                } else {
                    showImageSourceDialog(2002);
                }
                break;
            case R.id.emiratesIdBackButton:
                keyImageUpload = 2003;
                if (!AppUtils.hasStoragePermission(getActivity())) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                } else {
                    showImageSourceDialog(2003);
                }
                break;
            case R.id.driveLicenseButton:
                keyImageUpload = 2005;
                if (!AppUtils.hasStoragePermission(getActivity())) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                } else {
                    showImageSourceDialog(2005);
                }
                break;
            case R.id.yourPhotoButton:
                keyImageUpload = 2006;
                if (!AppUtils.hasStoragePermission(getActivity())) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                } else {
                    showImageSourceDialog(2006);
                }
                break;
        }
    }

    private void showImageSourceDialog(int requestCode) {
        // The spinner starts here and stays up through the pick, upload and image load. Cancelling
        // the dialog, a failed step or a finished image load hides it again.
        progressBar.setVisibility(View.VISIBLE);
        String llm = getString(R.string.message_select_or_take);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(llm);
        // The title, the radio buttons and the positive button share one fixed colour.
        builder.widgetColor(Color.parseColor("#2e3359"));
        builder.choiceWidgetColor(ColorStateList.valueOf(Color.parseColor("#2e3359")));
        builder.items(R.array.entryvalues_choose_image);
        // No item is preselected (index -1). The callback receives the chosen position and
        // forwards it together with this dialog's request code.
        builder.itemsCallbackSingleChoice(-1, (dialog, itemView, position, text) -> onImageSourceSelected(requestCode, dialog, itemView, position, text));
        builder.positiveText(R.string.choose);
        builder.positiveColor(Color.parseColor("#2e3359"));
        builder.cancelListener(d -> progressBar.setVisibility(View.GONE));
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    private boolean onImageSourceSelected(final int requestCode, MaterialDialog dialog, View view, int which, CharSequence text) {
        Intent intent = new Intent();
        // Position 0 of the choose-image array is treated as gallery, and any other position as
        // camera.
        if (which == 0) {
            //Gallery
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            } else {
                intent.setAction(Intent.ACTION_GET_CONTENT);
            }
            intent.setType("image/*");
            startActivityForResult(intent, requestCode);
        } else {
            //Camera
            if (!AppUtils.hasCameraPermission(getActivity())) {
                // The camera permission result comes back under 1005, where the capture starts for
                // keyImageUpload.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1005);
            } else {
                startCameraCapture(requestCode);
            }
        }
        // Returning true lets the dialog accept the selection.
        return true;
    }

    private void startCameraCapture(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            m_imgUri = AppUtils.createImageContentUri(getActivity());
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            i.putExtra(MediaStore.EXTRA_OUTPUT, m_imgUri);
            startActivityForResult(i, requestCode);
        } else {
            m_imgUri = AppUtils.createImageFileUri();
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            i.putExtra(MediaStore.EXTRA_OUTPUT, m_imgUri);
            startActivityForResult(i, requestCode);
        }
    }

    private void openGalleryPicker(final int requestCode) {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the four slot codes are handled; any other result is ignored here.
        if (requestCode == 2002
                || requestCode == 2003
                || requestCode == 2005
                || requestCode == 2006) {
            // A cancelled or failed pick ends the flow with only the spinner hidden, and the
            // driver keeps its previous document.
            if (resultCode != Activity.RESULT_OK) {
                progressBar.setVisibility(View.GONE);
                return;
            }
            // The image source is checked in order: a URI in the result (from the picker, or from
            // a camera that returns one), then a thumbnail bitmap in the "data" extra saved to a
            // temporary file, otherwise the output URI given to the camera.
            Uri capturedImage = null;
            if (data != null && data.getData() != null) {
                capturedImage = data.getData();
            } else if (data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                Bitmap rawImage = (Bitmap) data.getExtras().get("data");
                File tempFile = FileUtils2.saveBitmapToFile(getActivity(), rawImage);
                // If saving the bitmap fails, capturedImage stays null and the flow ends below
                // with the spinner hidden.
                if (tempFile != null) {
                    capturedImage = Uri.fromFile(tempFile);
                }
            } else {
                capturedImage = m_imgUri;
            }

            if (capturedImage != null) {
                try {
                    // The URI is turned into a filesystem path because the resize and upload steps
                    // work on File objects.
                    String filePath = FileUtils2.getPathFromUri(capturedImage);
                    uploadFromPath(filePath, requestCode);
                } catch (URISyntaxException e) {
                    // An error occurred getting the file path.
                    ToastUtils.showToast(getActivity(), getString(R.string.get_file_error));
                    timber.log.Timber.e(e, "Unable to upload file from the given uri");
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The spinner shown when the source dialog opened is hidden once the load finishes. On
     * failure the image view is hidden.
     */
    private void loadImageInto(final ImageView imageView, String uri) {
        // A null or empty URL skips the load entirely.
        if (uri != null && !TextUtils.isEmpty(uri)) {
            Picasso.get()
                    .load(uri)
                    .into(imageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            // The view is shown and cropped only once the picture has arrived; a
                            // failed load hides it instead.
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            imageView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        }
    }

    private void clearTransferRecords() {
        transferRecordMaps.clear();
    }

    private void uploadFromPath(String filePath, final int recordKey) {
        // A null path means the URI could not be resolved to a file, so the user is told and the
        // flow stops.
        if (filePath == null) {
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.toast_filepath_problem));
            progressBar.setVisibility(View.GONE);
            return;
        }

        File file = new File(filePath);
        // The file is scaled with 1000 by 1000 as its bounds, and the resized file, not the
        // original, is what gets uploaded.
        File resized = ImageResizer.resizeImage(file, 1000, 1000);
        uploadFile(resized, recordKey);
    }

    private void uploadFile(File file, final Integer recordKey) {
        // The task runs asynchronously, and its two callbacks below carry the result back into
        // this fragment's lists and views.
        new UploadFilesTask(getActivity(), publicService, file, false, false) {
            @Override
            protected void onSuccess(ArrayList<FileUploadMultipleData> uploadFileIds) {
                super.onSuccess(uploadFileIds);
                // Records are kept for later passes, while the slot map ties each id to the
                // request code captured in this closure.
                observers.addAll(uploadFileIds);
                for (FileUploadMultipleData upload : uploadFileIds) {
                    // Every returned id is written under the same key, so if several records come
                    // back only the last one stays mapped. A single image gives one entry, e.g.
                    // 2005 mapped to the licence file id.
                    transferRecordMaps.put(recordKey, upload.getId());
                }
                applyUploadedImages();
            }

            @Override
            protected void onException(Exception exception) throws RuntimeException {
                super.onException(exception);
                progressBar.setVisibility(View.GONE);
                // A 401 asks the host activity to show its already-logged-in dialog, but only when
                // the host is a BaseActivity2. Other request errors show the server's message.
                if (exception instanceof RequestException) {
                    RequestException e = (RequestException) exception;
                    if (e.getStatus() == 401) {
                        if (getActivity() instanceof BaseActivity2) {
                            ((BaseActivity2) getActivity()).showAlreadyLoggedInDialog((BaseActivity2) getActivity());
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), e.getMessage());
                    }
                } else if (exception instanceof SocketTimeoutException || exception instanceof IOException) {
                    ToastUtils.showToast(getActivity(), R.string.no_internet_con);
                } else {
                    ToastUtils.showToast(getActivity(), R.string.error);
                }
            }
        }.executeWithProgress();
    }

    /**
     * Matches each upload record to the slot whose stored id equals the record's id, checking
     * back, front, licence, then photo. The else-if chain lets one record fill at most one slot,
     * and records whose id is under no slot are skipped. Example: if the map holds 2002 mapped to
     * 17, a record with id 17 loads into the front image and sets the front URL and id on the
     * driver.
     */
    private void applyUploadedImages() {
        for (int i = 0; i < observers.size(); i++) {
            FileUploadMultipleData file = observers.get(i);
            if (transferRecordMaps.get(2003) != null
                    && transferRecordMaps.get(2003).equals(file.getId())) {
                loadImageInto(emiratesIdBackImage, file.getUrl());
                // Update driver
                driver.setEmiratesIdBack(file.getUrl());
                driver.setEmiratesIdBackId(file.getId());
            } else if (transferRecordMaps.get(2002) != null
                    && transferRecordMaps.get(2002).equals(file.getId())) {
                loadImageInto(emiratesIdFrontImage, file.getUrl());
                // Update driver
                driver.setEmiratesIdFront(file.getUrl());
                driver.setEmiratesIdFrontId(file.getId());
            } else if (transferRecordMaps.get(2005) != null
                    && transferRecordMaps.get(2005).equals(file.getId())) {
                loadImageInto(driveLicenseImage, file.getUrl());
                // Update driver
                driver.setLicenseImage(file.getUrl());
                driver.setLicenseImageId(file.getId());
            } else if (transferRecordMaps.get(2006) != null
                    && transferRecordMaps.get(2006).equals(file.getId())) {
                loadImageInto(yourPhotoImage, file.getUrl());
                // Update driver
                driver.setPhoto(file.getUrl());
                driver.setImageId(file.getId());
            }
        }
    }
}
