package app.location;

/**
 * Checked exception for invalid arguments passed to the location SDK helpers.
 */
public class SdkException extends Exception {

    public SdkException(String message) {
        super(message);
    }
}
