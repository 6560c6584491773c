/*
 * Builds a speech input from the factory, starts it, then fires recognizer events through the
 * Robolectric shadow and records what reaches the callback. The test expects error codes to reach
 * onError as readable text and the first error to destroy the recognizer. It also expects a
 * results bundle with no recognition list to reach onResult not at all.
 */
package app.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.speech.SpeechRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeechInputTest {

    @Test
    public void errorsReachTheCallbackAsTextAndDestroyTheRecognizerAndEmptyResultsAreIgnored() {
        final List<String> calls = new ArrayList<>();
        SpeechInput input = SpeechInputFactory.instance.createInput(new ConversionCallback() {
            @Override
            public void onError(String message) {
                calls.add(message);
            }

            @Override
            public void onResult(String text) {
                calls.add("result " + text);
            }
        });
        // A created InputMethodService is passed as the context argument.
        input.startListening("Speak Now", Robolectric.buildService(InputMethodService.class).create().get());
        // ERROR_NETWORK is expected to become "Network error".
        shadowOf(input.getRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        assertTrue(shadowOf(input.getRecognizer()).isDestroyed());
        // This code is expected to become the retry prompt shown in the expected list.
        shadowOf(input.getRecognizer()).triggerOnError(SpeechRecognizer.ERROR_LANGUAGE_NOT_SUPPORTED);
        // An empty Bundle adds no "result" entry, so the calls list ends with the two error texts.
        shadowOf(input.getRecognizer()).triggerOnResults(new Bundle());
        assertEquals(Arrays.asList("Network error", "Didn't understand, please try again."), calls);
    }
}
