/*
 * Single-method callback that receives an array of permission names.
 */
package galnevex.net.spectratechlib_api;

public interface PermissionCallback {
    void onPermissionsResult(String[] perms);
}
