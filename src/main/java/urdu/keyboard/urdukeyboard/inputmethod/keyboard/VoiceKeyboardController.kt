/*
 * Builds the voice input panel that LatinIME shows in place of the keys, and writes recognised
 * speech into the current input connection. Construction inflates the layout into a FrameLayout
 * wrapper, wires its clickable views and sets the hint text in one of two languages chosen by the
 * "easy_urdu" preference. Tapping the status text switches between listening and idle: the first
 * tap creates a SpeechInput and later taps reuse it, while results and errors reset the hint
 * through updateHint. getView resizes the wrapper to the keyboard view's measured height each time
 * before returning it.
 */
package urdu.keyboard.urdukeyboard.inputmethod.keyboard

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import app.speech.ConversionCallback
import app.speech.SpeechInput
import app.speech.SpeechInputFactory
import app.resources.util.RecognizerHelper
import app.resources.util.UsageCounter
import app.log.Logger
import urdu.keyboard.urdukeyboard.R

@SuppressLint("Registered")
class VoiceKeyboardController(private val context: Context, private val keyboardHost: KeyboardHost?, private val imeService: LatinIME) {
    private var recognizer: SpeechInput? = null

    private var prefs: SharedPreferences? = null
    private var recognizerHelper: RecognizerHelper? = null
    private var keyboardIcon: ImageView? = null
    private var micButton: ImageView? = null
    private var statusText: TextView? = null
    private var rootView: ViewGroup? = null
    private var wrapper: FrameLayout? = null
    private var popup: PopupWindow? = null
    private var targetView: SoftKeyboardView? = null
    private var targetLanguageBar: LanguageBar? = null
    private val engineName: String = "DroidSpeech"
    /**
     * Set when a tap starts listening; cleared by a tap that stops it or by updateHint after a
     * result or an error.
     */
    private var listening = false

    init {
        initViews()
    }
    fun initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.voicekeyboard, null, false) as ViewGroup
        keyboardIcon = rootView?.findViewById<ImageView>(R.id.iv_keyboard)
        micButton = rootView?.findViewById<ImageView>(R.id.mic_back)
        statusText = rootView?.findViewById<TextView>(R.id.tv_tap)
        prefs = PreferenceManager.getDefaultSharedPreferences(context)
        wrapper = FrameLayout(context)
        // The first height is wrap content; updateLayout swaps in the keyboard's height once that
        // is known.
        wrapper!!.addView(rootView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        keyboardIcon?.setOnClickListener { imeService.switchToKeyboard() }
        if (prefs!!.getBoolean("easy_urdu", false)) {
            statusText?.text = "\u0628\u0648\u0644\u0646\u06d2 \u06a9\u06cc\u0644\u0626\u06d2 \u0628\u0679\u0646 \u062f\u0628\u0627\u0626\u06cc\u06ba"
        } else {
            statusText?.text = "Tap to Speak"
        }

        // An exception here is logged and swallowed, so construction still goes on to create the
        // popup and helper.
        try {
            setupListeners()
        } catch (ex: Exception) {
            Logger.broadcast.error(ex)
        }
        popup = PopupWindow()
        recognizerHelper = RecognizerHelper()
    }

    private fun setupListeners() {
        UsageCounter.of(context).mark("audoper")
        // The view with id mic_back calls handleDelete on the service.
        rootView?.findViewById<View>(R.id.mic_back)?.setOnClickListener { imeService.handleDelete() }
        statusText?.setOnClickListener {
            if (listening) {
                try {
                    listening = false
                    // Only the inner recognizer is stopped, cancelled and destroyed; the
                    // SpeechInput stays in the field, so the next tap takes the else branch and
                    // calls startListening on it again.
                    recognizer?.recognizer?.let {
                        it.stopListening()
                        it.cancel()
                        it.destroy()
                    }
                    updateHint()
                } catch (ex: Exception) {
                }
            } else {
                listening = true
                if (prefs?.getBoolean("easy_urdu", false) == true) {
                    statusText?.text = "\u0627\u0628 \u0628\u0648\u0644\u0648..."
                } else {
                    statusText?.text = "Speak now..."
                }
                statusText?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.newmike, 0, 0)
                // If createInput returns null, the safe call skips startListening and the field
                // stays null, so the next tap tries to create it again.
                if (recognizer == null) {
                    recognizer = SpeechInputFactory.instance
                            .createInput(object : ConversionCallback {
                                override fun onResult(text: String) {
                                    val ic = imeService.getCurrentInputConnection()
                                    if (ic != null) {
                                        // Finishing the composing text first keeps the spoken text
                                        // from replacing a word still being composed.
                                        ic.finishComposingText()
                                        // Adds a space only after a non-space character: with "a"
                                        // before the cursor, "hello" is committed as " hello";
                                        // after a space, or with nothing before the cursor, it
                                        // goes in as "hello". The 1 puts the cursor after the new
                                        // text.
                                        val prev = ic.getTextBeforeCursor(1, 0)
                                        ic.commitText(if (prev != null && prev != " " && prev.length > 0) " $text" else text, 1)
                                    }
                                    updateHint()
                                }

                                // The message is not shown; an error only resets the hint so the
                                // user can tap again.
                                override fun onError(message: String) {
                                    updateHint()
                                }
                            })
                            ?.startListening("Speak Now", imeService)
                } else {
                    recognizer!!.startListening("Speak Now", imeService)
                }
            }
        }
    }

    private fun updateHint() {
        // Clearing the flag here means the next tap starts listening rather than stopping.
        listening = false
        if (prefs?.getBoolean("easy_urdu", false) == true) {
            statusText?.text = "\u0628\u0648\u0644\u0646\u06d2 \u06a9\u06cc\u0644\u0626\u06d2 \u0628\u0679\u0646 \u062f\u0628\u0627\u0626\u06cc\u06ba"
        } else {
            statusText?.text = "Tap to Speak"
        }
        statusText?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_rec, 0, 0)
    }
    fun getView(): View? {
        // The layout is refreshed on each call so the panel matches the keyboard's current height.
        updateLayout()
        return wrapper
    }

    fun onDetach() {}

    private fun updateLayout() {
        keyboardHost?.let { host ->
            val dynamicKeyboardView = host.keyboardView()
            dynamicKeyboardView?.let {
                val keyboardHeight = it.getMeasuredHeight()
                // A height of 0 means the keyboard view has not been measured yet, and the wrapper
                // keeps its earlier layout; with a measured 720 px, the panel is re-added at 720
                // px.
                if (keyboardHeight > 0) {
                    // Removing first is needed because rootView is already a child of the wrapper
                    // and a view can have only one parent.
                    wrapper!!.removeAllViews()
                    wrapper!!.addView(rootView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight))
                }
                // Passes the host's two languages and the keyboard view's language bar colours;
                // the call is skipped while targetLanguageBar is null.
                targetLanguageBar?.updateLabels(host.primaryLanguage(), host.secondaryLanguage(), dynamicKeyboardView.getLanguagebarTextColor(), dynamicKeyboardView.getLanguagebarShadowColor(), -1)
            }
            targetView?.applyColors(host.backgroundColor(), host.keyColor())
        }
    }
}
