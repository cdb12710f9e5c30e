/*
 * Checked error raised for malformed JSON text and missing keys.
 */
package unnamed;

public final class JsonException extends Exception {

    public JsonException(String message) {
        super(message);
    }
}
