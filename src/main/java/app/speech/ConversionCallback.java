/*
 * Receives the outcome of one speech conversion: error text or recognized text.
 */
package app.speech;

public interface ConversionCallback {
    void onError(String message);
    void onResult(String text);
                    }
