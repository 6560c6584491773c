/*
 * Shows a splash screen that, after a delay, opens EnableKeyboardActivity and closes itself.
 * onCreate renders the policy HTML with clickable links, sets its visibility from a stored flag,
 * and starts the delayed navigation coroutine. onPause cancels that coroutine and onResume starts
 * it again, so navigation happens only while the activity is in the foreground.
 */
package urdu.keyboard.urdukeyboard.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import app.resources.common.prefs.AppPreferences

import common.ext.browser.openUrl

import urdu.keyboard.urdukeyboard.R
import urdu.keyboard.urdukeyboard.appclasses.EnableKeyboardActivity

class SplashScreen : AppCompatActivity() {

    private var job: Job? = null  // A reference to hold the job to cancel it if needed
    /**
     * Full wait before navigation; a resume restarts the whole 2000 ms, not the time that was
     * left.
     */
    private var delayMillis = 2000L
    var isPaused = false
    private val policyText: TextView get() = findViewById(R.id.policyText)

    // Shows the policy text only on the first launch
    fun updatePolicyVisibility() {

        if (AppPreferences.getInstance(this).getBoolean("isfristTimeUrduKb")) {
            policyText?.visibility = View.GONE
        } else {
            policyText?.visibility = View.VISIBLE
            // Writing the flag right after showing the text means later launches take the GONE
            // branch.
            AppPreferences.getInstance(this).putBoolean("isfristTimeUrduKb", true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        val longText = resources.getString(R.string.agree_policy_link)

        setHtmlWithLinks(policyText, longText)
        updatePolicyVisibility()
        launchDelayedNavigation(delayMillis)
    }

    // Helper function to launch the delayed navigation
    private fun launchDelayedNavigation(delayMillis: Long) {
        job = lifecycleScope.launch {
            delay(delayMillis) // Delay by specified time
            if (!isPaused) {
                openKeyboardSetup() // Perform the action if not paused
            }
        }
    }

    override fun onPause() {
        super.onPause()
        job?.cancel()
        isPaused = true
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
        // Restarts only after onPause cancelled the job; on the first resume after onCreate the
        // job is still active, so no second coroutine is started.
        if (job?.isCancelled == true) {
            launchDelayedNavigation(delayMillis) // Re-launch delayed action if cancelled
        }
    }

    protected fun replaceUrlSpan(strBuilder: SpannableStringBuilder, span: URLSpan) {
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)
        // The ClickableSpan takes the URLSpan's exact range and flags, so the link text is
        // unchanged but taps go through openUrl with the span's url.
        strBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                this@SplashScreen.openUrl(span.url)
            }
        }, start, end, flags)
        strBuilder.removeSpan(span)
    }

    protected fun setHtmlWithLinks(text: TextView, html: String) {
        val postHtmlSpanned = if (android.os.Build.VERSION.SDK_INT >= 24) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(html)
        }

        val strBuilder = SpannableStringBuilder(postHtmlSpanned)
        // Collects every URLSpan that the HTML parser built from anchor tags.
        val urls = strBuilder.getSpans(0, postHtmlSpanned.length, URLSpan::class.java)

        for (span in urls) {
            replaceUrlSpan(strBuilder, span)
        }
        text.setText(strBuilder)
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        text.movementMethod = LinkMovementMethod.getInstance()
    }

    fun openKeyboardSetup() {
        val intent = Intent(this, EnableKeyboardActivity::class.java)
        startActivity(intent)
        // finish takes the splash off the back stack, so Back from the setup screen does not
        // return here.
        finish()
    }
}
