package galnevex.net.spectratechlib_api.permissions;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * The type Runtime permission.
 */
public class RuntimePermission implements Serializable{
    Context context;
    PermissionListener listener;
    String[] permissionList;
    int reqCode;
    boolean enableGPS;
    /**
     * Publishes this request as the pending one before the context check. A null context still
     * replaces it but starts nothing.
     */
    private void launchPermissionActivity(){
        Permissions.setPendingRequest(this);
        if (context==null)return;
        Intent intent=new Intent(context, Permissions.class);
        // Required when the context is not an Activity, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }


    /**
     * Building the object also launches the permission activity, so construction alone has that
     * side effect.
     */
    private RuntimePermission(PermissionBuilder builder) {
        this.context     = builder.context;
        this.listener    = builder.listener;
        this.permissionList = builder.permissionList;
        this.reqCode     = builder.reqCode;
        this.enableGPS   = builder.enableGPS;
        launchPermissionActivity();
    }



    /**
     * The type Permission builder.
     */
    public static class PermissionBuilder implements Serializable{
        /**
         * The Context.
         */
        Context context;
        /**
         * The Listener.
         */
        PermissionListener listener;
        /**
         * The Permission list.
         */
        String[] permissionList;
        /**
         * The Req code.
         */
        int reqCode;
        private boolean enableGPS;

        /**
         * Add listener permission builder.
         *
         * @param listener the listener
         * @return the permission builder
         */
        public PermissionBuilder addListener(PermissionListener listener){
            this.listener=listener;
            return this;
        }

        /**
         * Add permission list permission builder.
         *
         * @param permissionList the permission list
         * @return the permission builder
         */
        public PermissionBuilder addPermissionList(String[] permissionList){
            this.permissionList=permissionList;
            return this;
        }

        /**
         * Add request code permission builder.
         *
         * @param code the code
         * @return the permission builder
         */
        public PermissionBuilder addRequestCode(int code){
            this.reqCode=code;
            return this;
        }

        /**
         * Check runtime permission.
         *
         * @return the runtime permission
         */
        public RuntimePermission check(){
            // Each call builds a new request and starts the activity again. Calling it twice
            // replaces the first pending request.
            RuntimePermission permission=new RuntimePermission(this);
            return permission;
        }

        /**
         * With context permission builder.
         *
         * @param context the context
         * @return the permission builder
         */
        public PermissionBuilder withContext(Context context){
            // Kept by the request. Without it, check() starts nothing.
            this.context=context;
            return this;
        }
    }
}
