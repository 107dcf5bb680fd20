/*
 * Lets a driver view and replace the four document images shown here (ID front, ID back, licence,
 * own photo) and save the profile. onViewCreated loads the Driver with DriverProfileLoader and
 * shows its stored URLs. A document button checks storage permission, then a dialog picks gallery
 * or camera. The image comes back through onActivityResult or the ImagePicker callback, its Uri is
 * turned into a file path on an IO thread, resized and uploaded. applyUploadedImages then matches
 * upload ids to the request codes 2002, 2003, 2005 and 2006, which serve as image keys throughout,
 * and writes each URL into both the ImageView and the Driver.
 */
package com.miretor.wingdriver.ui.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.FileUploadMultipleData;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.ui.ApplyDriverTask;
import com.miretor.wingdriver.ui.BaseActivity2;
import com.miretor.wingdriver.ui.UploadFilesTask;
import com.miretor.wingdriver.ui.ViewCacheFragment;
import com.miretor.wingdriver.utility.FileUtils2;
import com.miretor.wingdriver.utility.FontUtils;
import com.miretor.wingdriver.utility.ImageResizer;
import com.miretor.wingdriver.utility.PermissionUtils;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.miretor.wingdriver.utility.inject.Inject2;
import com.miretor.wingdriver.utility.imagepicker.ImagePicker;
import com.miretor.wingdriver.utility.imagepicker.ImagePickerCallback;
import com.shipox.driver.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class DocumentsFragment extends ViewCacheFragment implements View.OnClickListener {
    @Inject2
    private Driver driver;

    /**
     * Built by initImagePicker at the end of onViewCreated; onActivityCreated and
     * onSaveInstanceState use it with no null check, so it must exist before either runs.
     */
    ImagePicker imagePicker;
    private View content;
    private ProgressBar progressBar;
    private ImageView emiratesIdFrontImage;
    private ImageView emiratesIdBackImage;
    private ImageView driveLicenseImage;
    private ImageView yourPhotoImage;
    private Button btnSave;
    /**
     * Upload results gathered across uploads and emptied in onPause; applyUploadedImages scans the
     * whole list each time, so earlier results are applied again along with the new ones.
     */
    private List<FileUploadMultipleData> observers = new ArrayList<>();
    // Document request code (2002..2006) -> id of the uploaded file
    private HashMap<Integer, Long> transferRecordMaps = new HashMap<>();
    /**
     * At most one Uri-to-path resolution is kept in flight: uploadImage disposes the previous one
     * before starting another, and onDestroy disposes whatever is left.
     */
    private Disposable prepareUploadDisposable;

    /**
     * Remembers which document button was tapped, so a later permission grant can resume the flow
     * for that document; 0 means no button has been tapped yet.
     */
    private int keyImageUpload = 0;

    /**
     * Receives errors from the path resolution started in uploadImage, already delivered on the
     * main thread.
     */
    private void onPrepareUploadError(Throwable e) throws Exception {
        Toast.makeText(getActivity(), getResources().getString(R.string.toast_filepath_problem), Toast.LENGTH_LONG).show();
    }

    private void showDocumentImages() {
        loadImage(emiratesIdFrontImage, driver.getEmiratesIdFront());
        loadImage(emiratesIdBackImage, driver.getEmiratesIdBack());
        loadImage(driveLicenseImage, driver.getLicenseImage());
        loadImage(yourPhotoImage, driver.getPhoto());
    }

    /**
     * The image type is used as the request code, so onActivityResult can tell which document the
     * picked image belongs to. KitKat and later open a local, openable document; older versions
     * fall back to GET_CONTENT.
     */
    private void startGalleryIntent(int imageType) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        intent.setType("image/*");
        startActivityForResult(intent, imageType);
    }

    /**
     * A null or empty path leaves the ImageView as it is. A successful load switches it to centre
     * crop and shows it; a failed load hides it.
     */
    private void loadImage(final ImageView imageView, String path) {
        if (!TextUtils.isEmpty(path)) {
            Picasso.get()
                    .load(path)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {
                            imageView.setVisibility(View.GONE);
                        }
                    });
        }
    }

    private void initImagePicker() {
        // Of the callbacks, only onSdCardNotMounted, onImageSelected and onError act.
        // onImageSelected receives the same key that was passed to openCamera and sends the image
        // on to uploadImage.
        imagePicker = new ImagePicker(getActivity(), new ImagePickerCallback() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSdCardNotMounted() {
                ToastUtils.showToast(getActivity(), getString(R.string.error_sd_card_not_mounted));
            }

            @Override
            public void onCanceled() {

            }

            @Override
            public void onImageCaptured(Uri imageUri) {

            }

            @Override
            public void onImageSelected(Date lastModifiedDate, Uri imagePath, int imageType, int imageKey) {
                uploadImage(imagePath, imageKey);
            }

            @Override
            public void onError(Exception e) {
                ToastUtils.showToast(getActivity(), getString(R.string.error_sth_went_wrong));
                Timber.d(e);
            }
        });
    }

    /**
     * alwaysCallSingleChoiceCallback makes the handler run as soon as an item is tapped, so the
     * choice acts without waiting for the positive button.
     */
    private void showImageSourceDialog(final int imageKey) {
        String title = getString(R.string.message_select_or_take);

        new MaterialDialog.Builder(Objects.requireNonNull(getActivity()))
                .title(title)
                .widgetColor(Color.parseColor("#2e3359"))
                .choiceWidgetColor(ColorStateList.valueOf(Color.parseColor("#2e3359")))
                .positiveColor(Color.parseColor("#2e3359"))
                .items(R.array.entryvalues_choose_image)
                .alwaysCallSingleChoiceCallback()
                .itemsCallbackSingleChoice(-1, (dialog, itemView, position, text) -> onImageSourceSelected(imageKey, dialog, itemView, position, text))
                .positiveText(R.string.choose)
                .positiveColor(Color.parseColor("#2e3359"))
                .build()
                .show();
    }

    /**
     * Does nothing if the picker has not been created yet.
     */
    private void launchCamera(int imageKey) {
        if (imagePicker != null) {
            imagePicker.openCamera(imageKey);
        }
    }

    /**
     * Example: after an ID-back upload, transferRecordMaps holds {2003 -> 57}. The observers entry
     * with id 57 then has its URL loaded into emiratesIdBackImage and stored through
     * setEmiratesIdBack. Keys are tried in the order 2003, 2002, 2005, 2006, so an id that matches
     * more than one key is applied only to the first match. Entries that match no key are skipped.
     */
    private void applyUploadedImages() {
        for (int i = 0; i < observers.size(); i++) {
            FileUploadMultipleData fileUploadData = observers.get(i);
            if (transferRecordMaps.get(2003) != null && transferRecordMaps.get(2003).equals(fileUploadData.getId())) {
                loadImage(emiratesIdBackImage, fileUploadData.getUrl());
                driver.setEmiratesIdBack(fileUploadData.getUrl());
            } else if (transferRecordMaps.get(2002) != null && transferRecordMaps.get(2002).equals(fileUploadData.getId())) {
                loadImage(emiratesIdFrontImage, fileUploadData.getUrl());
                driver.setEmiratesIdFront(fileUploadData.getUrl());
            } else if (transferRecordMaps.get(2005) != null && transferRecordMaps.get(2005).equals(fileUploadData.getId())) {
                loadImage(driveLicenseImage, fileUploadData.getUrl());
                driver.setLicenseImage(fileUploadData.getUrl());
            } else if (transferRecordMaps.get(2006) != null && transferRecordMaps.get(2006).equals(fileUploadData.getId())) {
                loadImage(yourPhotoImage, fileUploadData.getUrl());
                driver.setPhoto(fileUploadData.getUrl());
            }
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * A null Uri is ignored without any message.
     */
    private void uploadImage(Uri imagePath, int imageKey) {
        if (imagePath == null) {
            return;
        }

        // Drops an earlier resolution that is still running, so a superseded selection never
        // reaches the upload.
        if (prepareUploadDisposable != null && !prepareUploadDisposable.isDisposed()) {
            prepareUploadDisposable.dispose();
        }

        // Resolve the file path off the main thread, then upload on the main thread
        prepareUploadDisposable =
                Single.<String>create(emitter -> resolveUriPath(imagePath, emitter))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(resolvedFilePath -> onFilePathResolved(imageKey, resolvedFilePath), this::onPrepareUploadError);
    }

    /**
     * Shows the inline progress bar, which applyUploadedImages or onException hides again.
     */
    private void uploadFile(File file, Integer key) {
        progressBar.setVisibility(View.VISIBLE);
        new UploadFilesTask(getActivity(), publicService, file, false, false) {

            @Override
            protected void onSuccess(ArrayList<FileUploadMultipleData> fileUploadData) {
                // Results are appended to observers before their ids are mapped, because
                // applyUploadedImages reads both.
                super.onSuccess(fileUploadData);

                observers.addAll(fileUploadData);

                // put overwrites, so if several items come back, the key ends up mapped to the
                // last item's id.
                for (FileUploadMultipleData data : fileUploadData) {
                    transferRecordMaps.put(key, data.getId());
                }

                applyUploadedImages();
            }

            // A 401 asks the host activity to show its already-logged-in dialog, and does so only
            // when the host is a BaseActivity2. Any other RequestException shows its own message.
            // Network I/O failures, timeouts included, show the no-connection text, and everything
            // else shows a generic error.
            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                progressBar.setVisibility(View.GONE);
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    if (requestException.getStatus() == 401) {
                        if (getActivity() instanceof BaseActivity2) {
                            BaseActivity2 baseActivity = (BaseActivity2) getActivity();
                            baseActivity.showAlreadyLoggedInDialog(baseActivity);
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), requestException.getMessage());
                    }
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showToast(getActivity(), R.string.no_internet_con);
                } else {
                    ToastUtils.showToast(getActivity(), R.string.error);
                }
            }

        }.executeWithProgress();
    }

    /**
     * A null path, which resolveUriPath can produce, shows the file-path toast, and nothing is
     * uploaded.
     */
    private void uploadFilePath(String filePath, int key) {
        if (filePath == null) {
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.toast_filepath_problem));
            return;
        }

        // The image is shrunk through ImageResizer with 1000 by 1000 limits before upload, and the
        // resized file is what gets sent.
        File resizedFile = ImageResizer.resizeImage(new File(filePath), 1000, 1000);
        uploadFile(resizedFile, key);
    }

    /**
     * Sends the current driver, including any image URLs set by applyUploadedImages. The save
     * counts as a success only when the returned Driver has an id. Exceptions other than
     * RequestException get no extra toast here.
     */
    private void saveDriver() {
        new ApplyDriverTask(getActivity(), publicService, driver) {
            @Override
            protected void onSuccess(Driver driver) {
                super.onSuccess(driver);
                if (driver != null && driver.getId() != null) {
                    ToastUtils.showToast(getActivity(), R.string.success);
                } else {
                    ToastUtils.showToast(getActivity(), R.string.error);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    ToastUtils.showToast(getActivity(), requestException.getMessage());
                }
            }
        }.executeWithLoading();
    }

    /**
     * Called from onResume, so matching starts afresh after each resume.
     */
    private void clearTransferRecords() {
        transferRecordMaps.clear();
    }

    // Item 0 opens the gallery, any other item uses the camera
    private boolean onImageSourceSelected(int k, MaterialDialog dialog, View itemView, int position, CharSequence text) {
        if (position == 0) {
            startGalleryIntent(k);
        } else {
            // Without camera permission, code 1005 is requested. onRequestPermissionsResult then
            // opens the camera with keyImageUpload, which matches k because each caller of
            // showImageSourceDialog passes keyImageUpload's current value.
            if (!PermissionUtils.hasCameraPermission(getActivity())) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1005);
                return true;
            }
            launchCamera(k);
        }
        return true;
    }

    /**
     * Runs on the IO scheduler. A Uri with no direct file path is copied into a local file, and
     * that file's path is used instead. URISyntaxException and IOException are logged and sent
     * through tryOnError, which reaches onPrepareUploadError unless the stream is already
     * disposed.
     */
    private void resolveUriPath(Uri uri, SingleEmitter<String> emitter) throws Exception {
        try {
            String path = FileUtils2.getPathFromUri(uri);

            if (path == null) {
                File f = FileUtils2.copyUriToFile(uri, getContext());
                path = f.getAbsolutePath();
            }

            emitter.onSuccess(path);
        } catch (URISyntaxException | IOException e) {
            Timber.e(e, "Unable to upload file from the given uri");
            emitter.tryOnError(e);
        }
    }

    /**
     * Runs on the main thread, because uploadImage observes on AndroidSchedulers.mainThread.
     */
    private void onFilePathResolved(int imageKey, String resolvedFilePath) throws Exception {
        uploadFilePath(resolvedFilePath, imageKey);
    }

    /**
     * Picker state is restored on every call, but the driver and the key-to-id map only when a
     * saved bundle exists. The profile load started in onViewCreated can still replace the
     * restored driver.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imagePicker.onRestoreState(savedInstanceState);
        if (savedInstanceState != null) {
            this.driver = (Driver) savedInstanceState.getSerializable("driver");
            this.transferRecordMaps = (HashMap<Integer, Long>) savedInstanceState.getSerializable("transferRecordMaps");
        }
    }

    /**
     * Only the four document request codes are handled. A returned Uri, from the gallery intent,
     * is uploaded directly. A "data" bitmap extra is written to a file first and then uploaded.
     * Anything else goes to ImagePicker, which reports through onImageSelected. If saving the
     * bitmap gives no file, nothing happens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2003 || requestCode == 2002 || requestCode == 2005 || requestCode == 2006) {
            if (data != null && data.getData() != null) {
                uploadImage(data.getData(), requestCode);
            } else if (data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                File f = FileUtils2.saveBitmapToFile(getActivity(), thumbnail);
                if (f != null) {
                    uploadImage(Uri.fromFile(f), requestCode);
                }
            } else {
                imagePicker.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Each document button sets keyImageUpload before the permission check, so a grant arriving
     * later in onRequestPermissionsResult resumes that same document. Save is ignored until a
     * driver is present.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                if (driver == null) return;

                saveDriver();
                break;

            case R.id.emiratesIdFrontButton:
                keyImageUpload = 2002;
                // Read and write storage are requested together under 1002, and
                // onRequestPermissionsResult continues only if both are granted.
                if (!PermissionUtils.hasStoragePermission(getActivity())) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                    return;
                }

                showImageSourceDialog(2002);
                break;

            case R.id.emiratesIdBackButton:
                keyImageUpload = 2003;
                if (!PermissionUtils.hasStoragePermission(getActivity())) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                    return;
                }

                showImageSourceDialog(2003);
                break;

            case R.id.driveLicenseButton:
                keyImageUpload = 2005;
                if (!PermissionUtils.hasStoragePermission(getActivity())) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                    return;
                }

                showImageSourceDialog(2005);
                break;

            case R.id.yourPhotoButton:
                keyImageUpload = 2006;
                if (!PermissionUtils.hasStoragePermission(getActivity())) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                    return;
                }

                showImageSourceDialog(2006);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.documents_view, container, false);
    }

    /**
     * Disposing here stops a pending path resolution from calling back into a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        if (this.prepareUploadDisposable != null && !this.prepareUploadDisposable.isDisposed()) {
            this.prepareUploadDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Only the collected upload results are dropped here; the key-to-id map stays until onResume
     * clears it.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (observers != null && !observers.isEmpty()) {
            observers.clear();
        }
    }

    /**
     * A denied permission, or a grant arriving while keyImageUpload is still 0, ends the flow with
     * no feedback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1002: storage, 1005: camera, 1003: gallery
        if (requestCode == 1002 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            if (keyImageUpload != 0)
                showImageSourceDialog(keyImageUpload);
        }

        if (requestCode == 1005 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (keyImageUpload != 0)
                launchCamera(keyImageUpload);
        }

        if (requestCode == 1003 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (keyImageUpload != 0)
                startGalleryIntent(keyImageUpload);
        }
    }

    /**
     * Each resume starts with an empty key-to-id map, so applyUploadedImages only matches uploads
     * that complete after this point.
     */
    @Override
    public void onResume() {
        super.onResume();
        clearTransferRecords();
    }

    /**
     * Saves the same keys that onActivityCreated reads back, so the driver and its pending id
     * mapping survive being recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        imagePicker.onSaveState(outState);
        outState.putSerializable("driver", this.driver);
        outState.putSerializable("transferRecordMaps", this.transferRecordMaps);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        content = view.findViewById(R.id.content);
        progressBar = view.findViewById(R.id.pb_loading);
        ImageView bEmiratesIdFront = view.findViewById(R.id.emiratesIdFrontButton);
        ImageView bEmiratesIdBack = view.findViewById(R.id.emiratesIdBackButton);
        ImageView bDriveLicense = view.findViewById(R.id.driveLicenseButton);
        ImageView bYourPhoto = view.findViewById(R.id.yourPhotoButton);

        TextView vEmiratesIdFront = view.findViewById(R.id.emiratIdFront);
        TextView vEmiratesIdBack = view.findViewById(R.id.emiratIdBack);
        TextView vDriveLicense = view.findViewById(R.id.driveLicense);
        TextView vYourPhoto = view.findViewById(R.id.yourPhoto);

        emiratesIdFrontImage = view.findViewById(R.id.emiratesIdFrontImage);
        emiratesIdBackImage = view.findViewById(R.id.emiratesIdBackImage);
        driveLicenseImage = view.findViewById(R.id.driveLicenseImage);
        yourPhotoImage = view.findViewById(R.id.yourPhotoImage);

        FontUtils.applyFont("fonts/Blogger_Sans.otf", vEmiratesIdFront, vEmiratesIdBack, vDriveLicense, vYourPhoto);

        btnSave = view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        bEmiratesIdFront.setOnClickListener(this);
        bEmiratesIdBack.setOnClickListener(this);
        bDriveLicense.setOnClickListener(this);
        bYourPhoto.setOnClickListener(this);

        ViewUtils.setGone(progressBar, false);

        // Success and failure both hide the progress bar and reveal the content. A null Driver
        // leaves the current one, possibly restored from saved state, in place.
        new DriverProfileLoader(getActivity(), userService) {
            @Override
            protected void onSuccess(Driver driver) throws Exception {
                super.onSuccess(driver);
                if (driver != null) {
                    DocumentsFragment.this.driver = driver;
                    showDocumentImages();
                }
                ViewUtils.setGone(progressBar, true);
                ViewUtils.setGone(content, false);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    if (requestException.getStatus() == 401) {
                        if (getActivity() instanceof BaseActivity2) {
                            BaseActivity2 baseActivity = (BaseActivity2) getActivity();
                            baseActivity.showAlreadyLoggedInDialog(baseActivity);
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), requestException.getMessage());
                    }
                } else {
                    ToastUtils.showToast(getActivity(), R.string.error);
                }
                ViewUtils.setGone(progressBar, true);
                ViewUtils.setGone(content, false);
            }

        }.execute();
        // The picker is created after the loader starts and before onActivityCreated, which
        // depends on it.
        initImagePicker();
    }
}
