/*
 * Defines the shared state and the persistence, query and grouping logic for delivery orders
 * stored as OrderItem rows in the app's requery data store, which is reached through
 * App.getInstance().getDataStore(). Static helpers insert, upsert, bulk-replace, delete, count and
 * look up orders, either as RxJava Singles or with blocking calls on the caller's thread. Query
 * results flow into the grouping helpers, which bucket orders by the neighborhood of their pickup
 * or drop-off location for list screens. The tab helpers, search helpers and distance sort all
 * feed those groups. Instances also travel between Android components as a Parcel, so
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.miretor.wingdriver.db.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.ChargeType;
import com.miretor.wingdriver.data.DeliveredEnum;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.OrderType;
import com.miretor.wingdriver.data.ParcelSizeEnum;
import com.miretor.wingdriver.data.PaymentDoneByType;
import com.miretor.wingdriver.data.PaymentType;
import com.miretor.wingdriver.data.RecipientDropDownEnum;
import com.miretor.wingdriver.db.BarcodeItemsListModel;
import com.miretor.wingdriver.db.ChargeItemsListModel;
import com.miretor.wingdriver.db.HistoryItemsListModel;
import com.miretor.wingdriver.db.LaundryOrderItemsListModel;
import com.miretor.wingdriver.db.LocationsListModel;
import com.miretor.wingdriver.location.GeoPoint;
import com.miretor.wingdriver.location.RouteItem;
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupItem;
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupModel;
import com.miretor.wingdriver.utility.RxSchedulers;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;
import io.reactivex.Single;

import io.reactivex.disposables.Disposable;
import io.requery.reactivex.ReactiveResult;
import io.requery.reactivex.ReactiveScalar;
import io.requery.query.Tuple;
import io.requery.query.Return;
import io.requery.query.Selection;
import io.requery.query.Scalar;
import timber.log.Timber;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds every persisted order field. OrderItem is the type its static helpers store and return,
 * and the one its CREATOR builds from a Parcel.
 */
public abstract class AbstractOrderItem implements Parcelable, Serializable {

    /**
     * Key matched by findByKey and the OrderItem.ID queries, and used by saveAll and saveItems to
     * match rows.
     */
    long id;

    /**
     * This count and pickUpAttemptCount decide which orders the attempted and unattempted tabs
     * show: either count above zero means attempted.
     */
    long deliveryAttemptCount;

    long pickUpAttemptCount;

    String orderNumber;

    String shipmentNumber;

    String referenceNumber;

    boolean fragile;

    boolean pickupTimeNow;

    String note;

    boolean paymentStatus;

    String deliveredTo;

    String deliveredToPhone;

    String senderFrom;

    String senderPhone;

    FetchItem fetchItem;

    /**
     * Gson reads and writes this field under the JSON key "package", which cannot be a Java
     * identifier because it is a keyword.
     */
    @SerializedName("package")
    PackageItem packageItem;

    Currency currency;

    Customer driver;

    Customer pickupDriver;

    Customer customer;

    LaundryPaymentItem itemPayment;

    /**
     * Filters every status query, and also chooses whether grouping uses the pickup location or
     * the drop-off location.
     */
    OrderStatus status;

    Date createdDate;

    Date completed;

    Date pickupTime;

    /**
     * Most order queries sort ascending on this column, so orders due soonest come first.
     */
    Date deadlineTime;

    PaymentType paymentType;

    RecipientDropDownEnum recipientNotAvailable;

    PaymentDoneByType payer;

    OrderType orderType;

    ParcelSizeEnum size;

    DeliveredEnum actualDeliveryOption;

    /**
     * Boxed, so it can be null, but a Parcel round trip turns null into false.
     */
    Boolean idCardRequired;

    boolean recipientSignature;

    boolean paymentReceived;

    boolean codPaid;

    BigDecimal amount;

    LocationsListModel locations;

    /**
     * The charge helpers below loop over this list without a null check, so it must be set before
     * any of them is called.
     */
    ChargeItemsListModel chargeItems;

    BarcodeItemsListModel barcodes;

    /**
     * Gson maps this field to the JSON key "histories".
     */
    @SerializedName("histories")
    HistoryItemsListModel historyItems;

    LaundryOrderItemsListModel items;

    int piece_count;

    int order_count;

    /**
     * writeToParcel replaces a null list here or in delivery_photo_ids with an empty one, which
     * changes this object as a side effect.
     */
    protected ArrayList<Long> attachments;
    protected ArrayList<Long> delivery_photo_ids;

    /**
     * In a Parcel this id and the three below are written as 0 when null, and 0 is read back as
     * null.
     */
    Long deliverySignatureId;

    Long deliveredToPhotoId;

    Long senderSignatureId;

    Long senderPhotoId;

    String calledName;

    String calledPhoneNumber;

    String callerName;

    boolean call = false;

    boolean scanned = false;

    boolean pickupScanned = false;

    /**
     * Null means collapsed or unset. makeOrderGroupItems sets it to TRUE only on the first order
     * of the first group.
     */
    public Boolean expanded = null;


    /**
     * Inserts a new row and emits the stored entity. The Single is passed through RxSchedulers
     * before it is returned.
     */
    public static Single<OrderItem> create(OrderItem orderItem) {
        return RxSchedulers.applyObservableSchedulers(App.getInstance()
                .getDataStore()
                .insert(orderItem));
    }

    /**
     * Upserts the order, inserting it or updating the existing row with the same key, and emits
     * the stored entity.
     */
    public static Single<OrderItem> save(OrderItem orderItem) {
        return RxSchedulers.applyObservableSchedulers(App.getInstance()
                .getDataStore()
                .upsert(orderItem));
    }

    /**
     * Replaces each given order by deleting any row with its id and then inserting it, all inside
     * one Observable that starts at once. Failures are only printed, and the caller gets the
     * Disposable back, so it can cancel the work.
     */
    public static Disposable saveAll(List<OrderItem> orderItemList) {
        return RxSchedulers.applySingleSchedulers(Observable.create(oSubscriber -> {
            try {
                // A blocking view of the store lets the delete-then-insert steps run one after
                // another inside the emitter.
                io.requery.BlockingEntityStore<Object> dataTransaction = App.getInstance().getDataStore().toBlocking();
                if (orderItemList != null && !orderItemList.isEmpty()) {
                    for (OrderItem orderItem : orderItemList) {
                        // Filtering on this order's id keeps the delete from touching rows with
                        // other ids.
                        Scalar<Integer> deleteCount = dataTransaction.delete(OrderItem.class)
                                .where(OrderItem.ID.eq(orderItem.getId()))
                                .get();
                        // Calling value() is what runs the delete. Without it the following insert
                        // could clash with the existing key.
                        deleteCount.value();
                        dataTransaction.insert(orderItem);
                    }
                }
                // The emitted value is only a completion signal; the subscriber ignores it.
                oSubscriber.onNext("");
            } catch (Exception ex) {
                oSubscriber.onError(ex);
            }
            oSubscriber.onComplete();
        })).subscribe(orderItemModels -> {
        }, Throwable::printStackTrace);
    }

    /**
     * Updates rows that already exist for the given orders. Unlike save(OrderItem) it does not
     * upsert, and no schedulers are applied here.
     */
    public static Observable<Iterable<OrderItem>> save(List<OrderItem> items) {
        return App.getInstance().getDataStore().update(items).toObservable();
    }

    /**
     * Writes a batch on the calling thread, updating orders whose id already exists and inserting
     * the rest. It is synchronized so that two batches cannot check and insert the same id at
     * once.
     */
    public static synchronized void saveItems(final List<OrderItem> items) {
        Timber.d("sync saving items");
        // A null or empty list returns at once, with no query run.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        // Indexing the batch by id means a duplicate id keeps only the last order in the list.
        Map<Long, OrderItem> partnerIdToProductHashMap = new HashMap<>();
        for (OrderItem product : items) {
            partnerIdToProductHashMap.put(product.getId(), product);
        }
        io.requery.reactivex.ReactiveEntityStore<Object> dataStore = App.getInstance().getDataStore();
        // A single IN query finds which of the batch ids already exist in the store.
        ReactiveResult<Tuple> current = dataStore
                .select(OrderItem.ID)
                .where(OrderItem.ID.in(partnerIdToProductHashMap.keySet()))
                .get();
        List<Tuple> cursor = current.toList();
        List<OrderItem> toUpdate = new ArrayList<>();
        for (Tuple item : cursor) {
            Long id = item.get(OrderItem.ID);
            // Removing each matched id leaves the map holding only ids the store did not return.
            // For example, with ids 1, 2 and 3 and only row 1 present, 1 is updated here and 2 and
            // 3 are left.
            if (partnerIdToProductHashMap.containsKey(id)) {
                toUpdate.add(partnerIdToProductHashMap.get(id));
                partnerIdToProductHashMap.remove(id);
            }
        }
        // blockingGet makes the batch update finish before the leftovers are handled.
        dataStore.update(toUpdate).blockingGet();

        if (partnerIdToProductHashMap.values().size() > 0) {
            for (Map.Entry<Long, OrderItem> entry : partnerIdToProductHashMap.entrySet()) {
                // Each leftover id is checked again on its own, so it is inserted only if it is
                // still absent, and updated otherwise.
                ReactiveResult<Tuple> cursor1 = dataStore
                        .select(OrderItem.ID)
                        .where(OrderItem.ID.eq(entry.getKey()))
                        .get();
                List<Tuple> res = cursor1.toList();
                if (res.size() == 0) {
                    try {
                        // An insert failure is printed and skipped, so the other orders are still
                        // saved.
                        dataStore.insert(entry.getValue()).blockingGet();
                    } catch (Exception en) {
                        en.printStackTrace();
                    }
                } else {
                    dataStore.update(entry.getValue()).blockingGet();
                }
            }
        }
        Timber.d("sync saving items successfully!");
    }

    /**
     * Reports whether any charge has the given type. chargeType must not be null, because equals
     * is called on it.
     */
    public Boolean hasChargeItem(ChargeType chargeType) {
        for (ChargeItem chargeItem : chargeItems) {
            if (chargeType.equals(chargeItem.getChargeType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first charge of the given type, or null when there is none.
     */
    public ChargeItem getChargeItem(ChargeType chargeType) {
        for (ChargeItem chargeItem : chargeItems) {
            if (chargeType.equals(chargeItem.getChargeType())) {
                return chargeItem;
            }
        }
        return null;
    }

    /**
     * True only if some charge of the given type is also marked paid. An unpaid charge of that
     * type alone gives false.
     */
    public boolean isChargeItemPaid(ChargeType chargeType) {
        for (ChargeItem chargeItem : chargeItems) {
            if (chargeType.equals(chargeItem.getChargeType()) && chargeItem.isPaid()) {
                return true;
            }
        }
        return false;
    }

    public PackageItem getPackage() {
        return packageItem;
    }

    /**
     * Returns the first location whose pickup flag matches the argument, so true gives the pickup
     * location and false the drop-off location. Returns null if none matches.
     */
    public Location getLocation(boolean pickup) {
        for (Location location : locations) {
            if (location.isPickup() == pickup) {
                return location;
            }
        }
        return null;
    }

    /**
     * Creates the barcode list on first use, so adding works on orders that came without barcodes.
     */
    public void addBarcode(BarcodeItem barcodeItem) {
        if (barcodes == null)
            barcodes = new BarcodeItemsListModel();
        barcodes.add(barcodeItem);
    }

    /**
     * The scanned text must equal a stored barcode exactly. With no barcodes the answer is false.
     */
    public boolean isValidBarcode(String barcode) {
        if (barcodes != null && !barcodes.isEmpty()) {
            for (BarcodeItem code : barcodes) {
                if (code.getBarcode().equals(barcode))
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns the charge amount of the first COD charge item, or zero when the order has no COD
     * charge.
     */
    public BigDecimal getCodAmount() {
        for (ChargeItem chargeItem : chargeItems)
            if (ChargeType.COD.equals(chargeItem.getChargeType()))
                return chargeItem.getCharge();
        return BigDecimal.ZERO;
    }

    /**
     * Never returns null: a missing size is replaced with NO_SIZE and written back through
     * setSize.
     */
    public ParcelSizeEnum getParcelSize() {
        ParcelSizeEnum size = getSize();
        if (size == null) {
            size = ParcelSizeEnum.NO_SIZE;
            setSize(size);
        }
        return size;
    }

    /**
     * Deletes every order row on the calling thread; value() is what runs the delete.
     */
    public static void deleteAll() {
        //noinspection unchecked
        ReactiveScalar<Integer> deleteCount = App.getInstance().getDataStore()
                .delete(OrderItem.class).get();
        deleteCount.value();
    }

    /**
     * Deletes only the row whose key equals id; value() runs the statement before returning.
     */
    public static void deleteById(Long id) {
        //noinspection unchecked
        ReactiveScalar<Integer> deleteCount = App.getInstance().getDataStore()
                .delete(OrderItem.class).where(OrderItem.ID.eq(id)).get();
        deleteCount.value();
    }

    /**
     * Size is read and written through these subclass methods, and getParcelSize depends on them.
     */
    abstract ParcelSizeEnum getSize();

    abstract void setSize(ParcelSizeEnum size);

    /**
     * Loads every order sorted by deadline, oldest deadline first, and emits the whole list once.
     */
    @SuppressWarnings("unchecked")
    public static Single<List<OrderItem>> getOrders() {
        Selection selection = App.getInstance().getDataStore()
                .select(OrderItem.class);
        selection.orderBy(OrderItem.DEADLINE_TIME.asc());

        // The raw selection has no generic type, so it is cast to reach the reactive result.
        ReactiveResult<OrderItem> orders = (ReactiveResult<OrderItem>) ((Return) selection).get();
        return orders.observable().toList();
    }

    /**
     * Emits, as one list, only the orders whose status is in the given collection, sorted by
     * deadline ascending.
     */
    public static Single<List<OrderItem>> getOrders(Collection<OrderStatus> statuses) {
        Return<ReactiveResult<OrderItem>> query = App.getInstance().getDataStore()
                .select(OrderItem.class)
                .where(OrderItem.STATUS.in(statuses))
                .orderBy(OrderItem.DEADLINE_TIME.asc());

        ReactiveResult<OrderItem> orders = query.get();
        return orders.observable().toList();
    }

    /**
     * Runs the same status query as getOrders(statuses) on the calling thread and returns the list
     * directly.
     */
    public static List<OrderItem> getOrdersAsync(Collection<OrderStatus> orderStatuses) {
        Return<ReactiveResult<OrderItem>> query = App.getInstance().getDataStore()
                .select(OrderItem.class)
                .where(OrderItem.STATUS.in(orderStatuses))
                .orderBy(OrderItem.DEADLINE_TIME.asc());

        return query.get().toList();
    }

    /**
     * Same status filter, but sorted by created date with the newest first. It feeds the
     * date-grouped new-order tab.
     */
    private static List<OrderItem> getOrdersAsyncDate(Collection<OrderStatus> orderStatuses) {
        Return<ReactiveResult<OrderItem>> query = App.getInstance().getDataStore()
                .select(OrderItem.class)
                .where(OrderItem.STATUS.in(orderStatuses))
                .orderBy(OrderItem.CREATED_DATE.desc());

        return query.get().toList();
    }

    /**
     * Like getOrders(statuses), but the list holds at most limit orders, the ones with the
     * earliest deadlines.
     */
    public static Single<List<OrderItem>> getOrders(Collection<OrderStatus> statuses, int limit) {
        Return<ReactiveResult<OrderItem>> query = App.getInstance().getDataStore()
                .select(OrderItem.class)
                .where(OrderItem.STATUS.in(statuses))
                .orderBy(OrderItem.DEADLINE_TIME.asc())
                .limit(limit);

        ReactiveResult<OrderItem> orders = query.get();
        return orders.observable().toList();
    }

    /**
     * Counts all stored orders, whatever their status, blocking until the count returns.
     */
    public static Integer getOrderCount() {
        return App.getInstance().getDataStore()
                .count(OrderItem.class)
                .get().value();
    }

    /**
     * True when at least one stored order has one of the active statuses.
     */
    public static boolean hasActiveOrders() {
        Collection<OrderStatus> statuses = OrderStatus.getActiveStatuses();
        return App.getInstance().getDataStore()
                .count(OrderItem.class)
                .where(OrderItem.STATUS.in(statuses))
                .get().value() > 0;
    }

    /**
     * Blocks until the key lookup finishes and returns that order.
     */
    public static OrderItem getById(long id) {
        return App.getInstance().getDataStore()
                .findByKey(OrderItem.class, id).blockingGet();
    }

    /**
     * Get order by order number, shipment number, reference number or barcode. Returns the first
     * result which may not be the right OrderItem.
     *
     * @param barcode to search by
     * @return OrderItem
     */
    public static OrderItem getByIdBarcode(String barcode) {
        // An exact match on any of the three number columns is tried first, capped at one row.
        ReactiveResult<OrderItem> orderItems = App.getInstance().getDataStore()
                .select(OrderItem.class)
                .where(OrderItem.ORDER_NUMBER.eq(barcode)
                        .or(OrderItem.SHIPMENT_NUMBER.eq(barcode))
                        .or(OrderItem.REFERENCE_NUMBER.eq(barcode))
                )
                .limit(1)
                .get();
        OrderItem orderItem = orderItems.firstOrNull();
        if (orderItem != null) {
            return orderItem;
        }

        // If no order number matches, the barcode table is searched and its order id is followed
        // to the order.
        BarcodeItem barcodeItem = AbstractBarcodeItem.getBarcodeItemBarcode(barcode);
        if (barcodeItem != null) {
            return getById(barcodeItem.getOrderId());
        }
        return null;
    }

    /**
     * Only groups the orders. Groups are sorted and the first one is expanded, but the order
     * within each group is kept as given.
     */
    public static List<OrderGroupItem> sortByGroupItems(List<OrderItem> orderItems) {
        List<OrderGroupItem> groupItems = makeOrderGroupItems(orderItems);
        return groupItems;
    }

    /**
     * Maps a tab index to a grouped query: 0 delivery and pickup, 1 new, 2 delivery, 3 pickup, 4
     * attempted, 5 unattempted, 6 search of delivery and pickup orders, 8 new orders by date, 9
     * search of new orders.
     */
    public static List<OrderGroupItem> geOrderGroupItems(int tabIndex, String searchTerm) {
        if (tabIndex == 0) {
            return getAllOrderGroupItems();
        } else if (tabIndex == 2) {
            return getDeliveryOrderGroupItems();
        } else if (tabIndex == 3) {
            return getPickupOrderGroupItems();
        } else if (tabIndex == 1) {
            return getNewOrderGroupItems();
        } else if (tabIndex == 4) {
            return getAttemptedGroupItems();
        } else if (tabIndex == 5) {
            return getUnAttemptedGroupItems();
        } else if (tabIndex == 6) {
            return getSearchedOrdersGroupItems(searchTerm);
        } else if (tabIndex == 8) {
            return getNewOrderGroupDateItems();
        } else if (tabIndex == 9) {
            return getSearchedNewOrdersGroupItems(searchTerm);
        }
        // Index 7 and any index outside the mapped set give an empty immutable list.
        return Collections.emptyList();
    }

    private static List<OrderGroupItem> getSearchedOrdersGroupItems(String searchTerm) {
        return getSearchedOrderGroupItems(searchTerm);
    }

    private static List<OrderGroupItem> getSearchedNewOrdersGroupItems(String searchTerm) {
        return getSearchedNewOrderGroupItems(searchTerm);
    }

    /**
     * Searches new orders by order number, sender, recipient or reference number.
     */
    public static List<OrderItem> getSearchNewOrders(String searchTerm) {
        List<OrderStatus> statuses = new ArrayList<>();
        statuses.addAll(OrderStatus.getNewStatuses());

        // Wrapping the term in % makes LIKE match it anywhere in the column. A % or _ inside the
        // term acts as a wildcard too, and a null term becomes the text "null".
        String like = "%" + searchTerm + "%";
        Return<ReactiveResult<OrderItem>> searched = App.getInstance().getDataStore()
                .select(OrderItem.class)
                .where(
                        OrderItem.STATUS.in(statuses)
                                .and(OrderItem.ORDER_NUMBER.like(like)
                                        .or(OrderItem.SENDER_FROM.like(like))
                                        .or(OrderItem.SENDER_PHONE.like(like))
                                        .or(OrderItem.DELIVERED_TO.like(like))
                                        .or(OrderItem.DELIVERED_TO_PHONE.like(like))
                                        .or(OrderItem.REFERENCE_NUMBER.like(like)))
                )
                .orderBy(OrderItem.DEADLINE_TIME.asc());

        return searched.get().toList();
    }

    /**
     * Same six-column substring search as getSearchNewOrders, but over delivery and pickup
     * statuses instead of new ones.
     */
    public static List<OrderItem> getSearchOrders(String searchTerm) {
        List<OrderStatus> statuses = new ArrayList<>();
        statuses.addAll(OrderStatus.getDeliveryStatuses());
        statuses.addAll(OrderStatus.getPickupsStatuses());

        String like = "%" + searchTerm + "%";
        Return<ReactiveResult<OrderItem>> searched = App.getInstance().getDataStore()
                .select(OrderItem.class)
                .where(
                        OrderItem.STATUS.in(statuses)
                                .and(OrderItem.ORDER_NUMBER.like(like)
                                        .or(OrderItem.SENDER_FROM.like(like))
                                        .or(OrderItem.SENDER_PHONE.like(like))
                                        .or(OrderItem.DELIVERED_TO.like(like))
                                        .or(OrderItem.DELIVERED_TO_PHONE.like(like))
                                        .or(OrderItem.REFERENCE_NUMBER.like(like)))
                )
                .orderBy(OrderItem.DEADLINE_TIME.asc());

        return searched.get().toList();
    }

    /**
     * Delivery and pickup statuses are combined so that one grouped list covers both kinds of
     * work.
     */
    private static List<OrderGroupItem> getAllOrderGroupItems() {
        List<OrderStatus> statuses = new ArrayList<>();
        statuses.addAll(OrderStatus.getDeliveryStatuses());
        statuses.addAll(OrderStatus.getPickupsStatuses());
        return getOrderGroupItems(statuses);
    }

    private static List<OrderGroupItem> getDeliveryOrderGroupItems() {
        return getOrderGroupItems(OrderStatus.getDeliveryStatuses());
    }

    private static List<OrderGroupItem> getPickupOrderGroupItems() {
        return getOrderGroupItems(OrderStatus.getPickupsStatuses());
    }

    private static List<OrderGroupItem> getNewOrderGroupItems() {
        return getOrderGroupItems(OrderStatus.getNewStatuses());
    }

    private static List<OrderGroupItem> getNewOrderGroupDateItems() {
        List<OrderStatus> statuses = new ArrayList<>();
        statuses.addAll(OrderStatus.getNewStatuses());
        return getNewOrderGroupDateItems(statuses);
    }

    private static List<OrderGroupItem> getAttemptedGroupItems() {
        List<OrderStatus> statuses = new ArrayList<>();
        statuses.addAll(OrderStatus.getDeliveryStatuses());
        statuses.addAll(OrderStatus.getPickupsStatuses());
        return getAttemptedOrderGroupItems(statuses);
    }

    /**
     * Loads orders with the given statuses and keeps those with at least one pickup or delivery
     * attempt before grouping them.
     */
    private static List<OrderGroupItem> getAttemptedOrderGroupItems(Collection<OrderStatus> statusList) {
        List<OrderItem> attemptedOrders = new ArrayList<>();
        List<OrderItem> orderItems = getOrdersAsync(statusList);
        for (OrderItem orderItem : orderItems) {
            if (orderItem.getPickUpAttemptCount() > 0L || orderItem.getDeliveryAttemptCount() > 0L)
                attemptedOrders.add(orderItem);
        }
        return makeOrderGroupItems(attemptedOrders);
    }

    private static List<OrderGroupItem> getUnAttemptedGroupItems() {
        List<OrderStatus> statuses = new ArrayList<>();
        statuses.addAll(OrderStatus.getDeliveryStatuses());
        statuses.addAll(OrderStatus.getPickupsStatuses());
        return getUnAttemptedOrderGroupItems(statuses);
    }

    /**
     * Keeps only orders where both attempt counts are zero, the exact opposite of the attempted
     * filter.
     */
    private static List<OrderGroupItem> getUnAttemptedOrderGroupItems(Collection<OrderStatus> statusList) {
        List<OrderItem> noAttemptedOrders = new ArrayList<>();
        List<OrderItem> orderItems = getOrdersAsync(statusList);
        for (OrderItem orderItem : orderItems) {
            // Check to make sure this order has no attempts
            if (orderItem.getPickUpAttemptCount() == 0L && orderItem.getDeliveryAttemptCount() == 0L)
                noAttemptedOrders.add(orderItem);
        }
        return makeOrderGroupItems(noAttemptedOrders);
    }

    public static List<OrderGroupItem> getOrderGroupItems(Collection<OrderStatus> statusList) {
        return makeOrderGroupItems(getOrdersAsync(statusList));
    }

    private static List<OrderGroupItem> getOrderGroupItemsDate(Collection<OrderStatus> statusList) {
        return makeOrderGroupItems(getOrdersAsyncDate(statusList));
    }

    /**
     * The query already returns orders newest first, and the comparator sort keeps that order.
     * Grouping then makes the group holding the newest order come first.
     */
    private static List<OrderGroupItem> getNewOrderGroupDateItems(Collection<OrderStatus> statusList) {
        List<OrderItem> orderItems = getOrdersAsyncDate(statusList);
        List<OrderItem> smartOrders = new ArrayList<>();
        for (OrderItem orderItem : orderItems)
            smartOrders.add(orderItem);
        // Sort the list by time
        Collections.sort(smartOrders, new CreatedDateComparator());
        return makeOrderGroupItemsDate(smartOrders);
    }

    /**
     * Groups new orders, then sorts the orders in each group and the groups themselves by distance
     * from geoPoint to pickup locations. RouteItem's natural ordering sets the sort order, and the
     * Disposable returned by subscribe is ignored.
     */
    @SuppressLint("CheckResult")
    public static List<OrderGroupItem> getOrderGroupItemsDistanceSort(GeoPoint geoPoint) {
        List<OrderGroupItem> orderGroups = getOrderGroupItems(OrderStatus.getNewStatuses());
        List<OrderGroupItem> sortedOrderGroups = new ArrayList<>(orderGroups.size());

        // No scheduler is applied, so the chain runs on this thread and fills sortedOrderGroups
        // before the return. Empty groups are dropped because a group is measured through its
        // first order.
        Observable.fromIterable(orderGroups)
                .filter(og -> og.getOrderItems().size() > 0)
                .map(og -> {
                    List<OrderItem> sortedOrders = new ArrayList<>(og.getOrderItems().size());
                    // Sort the orders in this group by distance
                    Observable.fromIterable(og.getOrderItems())
                            .map(o -> {
                                // blockingFirst throws if an order has no pickup location, so
                                // every order here must have one.
                                Location loc = Observable.fromIterable(o.getLocations())
                                        .filter(Location::isPickup)
                                        .blockingFirst();
                                // Each order is wrapped with the start point and its pickup
                                // coordinates so that sorted() can order the orders by distance.
                                return new RouteItem<>(o, geoPoint, new GeoPoint(loc.getLat(), loc.getLon()));
                            }).sorted()
                            .map(RouteItem::getItem)
                            .subscribe(sortedOrders::add);
                    og.setOrderItems(sortedOrders);

                    // Get distance to this order group
                    Location loc = Observable.fromIterable(sortedOrders.get(0).getLocations())
                            .filter(Location::isPickup)
                            .blockingFirst();

                    return new RouteItem<>(og, geoPoint, new GeoPoint(loc.getLat(), loc.getLon()));
                }).sorted()
                .map(RouteItem::getItem)
                .subscribe(sortedOrderGroups::add);

        return sortedOrderGroups;
    }

    private static List<OrderGroupItem> getSearchedOrderGroupItems(String searchItem) {
        List<OrderItem> orderItems = getSearchOrders(searchItem);
        List<OrderItem> searchedOrders = new ArrayList<>();
        for (OrderItem orderItem : orderItems)
            searchedOrders.add(orderItem);
        return makeOrderGroupItems(searchedOrders);
    }

    private static List<OrderGroupItem> getSearchedNewOrderGroupItems(String searchItem) {
        List<OrderItem> orderItems = getSearchNewOrders(searchItem);
        List<OrderItem> searchedOrders = new ArrayList<>();
        for (OrderItem orderItem : orderItems)
            searchedOrders.add(orderItem);
        return makeOrderGroupItems(searchedOrders);
    }

    /**
     * Buckets orders by neighborhood. Pickup-status orders use their pickup location, and all
     * other orders use their drop-off location. Groups are then sorted, and the first group and
     * its first order are marked expanded.
     */
    private static List<OrderGroupItem> makeOrderGroupItems(List<OrderItem> orderItems) {
        Map<String, List<OrderItem>> groupMaps = new LinkedHashMap<>();
        for (OrderItem orderItem : orderItems) {
            Location loc;
            if (OrderStatus.isPickup(orderItem.getStatus())) {
                loc = orderItem.getLocation(true);
            } else {
                loc = orderItem.getLocation(false);
            }

            // Orders with no matching location or no neighborhood share the "N/A" group.
            String neighborhood = (loc != null && loc.getNeighborhood() != null ? loc.getNeighborhood() : "N/A");

            // The LinkedHashMap keeps groups in first-seen order and keeps the query order inside
            // each group.
            if (groupMaps.containsKey(neighborhood)) {
                groupMaps.get(neighborhood).add(orderItem);
            } else {
                List<OrderItem> groupOrders = new LinkedList<>();
                groupOrders.add(orderItem);
                groupMaps.put(neighborhood, groupOrders);
            }
        }

        List<OrderGroupItem> groupItems = new LinkedList<>();
        for (String s : groupMaps.keySet()) {
            List<OrderItem> groupOrders = groupMaps.get(s);
            // Each group model starts collapsed, with its neighborhood label and the number of
            // orders it holds.
            OrderGroupModel orderGroupModel = new OrderGroupModel(s, groupOrders.size(), false);
            groupItems.add(new OrderGroupItem(groupOrders, orderGroupModel));
        }

        // Sorting uses OrderGroupItem's natural ordering, so the first-seen order of the map is
        // not kept here.
        Collections.sort(groupItems);
        if (!CollectionUtils.isEmpty(groupItems)) {
            // Expand the first item by default
            OrderGroupItem groupItem = groupItems.get(0);
            groupItem.getOrderGroupModel().setExpanded(true);
            // Every group holds at least one order, so get(0) is safe once groupItems is not
            // empty.
            OrderItem firstItem = groupItem.getOrderItems().get(0);
            firstItem.setExpanded(Boolean.TRUE);
        }
        return groupItems;
    }

    /**
     * Buckets orders the same way as makeOrderGroupItems but neither sorts nor expands anything,
     * so groups keep the order of their first member.
     */
    private static List<OrderGroupItem> makeOrderGroupItemsDate(List<OrderItem> orderItems) {
        Map<String, List<OrderItem>> groupMaps = new LinkedHashMap<>();
        for (OrderItem orderItem : orderItems) {
            Location loc;
            if (OrderStatus.isPickup(orderItem.getStatus())) {
                loc = orderItem.getLocation(true);
            } else {
                loc = orderItem.getLocation(false);
            }

            String neighborhood = (loc != null && loc.getNeighborhood() != null ? loc.getNeighborhood() : "N/A");

            if (groupMaps.containsKey(neighborhood)) {
                groupMaps.get(neighborhood).add(orderItem);
            } else {
                List<OrderItem> groupOrders = new LinkedList<>();
                groupOrders.add(orderItem);
                groupMaps.put(neighborhood, groupOrders);
            }
        }

        List<OrderGroupItem> groupItems = new LinkedList<>();
        for (String s : groupMaps.keySet()) {
            List<OrderItem> groupOrders = groupMaps.get(s);
            OrderGroupModel orderGroupModel = new OrderGroupModel(s, groupOrders.size(), false);
            groupItems.add(new OrderGroupItem(groupOrders, orderGroupModel));
        }

        return groupItems;
    }

    /**
     * This class is used to Sort items from Newest to Oldest
     */
    static final class CreatedDateComparator implements Comparator<OrderItem> {
        @Override
        public int compare(OrderItem lhs, OrderItem rhs) {
            // Swapping the operands turns the ascending compareTo into a descending order, so the
            // later date sorts first.
            return rhs.getCreatedDate().compareTo(lhs.getCreatedDate());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field in a fixed order that the Parcel constructor reads back in exactly the
     * same order. Any field added or moved must be changed in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.deliveryAttemptCount);
        dest.writeLong(this.pickUpAttemptCount);
        dest.writeString(this.orderNumber);
        dest.writeString(this.shipmentNumber);
        dest.writeString(this.referenceNumber);
        dest.writeByte(this.fragile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pickupTimeNow ? (byte) 1 : (byte) 0);
        dest.writeString(this.note);
        dest.writeByte(this.paymentStatus ? (byte) 1 : (byte) 0);
        dest.writeString(this.deliveredTo);
        dest.writeString(this.deliveredToPhone);
        dest.writeString(this.senderFrom);
        dest.writeString(this.senderPhone);
        dest.writeParcelable(this.fetchItem, flags);
        dest.writeParcelable(this.packageItem, flags);
        dest.writeParcelable(this.currency, flags);
        dest.writeParcelable(this.driver, flags);
        dest.writeParcelable(this.pickupDriver, flags);
        dest.writeParcelable(this.customer, flags);
        dest.writeParcelable(this.itemPayment, flags);
        // Enums are stored by ordinal, with -1 for null, so reordering any enum's constants
        // changes which value is read back.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        // Dates are stored as epoch milliseconds, with -1 meaning null.
        dest.writeLong(this.createdDate != null ? this.createdDate.getTime() : -1);
        dest.writeLong(this.completed != null ? this.completed.getTime() : -1);
        dest.writeLong(this.pickupTime != null ? this.pickupTime.getTime() : -1);
        dest.writeLong(this.deadlineTime != null ? this.deadlineTime.getTime() : -1);
        dest.writeInt(this.paymentType == null ? -1 : this.paymentType.ordinal());
        dest.writeInt(this.recipientNotAvailable == null ? -1 : this.recipientNotAvailable.ordinal());
        dest.writeInt(this.payer == null ? -1 : this.payer.ordinal());
        dest.writeInt(this.orderType == null ? -1 : this.orderType.ordinal());
        dest.writeInt(this.size == null ? -1 : this.size.ordinal());
        dest.writeInt(this.actualDeliveryOption == null ? -1 : this.actualDeliveryOption.ordinal());
        // Only TRUE is written as 1, so both FALSE and null come back as null.
        dest.writeInt(this.expanded != null && this.expanded ? 1 : 0);
        // A null flag is written as 0, like false.
        dest.writeInt(this.idCardRequired != null && this.idCardRequired ? 1 : 0);
        dest.writeByte(this.recipientSignature ? (byte) 1 : (byte) 0);
        dest.writeByte(this.paymentReceived ? (byte) 1 : (byte) 0);
        dest.writeByte(this.codPaid ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.amount);
        dest.writeList(this.locations);
        dest.writeList(this.chargeItems);
        dest.writeList(this.barcodes);
        dest.writeList(this.historyItems);
        dest.writeList(this.items);
        dest.writeInt(this.piece_count);
        dest.writeInt(this.order_count);

        // Swapping null for an empty list means a list is always written, so the constructor
        // always has a list to read.
        if (this.attachments == null)
            this.attachments = new ArrayList<>();
        dest.writeList(this.attachments);

        if (this.delivery_photo_ids == null)
            this.delivery_photo_ids = new ArrayList<>();
        dest.writeList(this.delivery_photo_ids);
        // Null ids are written as 0, and the constructor turns 0 back into null.
        dest.writeLong(deliverySignatureId != null ? deliverySignatureId : 0L);
        dest.writeLong(deliveredToPhotoId != null ? deliveredToPhotoId : 0L);
        dest.writeLong(senderSignatureId != null ? senderSignatureId : 0L);
        dest.writeLong(senderPhotoId != null ? senderPhotoId : 0L);
    }

    protected AbstractOrderItem() {
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them. Each enum ordinal is looked up
     * in its values() array and -1 gives null.
     */
    protected AbstractOrderItem(Parcel in) {
        this.id = in.readLong();
        this.deliveryAttemptCount = in.readLong();
        this.pickUpAttemptCount = in.readLong();
        this.orderNumber = in.readString();
        this.shipmentNumber = in.readString();
        this.referenceNumber = in.readString();
        this.fragile = in.readByte() != 0;
        this.pickupTimeNow = in.readByte() != 0;
        this.note = in.readString();
        this.paymentStatus = in.readByte() != 0;
        this.deliveredTo = in.readString();
        this.deliveredToPhone = in.readString();
        this.senderFrom = in.readString();
        this.senderPhone = in.readString();
        this.fetchItem = in.readParcelable(FetchItem.class.getClassLoader());
        this.packageItem = in.readParcelable(PackageItem.class.getClassLoader());
        this.currency = in.readParcelable(Currency.class.getClassLoader());
        this.driver = in.readParcelable(Customer.class.getClassLoader());
        this.pickupDriver = in.readParcelable(Customer.class.getClassLoader());
        this.customer = in.readParcelable(Customer.class.getClassLoader());
        this.itemPayment = in.readParcelable(LaundryPaymentItem.class.getClassLoader());
        int tmpStatus = in.readInt();
        // An ordinal outside the current enum would throw an ArrayIndexOutOfBoundsException here.
        this.status = tmpStatus == -1 ? null : OrderStatus.values()[tmpStatus];
        long tmpCreatedDate = in.readLong();
        this.createdDate = tmpCreatedDate == -1 ? null : new Date(tmpCreatedDate);
        long tmpCompleted = in.readLong();
        this.completed = tmpCompleted == -1 ? null : new Date(tmpCompleted);
        long tmpPickupTime = in.readLong();
        this.pickupTime = tmpPickupTime == -1 ? null : new Date(tmpPickupTime);
        long tmpDeadlineTime = in.readLong();
        this.deadlineTime = tmpDeadlineTime == -1 ? null : new Date(tmpDeadlineTime);
        int tmpPaymentType = in.readInt();
        this.paymentType = tmpPaymentType == -1 ? null : PaymentType.values()[tmpPaymentType];
        int tmpNoRecipient = in.readInt();
        this.recipientNotAvailable = tmpNoRecipient == -1 ? null : RecipientDropDownEnum.values()[tmpNoRecipient];
        int tmpPayer = in.readInt();
        this.payer = tmpPayer == -1 ? null : PaymentDoneByType.values()[tmpPayer];
        int tmpOrderType = in.readInt();
        this.orderType = tmpOrderType == -1 ? null : OrderType.values()[tmpOrderType];
        int tmpSize = in.readInt();
        this.size = tmpSize == -1 ? null : ParcelSizeEnum.values()[tmpSize];
        int tmpDeliveredOption = in.readInt();
        this.actualDeliveryOption = tmpDeliveredOption == -1 ? null : DeliveredEnum.values()[tmpDeliveredOption];
        // Only a written 1 restores TRUE; anything else leaves the field null.
        this.expanded = (in.readInt() == 1) ? Boolean.TRUE : null;
        // Any positive value gives true, so a missing flag comes back as false, not null.
        this.idCardRequired = (in.readInt() > 0);
        this.recipientSignature = in.readByte() != 0;
        this.paymentReceived = in.readByte() != 0;
        this.codPaid = in.readByte() != 0;
        this.amount = (BigDecimal) in.readSerializable();

        // Each list is created fresh and then filled, so these lists are never null after
        // unparceling, even if empty.
        this.locations = new LocationsListModel();
        in.readList(this.locations, this.locations.getClass().getClassLoader());

        this.chargeItems = new ChargeItemsListModel();
        in.readList(this.chargeItems, this.chargeItems.getClass().getClassLoader());

        this.barcodes = new BarcodeItemsListModel();
        in.readList(this.barcodes, this.barcodes.getClass().getClassLoader());

        this.historyItems = new HistoryItemsListModel();
        in.readList(this.historyItems, this.historyItems.getClass().getClassLoader());

        this.items = new LaundryOrderItemsListModel();
        in.readList(this.items, this.items.getClass().getClassLoader());

        this.piece_count = in.readInt();
        this.order_count = in.readInt();

        this.attachments = new ArrayList<>();
        // Null class loaders suffice because these lists hold Long values, which Parcel reads
        // without a custom loader.
        in.readList(this.attachments, null);
        this.delivery_photo_ids = new ArrayList<>();
        in.readList(this.delivery_photo_ids, null);

        deliverySignatureId = in.readLong();
        // 0 marks a missing id, so a real id of 0 would also come back as null.
        if (Long.valueOf(0L).equals(deliverySignatureId))
            deliverySignatureId = null;

        deliveredToPhotoId = in.readLong();
        if (Long.valueOf(0L).equals(deliveredToPhotoId))
            deliveredToPhotoId = null;

        senderSignatureId = in.readLong();
        if (Long.valueOf(0L).equals(senderSignatureId))
            senderSignatureId = null;

        senderPhotoId = in.readLong();
        if (Long.valueOf(0L).equals(senderPhotoId))
            senderPhotoId = null;
    }

    /**
     * Creates OrderItem instances, not the abstract type, when a Parcel is read back.
     */
    public static final Parcelable.Creator<OrderItem> CREATOR = new Parcelable.Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel source) {
            return new OrderItem(source);
        }

        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };
}
