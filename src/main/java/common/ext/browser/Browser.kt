/*
 * Starts an ACTION_VIEW activity for the parsed URL from any Context.
 */
package common.ext.browser

import android.content.Context
import android.content.Intent
import android.net.Uri

fun Context.openUrl(url: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
