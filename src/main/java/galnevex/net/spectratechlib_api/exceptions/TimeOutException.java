package galnevex.net.spectratechlib_api.exceptions;

/**
 * Checked exception thrown by the web service client; the message carries the server or
 * transport text.
 */
public class TimeOutException extends Exception {
    public TimeOutException(String message) {
        super(message);
    }
}
