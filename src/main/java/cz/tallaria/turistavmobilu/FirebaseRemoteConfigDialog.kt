/*
 * Fetches a remote config value, parses it as JSON into a dialog description and shows an alert
 * built from it. handle sets the fetch interval, then calls showIfSet once the fetch completes.
 * showIfSet reads whatever value is active at that moment, so it can also be called directly. It
 * is skipped for one exact version string and, unless repeat is true, for ids already recorded in
 * the default shared preferences, where a boolean is stored per id.
 */
package cz.tallaria.turistavmobilu

import android.app.Activity
import android.content.Context
import android.preference.PreferenceManager
import androidx.appcompat.app.AlertDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class FirebaseRemoteConfigDialog {

    val firebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    fun handle(context: Activity) {
        // A one-second minimum interval means almost every call fetches from the backend instead
        // of reusing cached values.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(1)
            .build()
        firebaseRemoteConfig.setConfigSettings(configSettings)
        // The completion listener runs on failure too; getString then returns the last activated
        // value or the default.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener {
            // An activity left or closed meanwhile shows nothing and keeps its shown flag unset.
            if (!context.isFinishing && !context.isDestroyed) showIfSet(context)
        }
    }

    fun showIfSet(context: Activity) {
        val configFileStr = firebaseRemoteConfig.getString("firebase_remote_config_dialog")
        // A missing or blank value means no dialog is configured, so nothing is parsed or
        // recorded.
        if (configFileStr == null || configFileStr.isBlank()) {
            return
        }
        // With the Kotlin reflection adapter, keys absent from the JSON keep the model's default
        // values.
        val file = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
            .adapter(FirebaseRemoteConfigDialogModel::class.java)
            .fromJson(configFileStr)
        if (file != null) {
            if("1.3.9" == file.lastVersion){
                //dialog je určen pro předchozí verze aplikace
                return
            }
            // Dialogs without an id all share the key "none", so one shown with repeat false
            // blocks every later id-less dialog that also has repeat false.
            val id = file.uniqueId ?: "none"
            if (!file.repeat && getDialogShown(id, context)) {
                return;
            }
            // The id is recorded before showing, even when repeat is true. commit writes
            // synchronously, so the flag is stored before the dialog appears.
            setDialogShown(id, context)
            val dialog = AlertDialog.Builder(context).apply {
                 setTitle(file.title ?: "Info")
                 setMessage(file.message ?: "")
                if (!file.positiveButtonText.isNullOrBlank()) {
                    setPositiveButton(file.positiveButtonText) { _, _ ->
                        file.positiveButtonUrl?.let { url ->
                            context.startActivity(IntentUtils.browseURL(url))
                        }
                    }
                }
                if (!file.neutralButtonText.isNullOrBlank()) {
                    setNeutralButton(file.neutralButtonText) { _, _ ->
                        file.neutralButtonUrl?.let { url ->
                            context.startActivity(IntentUtils.browseURL(url))
                        }
                    }
                }
                if (!file.negativeButtonText.isNullOrBlank()) {
                    setNegativeButton(file.negativeButtonText) { _, _ ->
                    }
                }
                // When the JSON omits cancelable, the model's default of true lets back press
                // dismiss the dialog.
                setCancelable(file.cancelable)
            }

            dialog.show()
        }
    }

    private fun setDialogShown(uid: String, context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(uid, true).commit()
    }

    private fun getDialogShown(uid: String, context: Context): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(uid, false)
    }


    data class FirebaseRemoteConfigDialogModel(
        var uniqueId: String? = null,
        var lastVersion: String? = null,
        var cancelable: Boolean = true,
        var repeat: Boolean = true,
        var title: String? = null,
        var message: String? = null,
        var positiveButtonText: String? = null,
        var negativeButtonText: String? = null,
        var neutralButtonText: String? = null,
        var positiveButtonUrl: String? = null,
        var neutralButtonUrl: String? = null
    )
}
