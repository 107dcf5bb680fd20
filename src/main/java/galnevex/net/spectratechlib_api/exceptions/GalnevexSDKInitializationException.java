package galnevex.net.spectratechlib_api.exceptions;

/**
 * Thrown when an SDK entry point is used before the SDK has been initialized.
 */
public class GalnevexSDKInitializationException extends RuntimeException {
    public GalnevexSDKInitializationException(String message) {
        super(message);
    }
}
