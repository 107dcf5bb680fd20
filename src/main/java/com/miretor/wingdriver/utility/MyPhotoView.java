/*
 * Relative layout that shows one uploaded file's image with a loading progress bar and a delete
 * button. bindModel must run first: it looks up the child views, wires the delete button to the
 * optional OnDeleteListener and starts loading the model's file URL through setImageUrl, which
 * reloadImage repeats.
 */
package com.miretor.wingdriver.utility;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.miretor.wingdriver.data.FileUploadData;
import com.shipox.driver.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

public class MyPhotoView extends RelativeLayout {
    private FileUploadData model;
    private ImageView imageView;
    private ProgressBar progressBar;

    private OnDeleteListener onDeleteListener;

    /**
     * Last URL accepted by setImageUrl; null or empty URLs never replace it.
     */
    private String url;
    private Integer imageId;


    public MyPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void onDeleteClicked(View view) {
        if (onDeleteListener != null) {
            onDeleteListener.onDelete();
        }
    }

    /**
     * Needs a bound, non-null model.
     */
    public void reloadImage() {
        setImageUrl(model.getFileUrl());
    }

    public void bindModel(FileUploadData model, boolean showDeleteButton) {
        this.model = model;
        imageView = findViewById(R.id.imageView);
        ImageButton btnDelete = findViewById(R.id.btnDelete);
        progressBar = findViewById(R.id.pb_loading);

        btnDelete.setOnClickListener(this::onDeleteClicked);
        ViewUtils.setGone(btnDelete, !showDeleteButton);
        // A null model leaves the views wired but loads nothing.
        if (model != null) {
            reloadImage();
        }
    }


    public String getUrl() {
        return url;
    }

    /**
     * Picasso loads asynchronously into the view found by bindModel. The progress bar gets the
     * same setGone call on success and on error, so a failed load is handled the same way as a
     * finished one.
     */
    public void setImageUrl(String url) {
        if (url == null || TextUtils.isEmpty(url)) return;
        this.url = url;
        com.squareup.picasso.RequestCreator requestCreator = Picasso.get().load(url);

        requestCreator.into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                ViewUtils.setGone(progressBar, true);
            }

            @Override
            public void onError(Exception e) {
                ViewUtils.setGone(progressBar, true);
            }
        });
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public interface OnDeleteListener {
        void onDelete();
    }
}
