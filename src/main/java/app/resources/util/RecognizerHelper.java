/*
 * An empty public class with no fields, methods or behaviour.
 */
package app.resources.util;

public class RecognizerHelper {
}
