package galnevex.net.spectratechlib_api.exceptions;

/**
 * Checked exception thrown by the web service client; the message carries the server or
 * transport text.
 */
public class DataUnavailableException extends Exception {
    public DataUnavailableException(String message) {
        super(message);
    }
}
