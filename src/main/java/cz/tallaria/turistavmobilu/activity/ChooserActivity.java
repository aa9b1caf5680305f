package cz.tallaria.turistavmobilu.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cz.tallaria.turistavmobilu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick an existing picture and hands its path to SendPhotoActivity, which uploads it
 * for the given id and type. Shows nothing of its own and finishes once the pick returns.
 */
public class ChooserActivity extends BaseActivity {

    public static final String TAG = "ChooserActivity";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_TYPE = "type";
    private static final int REQUEST_CHOOSER = 1;

    long id;
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        id = getIntent().getLongExtra(EXTRA_ID, 0);
        type = getIntent().getStringExtra(EXTRA_TYPE);

        // Recreated while the picker was open: its result still comes to this instance.
        if (savedInstanceState != null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.dialog_title_add_photo)), REQUEST_CHOOSER);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, getText(R.string.error_no_file_manager), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CHOOSER) {
            Uri uri = (resultCode == RESULT_OK && data != null) ? data.getData() : null;
            if (uri != null) {
                if ("file".equals(uri.getScheme())) {
                    // The user's own file: sent as it is and kept.
                    startActivity(SendPhotoActivity.createIntent(this, id, type, uri.getPath(), false));
                } else {
                    // A content uri has no path to hand on, so the picture is copied into the
                    // cache and the copy is deleted after the upload.
                    File copy = copyToCache(uri);
                    if (copy != null) {
                        startActivity(SendPhotoActivity.createIntent(this, id, type, copy.getAbsolutePath(), true));
                    } else {
                        Toast.makeText(this, getText(R.string.error_prepare_photo), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            finish();
        }
    }

    /**
     * Null when the picture cannot be read; a partial copy is deleted.
     */
    private File copyToCache(Uri uri) {
        File file = PhotoActivity.newPhotoFile(this);
        try {
            InputStream is = getContentResolver().openInputStream(uri);
            if (is == null) {
                return null;
            }
            try {
                OutputStream os = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = is.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                } finally {
                    os.close();
                }
            } finally {
                is.close();
            }
            return file;
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "Error while copying the chosen picture: " + e);
            file.delete();
            return null;
        }
    }

    public static Intent createIntent(Context context, long id, String type) {
        Intent intent = new Intent(context, ChooserActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }
}
