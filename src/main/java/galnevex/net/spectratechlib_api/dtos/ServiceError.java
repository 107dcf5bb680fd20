package galnevex.net.spectratechlib_api.dtos;

/**
 * Error handed to ResultCallback.onError. errorCode is one of the constants below (or a negative
 * code from the database upload check), resultCode carries the permission result on a denial and
 * 0 otherwise.
 */
public class ServiceError {
    public static final int SERVER_ERROR = 1;
    public static final int LIMITED_NETWORK = 2;
    public static final int PERMISSION_DENIED = 3;
    public static final int EXCEPTION = 4;
    public static final int USER_NOT_ACTIVE = 5;
    public static final int APK_VERSION_ERROR = 6;
    public static final int INVALID_LOGIN = 7;

    private int errorCode;
    private String message;
    private int resultCode;

    public ServiceError() {
    }

    public ServiceError(int errorCode, String message, int resultCode) {
        this.errorCode = errorCode;
        this.message = message;
        this.resultCode = resultCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "ServiceError{errorCode=" + errorCode + ", message=" + message + ", resultCode=" + resultCode + "}";
    }
}
