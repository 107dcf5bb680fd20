/*
 * Uploads files through PublicService.uploadFile and returns the list of FileUploadMultipleData it
 * gives back. The list constructor always sets overwrite to true. The single-file constructor lets
 * the caller choose both overwrite and whether a dialog shows. executeWithProgress shows the
 * uploading dialog only when showProgress is true, then starts the task either way.
 */
package com.miretor.wingdriver.ui;

import android.content.Context;

import com.miretor.wingdriver.data.FileUploadMultipleData;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.utility.ProgressDialogTask;
import com.shipox.driver.R;

import java.io.File;
import java.util.ArrayList;

public class UploadFilesTask extends ProgressDialogTask<ArrayList<FileUploadMultipleData>> {

    ArrayList<File> files;
    PublicService publicService;
    Boolean showProgress;
    Boolean overwrite;

    public UploadFilesTask(Context context, PublicService publicService, ArrayList<File> files, Boolean defaultSingle) {
        super(context);
        this.files = files;
        this.showProgress = defaultSingle;
        this.publicService = publicService;
        // The list form always asks the service to overwrite existing files.
        overwrite = true;
    }

    public UploadFilesTask(Context context, PublicService publicService, File file, Boolean show, Boolean overwrite) {
        super(context);
        // Wraps the single file in a one-element list, so call sends both cases through the same
        // uploadFile call.
        this.files = new ArrayList<File>();
        this.files.add(file);
        this.showProgress = show;
        this.publicService = publicService;
        this.overwrite = overwrite;
    }

    @Override
    public ArrayList<FileUploadMultipleData> call() throws Exception {
        return publicService.uploadFile(files, overwrite);
    }

    public UploadFilesTask executeWithProgress() {
        if (showProgress) {
            showDialog(R.string.uploading);
        }
        execute();
        return this;
    }

}
