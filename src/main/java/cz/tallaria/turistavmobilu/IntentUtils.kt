package cz.tallaria.turistavmobilu

import android.content.Intent
import android.net.Uri

class IntentUtils {
    companion object {
        @JvmStatic
        fun browseURL(origUrl: String, prefixHttpIfMissing: Boolean = false): Intent {
            var url = origUrl
            if (origUrl.isNotEmpty() && !origUrl.lowercase().startsWith("http://") && !origUrl.lowercase().startsWith("https://")) {
                url = "http://$origUrl"
            }
            return Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }
    }
}
