package galnevex.net.spectratechlib_api.exceptions;

/**
 * Thrown by PreferenceStore when it is used before its preferences have been set up.
 */
public class SharedPreferenceException extends RuntimeException {
    public SharedPreferenceException(String message) {
        super(message);
    }
}
