package com.miretor.wingdriver.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.miretor.wingdriver.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shrinks images before upload and looks up drawables by name (country flags "ic_ae" ...).
 */
public final class ImageResizer {

    private ImageResizer() {
    }

    /**
     * Returns a JPEG copy scaled to fit within maxWidth x maxHeight, keeping the aspect ratio. An
     * image already within the bounds, or one that cannot be read or written, is returned as the
     * same file.
     */
    public static File resize(File file, int maxWidth, int maxHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        if (width <= 0 || height <= 0 || (width <= maxWidth && height <= maxHeight)) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (width / (options.inSampleSize * 2) >= maxWidth
                && height / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (decoded == null) {
            return file;
        }
        float scale = Math.min((float) maxWidth / decoded.getWidth(), (float) maxHeight / decoded.getHeight());
        Bitmap scaled = scale < 1f
                ? Bitmap.createScaledBitmap(decoded, Math.max(1, Math.round(decoded.getWidth() * scale)),
                Math.max(1, Math.round(decoded.getHeight() * scale)), true)
                : decoded;
        try {
            File out = File.createTempFile("resized_", ".jpg", App.getAppContext().getCacheDir());
            try (OutputStream stream = new FileOutputStream(out)) {
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            }
            return out;
        } catch (IOException e) {
            return file;
        }
    }

    public static File resizeImage(File file, int maxWidth, int maxHeight) {
        return resize(file, maxWidth, maxHeight);
    }

    /**
     * The app drawable with this resource name, or null when there is none.
     */
    public static Drawable getDrawable(String name) {
        Context context = App.getAppContext();
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    public static Drawable getDrawableByName(String name) {
        return getDrawable(name);
    }
}
