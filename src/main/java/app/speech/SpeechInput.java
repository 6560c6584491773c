/*
 * Runs a speech recognition session for an input method service and reports its outcome to a
 * ConversionCallback. startListening picks the language from the "easy_urdu" preference, builds a
 * recognize-speech intent, creates a new SpeechRecognizer and attaches a SpeechListener. The
 * listener logs progress events through Logger.broadcast. When an error or final result arrives,
 * it calls the callback and then tears down the recognizer held in the shared field. errorMessage
 * turns recognizer error codes into user-facing text.
 */
package app.speech;

import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import androidx.annotation.NonNull;

import app.log.Logger;

import java.util.ArrayList;

public final class SpeechInput {

@NonNull
private final ConversionCallback callback;
@NonNull
private final String tag;
private SharedPreferences preferences;
/**
 * Replaced on every startListening; the listener reads this field when a session ends, so it acts
 * on the most recently created recognizer.
 */
private SpeechRecognizer recognizer;
  public SpeechInput(@NonNull ConversionCallback callback) {
    super();
    this.callback = callback;
    this.tag = SpeechInput.class.getName();
  }

  public final SpeechRecognizer getRecognizer() {
    return recognizer;
  }

  /**
   * An inner, non-static class, so it can reach the enclosing instance's callback and recognizer.
   */
  public final class SpeechListener implements RecognitionListener {

    @Override
    public void onReadyForSpeech(@NonNull Bundle params) {
      Logger.broadcast.debug("onReadyForSpeech");
    }

    @Override
    public void onBeginningOfSpeech() {
      Logger.broadcast.debug("onBeginningOfSpeech");
    }

    @Override
    public void onRmsChanged(float rmsdB) {
      Logger.broadcast.debug("onRmsChanged");
    }

    @Override
    public void onBufferReceived(@NonNull byte[] buffer) {
      Logger.broadcast.debug("onBufferReceived");
    }

    @Override
    public void onEndOfSpeech() {
      Logger.broadcast.debug("onEndofSpeech");
    }

    @Override
    public void onError(int error) {
      Logger.broadcast.debug("error " + error);
      // The callback gets the mapped message before the recognizer is cancelled and destroyed.
      callback.onError(errorMessage(error));
      // The session is over, so the recognizer is cancelled and destroyed as after a result.
      if (recognizer != null) {
        recognizer.cancel();
      }
      if (recognizer != null) {
        recognizer.destroy();
      }
    }

    @Override
    public void onResults(@NonNull Bundle results) {
      ArrayList<String> matches = results.
              getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
      if (matches != null) {
        // Only the first of the up to five returned hypotheses is passed on.
        String words = matches.get(0);
        // Any exception from the callback or the teardown is swallowed. If the callback throws,
        // the stop, cancel and destroy steps after it are skipped.
        try {
          callback.onResult(words);
          if (recognizer != null) {
            recognizer.stopListening();
          }
          if (recognizer != null) {
            recognizer.cancel();
          }
          if (recognizer != null) {
            recognizer.destroy();
          }
        } catch (Exception e) {
        }
      }
    }

    @Override
    public void onPartialResults(@NonNull Bundle partialResults) {
      Logger.broadcast.debug("onPartialResults");
    }

    @Override
    public void onEvent(int eventType, @NonNull Bundle params) {
      Logger.broadcast.debug("onEvent " + eventType);
    }

    }

  @NonNull
  public String errorMessage(int error) {
    String errorMessage;
    // Codes with no case of their own fall through to the generic "Didn't understand" text.
    switch (error) {
      case SpeechRecognizer.ERROR_AUDIO:
        errorMessage = "Audio recording error";
        break;
      case SpeechRecognizer.ERROR_CLIENT:
        errorMessage = "Client side error";
        break;
      case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
        errorMessage = "Insufficient permissions";
        break;
      case SpeechRecognizer.ERROR_NETWORK:
        errorMessage = "Network error";
        break;
      case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
        errorMessage = "Network timeout";
        break;
      case SpeechRecognizer.ERROR_NO_MATCH:
        errorMessage = "No match";
        break;
      case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
        errorMessage = "RecognitionService busy";
        break;
      case SpeechRecognizer.ERROR_SERVER:
        errorMessage = "error from server";
        break;
      case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
        errorMessage = "No speech input";
        break;
      default:
        errorMessage = "Didn't understand, please try again.";
        break;
    }
    return errorMessage;
  }

  /**
   * Starts speech recognizer, user will be prompted to say something. Result is sent to
   * {@link RecognitionListener}
   *@param prompt text as message to user
   * @param appContext needed to start speech recognition
   *
   */
  public SpeechInput startListening(@NonNull String prompt, @NonNull InputMethodService appContext){
    String language = "en";
    preferences = PreferenceManager.getDefaultSharedPreferences(appContext);

      // Example: with easy_urdu true the language is "ur-PK"; if the key is false or absent it
      // stays "en".
      language = preferences.getBoolean("easy_urdu", false) ? "ur-PK" : "en";

      Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
      intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
      intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
      intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
      // Asks for up to five hypotheses; onResults uses only the first.
      intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
      intent.putExtra("calling_package", appContext.getPackageName());
      RecognitionListener listener = new SpeechListener();
      // A fresh recognizer is created for each call, and it is used only if creation returned
      // non-null.
      recognizer=SpeechRecognizer.createSpeechRecognizer(appContext);
      if(recognizer!=null){
        recognizer.setRecognitionListener(listener);
        recognizer.startListening(intent);
      }

    // Returns immediately; results and errors arrive later through SpeechListener.
    return this;
}}
