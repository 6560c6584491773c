/*
 * Guides the user through two setup steps for this input method: enabling it in system settings,
 * then choosing it as the current default. onCreate checks whether LatinIME is already the default
 * and, if it is, forwards to MainActivity; otherwise it shows the setup layout. onResume rereads
 * whether the keyboard is enabled, then either shakes the enable prompt or moves the step images
 * to the second step. onWindowFocusChanged checks the default again and forwards to MainActivity
 * once it is chosen. The click listeners read keyboardEnabled and defaultImeSelected, which the
 * lifecycle methods keep current.
 */
package urdu.keyboard.urdukeyboard.appclasses

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import app.resources.util.DialogHelper
import app.resources.util.UsageCounter
import urdu.keyboard.urdukeyboard.R
import urdu.keyboard.urdukeyboard.activities.MainActivity
import urdu.keyboard.urdukeyboard.inputmethod.keyboard.LatinIME

class EnableKeyboardActivity : AppCompatActivity() {

    private var keyboardPrefs: KeyboardPrefsHolder? = null
    private var keyboardEnabled = false
    private var defaultImeSelected = false
    private var shakeAnimation: Animation? = null

    /**
     * Searches the string form of the enabled input method list for the package name, so any
     * enabled entry containing it counts; a missing manager or list gives false through the ==
     * true comparison.
     */
    private val isImeEnabled: Boolean
        get() = (getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.enabledInputMethodList
            ?.toString()
            ?.contains(packageName) == true

    /**
     * Parses the component stored in the secure default-input-method setting and compares it with
     * this app's LatinIME component; any exception while reading or parsing yields false.
     */
    private val isDefaultIme: Boolean
        get() = try {
            val currentIme = Settings.Secure.getString(contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)
            val currentComponent = ComponentName.unflattenFromString(currentIme)
            ComponentName(applicationContext, LatinIME::class.java) == currentComponent
        } catch (ex: Exception) {
            false
        }

    /**
     * CLEAR_TOP reuses a MainActivity already in the task and drops the activities above it, and
     * finish removes this setup screen from the back stack.
     */
    private fun openMainActivity() {
        startActivity(Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        })
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        keyboardPrefs = KeyboardPrefsHolder(this)
        defaultImeSelected = isDefaultIme
        if (defaultImeSelected) {
            openMainActivity()
            finish()
        }
        setContentView(R.layout.activity_enable_keyboard)
        // Loaded once and shared by onResume and onWindowFocusChanged.
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.btn_shake)
        // keyboardEnabled is still false here, so the step-one views are shown; onResume updates
        // them once it reads the real state.
        updateStatusViews()
        findViewById<TextView>(R.id.enableKeyboardPrompt)?.setOnClickListener {
            val promptView = layoutInflater.inflate(R.layout.item_enable_kb_prompt_layout, null, false)
            // The switch is only an illustration: it is shown checked and cannot be toggled.
            promptView.findViewById<SwitchCompat>(R.id.enableSwitch).isChecked = true
            promptView.findViewById<SwitchCompat>(R.id.enableSwitch).isClickable = false
            promptView.findViewById<Button>(R.id.openSettingsButton).setOnClickListener {
                DialogHelper.helperOf(this@EnableKeyboardActivity)?.dismiss()
                // The request result is not handled; onResume rereads the enabled state when the
                // user comes back from settings.
                if (!keyboardEnabled) {
                    startActivityForResult(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), 0)
                }
            }
            DialogHelper.helperOf(this)?.attachView(promptView, true)?.show()
        }
        findViewById<TextView>(R.id.selectKeyboardPrompt)?.setOnClickListener {
            // The picker opens only while this keyboard is not yet the default.
            if (!defaultImeSelected)
                (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).showInputMethodPicker()
        }
    }

    private fun updateStatusViews() {
        // Step-one state: shows the enable prompt and its images, then returns early so the
        // step-two branch below is not applied.
        if (!keyboardEnabled) {
            findViewById<TextView?>(R.id.enableKeyboardPrompt)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.stepOneImage)?.setImageResource(R.drawable.ic_faaalkry)
            findViewById<ImageView>(R.id.stepTwoImage)?.setImageResource(R.drawable.ic_btnenab1)
            findViewById<ImageView>(R.id.actionImage)?.setImageResource(R.drawable.ic_btndisab2)
            return
        }

        findViewById<TextView>(R.id.enableKeyboardPrompt)?.visibility = View.GONE
        findViewById<TextView>(R.id.selectKeyboardPrompt)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.stepOneImage)?.setImageResource(R.drawable.ic_muntikhibkry)
        findViewById<ImageView>(R.id.stepTwoImage)?.setImageResource(R.drawable.ic_buttondisb1)
        findViewById<ImageView>(R.id.actionImage)?.setImageResource(R.drawable.ic_buttonenab2)
    }

    override fun onResume() {
        // Read again on every resume because the user may have changed it in system settings while
        // away.
        keyboardEnabled = isImeEnabled
        if (!keyboardEnabled) {
            findViewById<TextView>(R.id.enableKeyboardPrompt)?.startAnimation(shakeAnimation)
        } else {
            updateStatusViews()
            findViewById<TextView>(R.id.enableKeyboardPrompt)?.clearAnimation()
        }
        super.onResume()
    }

    /**
     * Focus comes back when the input method picker closes, so the default is checked here again.
     * The usage counter goes up each time focus comes back and finds this keyboard is the default.
     */
    public override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The select prompt shakes only after enabling is done; forwarding requires hasFocus, so a
        // focus loss while this keyboard is already default does not open MainActivity.
        defaultImeSelected = isDefaultIme
        if (!defaultImeSelected && keyboardEnabled) {
            findViewById<TextView>(R.id.selectKeyboardPrompt)!!.startAnimation(shakeAnimation)
        } else if (defaultImeSelected && hasFocus) {
            findViewById<TextView>(R.id.selectKeyboardPrompt)!!.clearAnimation()
            openMainActivity()
            UsageCounter.of(this).increment("easyboscount", 1)
        }
        super.onWindowFocusChanged(hasFocus)
    }
}
