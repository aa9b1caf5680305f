package cz.tallaria.turistavmobilu.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cz.tallaria.turistavmobilu.R;

import java.io.File;

/**
 * Takes a photo with the camera app into the app's cache and hands the file to SendPhotoActivity,
 * which uploads it for the given id and type and then deletes it. Shows nothing of its own and
 * finishes once the camera returns.
 */
public class PhotoActivity extends BaseActivity {

    private static final String EXTRA_ID = "id";
    private static final String EXTRA_TYPE = "type";
    private static final String STATE_FILE = "file";
    private static final int REQUEST_CAMERA = 1;

    long id;
    String type;
    String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        id = getIntent().getLongExtra(EXTRA_ID, 0);
        type = getIntent().getStringExtra(EXTRA_TYPE);

        // Recreated while the camera was open: the camera is already writing into filePath.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString(STATE_FILE);
            return;
        }

        File file = newPhotoFile(this);
        filePath = file.getAbsolutePath();
        // The camera app writes through a content uri that this app's FileProvider grants it.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".photos", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, getText(R.string.error_no_camera), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_FILE, filePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                // remove: the photo exists only for the upload.
                startActivity(SendPhotoActivity.createIntent(this, id, type, filePath, true));
            } else {
                new File(filePath).delete();
            }
            finish();
        }
    }

    /**
     * A new file name in the cache folder that the FileProvider shares (res/xml/photo_paths).
     */
    static File newPhotoFile(Context context) {
        File dir = new File(context.getCacheDir(), "photos");
        dir.mkdirs();
        return new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
    }

    public static Intent createIntent(Context context, long id, String type) {
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }
}
