/*
 * Pushes locally queued driver data to the server and can also reload the order lists. performSync
 * is the entry point. After a network check it broadcasts a start action and, when asked, wipes
 * and refetches orders through syncOrders. It then drains five local queues in a fixed order:
 * barcodes, call logs, charge items, signatures and status history. Each queued record is deleted
 * only after the server accepts it, so a failed record waits for the next run. uploadSignature
 * serves only the signature step, turning local image paths into uploaded URLs before the record
 * is sent.
 */
package com.miretor.wingdriver.works;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.miretor.wingdriver.data.ActivityOrdersStatus;
import com.miretor.wingdriver.data.FileUploadMultipleData;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.RefreshEvent;
import com.miretor.wingdriver.data.client.PageIterator;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.AbstractBarcodeItem;
import com.miretor.wingdriver.db.model.AbstractHistoryItem;
import com.miretor.wingdriver.db.model.AbstractOrderItem;
import com.miretor.wingdriver.db.model.AbstractPhoneRecord;
import com.miretor.wingdriver.db.model.AbstractReceiveChargeItem;
import com.miretor.wingdriver.db.model.AbstractSignatureItem;
import com.miretor.wingdriver.db.model.BarcodeItem;
import com.miretor.wingdriver.db.model.HistoryItem;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.db.model.PhoneRecord;
import com.miretor.wingdriver.db.model.ReceiveChargeItem;
import com.miretor.wingdriver.db.model.SignatureItem;
import com.miretor.wingdriver.sync.OrderSyncAdapter;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.AppUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class DatabaseSyncer {
    /**
     * Uploads one image of a signature record, writes the server's URL and id onto the record,
     * then saves it. isSignature picks the signature path; otherwise the photo path is used, and
     * the marker "No image" (any case) counts as empty. An empty photo is not uploaded but written
     * back as "", so a photo of "NO IMAGE" becomes "". Checked exceptions are rethrown as
     * RuntimeException, which the caller's loop catches.
     */
    private SignatureItem uploadSignature(SignatureItem item, boolean isSignature, PublicService publicService) {
        String path = isSignature ? item.getSignature() : "No image".equalsIgnoreCase(item.getPhoto()) ? "" : item.getPhoto();
        try {
            if (path.isEmpty() && !isSignature) {
                item.setPhoto(path);
            } else {
                File file = new File(path);
                ArrayList<File> files = new ArrayList<>();
                files.add(file);
                ArrayList<FileUploadMultipleData> data = publicService.uploadFile(files, true);
                if (isSignature) {
                    item.setSignature(data.get(0).getUrl());
                    item.setSignatureId(data.get(0).getId());
                    item.setLocal(false);
                } else {
                    item.setPhoto(data.get(0).getUrl());
                    item.setPhotoId(data.get(0).getId());
                    item.setLocal(false);
                }
            }
            // Saved after an upload or a clear. On IOException or JSONException nothing is saved
            // and the error is passed on to the caller.
            item.save(item);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return item;
    }

    /**
     * Fetches orders with the given statuses and saves them to the local order table, sending a
     * start broadcast first. RequestException and IOException are only logged; other exceptions
     * reach performSync. The RefreshEvent in finally means listeners refresh even after a failed
     * fetch. The limit argument goes unchanged into both getOrders calls.
     */
    private void syncOrders(Context context, UserService userService, Collection<OrderStatus> statuses, int limit) {
        Intent intent = new Intent();
        intent.setAction("com.miretor.wingdriver.sync");
        intent.putExtra("status", "start");
        context.sendBroadcast(intent);
        try {
            List<OrderItem> list = new ArrayList<>();

            // the first request only serves to learn the total count
            int total = userService.getOrders(0, limit, statuses, 0).getTotal();
            // Repeats the request with the count from the first call as its last argument; the
            // items of this second result are the ones saved.
            PageIterator<OrderItem> orders = userService.getOrders(0, limit, statuses, total);
            timber.log.Timber.d("sync PageIterator " + orders.getTotal());
            if (orders != null) {
                AbstractOrderItem.saveItems(orders.getItems());
                list.addAll(orders.getItems());
            }
            timber.log.Timber.d("sync finish");
        } catch (RequestException e) {
            timber.log.Timber.d("Exception during syncing");
            e.printStackTrace();
        } catch (IOException e) {
            timber.log.Timber.d("Exception during syncing");
            e.printStackTrace();
        } finally {
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    /**
     * Runs to completion on the calling thread. With no network it returns before the start
     * broadcast, so neither a start nor an end broadcast is sent. Per-item failures are caught
     * inside each loop, so one bad record does not stop the others.
     */
    public void performSync(Context context, Bundle extras, UserService userService, PublicService publicService) {
        timber.log.Timber.d("onPerformSync ");

        if (!AppUtils.isNetworkAvailable()) {
            timber.log.Timber.d("No internet connection... ");
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com.miretor.wingdriver.sync");
        intent.putExtra("status", "start");
        context.sendBroadcast(intent);

        // Local orders are deleted before tab pages 2 and 3 are refetched; a failed delete is only
        // logged and the refetch still runs. The sync time is saved even if a fetch failed,
        // because syncOrders swallows its request errors.
        if (null != extras && extras.containsKey(OrderSyncAdapter.syncAllItemsKey)) {
            try {
                AbstractOrderItem.deleteAll();
            } catch (Exception e) {
                timber.log.Timber.e(e);
            }
            syncOrders(context, userService, OrderStatus.getStatusesByTabPageNumber(2), 2);
            EventBus.getDefault().post(new RefreshEvent());
            syncOrders(context, userService, OrderStatus.getStatusesByTabPageNumber(3), 3);
            EventBus.getDefault().post(new RefreshEvent());
            AppPreferences.saveLastSyncTime();
        }
        AppPreferences.saveActivityOrderStatus(ActivityOrdersStatus.NEED_CHECK);

        // A barcode is deleted only when barcodeUpdate returns true. False leaves it queued, and a
        // null result throws on unboxing and is logged like any other error.
        for (BarcodeItem item : AbstractBarcodeItem.getBarcodeItemsForSync()) {
            timber.log.Timber.d("Start sync barcodeId=%s", item.getId());
            try {
                Boolean isSync = userService.barcodeUpdate(item);
                timber.log.Timber.d("End sync barcodeId=%s", item.getId());
                if (isSync) {
                    AbstractBarcodeItem.delete(item);
                }
            } catch (Exception e) {
                timber.log.Timber.e(e);
            }
        }

        List<PhoneRecord> phoneRecords = AbstractPhoneRecord.getItemsForSync();
        // Call logs follow the same rule, and their failures also go to Crashlytics.
        for (PhoneRecord item : phoneRecords) {
            timber.log.Timber.d("Start sync phoneRecord=%s", item.getId());

            try {
                boolean isSync = publicService.createCallLog(item);
                timber.log.Timber.d("End sync phoneRecord=%s", item.getId());

                if (isSync) {
                    AbstractPhoneRecord.delete(item);
                }
            } catch (Exception e) {
                timber.log.Timber.e(e);
                FirebaseCrashlytics.getInstance().recordException(e);

            }
        }

        List<ReceiveChargeItem> chargeItems = AbstractReceiveChargeItem.getItemsForSync();
        // Groups charge items by order id so that each order needs one request. For example, items
        // for orders 5, 5 and 7 give {5: [a, b], 7: [c]} and two update calls. Orders are sent in
        // HashMap order, not in any fixed sequence.
        Map<Long, List<ReceiveChargeItem>> chargeItemMap = new HashMap<>();
        for (ReceiveChargeItem chargeItem : chargeItems){
            List<ReceiveChargeItem> items = chargeItemMap.get(chargeItem.getOrderId());
            if (items == null)
                items = new ArrayList<>();
            items.add(chargeItem);
            chargeItemMap.put(chargeItem.getOrderId(), items);
        }

        for (Map.Entry<Long, List<ReceiveChargeItem>> entry : chargeItemMap.entrySet()) {
            timber.log.Timber.d("Start sync charge items order_id=%s", entry.getKey());
            try {
                userService.updateChargeItemsStatus(entry.getKey(), entry.getValue());
                // A group is deleted only after the call returns without throwing, so a failure
                // keeps the whole group queued.
                for (ReceiveChargeItem item : entry.getValue()) AbstractReceiveChargeItem.delete(item);

                timber.log.Timber.d("End sync charge item orderId=%s", entry.getKey());

            } catch (JSONException | IOException e) {
                timber.log.Timber.e(e);

            } catch (Exception e) {
                timber.log.Timber.e(e, "Charge items sync error");
            }
        }


        // Image values that do not start with http are treated as local files and uploaded, photo
        // before signature. If an upload throws, the update is skipped and the record stays
        // queued. The returned URLs are saved on the record, so a later run does not upload them
        // again if they start with http.
        for (SignatureItem item : AbstractSignatureItem.getSignatureItemForSync()) {
            timber.log.Timber.d("Start sync signatureId=%s", item.getId());

            try {
                if (!TextUtils.isEmpty(item.getPhoto()))
                    if (!item.getPhoto().startsWith("http"))
                        uploadSignature(item, false, publicService);
                if (!TextUtils.isEmpty(item.getSignature()))
                    if (!item.getSignature().startsWith("http"))
                        uploadSignature(item, true, publicService);

                // Sends the record with the uploaded URLs; the record is deleted only on a true
                // result.
                Boolean isSync = userService.recipientSignatureUpdate(item);
                timber.log.Timber.d("End sync signatureId=%s", item.getId());

                if (isSync) {
                    AbstractSignatureItem.delete(item);
                }
            } catch (Exception e) {
                timber.log.Timber.e(e);
            }
        }

        for (HistoryItem item : AbstractHistoryItem.getHistoryItemForSync()) {
            timber.log.Timber.d("Start sync historyId=%s", item.getId());

            try {
                Boolean isSync = userService.updateOrderStatus(item);
                timber.log.Timber.d("End sync historyId=%s", item.getId());

                if (isSync) {
                    AbstractHistoryItem.delete(item);
                }
            } catch (RequestException e) {
                // The driver_not_found error code drops the history record so it is not retried;
                // any other error leaves it queued.
                if(!TextUtils.isEmpty(e.getCode())) {
                    if("driver_not_found".equals(e.getCode())) {
                        AbstractHistoryItem.delete(item);
                    }
                }
                e.printStackTrace();
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                timber.log.Timber.e(e);
            }
        }
        // Sent once all queues are processed, even if items failed. An exception escaping the
        // steps above skips it.
        Intent intentEnd = new Intent();
        intentEnd.setAction("com.miretor.wingdriver.sync");
        intentEnd.putExtra("status", "end");
        context.sendBroadcast(intentEnd);
    }

}
