/*
 * Shows a full-screen signature pad, uploads the drawing as an image and hands the resulting file
 * id to EventBus listeners. Each finished stroke replaces the kept transparent bitmap; Save writes
 * it to a file, runs it through ImageResizer and starts an UploadFilesTask with a progress dialog.
 * On success the first returned id becomes signatureId, a SignatureItem carrying it is posted and
 * the dialog closes; failures become toasts or the host activity's unauthorized handling.
 * initViews in onActivityCreated uses the view inflated in onCreateDialog, which the fragment
 * lifecycle calls first.
 */
package com.miretor.wingdriver.ui.batch;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.FileUploadMultipleData;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.db.model.SignatureItem;
import com.miretor.wingdriver.ui.BaseActivity2;
import com.miretor.wingdriver.ui.UploadFilesTask;
import com.miretor.wingdriver.utility.FileUtils2;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.ImageResizer;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.shipox.driver.R;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class SignatureDialogFragment extends DialogFragment implements View.OnClickListener {


    /**
     * Set by injectDependencies; package-private so the injector class in the same package can
     * assign it.
     */
    @Inject
    PublicService publicService;
    private View view;
    /**
     * Latest drawing, or null when nothing is drawn or the pad was cleared; saveSignature refuses
     * to upload while it is null.
     */
    private Bitmap signatureBitmap;
    private Button btnSave;
    private ProgressBar progressBar;

    /**
     * Id of the uploaded signature file; null until an upload succeeds or a saved value is
     * restored.
     */
    private Long signatureId;

    private HashMap<Integer, Long> transferRecordMaps = new HashMap<>();
    private List<FileUploadMultipleData> observers = new ArrayList<>();

    private SignaturePad signaturePad;


    /**
     * A null file shows the file-path toast and stops; otherwise only the resized copy is
     * uploaded, as a one-element list.
     */
    private void uploadResizedFile(File compressedFile, int requestCode) {

        if (compressedFile == null) {
            ToastUtils.showTextToast(getActivity(), getResources().getString(R.string.toast_filepath_problem));
            return;
        }
        File resizedFile = ImageResizer.resize(compressedFile, 1000, 1000);

        //upload file
        ArrayList<File> files = new ArrayList<>();
        files.add(resizedFile);
        uploadFiles(files, requestCode);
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
        TextView tvClean = view.findViewById(R.id.tvClean);
        Button tvCancel = view.findViewById(R.id.tvCancel);
        progressBar = view.findViewById(R.id.pb_loading);
        signaturePad = view.findViewById(R.id.signature_pad);
        tvClean.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        /**
         * initialize signature pad listeners
         */
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onSigned() {
                // keep the current signature
                signatureBitmap = signaturePad.getTransparentSignatureBitmap();
            }

            @Override
            public void onClear() {
                // signature cleared
                signatureBitmap = null;
            }

            @Override
            public void onStartSigning() {
            }
        });
    }

    private void injectDependencies() {
        ((App) getContext().getApplicationContext()).getComponent().inject(this);
    }

    /**
     * Listeners receive a SignatureItem whose id is whatever signatureId holds at this point, null
     * if no upload has set it.
     */
    private void postSignatureAndDismiss() {
        SignatureItem signature = new SignatureItem();
        signature.setSignatureId(signatureId);

        // post signature id to the activity
        EventBus.getDefault().post(signature);

        dismiss();
    }


    /**
     * Uploads the files and posts the resulting signature id.
     */
    private void uploadFiles(ArrayList<File> files, Integer requestCode) {
        new UploadFilesTask(getActivity(), publicService, files, true) {
            @Override
            protected void onSuccess(ArrayList<FileUploadMultipleData> fileUploadDataList) {
                super.onSuccess(fileUploadDataList);

                try {
                    // Only the first entry is read because a single file was uploaded; a null or
                    // empty list shows an error toast, and the post below still runs with the
                    // previous signatureId.
                    signatureId = fileUploadDataList.get(0).getId();
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                    ToastUtils.showResourceToast(SignatureDialogFragment.this.getActivity(), R.string.error);
                }

                postSignatureAndDismiss();

            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);

                // A 401 goes to the host's unauthorized handling, but only when the host is a
                // BaseActivity2; any other request error shows the server's message.
                if (e instanceof RequestException) {

                    RequestException exception = ((RequestException) e);

                    if (exception.getStatus() == 401) {
                        if (SignatureDialogFragment.this.getActivity() instanceof BaseActivity2) {
                            BaseActivity2 baseActivity2 = ((BaseActivity2) SignatureDialogFragment.this.getActivity());
                            baseActivity2.onUnauthorized(baseActivity2);
                        }
                    } else {
                        ToastUtils.showTextToast(SignatureDialogFragment.this.getActivity(), exception.getMessage());
                    }
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showResourceToast(SignatureDialogFragment.this.getActivity(), R.string.no_internet_con);
                } else
                    ToastUtils.showResourceToast(SignatureDialogFragment.this.getActivity(), R.string.error);
            }
        }.executeWithProgress();
    }

    private void saveSignature() {
        // With no drawing only a toast is shown; otherwise the bitmap is written to a file first
        // because the upload takes files, and a failed write shows a generic error.
        if (signatureBitmap == null) {
            ToastUtils.showResourceToast(getActivity(), R.string.error_empty_signature);
        } else {
            File signatureFile = FileUtils2.saveBitmap(getActivity(), signatureBitmap);
            if (signatureFile != null) {
                uploadResizedFile(signatureFile, 2006);
            } else ToastUtils.showResourceToast(getActivity(), R.string.error);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // containsKey is needed because the id is saved only when non-null, and getLong would
        // otherwise return 0.
        if (savedInstanceState != null) {
            transferRecordMaps = (HashMap<Integer, Long>) savedInstanceState.getSerializable("transferRecordMaps");
            if (savedInstanceState.containsKey("signatureId")) {
                signatureId = savedInstanceState.getLong("signatureId");
            }
        }

        initViews();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSave: {
                saveSignature();
                break;
            }
            case R.id.tvClean: {
                // The kept bitmap is reset here as well, so Save after Clean reports an empty
                // signature.
                signaturePad.clear();
                signatureBitmap = null;
                break;
            }
            case R.id.tvCancel: {
                dismiss();
                break;
            }

        }
    }

    /**
     * Called when the dialog is starting.
     * @param savedInstanceState The last saved instance state of the Fragment,
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        view = getActivity().getLayoutInflater().inflate(R.layout.batch_signature_view, null);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Stretched to the full window so the pad gets the whole width and height.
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
        // Only a non-null id is stored; onActivityCreated checks for the key to tell the two cases
        // apart.
        if (signatureId != null) {
            outState.putLong("signatureId", signatureId);
        }
        outState.putSerializable("transferRecordMaps", transferRecordMaps);
    }

}
