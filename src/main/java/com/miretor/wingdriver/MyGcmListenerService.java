/*
 * Receives Firebase Cloud Messaging pushes and turns them into system notifications, in-app
 * broadcasts and order sync jobs. onMessageReceived reads the data map, drops order pushes when no
 * one is logged in, and routes on the "type" field. A push can lead to a sync, a local delete, or
 * one of four notification builders. The builders share helpers for channel choice, sound and
 * icon, and each creates its channel just before posting. New registration tokens go to a
 * background worker.
 */
package com.miretor.wingdriver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.miretor.wingdriver.accounts.AccountUtils;
import com.miretor.wingdriver.data.ActivityOrdersStatus;
import com.miretor.wingdriver.data.DutyStatuses;
import com.miretor.wingdriver.data.OrderUpdateNotification;
import com.miretor.wingdriver.db.model.AbstractOrderItem;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.ui.order.v2.OrderDetailsActivity;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.AppUtils;
import com.miretor.wingdriver.works.FCMTokenSyncWorker;
import com.miretor.wingdriver.works.OrderSyncWorker;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.shipox.driver.R;
import com.squareup.picasso.Picasso;

import timber.log.Timber;

import java.io.IOException;
import java.util.Map;

public class MyGcmListenerService
        extends FirebaseMessagingService
{
  /**
   * Opens MainActivity when tapped. Each call posts with ID 0 under a tag made from the current
   * time in milliseconds, so general notifications stack instead of replacing one another.
   */
  private void showGeneralNotification(String message, String imageUrl)
  {
    Intent resultIntent = new Intent(this, MainActivity.class);
    resultIntent.addFlags(67108864);
    resultIntent.addFlags(536870912);

    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 1073741824);


    boolean sound = AppPreferences.isSoundEnabled();
    boolean vibration = AppPreferences.isVibrationEnabled();
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getChannelId());
    builder.setContentTitle(getString(R.string.app_name));

    builder.setContentText(message);
    builder.setAutoCancel(true);

    builder.setContentIntent(pendingIntent);

    NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
    style.bigText(message);

    if (TextUtils.isEmpty(imageUrl)) {
      builder.setStyle(style);
    } else {
      try {
        NotificationCompat.BigPictureStyle imageStyle = new NotificationCompat.BigPictureStyle();
        // Picasso's get blocks while the image downloads, which is allowed here because
        // onMessageReceived runs off the main thread. A failed download falls back to the big-text
        // style.
        Bitmap bitmap = Picasso.get().load(imageUrl).get();
        imageStyle.bigPicture(bitmap);
        builder.setStyle(imageStyle);
      } catch (IOException e) {
        e.printStackTrace();
        builder.setStyle(style);
      }
    }
    // Priority is set only on API levels up to 26; newer levels take importance from the channel.
    if (Build.VERSION.SDK_INT <= 26) {
      builder.setPriority(0);
    }

    if (sound) {
      // Sound and vibration each follow the user's preferences. The vibration pattern is a 50 ms
      // delay, a 100 ms buzz, then a 300 ms pause.
      builder.setSound(getNotificationSound(), 4);
    }
    if (vibration) {
      builder.setVibrate(new long[] { 50L, 100L, 300L });
    }
    builder.setSmallIcon(getNotificationIcon());

    NotificationManager notificationManager = (NotificationManager)getSystemService("notification");

    // On API 26 and above the channel must exist before notify, so it is created on every call.
    // Creating an existing ID again updates only its name and description, not its sound.
    createNotificationChannel(getString(R.string.app_name), sound);
    notificationManager.notify("" + System.currentTimeMillis(), 0, builder.build());
  }

  /**
   * Posts an order-details notification, then broadcasts "FetchStatus" with the same extras and
   * queues a sync for the order. The PendingIntent request code is the order ID's int value, so
   * each order keeps its own intent. The notification uses ID 0 with no tag, so it replaces the
   * previous details or payment notification.
   */
  private void showOrderDetailsNotification(String message, Long orderId, String pushType, String imageUrl) {
    Intent intent = new Intent(this, OrderDetailsActivity.class);
    intent.putExtra("push_type", pushType);
    intent.putExtra("order_id", orderId);
    intent.addFlags(67108864);

    PendingIntent pendingIntentWithHistory = PendingIntent.getActivity(this, orderId.intValue(), intent, 1073741824);

    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getChannelId());
    builder.setContentTitle(getString(R.string.app_name));

    builder.setContentText(message);
    builder.setAutoCancel(true);
    builder.setSmallIcon(getNotificationIcon());
    // Sound is set here regardless of the user's sound preference.
    builder.setSound(getNotificationSound());

    builder.setContentIntent(pendingIntentWithHistory);

    NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
    style.bigText(message);

    if (TextUtils.isEmpty(imageUrl)) {
      builder.setStyle(style);
    } else {
      try {
        NotificationCompat.BigPictureStyle imageStyle = new NotificationCompat.BigPictureStyle();
        Bitmap bitmap = Picasso.get().load(imageUrl).get();
        imageStyle.bigPicture(bitmap);
        builder.setStyle(imageStyle);
      } catch (IOException e) {
        e.printStackTrace();
        builder.setStyle(style);
      }
    }
    if (Build.VERSION.SDK_INT <= 26) {
      builder.setPriority(0);
    }
    builder.setSmallIcon(getNotificationIcon());

    NotificationManager notificationManager = (NotificationManager)getSystemService("notification");
    if (notificationManager != null) {
      createNotificationChannel(getString(R.string.app_name), true);
      notificationManager.notify(0, builder.build());
    }

    // The broadcast and the sync run even when the notification manager is null.
    Intent in = new Intent();
    in.setAction("FetchStatus");
    in.putExtra("message", message);
    in.putExtra("push_type", pushType);
    in.putExtra("order_id", orderId);
    sendBroadcast(in);
    syncOrder(orderId);
  }

  /**
   * Opens MainActivity, with no image, vibration or expanded style. It posts with ID 0 and no tag,
   * the same slot as order-details notifications, so each one replaces the previous.
   */
  private void showPaymentNotification(String message) {
    Intent resultIntent = new Intent(this, MainActivity.class);
    resultIntent.addFlags(67108864);

    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 1073741824);

    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getChannelId());
    builder.setSmallIcon(getNotificationIcon());
    builder.setContentTitle(getString(R.string.app_name));
    builder.setContentText(message);
    builder.setAutoCancel(true);

    builder.setSound(getNotificationSound());

    builder.setContentIntent(pendingIntent);

    NotificationManager notificationManager = (NotificationManager)getSystemService("notification");

    createNotificationChannel(getString(R.string.app_name), true);
    notificationManager.notify(0, builder.build());
  }

  /**
   * Does nothing while logged out; otherwise OrderSyncWorker queues background work for the given
   * order.
   */
  private void syncOrder(Long orderId) {
    if (!AccountUtils.isLoggedIn()) {
      return;
    }
    OrderSyncWorker.enqueueOrderSync(this, orderId);
  }

  /**
   * Does nothing below API 26. With sound false, no sound is set on the channel, so it keeps the
   * platform default.
   */
  private void createNotificationChannel(String channelName, boolean sound)
  {
    if (Build.VERSION.SDK_INT >= 26) {
      String id = getChannelId();

      NotificationManager notificationManager = (NotificationManager)App.getInstance().getSystemService("notification");


      NotificationChannel notificationChannel = new NotificationChannel(id, channelName, 3);


      if (sound) {
        notificationChannel.setSound(getNotificationSound(), new AudioAttributes.Builder()
                .setContentType(4)
                .setLegacyStreamType(5)
                .setUsage(10)
                .build());
      }


      notificationManager.createNotificationChannel(notificationChannel);
    }
  }

  /**
   * Deletes both channel IDs this service posts to, if they exist, and prints and swallows any
   * exception. createNotificationChannel rebuilds the current one before the next notification.
   */
  public static void deleteLegacyChannels() {
    try {
      if (Build.VERSION.SDK_INT >= 26) {
        NotificationManager notificationManager = (NotificationManager)App.getInstance().getSystemService("notification");
        String defaultChannelId = App.getInstance().getString(R.string.default_notification_channel_id);

        String updateOmanChannelId = App.getInstance().getString(R.string.update_oman_notification_channel_id);
        if (notificationManager.getNotificationChannel(defaultChannelId) != null) {
          notificationManager.deleteNotificationChannel(defaultChannelId);
        }

        if (notificationManager.getNotificationChannel(updateOmanChannelId) != null) {
          notificationManager.deleteNotificationChannel(updateOmanChannelId);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * In offline status notifications go to the update channel ID; otherwise they go to the default
   * channel ID.
   */
  private String getChannelId() {
    if (AppUtils.isOfflineStatus()) {
      return getString(R.string.update_oman_notification_channel_id);
    }

    return getString(R.string.default_notification_channel_id);
  }

  private Uri getNotificationSound()
  {
    // Chooses between two bundled sound resources by the marketplace alert-tone setting; when
    // settings are missing, the second sound is used.
    if ((AppPreferences.getMarketplaceSettings() != null) && (AppPreferences.getMarketplaceSettings().getAlertToneEnabled()))
    {
      return Uri.parse("android.resource://" + getPackageName() + "/2131820544");
    }

    return Uri.parse("android.resource://" + getPackageName() + "/2131820545");
  }

  /**
   * First marks the activity-order status as needing a check. The notification ID and the request
   * code are both the order ID's int value, so a second push for order 42 replaces the first while
   * order 43 shows separately. Afterwards it broadcasts NewOrder with the order extras and queues
   * a sync.
   */
  private void showOrderNotification(String message, Long orderId, String pushType, String orderCode, String imageUrl)
  {
    AppPreferences.saveActivityOrderStatus(ActivityOrdersStatus.NEED_CHECK);

    Intent resultIntent = new Intent(this, MainActivity.class);
    resultIntent.addFlags(67108864);
    resultIntent.addFlags(536870912);

    resultIntent.putExtra("order_id", orderId);
    resultIntent.putExtra("orderCode", orderCode);
    resultIntent.putExtra("push_type", pushType);

    PendingIntent pendingIntent = PendingIntent.getActivity(this, orderId.intValue(), resultIntent, 1073741824);

    boolean sound = AppPreferences.isSoundEnabled();
    boolean vibration = AppPreferences.isVibrationEnabled();
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getChannelId());
    builder.setContentTitle(getString(R.string.app_name));

    builder.setContentText(message);
    builder.setAutoCancel(true);

    builder.setContentIntent(pendingIntent);

    NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
    style.bigText(message);

    if (TextUtils.isEmpty(imageUrl)) {
      builder.setStyle(style);
    } else {
      try {
        NotificationCompat.BigPictureStyle imageStyle = new NotificationCompat.BigPictureStyle();
        Bitmap bitmap = Picasso.get().load(imageUrl).get();
        imageStyle.bigPicture(bitmap);
        builder.setStyle(imageStyle);
      } catch (IOException e) {
        e.printStackTrace();
        builder.setStyle(style);
      }
    }
    if (Build.VERSION.SDK_INT <= 26) {
      builder.setPriority(0);
    }
    if (sound) {
      builder.setSound(getNotificationSound());
    }
    if (vibration) {
      builder.setVibrate(new long[] { 50L, 100L, 300L });
    }

    builder.setSmallIcon(getNotificationIcon());

    NotificationManager notificationManager = (NotificationManager)getSystemService("notification");
    if (notificationManager != null) {
      // This path names its channel "Update order" rather than the app name.
      createNotificationChannel("Update order", sound);
      notificationManager.notify(orderId.intValue(), builder.build());
    }


    Intent in = new Intent();
    in.setAction("com.miretor.wingdriver.NewOrder");
    in.putExtra("push_type", pushType);
    in.putExtra("order_id", orderId);
    in.putExtra("orderCode", orderCode);
    in.putExtra("push_message", message);
    sendBroadcast(in);
    syncOrder(orderId);
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage)
  {
    super.onMessageReceived(remoteMessage);
    Map<String, String> data = remoteMessage.getData();
    String message = data.get("message");
    String type = data.get("type");

    // Order pushes are ignored when nobody is logged in
    if ((("order_update".equals(type)) || ("unassigned".equals(type)) || ("assigned_to_courier".equals(type)) || ("new_order".equals(type))) && (!AccountUtils.isLoggedIn()))
    {
      return;
    }
    // Any push is also dropped while the app is in offline status and no one is logged in.
    if ((AppUtils.isOfflineStatus()) && (!AccountUtils.isLoggedIn())) {
      return;
    }

    // An order_update push shows nothing; it only queues a sync. A missing or non-numeric
    // updated_order_id makes Long.valueOf throw, and the push is dropped.
    if ("order_update".equals(type)) {
      Long updatedOrderId;
      try {
        updatedOrderId = Long.valueOf(data.get("updated_order_id"));
      } catch (Exception e) {
        return;
      }
      try {
        syncOrder(updatedOrderId.longValue());
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }

      return;
    }

    // For the new-order types with a positive updated_order_id, the local copy is deleted and
    // subscribers are told through EventBus. A zero or negative ID falls through to the normal
    // path below.
    if ((("unassigned".equals(type)) || ("assigned_to_courier".equals(type)) || ("new_order".equals(type))) && (data.containsKey("updated_order_id"))) {
      Long updatedOrderId;
      try {
        updatedOrderId = Long.valueOf(data.get("updated_order_id"));
      } catch (Exception e) {
        return;
      }
      if (updatedOrderId != null && updatedOrderId.longValue() > 0L) {
        AbstractOrderItem.deleteById(updatedOrderId);
        org.greenrobot.eventbus.EventBus.getDefault().post(new OrderUpdateNotification());

        return;
      }
    }
    String code = data.get("code");

    String image = null;
    if (data.containsKey("image")) {
      image = data.get("image");
    }
    // A non-numeric order_id leaves orderId null, which routes the push to a general notification.
    Long orderId = null;
    if (data.containsKey("order_id")) {
      try {
        orderId = Long.valueOf(data.get("order_id"));
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
    }

    // Routing order: payment first. Next, pushes without an order ID, shown only when the message
    // is non-empty. Then confirmed, rejected or accepted go to the details view; "accepted"
    // matches in any case. Everything else goes to the order notification.
    if ("payment".equals(type)) {
      showPaymentNotification(message);
      return;
    }
    else if (orderId == null) {
      if (!TextUtils.isEmpty(message)) {
        showGeneralNotification(message, image);
      }
      return;
    }
    if (("confirmed".equals(type)) || ("rejected".equals(type)) || ("accepted".equalsIgnoreCase(type)))
    {
      showOrderDetailsNotification(message, orderId, type, image);
    } else if (orderId == null) {
      if (!TextUtils.isEmpty(message))
        showGeneralNotification(message, image);
    }
    else {
      DutyStatuses orderStatus = DutyStatuses.get(AppPreferences.getStatusDuty());

      // New-order types are suppressed only when the new-orders menu is hidden and the driver is
      // not on duty. For example, an off-duty driver with the menu visible still gets them.
      if ((("unassigned".equals(type)) || ("assigned_to_courier".equals(type)) || ("new_order".equals(type))) && ((!AppPreferences.getMarketplaceSettings().getNewOrdersMenuVisibility()) && (!DutyStatuses.ON_DUTY.equals(orderStatus)))) {
        return;
      }

      showOrderNotification(message, orderId, type, code, image);
    }
  }

  @Override
  public void onNewToken(String s)
  {
    super.onNewToken(s);
    Timber.d("NEW_TOKEN=%s", new Object[] { s });
    // The new registration token is logged and queued for upload by FCMTokenSyncWorker.
    FCMTokenSyncWorker.enqueueTokenSync(this, s);
  }

  /**
   * Every notification this service posts uses this one small icon.
   */
  private int getNotificationIcon() {
    return R.drawable.ic_tutsi_shipox;
  }
}
