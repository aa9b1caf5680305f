/*
 * Shows a modal rating dialog whose star bar starts at the given rating and, when the positive
 * button is pressed, hands the bar's current value to the caller's listener. Each call overwrites
 * the shared fields, so they refer only to the latest dialog.
 */
package cz.tallaria.turistavmobilu

import android.app.Activity
import android.content.DialogInterface
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog

object DialogHelper {

    var dialog: AlertDialog? = null
    var okListener: DialogInterface.OnClickListener? = null
    var actualRating: Double? = null

    fun showRatingDialog(
        activity: Activity,
        title: String,
        rating: Double,
        listener: OnRateSendListener
    ) {
        actualRating = rating
        val view = activity.layoutInflater.inflate(R.layout.rank_dialog, null, false)
        val ratingBar = view.findViewById<RatingBar>(R.id.dialog_ratingbar)
        ratingBar.rating = rating.toFloat()
        Utils.styleRatingBarColor(activity, ratingBar)
        // The bar is read when the button is clicked, not when the dialog is built, so a user
        // change is what gets sent: preset 3.0 moved to 4.5 sends 4.5f.
        okListener = DialogInterface.OnClickListener { _, _ ->
            listener.sendRate(ratingBar.rating)
        }
        dialog = AlertDialog
            .Builder(activity)
            .setView(view)
            .setTitle(title)
            .setCancelable(false)
            .setPositiveButton(R.string.odeslat, okListener)
            .setNegativeButton(R.string.zrusit, null)
            .create()

        dialog?.show()
    }

}
