package galnevex.net.spectratechlib_api.permissions;

/**
 * The interface Permission listener.
 */
public interface PermissionListener {
    /**
     * On permission result.
     *
     * @param requestCode the request code
     * @param result      the result
     */
    void onPermissionResult(int requestCode, int result);
}
