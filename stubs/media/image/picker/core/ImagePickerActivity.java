// Stand-in for the multi-image picker library's screen (media.image.picker.core; no registry serves
// it): not the real library. It lists the image files in the device's public DCIM and Pictures
// folders, lets the user tick up to the maximum count and returns their paths in the "images" string
// array extra. In camera mode it takes one picture through the system camera intent and returns it.
package media.image.picker.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImagePickerActivity extends Activity {
    public static final String EXTRA_MAX_COUNT = "max_count";
    public static final String EXTRA_CAMERA_MODE = "camera_mode";
    public static final String EXTRA_IMAGES = "images";
    private static final int REQUEST_CAMERA = 1;

    private final List<File> images = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_CAMERA_MODE, false)) {
            if (savedInstanceState == null) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            }
            return;
        }
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        List<String> names = new ArrayList<>();
        for (File image : images) names.add(image.getName());

        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> finishWithChecked());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(done);
        setContentView(root);
    }

    /** Adds the image files under dir, and in its sub-folders. */
    private void collect(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory()) collect(file);
            else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp")) images.add(file);
        }
    }

    private void finishWithChecked() {
        int max = getIntent().getIntExtra(EXTRA_MAX_COUNT, Integer.MAX_VALUE);
        SparseBooleanArray checked = list.getCheckedItemPositions();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            if (checked.get(i)) paths.add(images.get(i).getAbsolutePath());
        }
        if (max > 0 && paths.size() > max) {
            Toast.makeText(this, "Choose at most " + max + " images", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_IMAGES, paths.toArray(new String[0])));
        finish();
    }

    /** The camera's picture (the intent's "data" bitmap) is saved as a JPEG in the cache folder. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = resultCode == RESULT_OK && data != null ? data.getParcelableExtra("data") : null;
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_IMAGES, new String[]{file.getAbsolutePath()}));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
