package galnevex.net.spectratechlib_api.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * The type Permissions.
 */
public class Permissions extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * The Result granted.
     */
    public static int RESULT_GRANTED=1;
    /**
     * The Result denied.
     */
    public static int RESULT_DENIED=2;
    /**
     * The Result denied permanently.
     */
    public static int RESULT_DENIED_PERMANENTLY=3;
    /**
     * The Permission results.
     */
    Map<String,Integer> permissionResults;
    /**
     * Only activity results carrying this code are passed to the listener; results with any other
     * code just close the activity.
     */
    private int LOCATION_REQUEST_CODE = 1928;

    /**
     * The Listener.
     */
    PermissionListener listener;
    /**
     * The Req code.
     */
    int reqCode;
    /**
     * The Pending request.
     */
    static RuntimePermission pendingRequest;

    /**
     * Sets pending request.
     *
     * @param pendingRequest the pending request
     */
    public static void setPendingRequest(RuntimePermission pendingRequest) {
        // Single static slot read by onCreate, so it must be set before the activity starts. A
        // newer request replaces one that has not been read yet.
        Permissions.pendingRequest = pendingRequest;
    }

    /**
     * Check and request.
     *
     * @param requestCode the request code
     * @param permissions the permissions
     */
    public void checkAndRequest(int requestCode,String[] permissions){
        // Starts true, so an empty array counts as all granted.
        boolean granted=true;
        for (int i=0;i<permissions.length;i++){
            int result= ContextCompat.checkSelfPermission(this,permissions[i]);
            if (result!= PackageManager.PERMISSION_GRANTED)granted=false;
            // Keyed by permission name, so a name listed twice keeps only its last check result.
            permissionResults.put(permissions[i],result);
        }
        if (granted){
            // With enableGPS set, an all-granted check reports nothing here and the activity stays
            // open for onActivityResult.
            if (!pendingRequest.enableGPS){
                if (listener != null) listener.onPermissionResult(requestCode,RESULT_GRANTED);
                finish();
            }
        }else{
            // The system answers through onRequestPermissionsResult with this same code.
            ActivityCompat.requestPermissions(this,permissions,requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == LOCATION_REQUEST_CODE){
            if(resultCode == Activity.RESULT_OK){
                if(listener != null){
                    listener.onPermissionResult(this.reqCode,RESULT_GRANTED);
                }
            }else {
                if(listener != null){
                    listener.onPermissionResult(this.reqCode,RESULT_DENIED);
                }
            }
        }

        // Runs for every request code, so any activity result ends this screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches pass through this window, so the user can only act on the system dialogs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Restored after the process died: the request and its listener are gone with it.
        if (pendingRequest == null) {
            finish();
            return;
        }
        // Copied out of the static slot so a later setPendingRequest cannot change this instance's
        // listener or code.
        this.listener = pendingRequest.listener;
        this.reqCode = pendingRequest.reqCode;
        permissionResults=new HashMap<>();
        // A null or empty list asks for nothing. The activity then closes right away, unless
        // enableGPS keeps it open.
        if ((pendingRequest.permissionList!=null)&&(pendingRequest.permissionList.length>0)){
            checkAndRequest(pendingRequest.reqCode,pendingRequest.permissionList);
        }else{
            if(!pendingRequest.enableGPS) {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // No request is left to answer when the process died while the system asked.
        if (pendingRequest == null) return;
        Log.e("Permission Result", "permissions: "+grantResults.length);
        // Holds only the denied entries. Granted ones are skipped.
        Map<String,Integer> results=new HashMap<>();
        int denied=0;
        for (int i=0;i<grantResults.length;i++) {
            if (grantResults[i]==PackageManager.PERMISSION_DENIED){
                results.put(permissions[i],grantResults[i]);
                denied++;
            }
        }
        // An empty grantResults array (the request was cancelled) is reported below as a denial.
        if (denied==0&&grantResults.length>0){
            if(!pendingRequest.enableGPS) {
                if (listener != null) listener.onPermissionResult(requestCode, RESULT_GRANTED);
                finish();
            }
        }else{
            int permissionRationale=0,perPermanantDenied=0;
            for (Map.Entry<String,Integer>result: results.entrySet()){
                String permission=result.getKey();
                int resultCode=result.getValue();
                // False after a denial is treated as "don't ask again".
                boolean show= ActivityCompat.shouldShowRequestPermissionRationale(this,permission);
                if (show){
                    permissionRationale++;
                }else{
                    perPermanantDenied++;
                }
            }
            // A permanent denial wins over rationale denials. For example, one of each reports
            // RESULT_DENIED_PERMANENTLY.
            if (perPermanantDenied>0){
                if (listener != null) listener.onPermissionResult(requestCode,RESULT_DENIED_PERMANENTLY);
                finish();
            }else{
                if (permissionRationale>0){
                    if (listener != null) listener.onPermissionResult(requestCode,RESULT_DENIED);
                    finish();
                }else{
                    // Reached only when results is empty, that is when the request was cancelled,
                    // so at least one counter is otherwise above zero.
                    if(!pendingRequest.enableGPS){
                        if (listener != null) listener.onPermissionResult(requestCode,RESULT_DENIED);
                        finish();
                    }
                }
            }
        }
    }
}
