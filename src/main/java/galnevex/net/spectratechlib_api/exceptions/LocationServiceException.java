package galnevex.net.spectratechlib_api.exceptions;

/**
 * Thrown when the terminal search needs the device location service and it is switched off.
 */
public class LocationServiceException extends Exception {
    public LocationServiceException(String message) {
        super(message);
    }
}
