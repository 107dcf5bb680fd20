/*
 * Builds and fires intents for the driver screens: broadcasts that tell the location services to
 * stop, the reason-list screen for failed orders, map, directions, email, share and WhatsApp
 * links, plus lookups for the hosting Activity and the visible content fragment. No method keeps
 * state; each works on the Activity or Context passed in. Several external-app actions check
 * resolveActivity or catch the launch failure, so a missing app leaves the screen unchanged or
 * shows a toast. The open* aliases near the end forward to openMapAtLocation and openReasonList.
 */
package com.miretor.wingdriver.utility;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.location.MyLocationReceiver;
import com.miretor.wingdriver.ui.menu.AccountsMenuFragment;
import com.miretor.wingdriver.ui.menu.MainNavFragment;
import com.miretor.wingdriver.ui.dashboard.BottomDashboardFragment;
import com.miretor.wingdriver.ui.dashboard.DashboardFragment;
import com.miretor.wingdriver.ui.reason.ReasonListActivity;
import com.shipox.driver.R;

import timber.log.Timber;

import java.net.URL;
import java.util.List;

public class IntentUtils {

    /**
     * A null context only logs an error. The stop request is a broadcast with this action and
     * status "end", so it reaches whichever receiver is registered for that action.
     */
    public static void stopLocationCheckService(Context context){
        if (context == null) {
            Timber.e("Can't run check location update");
            return;
        }
        // Tell the location check service to stop
        Intent in = new Intent();
        in.setAction("com.shipox.driver.CHECK_LOCATION_SERVICE");
        in.putExtra("status", "end");
        context.sendBroadcast(in);

        Intent alarmIntent = new Intent(context,
                MyLocationReceiver.class);
        PendingIntent.getBroadcast(context, MyLocationReceiver.requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity; a chain
     * ending in a context that is neither, such as one from the application context, gives null.
     */
    public static Activity getActivityFromContext(Context context){
        if(context == null){
            return null;
        }

        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivityFromContext(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    /**
     * Returns the first visible fragment, in the manager's list order, that is not a
     * MainNavFragment, AccountsMenuFragment, BottomDashboardFragment or DashboardFragment; null
     * when the list is empty or nothing qualifies.
     */
    public static Fragment findVisibleFragment(androidx.fragment.app.FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null || fragments.isEmpty())
            return null;
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible() && !(fragment instanceof MainNavFragment) && !(fragment instanceof AccountsMenuFragment) &&  !(fragment instanceof BottomDashboardFragment) && !(fragment instanceof DashboardFragment))
                return fragment;
        }
        return null;
    }

    /**
     * Same null guard and "end" broadcast as stopLocationCheckService, but for the
     * LOCATION_SERVICE action and without building the receiver PendingIntent.
     */
    public static void stopLocationService(Context context) {
        if (context == null) {
            Timber.e("Can't run location update");
            return;
        }
        Intent in = new Intent();
        in.setAction("com.shipox.driver.LOCATION_SERVICE");
        in.putExtra("status", "end");
        context.sendBroadcast(in);
    }

    /**
     * An explicit isPickedFailed wins; when it is null the order status decides through
     * OrderStatus.isPickup. Pickup failures use request code 2001 and the rest 2002, so the result
     * handler can tell them apart by code as well as by the is_picked_failed extra. orderItem must
     * implement Parcelable because of the cast.
     */
    public static void openReasonList(FragmentActivity activity, OrderItem orderItem, Boolean isPickedFailed) {
        Intent intent = new Intent(activity, ReasonListActivity.class);
        intent.putExtra("order_id", orderItem.getId());
        intent.putExtra("order", (Parcelable) orderItem);
        if (isPickedFailed == null) {
            if (OrderStatus.isPickup(orderItem.getStatus())) {
                intent.putExtra("is_picked_failed", true);
                activity.startActivityForResult(intent, 2001);
            } else {
                intent.putExtra("is_picked_failed", false);
                activity.startActivityForResult(intent, 2002);
            }
        } else {
            if (isPickedFailed) {
                intent.putExtra("is_picked_failed", true);
                activity.startActivityForResult(intent, 2001);
            } else {
                intent.putExtra("is_picked_failed", false);
                activity.startActivityForResult(intent, 2002);
            }
        }
    }

    /**
     * Builds a geo URI such as geo:0,0?q=25.2,55.3(Depot): with the 0,0 centre the map app places
     * the query point and shows the description as its label. Nothing happens if no app can handle
     * the intent.
     */
    public static void openMapAtLocation(Activity activity, double latitude, double longitude, String description) {
        String uri = "geo:" + 0 + "," + 0 + "?q=" + latitude + "," + longitude + "(" + description + ")";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Destination comes first in the parameters: daddr carries the end point and saddr the start
     * point. Nothing happens if no app resolves the URL.
     */
    public static void openDirections(Activity activity, double endLatitude, double endLongitude, double startLatitude, double startLongitude) {
        String uri = "http://maps.google.com/maps?daddr=" + endLatitude + "," + endLongitude + "&saddr=" + startLatitude + "," + startLongitude;
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    public static void openSupportPage(Activity activity) {
        activity.startActivity(new android.content.Intent(Intent.ACTION_VIEW, Uri.parse("https://support.driverapp.example/android-driver-open-source-software/")));
    }

    /**
     * ACTION_SENDTO with a mailto Uri offers only apps that handle email addresses; the subject is
     * the feedback label followed by fixed version text.
     */
    public static void sendFeedbackEmail(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "support@driverapp.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT,
                activity.getString(R.string.feedback_android_app_version)
                        + "1.6.3");
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_email)));
    }

    /**
     * Shares the localized share_app_message as plain text through a chooser, and only if some app
     * accepts ACTION_SEND.
     */
    public static void shareApp(Activity activity) {
        String message = activity.getString(R.string.share_app_message);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");
        if (sendIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(sendIntent, "Share..."));
        }
    }

    /**
     * Strips one leading + and then every whitespace character, so "+1 555 0100" leaves 15550100
     * as the wa.me path. Any exception, including a null number or no app to open the link, ends
     * in the install-WhatsApp toast.
     */
    public static void openWhatsApp(Activity activity, String number) {
        try {
            String link;

            if (number.startsWith("+")) {
                number = number.substring(1);
            }

            link = "https://wa.me/" + number;
            String url = link.replaceAll("\\s+","");

            Timber.d("URL " + url);

            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse(url));
            activity.startActivity(sendIntent);
        } catch (Exception e) {
            Toast.makeText(activity, "Please install whatsapp app", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Whitespace is stripped before the text query is appended, and Uri.encode percent-encodes the
     * message, so spaces inside the message survive as %20 instead of being removed. Building a
     * java.net.URL makes a malformed link throw into the same toast fallback.
     */
    public static void openWhatsAppWithMessage(Activity activity, String number, String message) {
        try {
            String link;

            if (number.startsWith("+")) {
                number = number.substring(1);
            }

            link = "https://wa.me/" + number;
            String url = link.replaceAll("\\s+","") + "?text=" + Uri.encode(message);

            Timber.d("URL " + url);

            URL mUrl = new URL(url);
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse(mUrl.toString()));
            activity.startActivity(sendIntent);
        } catch (Exception e) {
            Toast.makeText(activity, "Please install whatsapp app", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * openMap and openNavigation both show a single labelled point through openMapAtLocation; a
     * route needs openDirections.
     */
    public static void openMap(Activity activity, double latitude, double longitude, String description) {
        openMapAtLocation(activity, latitude, longitude, description);
    }

    public static void openNavigation(Activity activity, double latitude, double longitude, String description) {
        openMapAtLocation(activity, latitude, longitude, description);
    }

    /**
     * Alias of openReasonList with the same handling of a null isPickedFailed.
     */
    public static void openFailureReasons(FragmentActivity activity, OrderItem orderItem, Boolean isPickedFailed) {
        openReasonList(activity, orderItem, isPickedFailed);
    }

    /**
     * Brings the server's change into the local store: a full sync, whose end posts the RefreshEvent the order lists
     * reload on.
     */
    public static void notifyOrdersChanged(Context context) {
        com.miretor.wingdriver.works.SyncDatabaseWorker2.enqueueFullSync(context);
    }
}
