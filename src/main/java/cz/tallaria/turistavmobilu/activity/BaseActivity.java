/*
 * Serves as a common base for the app's activities. One dialog field is shared by all the dialog
 * helpers: every show method stores its dialog there, and hideDialog, etHideDialog and onDestroy
 * dismiss only the dialog currently held. Banner spacer views registered by subclasses are shown
 * in landscape and hidden in portrait on each resume and configuration change. Activities that are
 * not side-menu activities get up navigation to HomeActivity and a search action. Permission
 * results are forwarded to EasyPermissions so that annotated methods in subclasses run after a
 * grant.
 */
package cz.tallaria.turistavmobilu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cz.tallaria.turistavmobilu.R;
import cz.tallaria.turistavmobilu.dto.BannerDto;
import cz.tallaria.turistavmobilu.tool.Result;

import java.util.List;
import java.util.Timer;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseActivity extends AppCompatActivity {

    protected boolean doBanners = true;

    static List<BannerDto> poiBanners;
    static List<BannerDto> routeBanners;

    /**
     * The dialog most recently shown by a helper; each new show replaces the reference.
     */
    Dialog dialog;

    /**
     * Static, so every activity instance reads and writes one shared value.
     */
    public static Location location;
    Timer bannerTimer;

    View bannerLeftSpacer = null;
    View bannerRightSpacer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        actulizeBannersSize();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled Timer cannot schedule new tasks, so the field is cleared for a fresh timer
        // to be created later.
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Side-menu activities bypass the up and search handling below and go straight to the
        // superclass handler.
        if (this instanceof SideMenuActivity) {
            return super.onOptionsItemSelected(item);
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up always leads to HomeActivity, whichever screen opened this one.
                Intent upIntent = new Intent(this, HomeActivity.class);
                supportNavigateUpTo(upIntent);
                return true;
            case R.id.action_search:
                startActivity(new Intent(this, FulltextActivity2.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    public Dialog showErrorDialog(String title, String msg, DialogInterface.OnClickListener dialogListener) {
        return showErrorDialog(title, msg, dialogListener, null);
    }

    /**
     * OK hides the dialog held in the field and then calls the caller's listener. The dialog can
     * be cancelled only when a cancel listener is supplied; without one, touches outside it do
     * nothing either. While the activity is finishing, the dialog is created, stored and returned
     * but not shown.
     */
    protected Dialog showErrorDialog(String title, String msg, final DialogInterface.OnClickListener dialogListener, final DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg)
                .setTitle(title);
        builder.setPositiveButton(getString(R.string.dialog_OK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // This refers to the field at click time, which may already hold a newer
                        // dialog than the one clicked.
                        BaseActivity.this.dialog.hide();
                        if (dialogListener != null) {
                            dialogListener.onClick(dialog, id);
                        }
                    }
                });
        builder.setCancelable(cancelListener != null);
        final AlertDialog dialog = builder.create();
        if (cancelListener != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialog.hide();
                    cancelListener.onCancel(dialogInterface);
                }
            });
        } else {
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!BaseActivity.this.isFinishing()) {
            dialog.show();
        }
        this.dialog = dialog;
        return dialog;
    }

    /**
     * Neither back nor an outside touch closes it; only OK does, through the given listener.
     */
    protected Dialog showMessageDialog(String title, String msg, DialogInterface.OnClickListener dialogListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg)
                .setTitle(title);
        builder.setPositiveButton(getString(R.string.dialog_OK), dialogListener);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        this.dialog = dialog;
        return dialog;
    }

    /**
     * Not cancelable, so the user must answer Yes or No.
     */
    protected void showYesNoDialog(String title, String msg, DialogInterface.OnClickListener dialogPositiveListener, DialogInterface.OnClickListener dialogNegativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg)
                .setTitle(title);
        builder.setPositiveButton(getString(R.string.dialog_Yes),
                dialogPositiveListener);
        builder.setNegativeButton(getString(R.string.dialog_No),
                dialogNegativeListener);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        this.dialog = dialog;
        dialog.show();
    }

    public Dialog getWaitDialog(String title, String msg, final DialogInterface.OnCancelListener cancelListener) {
        return getWaitDialog(title, msg, cancelListener, true);
    }

    /**
     * Only builds the progress dialog; it is neither shown nor stored in the dialog field.
     */
    public Dialog getWaitDialog(String title, String msg, final DialogInterface.OnCancelListener cancelListener, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(msg);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    public Dialog showWaitDialog(String title, String msg, final DialogInterface.OnCancelListener cancelListener) {
        return showWaitDialog(title, msg, cancelListener, true);
    }

    public Dialog showWaitDialog(String title, String msg, final DialogInterface.OnCancelListener cancelListener, boolean cancelable) {
        Dialog waitDialog = getWaitDialog(title, msg, cancelListener, cancelable);
        waitDialog.show();
        dialog = waitDialog;
        return waitDialog;
    }

    public Dialog showWaitDialogIfNotShowing(String title, String msg, final DialogInterface.OnCancelListener cancelListener) {
        return showWaitDialogIfNotShowing(title, msg, cancelListener, true);
    }

    /**
     * Whatever dialog is showing is returned as is, even an error dialog, so no second dialog
     * stacks on top of it.
     */
    public Dialog showWaitDialogIfNotShowing(String title, String msg, final DialogInterface.OnCancelListener cancelListener, boolean cancelable) {
        if (dialog != null && dialog.isShowing()) {
            return dialog;
        }
        return showWaitDialog(title, msg, cancelListener, cancelable);
    }


    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Posts to the UI thread so it can be called from background callbacks. The error dialog can
     * be closed by OK or back. Either way the activity finishes, except HomeActivity and
     * FulltextActivity2, which stay open.
     */
    protected void processError(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!BaseActivity.this.isFinishing()) {
                    showErrorDialog(getString(R.string.app_name),getString(R.string.error_no_connection),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (BaseActivity.this instanceof HomeActivity || BaseActivity.this instanceof FulltextActivity2) {
                                        return;
                                    }
                                    BaseActivity.this.finish();
                                }
                            },
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    if (BaseActivity.this instanceof HomeActivity || BaseActivity.this instanceof FulltextActivity2) {
                                        return;
                                    }
                                    BaseActivity.this.finish();
                                }
                            });


                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation follows the sensor after every configuration change.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        actulizeBannersSize();
    }

    /**
     * Only stores the views; their visibility is applied at the next onResume or configuration
     * change.
     */
    public void setBannerSpacers(View left, View right) {
        Log.e("BANNERS","setBannerSpacers("+left+","+ right +")");
        bannerLeftSpacer = left;
        bannerRightSpacer = right;
    }

    /**
     * Landscape shows both spacers; portrait sets them to GONE so they take no space.
     */
    private void actulizeBannersSize() {
        boolean isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        Log.e("BANNERS","actualizeBannerSize("+(isLandscape ?"land":"port")+")");

        if (bannerLeftSpacer != null) {
            bannerLeftSpacer.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        } else {
            Log.e("BANNERS","bannerLeftSpacer == null");
        }
        if (bannerRightSpacer != null) {
            bannerRightSpacer.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        hideDialog();
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("LOW MEMORY","Application memory has reached critical!");
        System.gc();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions then calls the method annotated with the matching request code, such as
        // openFilePerm in AddRouteActivity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    protected void etShowErrorDialog(Result result) {
        processError(result);
    }

    protected void etShowProgressDialog() {
        this.etShowProgressDialog(true);
    }

    /**
     * Cancelling a cancelable progress dialog finishes the activity.
     */
    protected void etShowProgressDialog(boolean cancelable) {
        // The if-not-showing variant keeps repeated loading calls from stacking several progress
        // dialogs.
        if (!isFinishing()) {
            showWaitDialogIfNotShowing(null, getString(R.string.data_loading),
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            BaseActivity.this.finish();
                        }
                    }, cancelable);
        }
    }

    protected void etHideDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
