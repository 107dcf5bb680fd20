package galnevex.net.spectratechlib_api.session;

/**
 * Thrown when a service session is requested without a logged-in merchant.
 */
public class AuthenticationException extends Exception {
    public AuthenticationException(String message) {
        super(message);
    }
}
