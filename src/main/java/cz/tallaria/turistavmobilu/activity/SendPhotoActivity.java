/*
 * Receives a photo path plus an id and type through its launch intent, checks the path, shrinks
 * the image to at most 1024 px on its longer side and writes it as a JPEG named photo.jpg in the
 * app's files directory. It then uploads that file with an UploadTask while a cancelable progress
 * dialog tracks progress. createIntent builds the intent whose extras onCreate reads back under
 * the same keys. onCreate drives the sequence: preparePhoto calls prepareBitmap, which decodes and
 * scales the image, and saveBitmap writes it. The inner UploadResultListener reports the outcome,
 * dismisses the dialog and deletes photo.jpg, and the dialog's cancel handlers share the task
 * field to stop the upload.
 */
package cz.tallaria.turistavmobilu.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.json.JsonUpload;
import cz.tallaria.turistavmobilu.task.OnUploadListener;
import cz.tallaria.turistavmobilu.task.UploadTask;
import cz.tallaria.turistavmobilu.tool.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SendPhotoActivity extends BaseActivity {

    public static final String TAG = "SendPhotoActivity";
    /**
     * Intent extra keys; createIntent writes each one and onCreate reads it back, so both sides
     * must change together.
     */
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_REMOVE = "remove";
    private static final String EXTRA_FILE = "file";
    /**
     * Path or content URI of the source image; prepareBitmap reads this field directly rather than
     * taking it as an argument.
     */
    String filePath;
    /**
     * Running upload; it is set to null once canceled, so a second cancel does nothing.
     */
    UploadTask task;
    String type;
    long id;
    ProgressDialog progressDialog;
    /**
     * When true, preparePhoto deletes the source path after preparation, whether or not
     * preparation succeeded.
     */
    boolean remove;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Without extras there is no id, type or path, so the activity closes before any UI is
        // built.
        if (extras == null) {
            Log.e(TAG, "data not set");
            finish();
            return;
        }
        id = extras.getLong(EXTRA_ID);
        type = extras.getString(EXTRA_TYPE);
        filePath = extras.getString(EXTRA_FILE);
        // Defaults to false, so the source is kept unless the caller asks for removal.
        remove = extras.getBoolean(EXTRA_REMOVE,false);

        if ((filePath==null) || (filePath.isEmpty())) {
            Log.e(TAG, "filePathe not set");
            finish();
            return;
        }

        // Google Photos content URIs are not plain files and cannot be checked on disk
        if (!filePath.startsWith("content://com.google.android.apps.photos.content")) {
            File file =  new File(filePath);
            // A missing, unreadable or zero-length file cannot be decoded into a bitmap, so the
            // activity closes early instead of showing the dialog.
            if (!file.exists() || !file.canRead() || file.length() == 0L) {
                Log.e(TAG, "file is not set correctly!");
                finish();
                return;
            }
        }


        progressDialog = new ProgressDialog(SendPhotoActivity.this);
        progressDialog.setIndeterminate(false);
        // A back press cancels the dialog and triggers the cancel listener below; touches outside
        // the dialog do not cancel it.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // This listener and the negative button both cancel the upload with interruption and clear
        // the field, so either route stops it the same way.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (task != null) {
                    task.cancel(true);
                    task = null;
                }
            }
        });
        progressDialog.setMessage(getString(R.string.dialog_sending_photo));
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Zrušit",
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog,int which){
                if (task != null) {
                    task.cancel(true);
                    task = null;
                }
            }
        });
        progressDialog.show();

        File file = preparePhoto(filePath,remove);

        // When prepareBitmap has already called finish after a content URI failure, isFinishing is
        // true and no error dialog appears; otherwise the dialog's button closes the activity.
        if ((file == null) && (!isFinishing())) {
            showErrorDialog(null, getString(R.string.error_prepare_photo), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
        // Without a prepared file nothing is uploaded.
        if (file == null) {
            return;
        }

        // The upload payload carries the item id, its type and the current time in milliseconds;
        // the prepared file goes to the task separately.
        JsonUpload jsonUpload = new JsonUpload(id, type, System.currentTimeMillis());
        task = new UploadTask(jsonUpload, new UploadResultListener());
        task.execute(file);
    }


    /**
     * Runs prepareBitmap and retries it once after an OutOfMemoryError, following a
     * garbage-collection hint; it returns null when either attempt fails. Ordinary exceptions,
     * such as a null bitmap from a failed decode, are only logged. The url argument is used only
     * for the optional deletion in the finally block, which runs on success and on failure alike.
     */
    private File preparePhoto(String url,boolean remove) {
        File resultFile = null;
        try {
            resultFile = prepareBitmap(null,null,-1,-1);
        } catch (Exception e) {
            Log.w(TAG, "Error checking picture parameters: " + e);
        } catch (OutOfMemoryError error) {
            System.gc();
            try {
                resultFile = prepareBitmap(null,null,-1,-1);
            } catch (OutOfMemoryError error2) {
                error2.printStackTrace();
            }
        } finally {
            if (remove) {
                File fileToDelete = new File(url);
                fileToDelete.delete();
            }
        }
        return resultFile;
    }

    /**
     * Decodes the image at filePath, from a content stream or from a file path, scales it if
     * needed and hands it to saveBitmap. imageWidth and imageHeight stay at -1 unless the longer
     * side exceeds 1024 px, and with -1 the check before createScaledBitmap skips scaling.
     */
    private File prepareBitmap(File resultFile, Bitmap resultBmp, int imageWidth, int imageHeight) {
        Bitmap bmp;
        if (filePath.startsWith("content://com.google.android.apps.photos.content")) {
            try {
                InputStream is = getContentResolver().openInputStream(Uri.parse(filePath));
                try {
                    bmp = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "Error while choosing file from Google photos");
                finish();
                return null;
            }
        } else {
            bmp = BitmapFactory.decodeFile(filePath);
        }
        // If the decode failed, bmp is null and this line throws; preparePhoto catches the
        // exception and returns null.
        int width = bmp.getWidth(), height = bmp.getHeight();
        // ratio is width over height; for a 3000x2000 image it is 1.5.
        float ratio = (float) width / height;
        // scale down so that the longer side is at most 1024 px
        if (width < height) {
            if (height > 1024) {
                imageHeight = 1024;
                imageWidth = (int) ((1024 * ratio));
            }
        } else {
            if (width > 1024) {
                imageHeight = (int) (1024 / ratio);
                imageWidth = 1024;
            }

        }

        if ((imageHeight > 0) && (imageWidth > 0)) {
            bmp = Bitmap.createScaledBitmap(bmp, imageWidth, imageHeight, true);
        }
        resultBmp = bmp;
        resultFile = saveBitmap(resultBmp);

        return resultFile;
    }

    private File saveBitmap(Bitmap bmp) {
        // The file name never changes, so each preparation replaces the previous file, and the
        // listener deletes it by the same path after the upload.
        File file = new File(getFilesDir() + File.separator + "photo.jpg");
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "cant create file for bitmap");
            return null;
        }

        FileOutputStream photoOutputStream = null;
        try {
            try {
                photoOutputStream = new FileOutputStream(file);
                // Writes JPEG at quality 90; only an exception thrown here makes the method return
                // null.
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, photoOutputStream);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } finally {
            // The bitmap is recycled whether or not writing worked, so it must not be used after
            // this method returns.
            if (bmp != null) {
                bmp.recycle();
            }
            if (photoOutputStream != null) {
                try {
                    photoOutputStream.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return file;
    }


    /**
     * Builds the intent onCreate expects; originalPath may be a file path or a content URI with
     * the prefix onCreate recognises, and remove asks for that path to be deleted after
     * preparation.
     */
    public static Intent createIntent(Context context,long id, String type, String originalPath,boolean remove) {
        Intent result = new Intent(context, SendPhotoActivity.class);
        result.putExtra(EXTRA_TYPE, type);
        result.putExtra(EXTRA_ID, id);
        result.putExtra(EXTRA_FILE,originalPath);
        result.putExtra(EXTRA_REMOVE,remove);
        return  result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity; the listener methods also
        // null this field, so the check avoids a second dismiss.
        if (progressDialog!=null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Callbacks from UploadTask. Each outcome dismisses the progress dialog and deletes photo.jpg,
     * and the dialog shown afterwards closes the activity when its button is pressed.
     */
    private class UploadResultListener implements OnUploadListener {
        @Override
        public void onResultAvailable(Object result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            showMessageDialog(getString(R.string.dialog_title_add_photo), getString(R.string.dialog_photo_success), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            // This is the same path saveBitmap writes, so the temporary JPEG is removed once the
            // upload ends.
            File photoFile = new File(getFilesDir() + File.separator + "photo.jpg");
            photoFile.delete();
        }

        @Override
        public void onResultCrash(final Result result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // The server's message is appended to the localized error text; a null result or a
            // null message adds nothing.
            String message = "";
            if ((result != null) && (result.getMessage() != null)) {
                message = result.getMessage();
            }
            if (!isFinishing()) {
                showErrorDialog(getString(R.string.dialog_title_add_photo), getString(R.string.error_send_photo) + message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }
            File photoFile = new File(getFilesDir() + File.separator + "photo.jpg");
            photoFile.delete();
        }

        @Override
        public void onProgress(int totalProgress) {
            // Progress can arrive after a cancel or after a result has dismissed and cleared the
            // dialog, and updates are dropped in those cases.
            if (progressDialog != null &&
                    progressDialog.isShowing()) {
                progressDialog.setProgress(totalProgress);
            }
        }
    }
}
