/*
 * A shared factory whose createInput wraps the given callback in a new SpeechInput on every call.
 */
package app.speech;

import androidx.annotation.NonNull;

public final class SpeechInputFactory {
  public static SpeechInputFactory instance = new SpeechInputFactory();

  @NonNull
  public final SpeechInput createInput(@NonNull ConversionCallback conversionCallback) {
    return new SpeechInput(conversionCallback);
  }
}
