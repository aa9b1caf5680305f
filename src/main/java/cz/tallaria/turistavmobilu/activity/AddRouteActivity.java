/*
 * Collects route details and a chosen GPX file, then uploads them as a RouteForm through
 * ClientCallHelper. onPick goes through openFilePerm, which asks for storage permission if needed
 * and then opens a file chooser. The chosen result intent and its display name are stored in
 * gpxData and gpxFilename by onActivityResult. These fields are read later by validate and onSend,
 * and onSend copies the file content only at that point. Upload callbacks close the screen on
 * success and keep it open on failure.
 */
package cz.tallaria.turistavmobilu.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import cz.tallaria.turistavmobilu.CykloApplication;
import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.dto.RouteForm;
import cz.tallaria.turistavmobilu.network.ClientCallHelper;
import cz.tallaria.turistavmobilu.task.OnUploadListener;
import cz.tallaria.turistavmobilu.tool.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class AddRouteActivity extends BaseActivity implements OnUploadListener {

    Long cityId;
    EditText etUsername;
    EditText etName;
    EditText etDescription;
    EditText etLenght;
    Spinner spDifficulty;
    Spinner spType;
    Button btGpx;
    private String gpxFilename;

    /**
     * The result intent from the last successful pick, kept so that its content can be read when
     * the user sends the form.
     */
    private Intent gpxData;

    /**
     * Matched in onActivityResult; the Integer is unboxed for the comparison with the int request
     * code.
     */
    private static Integer CHOOSE_FILE_REQUESTCODE = 1000;

    private static final int RC_STORAGE = 0xA3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_route);

        Intent intent = getIntent();

        // Falls back to 0 when the launching intent has no "cityId" extra.
        this.cityId = intent.getLongExtra("cityId", 0);

        etName = findViewById(R.id.etName);
        etLenght = findViewById(R.id.etLength);
        spDifficulty = findViewById(R.id.spDifficulty);
        spType = findViewById(R.id.spType);
        etDescription = findViewById(R.id.etDescription);
        etUsername = findViewById(R.id.etUsername);
        btGpx = findViewById(R.id.btGpx);
    }

    public static Intent createIntent(Context context, Long cityId) {
        Intent intent = new Intent(context, AddRouteActivity.class);
        intent.putExtra("cityId", cityId);
        return intent;
    }

    /**
     * Every rule is evaluated so that all faulty fields show their error together. The file name
     * only has to contain ".gpx" somewhere, and the check is case-sensitive: "trip.gpx" passes,
     * "trip.GPX" fails. An empty name from a failed lookup in onActivityResult is reported as
     * empty.
     */
    private boolean validate() {
        boolean ret = true;

        if (etName.getText() == null || etName.getText().toString().isEmpty()) {
            etName.setError(getText(R.string.not_empty));
            ret = false;
        }

        if (etDescription.getText() == null || etDescription.getText().toString().isEmpty()) {
            etDescription.setError(getText(R.string.not_empty));
            ret= false;
        }
        if (etLenght.getText() == null || etLenght.getText().toString().isEmpty()) {
            etLenght.setError(getText(R.string.not_empty));
            ret = false;
        }
        if (etUsername.getText() == null || etUsername.getText().toString().isEmpty()) {
            etUsername.setError(getText(R.string.not_empty));
            ret = false;
        }
        if (gpxFilename == null || gpxFilename.isEmpty()) {
            btGpx.setError(getText(R.string.not_empty));
            ret = false;
        }
        if (gpxFilename != null && !gpxFilename.isEmpty()) {
            if (!gpxFilename.contains(".gpx")) {
                btGpx.setError(getText(R.string.not_a_gpx));
                ret = false;
            }
        }
        return ret;
    }

    public void onSend(View view) {
        if (!validate()) {
            return;
        }
        RouteForm rf = new RouteForm();
        rf.setName(etName.getText().toString());
        rf.setDescription(etDescription.getText().toString());
        rf.setDifficulty(spDifficulty.getSelectedItem().toString());
        rf.setLenght(Double.parseDouble(etLenght.getText().toString()));
        rf.setUsername(etUsername.getText().toString());
        rf.setCityId(cityId);
        // The type id is the spinner position plus one, so the first entry sends id 1.
        rf.setTypeId(new Long(spType.getSelectedItemPosition()+1));
        // If the file cannot be read, the error goes to Crashlytics, the failure message shows
        // and nothing is sent.
        try {
            // For a content URI this copies the picked data into a cache file now, so the upload
            // works from a local File.
            rf.setGpxFile(getFileFromIntent(gpxData));
        } catch (Exception e) {
            Crashlytics.logException(e);
            Toast.makeText(this, getText(R.string.gpx_upload_failed), Toast.LENGTH_LONG).show();
            return;
        }
        // The activity is passed as both arguments and, as the OnUploadListener, receives the
        // outcome in the callbacks below.
        ClientCallHelper.executeAddRoute(this,this, rf);
    }

    public void onPick(View view) {
        openFilePerm();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick keeps the previous selection.
        if (requestCode == CHOOSE_FILE_REQUESTCODE && resultCode==RESULT_OK) {
            // gpxFilename is reset to "" before the lookup, so if the name query throws, the name
            // stays empty and validate rejects the form instead of keeping a stale name.
            gpxData = data;
            gpxFilename = "";
            try {
                gpxFilename = getFileNameFromIntent(data);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            // The button shows the chosen name, and any earlier "empty" or "not a gpx" error on it
            // is cleared.
            btGpx.setText(gpxFilename);
            btGpx.setError(null);
        }
    }

    /**
     * Content URIs are streamed into a new temp file in the cache directory. File URIs are used in
     * place without copying. Any other scheme throws, which onSend turns into the failure toast.
     */
    private File getFileFromIntent(Intent intent) throws Exception {
        File returnFile = null;

        if (intent.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            InputStream is = getContentResolver().openInputStream(intent.getData());

            // The display name is only the prefix; File.createTempFile appends generated digits
            // and, since the suffix is null, ".tmp". It also throws if the prefix is shorter than
            // three characters.
            returnFile = File.createTempFile(getFileNameFromIntent(intent), null, getCacheDir());

            OutputStream os = new FileOutputStream(returnFile);
            byte[] buffer = new byte[4096];
            int read;
            // Copies in 4096-byte chunks until read returns -1 at end of stream, writing only the
            // bytes actually read in each pass.
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            os.flush();

            os.close();
            is.close();
        } else if (intent.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            returnFile = new File(intent.getData().getPath());
        }
        else {
            throw new Exception("Unsupported scheme: " + intent.getScheme());
        }

        return returnFile;
    }

    private String getFileNameFromIntent(Intent intent) throws Exception {
        String nameFromFile = "";

        if (intent.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            Cursor returnCursor =
                    getContentResolver().query(intent.getData(), null, null, null, null);
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            returnCursor.moveToFirst();

            nameFromFile = returnCursor.getString(nameIndex);
            returnCursor.close();
        } else if (intent.getScheme().equals(ContentResolver.SCHEME_FILE)) {

            nameFromFile = intent.getData().getLastPathSegment();
        }
        else {
            throw new Exception("Unsupported scheme: " + intent.getScheme());
        }

        return nameFromFile;
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onResultAvailable(Object result) {
        Toast.makeText(this, getText(R.string.gpx_upload_success), Toast.LENGTH_LONG).show();
        // Closing the screen on success returns the user to the previous activity.
        finish();
    }

    @Override
    public void onResultCrash(Result result) {
        // The form stays open, so the user can pick another file or resend.
        Toast.makeText(this, getText(R.string.gpx_upload_failed), Toast.LENGTH_LONG).show();
    }

    @AfterPermissionGranted(RC_STORAGE)
    private void openFilePerm() {
        // Check for permissions
        String perms[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The application context is enough for the permission check; the request itself needs the
        // activity so that the result comes back through onRequestPermissionsResult.
        if (!EasyPermissions.hasPermissions(CykloApplication.context, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.storage_rationale),
                    RC_STORAGE, perms);
        } else {
            openFile();
        }
    }

    /**
     * Builds a chooser for any file type. CATEGORY_OPENABLE asks for URIs that can be opened as
     * streams, which getFileFromIntent relies on.
     */
    public void openFile() {
        Intent galeryintent = new Intent(Intent.ACTION_GET_CONTENT);
        galeryintent.setType("*/*");
        galeryintent.addCategory(Intent.CATEGORY_OPENABLE);

        Intent samsung_intent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        samsung_intent.putExtra("CONTENT_TYPE", "*/*");
        samsung_intent.addCategory(Intent.CATEGORY_DEFAULT);


        Intent chooserIntent;
        // When a vendor file manager handles the pick action, the chooser is built around it and
        // the generic GET_CONTENT intent is added as an extra option. Otherwise only the generic
        // intent is offered.
        if (getPackageManager().resolveActivity(samsung_intent, 0) != null){
            // it is device with samsung file manager
            chooserIntent = Intent.createChooser(samsung_intent, "Open file");
            chooserIntent.putExtra
                    (
                            Intent.EXTRA_INITIAL_INTENTS,
                            new Intent[] { galeryintent }
                    );
        }
        else {
            chooserIntent = Intent.createChooser(galeryintent, "Open file");
        }

        try {
            // The result comes back in onActivityResult under CHOOSE_FILE_REQUESTCODE.
            startActivityForResult(chooserIntent, CHOOSE_FILE_REQUESTCODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, getText(R.string.error_no_file_manager), Toast.LENGTH_SHORT).show();
        }
    }

}
