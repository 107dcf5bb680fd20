package com.miretor.wingdriver.db.model;

import android.os.Parcel;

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
import com.miretor.wingdriver.db.converters.BarcodeItemsConverter;
import com.miretor.wingdriver.db.converters.ChargeItemsConverter;
import com.miretor.wingdriver.db.converters.CurrencyConverter;
import com.miretor.wingdriver.db.converters.CustomerConverter;
import com.miretor.wingdriver.db.converters.FetchItemConverter;
import com.miretor.wingdriver.db.converters.HistoryItemsConverter;
import com.miretor.wingdriver.db.converters.LaundryOrderItemsConverter;
import com.miretor.wingdriver.db.converters.LaundryPaymentItemConverter;
import com.miretor.wingdriver.db.converters.LocationsConverter;
import com.miretor.wingdriver.db.converters.LongListConverter;
import com.miretor.wingdriver.db.converters.PackageItemConverter;

import io.requery.meta.b;
import io.requery.meta.o;
import io.requery.meta.p;
import io.requery.meta.q;
import io.requery.proxy.PropertyState;
import io.requery.proxy.a;
import io.requery.proxy.g_2;
import io.requery.proxy.l;
import io.requery.proxy.m;
import io.requery.proxy.u;
import io.requery.util.g.c;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * Persistent order entity. Every stored property is declared three times: an attribute constant, a
 * PropertyState slot, and a registration into $TYPE in the static block. The counts must match:
 * there are 53 of each (ID through COMPLETED, $actualDeliveryOption_state through $status_state,
 * and LOCATIONS through CHARGE_ITEMS in the typeBuilder list). Fields such as calledName,
 * callerName, calledPhoneNumber and expanded are read and written directly and are not part of
 * $TYPE.
 */
public class OrderItem extends AbstractOrderItem {

    public static final io.requery.meta.l<OrderItem, Long> ID;
    public static final io.requery.meta.m<OrderItem, PackageItem> PACKAGE_ITEM;
    public static final io.requery.meta.m<OrderItem, Currency> CURRENCY;
    public static final io.requery.meta.m<OrderItem, Customer> DRIVER;
    public static final io.requery.meta.m<OrderItem, Customer> PICKUP_DRIVER;
    public static final io.requery.meta.m<OrderItem, Customer> CUSTOMER;
    public static final io.requery.meta.m<OrderItem, LaundryPaymentItem> ITEM_PAYMENT;
    public static final io.requery.meta.m<OrderItem, FetchItem> FETCH_ITEM;
    public static final io.requery.meta.m<OrderItem, LocationsListModel> LOCATIONS;
    public static final io.requery.meta.m<OrderItem, ChargeItemsListModel> CHARGE_ITEMS;
    public static final io.requery.meta.m<OrderItem, BarcodeItemsListModel> BARCODES;
    public static final io.requery.meta.m<OrderItem, HistoryItemsListModel> HISTORY_ITEMS;
    public static final io.requery.meta.m<OrderItem, LaundryOrderItemsListModel> ITEMS;
    public static final io.requery.meta.m<OrderItem, ArrayList<Long>> ATTACHMENTS;
    public static final io.requery.meta.m<OrderItem, ArrayList<Long>> DELIVERY_PHOTO_IDS;
    public static final o<OrderItem, String> SHIPMENT_NUMBER;
    public static final io.requery.meta.m<OrderItem, Boolean> CALL;
    public static final io.requery.meta.m<OrderItem, Boolean> SCANNED;
    public static final io.requery.meta.m<OrderItem, Boolean> PICKUP_SCANNED;
    public static final o<OrderItem, String> REFERENCE_NUMBER;
    public static final io.requery.meta.m<OrderItem, Boolean> PAYMENT_RECEIVED;
    public static final io.requery.meta.m<OrderItem, Boolean> COD_PAID;
    public static final io.requery.meta.l<OrderItem, Long> PICK_UP_ATTEMPT_COUNT;
    public static final io.requery.meta.l<OrderItem, Integer> ORDER_COUNT;
    public static final io.requery.meta.l<OrderItem, Long> SENDER_SIGNATURE_ID;
    public static final io.requery.meta.l<OrderItem, BigDecimal> AMOUNT;
    public static final io.requery.meta.m<OrderItem, Boolean> RECIPIENT_SIGNATURE;
    public static final io.requery.meta.m<OrderItem, ParcelSizeEnum> SIZE;
    public static final io.requery.meta.l<OrderItem, Date> DEADLINE_TIME;
    public static final o<OrderItem, String> SENDER_FROM;
    public static final io.requery.meta.m<OrderItem, PaymentDoneByType> PAYER;
    public static final io.requery.meta.m<OrderItem, Boolean> PAYMENT_STATUS;
    public static final o<OrderItem, String> SENDER_PHONE;
    public static final o<OrderItem, String> ORDER_NUMBER;
    public static final io.requery.meta.l<OrderItem, Date> CREATED_DATE;
    public static final o<OrderItem, String> DELIVERED_TO_PHONE;
    public static final io.requery.meta.l<OrderItem, Long> SENDER_PHOTO_ID;
    public static final io.requery.meta.m<OrderItem, DeliveredEnum> ACTUAL_DELIVERY_OPTION;
    public static final o<OrderItem, String> NOTE;
    public static final io.requery.meta.m<OrderItem, Boolean> PICKUP_TIME_NOW;
    public static final io.requery.meta.m<OrderItem, Boolean> ID_CARD_REQUIRED;
    public static final io.requery.meta.l<OrderItem, Date> PICKUP_TIME;
    public static final io.requery.meta.l<OrderItem, Integer> PIECE_COUNT;
    public static final io.requery.meta.l<OrderItem, Long> DELIVERY_SIGNATURE_ID;
    public static final o<OrderItem, String> DELIVERED_TO;
    public static final io.requery.meta.l<OrderItem, Long> DELIVERED_TO_PHOTO_ID;
    public static final io.requery.meta.m<OrderItem, OrderType> ORDER_TYPE;
    public static final io.requery.meta.m<OrderItem, OrderStatus> STATUS;
    public static final io.requery.meta.l<OrderItem, Long> DELIVERY_ATTEMPT_COUNT;
    public static final io.requery.meta.m<OrderItem, PaymentType> PAYMENT_TYPE;
    public static final io.requery.meta.m<OrderItem, Boolean> FRAGILE;
    public static final io.requery.meta.m<OrderItem, RecipientDropDownEnum> RECIPIENT_NOT_AVAILABLE;
    public static final io.requery.meta.l<OrderItem, Date> COMPLETED;
    /**
     * Assigned only at the end of the static block, after all 53 attributes are built and added.
     * The $proxy field initializer reads it. That is safe because the static block completes
     * before any OrderItem instance can be created.
     */
    public static final p<OrderItem> $TYPE;

    /**
     * One slot per registered attribute. Each slot is reached only through the accessor passed to
     * that attribute's H0 call below. A new stored property needs a slot and an H0 accessor that
     * points at it, or it will share or miss state.
     */
    private PropertyState $actualDeliveryOption_state;
    private PropertyState $amount_state;
    private PropertyState $attachments_state;
    private PropertyState $barcodes_state;
    private PropertyState $call_state;
    private PropertyState $chargeItems_state;
    private PropertyState $codPaid_state;
    private PropertyState $completed_state;
    private PropertyState $createdDate_state;
    private PropertyState $currency_state;
    private PropertyState $customer_state;
    private PropertyState $deadlineTime_state;
    private PropertyState $deliveredToPhone_state;
    private PropertyState $deliveredToPhotoId_state;
    private PropertyState $deliveredTo_state;
    private PropertyState $deliveryAttemptCount_state;
    private PropertyState $deliverySignatureId_state;
    private PropertyState $delivery_photo_ids_state;
    private PropertyState $driver_state;
    private PropertyState $fetchItem_state;
    private PropertyState $fragile_state;
    private PropertyState $historyItems_state;
    private PropertyState $idCardRequired_state;
    private PropertyState $id_state;
    private PropertyState $itemPayment_state;
    private PropertyState $items_state;
    private PropertyState $locations_state;
    private PropertyState $note_state;
    private PropertyState $orderNumber_state;
    private PropertyState $orderType_state;
    private PropertyState $order_count_state;
    private PropertyState $packageItem_state;
    private PropertyState $payer_state;
    private PropertyState $paymentReceived_state;
    private PropertyState $paymentStatus_state;
    private PropertyState $paymentType_state;
    private PropertyState $pickUpAttemptCount_state;
    private PropertyState $pickupDriver_state;
    private PropertyState $pickupScanned_state;
    private PropertyState $pickupTimeNow_state;
    private PropertyState $pickupTime_state;
    private PropertyState $piece_count_state;
    private PropertyState $recipientNotAvailable_state;
    private PropertyState $recipientSignature_state;
    private PropertyState $referenceNumber_state;
    private PropertyState $scanned_state;
    private PropertyState $senderFrom_state;
    private PropertyState $senderPhone_state;
    private PropertyState $senderPhotoId_state;
    private PropertyState $senderSignatureId_state;
    private PropertyState $shipmentNumber_state;
    private PropertyState $size_state;
    private PropertyState $status_state;

    /**
     * Marked transient, so Java serialization skips it. Every constructor rebuilds it through this
     * initializer, which runs after the superclass constructor returns.
     */
    private transient final g_2<OrderItem> $proxy = new g_2<>(this, $TYPE);

    // Requery attribute metadata: column name, accessors, property state and flags of each persisted property
    static {
        // longClass, booleanClass and intClass are assigned once at first use and reused by later
        // builders of the same primitive type.
        Class longClass;
        // ID is the only attribute whose column name and property name are both "id". Most others
        // either match in camel case or differ, such as "call_done" and "package_column".
        b idBuilder = new b<>("id", longClass = long.class);
        // The ID accessor has both a boxed path (get/l) and a primitive path (b/i), so the id can
        // be read and written without boxing.
        idBuilder.F0(new m<OrderItem>() {
            @Override
            public Long get(OrderItem item) {
                return item.id;
            }

            @Override
            public long b(OrderItem item) {
                return item.id;
            }

            @Override
            public void l(OrderItem item, Long value) {
                item.id = value;
            }

            @Override
            public void i(OrderItem item, long id) {
                item.id = id;
            }
        });
        idBuilder.G0("id");
        idBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$id_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$id_state = state;
            }
        });
        // ID is the only attribute given C0(true). Every other builder leaves C0 unset.
        idBuilder.C0(true);
        idBuilder.B0(false);
        idBuilder.I0(false);
        idBuilder.D0(false);
        idBuilder.E0(false);
        idBuilder.J0(false);
        // Finished with x0, matching the io.requery.meta.l type of ID. The numeric and date
        // attributes (counts, ids, AMOUNT, the Date fields) follow the same pattern.
        ID = idBuilder.x0();

        // The column is "package_column" while the property name set below is "packageItem". Both
        // strings take part in the mapping, so renaming either changes which stored column this
        // field binds to.
        b packageItemBuilder = new b<>("package_column", PackageItem.class);
        packageItemBuilder.F0(new u<OrderItem, PackageItem>() {
            @Override
            public PackageItem get(OrderItem item) {
                return item.packageItem;
            }

            @Override
            public void l(OrderItem item, PackageItem packageItem) {
                item.packageItem = packageItem;
            }
        });
        packageItemBuilder.G0("packageItem");
        packageItemBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$packageItem_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$packageItem_state = state;
            }
        });
        packageItemBuilder.B0(false);
        packageItemBuilder.I0(false);
        packageItemBuilder.D0(false);
        packageItemBuilder.E0(true);
        packageItemBuilder.J0(false);
        // PackageItem is an object type, and this attribute is paired with PackageItemConverter.
        // Every composite attribute here (currency, the three Customer attributes, itemPayment,
        // fetchItem and the list models) has its own converter assigned the same way.
        packageItemBuilder.z0(new PackageItemConverter());
        PACKAGE_ITEM = packageItemBuilder.w0();

        // Column "currency_column", property "currency". Like the other *_column attributes, it
        // holds a whole object through the converter set below rather than a scalar.
        b currencyBuilder = new b<>("currency_column", Currency.class);
        currencyBuilder.F0(new u<OrderItem, Currency>() {
            @Override
            public Currency get(OrderItem item) {
                return item.currency;
            }

            @Override
            public void l(OrderItem item, Currency currency) {
                item.currency = currency;
            }
        });
        currencyBuilder.G0("currency");
        currencyBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$currency_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$currency_state = state;
            }
        });
        currencyBuilder.B0(false);
        currencyBuilder.I0(false);
        currencyBuilder.D0(false);
        currencyBuilder.E0(true);
        currencyBuilder.J0(false);
        currencyBuilder.z0(new CurrencyConverter());
        CURRENCY = currencyBuilder.w0();

        // DRIVER, PICKUP_DRIVER and CUSTOMER all hold a Customer, each in its own column
        // ("driver_column", "pickup_driver_column", "customer_column"). All three use
        // CustomerConverter, so changing that converter affects all three at once.
        b driverBuilder = new b<>("driver_column", Customer.class);
        driverBuilder.F0(new u<OrderItem, Customer>() {
            @Override
            public Customer get(OrderItem item) {
                return item.driver;
            }

            @Override
            public void l(OrderItem item, Customer driver) {
                item.driver = driver;
            }
        });
        driverBuilder.G0("driver");
        driverBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$driver_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$driver_state = state;
            }
        });
        driverBuilder.B0(false);
        driverBuilder.I0(false);
        driverBuilder.D0(false);
        driverBuilder.E0(true);
        driverBuilder.J0(false);
        driverBuilder.z0(new CustomerConverter());
        DRIVER = driverBuilder.w0();

        // The pickup driver is stored separately from DRIVER. Setting one never changes the other.
        b pickupDriverBuilder = new b<>("pickup_driver_column", Customer.class);
        pickupDriverBuilder.F0(new u<OrderItem, Customer>() {
            @Override
            public Customer get(OrderItem item) {
                return item.pickupDriver;
            }

            @Override
            public void l(OrderItem item, Customer pickupDriver) {
                item.pickupDriver = pickupDriver;
            }
        });
        pickupDriverBuilder.G0("pickupDriver");
        pickupDriverBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$pickupDriver_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$pickupDriver_state = state;
            }
        });
        pickupDriverBuilder.B0(false);
        pickupDriverBuilder.I0(false);
        pickupDriverBuilder.D0(false);
        pickupDriverBuilder.E0(true);
        pickupDriverBuilder.J0(false);
        pickupDriverBuilder.z0(new CustomerConverter());
        PICKUP_DRIVER = pickupDriverBuilder.w0();

        b customerBuilder = new b<>("customer_column", Customer.class);
        customerBuilder.F0(new u<OrderItem, Customer>() {
            @Override
            public Customer get(OrderItem item) {
                return item.customer;
            }

            @Override
            public void l(OrderItem item, Customer customer) {
                item.customer = customer;
            }
        });
        customerBuilder.G0("customer");
        customerBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$customer_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$customer_state = state;
            }
        });
        customerBuilder.B0(false);
        customerBuilder.I0(false);
        customerBuilder.D0(false);
        customerBuilder.E0(true);
        customerBuilder.J0(false);
        customerBuilder.z0(new CustomerConverter());
        CUSTOMER = customerBuilder.w0();

        // Column "item_payment_column", property "itemPayment". It holds a LaundryPaymentItem
        // through LaundryPaymentItemConverter.
        b itemPaymentBuilder = new b<>("item_payment_column", LaundryPaymentItem.class);
        itemPaymentBuilder.F0(new u<OrderItem, LaundryPaymentItem>() {
            @Override
            public LaundryPaymentItem get(OrderItem item) {
                return item.itemPayment;
            }

            @Override
            public void l(OrderItem item, LaundryPaymentItem itemPayment) {
                item.itemPayment = itemPayment;
            }
        });
        itemPaymentBuilder.G0("itemPayment");
        itemPaymentBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$itemPayment_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$itemPayment_state = state;
            }
        });
        itemPaymentBuilder.B0(false);
        itemPaymentBuilder.I0(false);
        itemPaymentBuilder.D0(false);
        itemPaymentBuilder.E0(true);
        itemPaymentBuilder.J0(false);
        itemPaymentBuilder.z0(new LaundryPaymentItemConverter());
        ITEM_PAYMENT = itemPaymentBuilder.w0();

        // Column "fetch_column", property "fetchItem". It holds a FetchItem through
        // FetchItemConverter.
        b fetchItemBuilder = new b<>("fetch_column", FetchItem.class);
        fetchItemBuilder.F0(new u<OrderItem, FetchItem>() {
            @Override
            public FetchItem get(OrderItem item) {
                return item.fetchItem;
            }

            @Override
            public void l(OrderItem item, FetchItem fetchItem) {
                item.fetchItem = fetchItem;
            }
        });
        fetchItemBuilder.G0("fetchItem");
        fetchItemBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$fetchItem_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$fetchItem_state = state;
            }
        });
        fetchItemBuilder.B0(false);
        fetchItemBuilder.I0(false);
        fetchItemBuilder.D0(false);
        fetchItemBuilder.E0(true);
        fetchItemBuilder.J0(false);
        fetchItemBuilder.z0(new FetchItemConverter());
        FETCH_ITEM = fetchItemBuilder.w0();

        // The list-model attributes (locations, chargeItems, barcodes, historyItems, items) use
        // the same string for column and property name. Each is paired with its own converter
        // type.
        b locationsBuilder = new b<>("locations", LocationsListModel.class);
        locationsBuilder.F0(new u<OrderItem, LocationsListModel>() {
            @Override
            public LocationsListModel get(OrderItem item) {
                return item.locations;
            }

            @Override
            public void l(OrderItem item, LocationsListModel locations) {
                item.locations = locations;
            }
        });
        locationsBuilder.G0("locations");
        locationsBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$locations_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$locations_state = state;
            }
        });
        locationsBuilder.B0(false);
        locationsBuilder.I0(false);
        locationsBuilder.D0(false);
        locationsBuilder.E0(true);
        locationsBuilder.J0(false);
        locationsBuilder.z0(new LocationsConverter());
        LOCATIONS = locationsBuilder.w0();

        b chargeItemsBuilder = new b<>("chargeItems", ChargeItemsListModel.class);
        chargeItemsBuilder.F0(new u<OrderItem, ChargeItemsListModel>() {
            @Override
            public ChargeItemsListModel get(OrderItem item) {
                return item.chargeItems;
            }

            @Override
            public void l(OrderItem item, ChargeItemsListModel chargeItems) {
                item.chargeItems = chargeItems;
            }
        });
        chargeItemsBuilder.G0("chargeItems");
        chargeItemsBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$chargeItems_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$chargeItems_state = state;
            }
        });
        chargeItemsBuilder.B0(false);
        chargeItemsBuilder.I0(false);
        chargeItemsBuilder.D0(false);
        chargeItemsBuilder.E0(true);
        chargeItemsBuilder.J0(false);
        chargeItemsBuilder.z0(new ChargeItemsConverter());
        CHARGE_ITEMS = chargeItemsBuilder.w0();

        b barcodesBuilder = new b<>("barcodes", BarcodeItemsListModel.class);
        barcodesBuilder.F0(new u<OrderItem, BarcodeItemsListModel>() {
            @Override
            public BarcodeItemsListModel get(OrderItem item) {
                return item.barcodes;
            }

            @Override
            public void l(OrderItem item, BarcodeItemsListModel barcodes) {
                item.barcodes = barcodes;
            }
        });
        barcodesBuilder.G0("barcodes");
        barcodesBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$barcodes_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$barcodes_state = state;
            }
        });
        barcodesBuilder.B0(false);
        barcodesBuilder.I0(false);
        barcodesBuilder.D0(false);
        barcodesBuilder.E0(true);
        barcodesBuilder.J0(false);
        barcodesBuilder.z0(new BarcodeItemsConverter());
        BARCODES = barcodesBuilder.w0();

        b historyItemsBuilder = new b<>("historyItems", HistoryItemsListModel.class);
        historyItemsBuilder.F0(new u<OrderItem, HistoryItemsListModel>() {
            @Override
            public HistoryItemsListModel get(OrderItem item) {
                return item.historyItems;
            }

            @Override
            public void l(OrderItem item, HistoryItemsListModel historyItems) {
                item.historyItems = historyItems;
            }
        });
        historyItemsBuilder.G0("historyItems");
        historyItemsBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$historyItems_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$historyItems_state = state;
            }
        });
        historyItemsBuilder.B0(false);
        historyItemsBuilder.I0(false);
        historyItemsBuilder.D0(false);
        historyItemsBuilder.E0(true);
        historyItemsBuilder.J0(false);
        historyItemsBuilder.z0(new HistoryItemsConverter());
        HISTORY_ITEMS = historyItemsBuilder.w0();

        b itemsBuilder = new b<>("items", LaundryOrderItemsListModel.class);
        itemsBuilder.F0(new u<OrderItem, LaundryOrderItemsListModel>() {
            @Override
            public LaundryOrderItemsListModel get(OrderItem item) {
                return item.items;
            }

            @Override
            public void l(OrderItem item, LaundryOrderItemsListModel items) {
                item.items = items;
            }
        });
        itemsBuilder.G0("items");
        itemsBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$items_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$items_state = state;
            }
        });
        itemsBuilder.B0(false);
        itemsBuilder.I0(false);
        itemsBuilder.D0(false);
        itemsBuilder.E0(true);
        itemsBuilder.J0(false);
        itemsBuilder.z0(new LaundryOrderItemsConverter());
        ITEMS = itemsBuilder.w0();

        // The class literal is the raw ArrayList, because a class literal cannot carry the Long
        // element type. The Long element type rests only on LongListConverter and on the unchecked
        // casts in getAttachments.
        b attachmentsBuilder = new b<>("attachments", ArrayList.class);
        attachmentsBuilder.F0(new u<OrderItem, ArrayList<Long>>() {
            @Override
            public ArrayList<Long> get(OrderItem item) {
                return item.attachments;
            }

            @Override
            public void l(OrderItem item, ArrayList<Long> attachments) {
                item.attachments = attachments;
            }
        });
        attachmentsBuilder.G0("attachments");
        attachmentsBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$attachments_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$attachments_state = state;
            }
        });
        attachmentsBuilder.B0(false);
        attachmentsBuilder.I0(false);
        attachmentsBuilder.D0(false);
        attachmentsBuilder.E0(true);
        attachmentsBuilder.J0(false);
        // ATTACHMENTS and DELIVERY_PHOTO_IDS share LongListConverter. Any change to that converter
        // changes how both lists are stored.
        attachmentsBuilder.z0(new LongListConverter());
        ATTACHMENTS = attachmentsBuilder.w0();

        // Column and property both keep the underscore spelling "delivery_photo_ids", which is why
        // the getter and setter are named getDelivery_photo_ids and setDelivery_photo_ids.
        b deliveryPhotoIdsBuilder = new b<>("delivery_photo_ids", ArrayList.class);
        deliveryPhotoIdsBuilder.F0(new u<OrderItem, ArrayList<Long>>() {
            @Override
            public ArrayList<Long> get(OrderItem item) {
                return item.delivery_photo_ids;
            }

            @Override
            public void l(OrderItem item, ArrayList<Long> delivery_photo_ids) {
                item.delivery_photo_ids = delivery_photo_ids;
            }
        });
        deliveryPhotoIdsBuilder.G0("delivery_photo_ids");
        deliveryPhotoIdsBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$delivery_photo_ids_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$delivery_photo_ids_state = state;
            }
        });
        deliveryPhotoIdsBuilder.B0(false);
        deliveryPhotoIdsBuilder.I0(false);
        deliveryPhotoIdsBuilder.D0(false);
        deliveryPhotoIdsBuilder.E0(true);
        deliveryPhotoIdsBuilder.J0(false);
        deliveryPhotoIdsBuilder.z0(new LongListConverter());
        DELIVERY_PHOTO_IDS = deliveryPhotoIdsBuilder.w0();

        // String attributes such as this one finish with y0 and are declared with type o. If an
        // attribute's type changes, the finishing call and the declared constant type must change
        // together.
        b shipmentNumberBuilder = new b<>("shipment_number", String.class);
        shipmentNumberBuilder.F0(new u<OrderItem, String>() {
            @Override
            public String get(OrderItem item) {
                return item.shipmentNumber;
            }

            @Override
            public void l(OrderItem item, String shipmentNumber) {
                item.shipmentNumber = shipmentNumber;
            }
        });
        shipmentNumberBuilder.G0("shipmentNumber");
        shipmentNumberBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$shipmentNumber_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$shipmentNumber_state = state;
            }
        });
        shipmentNumberBuilder.B0(false);
        shipmentNumberBuilder.I0(false);
        shipmentNumberBuilder.D0(false);
        shipmentNumberBuilder.E0(true);
        shipmentNumberBuilder.J0(false);
        // SHIPMENT_NUMBER is one of eight String attributes built this way: SHIPMENT_NUMBER,
        // REFERENCE_NUMBER, SENDER_FROM, SENDER_PHONE, ORDER_NUMBER, DELIVERED_TO_PHONE, NOTE and
        // DELIVERED_TO.
        SHIPMENT_NUMBER = shipmentNumberBuilder.y0();

        Class booleanClass;
        // Stored under "call_done" while the property name set below is "call". Queries that name
        // the column and code that names the property use different strings.
        b callBuilder = new b<>("call_done", booleanClass = boolean.class);
        // Boolean flags built with boolean.class take this accessor shape. get and l use Boolean,
        // and a and g use the primitive boolean.
        callBuilder.F0(new a<OrderItem>() {
            @Override
            public Boolean get(OrderItem item) {
                return item.call;
            }

            @Override
            public boolean a(OrderItem item) {
                return item.call;
            }

            @Override
            public void l(OrderItem item, Boolean value) {
                // A null Boolean is ignored, so the flag keeps its previous value instead of being
                // overwritten. Only call, scanned, pickupScanned, paymentReceived and codPaid have
                // this guard in their boxed setter.
                if (value != null) {
                    item.call = value;
                }
            }

            @Override
            public void g(OrderItem item, boolean call) {
                item.call = call;
            }
        });
        callBuilder.G0("call");
        callBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$call_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$call_state = state;
            }
        });
        callBuilder.B0(false);
        callBuilder.I0(false);
        callBuilder.D0(false);
        callBuilder.E0(true);
        callBuilder.J0(false);
        // Only call, scanned and pickupScanned are given the "boolean default false" definition.
        // The other boolean flags do not have one.
        callBuilder.A0("boolean default false");
        CALL = callBuilder.w0();

        // Reuses the boolean.class held in booleanClass since the call builder.
        b scannedBuilder = new b<>("scanned", booleanClass);
        scannedBuilder.F0(new a<OrderItem>() {
            @Override
            public Boolean get(OrderItem item) {
                return item.scanned;
            }

            @Override
            public boolean a(OrderItem item) {
                return item.scanned;
            }

            @Override
            public void l(OrderItem item, Boolean value) {
                // Same null guard as for call: a null leaves scanned unchanged.
                if (value != null) {
                    item.scanned = value;
                }
            }

            @Override
            public void g(OrderItem item, boolean scanned) {
                item.scanned = scanned;
            }
        });
        scannedBuilder.G0("scanned");
        scannedBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$scanned_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$scanned_state = state;
            }
        });
        scannedBuilder.B0(false);
        scannedBuilder.I0(false);
        scannedBuilder.D0(false);
        scannedBuilder.E0(true);
        scannedBuilder.J0(false);
        scannedBuilder.A0("boolean default false");
        SCANNED = scannedBuilder.w0();

        b pickupScannedBuilder = new b<>("pickup_scanned", booleanClass);
        pickupScannedBuilder.F0(new a<OrderItem>() {
            @Override
            public Boolean get(OrderItem item) {
                return item.pickupScanned;
            }

            @Override
            public boolean a(OrderItem item) {
                return item.pickupScanned;
            }

            @Override
            public void l(OrderItem item, Boolean value) {
                // Same null guard: a null leaves pickupScanned unchanged.
                if (value != null) {
                    item.pickupScanned = value;
                }
            }

            @Override
            public void g(OrderItem item, boolean pickupScanned) {
                item.pickupScanned = pickupScanned;
            }
        });
        pickupScannedBuilder.G0("pickupScanned");
        pickupScannedBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$pickupScanned_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$pickupScanned_state = state;
            }
        });
        pickupScannedBuilder.B0(false);
        pickupScannedBuilder.I0(false);
        pickupScannedBuilder.D0(false);
        pickupScannedBuilder.E0(true);
        pickupScannedBuilder.J0(false);
        // Same "boolean default false" definition as call and scanned.
        pickupScannedBuilder.A0("boolean default false");
        PICKUP_SCANNED = pickupScannedBuilder.w0();

        b referenceNumberBuilder = new b<>("reference_number", String.class);
        referenceNumberBuilder.F0(new u<OrderItem, String>() {
            @Override
            public String get(OrderItem item) {
                return item.referenceNumber;
            }

            @Override
            public void l(OrderItem item, String referenceNumber) {
                item.referenceNumber = referenceNumber;
            }
        });
        referenceNumberBuilder.G0("referenceNumber");
        referenceNumberBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$referenceNumber_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$referenceNumber_state = state;
            }
        });
        referenceNumberBuilder.B0(false);
        referenceNumberBuilder.I0(false);
        referenceNumberBuilder.D0(false);
        referenceNumberBuilder.E0(true);
        referenceNumberBuilder.J0(false);
        REFERENCE_NUMBER = referenceNumberBuilder.y0();

        // Column and property are both "paymentReceived". No default definition is given, unlike
        // call, scanned and pickupScanned.
        b paymentReceivedBuilder = new b<>("paymentReceived", booleanClass);
        paymentReceivedBuilder.F0(new a<OrderItem>() {
            @Override
            public Boolean get(OrderItem item) {
                return item.paymentReceived;
            }

            @Override
            public boolean a(OrderItem item) {
                return item.paymentReceived;
            }

            @Override
            public void l(OrderItem item, Boolean value) {
                // A null leaves paymentReceived unchanged.
                if (value != null) {
                    item.paymentReceived = value;
                }
            }

            @Override
            public void g(OrderItem item, boolean paymentReceived) {
                item.paymentReceived = paymentReceived;
            }
        });
        paymentReceivedBuilder.G0("paymentReceived");
        paymentReceivedBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$paymentReceived_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$paymentReceived_state = state;
            }
        });
        paymentReceivedBuilder.B0(false);
        paymentReceivedBuilder.I0(false);
        paymentReceivedBuilder.D0(false);
        paymentReceivedBuilder.E0(true);
        paymentReceivedBuilder.J0(false);
        PAYMENT_RECEIVED = paymentReceivedBuilder.w0();

        b codPaidBuilder = new b<>("codPaid", booleanClass);
        codPaidBuilder.F0(new a<OrderItem>() {
            @Override
            public Boolean get(OrderItem item) {
                return item.codPaid;
            }

            @Override
            public boolean a(OrderItem item) {
                return item.codPaid;
            }

            @Override
            public void l(OrderItem item, Boolean value) {
                // A null leaves codPaid unchanged.
                if (value != null) {
                    item.codPaid = value;
                }
            }

            @Override
            public void g(OrderItem item, boolean codPaid) {
                item.codPaid = codPaid;
            }
        });
        codPaidBuilder.G0("codPaid");
        codPaidBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$codPaid_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$codPaid_state = state;
            }
        });
        codPaidBuilder.B0(false);
        codPaidBuilder.I0(false);
        codPaidBuilder.D0(false);
        codPaidBuilder.E0(true);
        codPaidBuilder.J0(false);
        COD_PAID = codPaidBuilder.w0();

        // Attempt counts are primitive long attributes with both boxed and primitive accessor
        // paths. getPickUpAttemptCount unboxes the stored value on the way out.
        b pickUpAttemptCountBuilder = new b<>("pickUpAttemptCount", longClass);
        pickUpAttemptCountBuilder.F0(new m<OrderItem>() {
            @Override
            public Long get(OrderItem item) {
                return item.pickUpAttemptCount;
            }

            @Override
            public long b(OrderItem item) {
                return item.pickUpAttemptCount;
            }

            @Override
            public void l(OrderItem item, Long value) {
                item.pickUpAttemptCount = value;
            }

            @Override
            public void i(OrderItem item, long pickUpAttemptCount) {
                item.pickUpAttemptCount = pickUpAttemptCount;
            }
        });
        pickUpAttemptCountBuilder.G0("pickUpAttemptCount");
        pickUpAttemptCountBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$pickUpAttemptCount_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$pickUpAttemptCount_state = state;
            }
        });
        pickUpAttemptCountBuilder.B0(false);
        pickUpAttemptCountBuilder.I0(false);
        pickUpAttemptCountBuilder.D0(false);
        // E0 is passed false here. The same applies to ID, order_count, recipientSignature,
        // paymentStatus, pickupTimeNow, piece_count, deliveryAttemptCount and fragile. Every other
        // attribute passes true.
        pickUpAttemptCountBuilder.E0(false);
        pickUpAttemptCountBuilder.J0(false);
        PICK_UP_ATTEMPT_COUNT = pickUpAttemptCountBuilder.x0();

        Class intClass;
        // Column and property are both "order_count". The underscore carries into the getter and
        // setter names getOrder_count and setOrder_count.
        b orderCountBuilder = new b<>("order_count", intClass = int.class);
        // int attributes use this accessor shape. get and l use Integer, and j and c use the
        // primitive int.
        orderCountBuilder.F0(new l<OrderItem>() {
            @Override
            public Integer get(OrderItem item) {
                return item.order_count;
            }

            @Override
            public int j(OrderItem item) {
                return item.order_count;
            }

            @Override
            public void l(OrderItem item, Integer value) {
                item.order_count = value;
            }

            @Override
            public void c(OrderItem item, int order_count) {
                item.order_count = order_count;
            }
        });
        orderCountBuilder.G0("order_count");
        orderCountBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$order_count_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$order_count_state = state;
            }
        });
        orderCountBuilder.B0(false);
        orderCountBuilder.I0(false);
        orderCountBuilder.D0(false);
        orderCountBuilder.E0(false);
        orderCountBuilder.J0(false);
        ORDER_COUNT = orderCountBuilder.x0();

        // Built with the boxed Long.class and a plain accessor, so the value may be absent.
        // getSenderSignatureId returns Long without unboxing. senderPhotoId, deliverySignatureId
        // and deliveredToPhotoId follow the same pattern.
        b senderSignatureIdBuilder = new b<>("senderSignatureId", Long.class);
        senderSignatureIdBuilder.F0(new u<OrderItem, Long>() {
            @Override
            public Long get(OrderItem item) {
                return item.senderSignatureId;
            }

            @Override
            public void l(OrderItem item, Long senderSignatureId) {
                item.senderSignatureId = senderSignatureId;
            }
        });
        senderSignatureIdBuilder.G0("senderSignatureId");
        senderSignatureIdBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$senderSignatureId_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$senderSignatureId_state = state;
            }
        });
        senderSignatureIdBuilder.B0(false);
        senderSignatureIdBuilder.I0(false);
        senderSignatureIdBuilder.D0(false);
        senderSignatureIdBuilder.E0(true);
        senderSignatureIdBuilder.J0(false);
        SENDER_SIGNATURE_ID = senderSignatureIdBuilder.x0();

        // The amount is kept as BigDecimal end to end, with no conversion through double in this
        // class.
        b amountBuilder = new b<>("amount", BigDecimal.class);
        amountBuilder.F0(new u<OrderItem, BigDecimal>() {
            @Override
            public BigDecimal get(OrderItem item) {
                return item.amount;
            }

            @Override
            public void l(OrderItem item, BigDecimal amount) {
                item.amount = amount;
            }
        });
        amountBuilder.G0("amount");
        amountBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$amount_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$amount_state = state;
            }
        });
        amountBuilder.B0(false);
        amountBuilder.I0(false);
        amountBuilder.D0(false);
        amountBuilder.E0(true);
        amountBuilder.J0(false);
        AMOUNT = amountBuilder.x0();

        // recipientSignature uses the primitive boolean accessor shape but, unlike call, has no
        // null guard in l.
        b recipientSignatureBuilder = new b<>("recipientSignature", booleanClass);
        recipientSignatureBuilder.F0(new a<OrderItem>() {
            @Override
            public Boolean get(OrderItem item) {
                return item.recipientSignature;
            }

            @Override
            public boolean a(OrderItem item) {
                return item.recipientSignature;
            }

            @Override
            public void l(OrderItem item, Boolean value) {
                item.recipientSignature = value;
            }

            @Override
            public void g(OrderItem item, boolean recipientSignature) {
                item.recipientSignature = recipientSignature;
            }
        });
        recipientSignatureBuilder.G0("recipientSignature");
        recipientSignatureBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$recipientSignature_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$recipientSignature_state = state;
            }
        });
        recipientSignatureBuilder.B0(false);
        recipientSignatureBuilder.I0(false);
        recipientSignatureBuilder.D0(false);
        recipientSignatureBuilder.E0(false);
        recipientSignatureBuilder.J0(false);
        RECIPIENT_SIGNATURE = recipientSignatureBuilder.w0();

        // Enum-typed attributes (size, payer, actualDeliveryOption, orderType, status,
        // paymentType, recipientNotAvailable) are given no converter here.
        b sizeBuilder = new b<>("size", ParcelSizeEnum.class);
        sizeBuilder.F0(new u<OrderItem, ParcelSizeEnum>() {
            @Override
            public ParcelSizeEnum get(OrderItem item) {
                return item.size;
            }

            @Override
            public void l(OrderItem item, ParcelSizeEnum size) {
                item.size = size;
            }
        });
        sizeBuilder.G0("size");
        sizeBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$size_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$size_state = state;
            }
        });
        sizeBuilder.B0(false);
        sizeBuilder.I0(false);
        sizeBuilder.D0(false);
        sizeBuilder.E0(true);
        sizeBuilder.J0(false);
        SIZE = sizeBuilder.w0();

        // Date attributes (deadlineTime, createdDate, pickupTime, completed) are finished with x0,
        // like the numeric ones.
        b deadlineTimeBuilder = new b<>("deadlineTime", Date.class);
        deadlineTimeBuilder.F0(new u<OrderItem, Date>() {
            @Override
            public Date get(OrderItem item) {
                return item.deadlineTime;
            }

            @Override
            public void l(OrderItem item, Date deadlineTime) {
                item.deadlineTime = deadlineTime;
            }
        });
        deadlineTimeBuilder.G0("deadlineTime");
        deadlineTimeBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$deadlineTime_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$deadlineTime_state = state;
            }
        });
        deadlineTimeBuilder.B0(false);
        deadlineTimeBuilder.I0(false);
        deadlineTimeBuilder.D0(false);
        deadlineTimeBuilder.E0(true);
        deadlineTimeBuilder.J0(false);
        DEADLINE_TIME = deadlineTimeBuilder.x0();

        b senderFromBuilder = new b<>("senderFrom", String.class);
        senderFromBuilder.F0(new u<OrderItem, String>() {
            @Override
            public String get(OrderItem item) {
                return item.senderFrom;
            }

            @Override
            public void l(OrderItem item, String senderFrom) {
                item.senderFrom = senderFrom;
            }
        });
        senderFromBuilder.G0("senderFrom");
        senderFromBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$senderFrom_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$senderFrom_state = state;
            }
        });
        senderFromBuilder.B0(false);
        senderFromBuilder.I0(false);
        senderFromBuilder.D0(false);
        senderFromBuilder.E0(true);
        senderFromBuilder.J0(false);
        SENDER_FROM = senderFromBuilder.y0();

        b payerBuilder = new b<>("payer", PaymentDoneByType.class);
        payerBuilder.F0(new u<OrderItem, PaymentDoneByType>() {
            @Override
            public PaymentDoneByType get(OrderItem item) {
                return item.payer;
            }

            @Override
            public void l(OrderItem item, PaymentDoneByType payer) {
                item.payer = payer;
            }
        });
        payerBuilder.G0("payer");
        payerBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$payer_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$payer_state = state;
            }
        });
        payerBuilder.B0(false);
        payerBuilder.I0(false);
        payerBuilder.D0(false);
        payerBuilder.E0(true);
        payerBuilder.J0(false);
        PAYER = payerBuilder.w0();

        // paymentStatus and paymentReceived are separate columns. Setting one does not change the
        // other.
        b paymentStatusBuilder = new b<>("paymentStatus", booleanClass);
        paymentStatusBuilder.F0(new a<OrderItem>() {
            @Override
            public Boolean get(OrderItem item) {
                return item.paymentStatus;
            }

            @Override
            public boolean a(OrderItem item) {
                return item.paymentStatus;
            }

            @Override
            public void l(OrderItem item, Boolean value) {
                item.paymentStatus = value;
            }

            @Override
            public void g(OrderItem item, boolean paymentStatus) {
                item.paymentStatus = paymentStatus;
            }
        });
        paymentStatusBuilder.G0("paymentStatus");
        paymentStatusBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$paymentStatus_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$paymentStatus_state = state;
            }
        });
        paymentStatusBuilder.B0(false);
        paymentStatusBuilder.I0(false);
        paymentStatusBuilder.D0(false);
        paymentStatusBuilder.E0(false);
        paymentStatusBuilder.J0(false);
        PAYMENT_STATUS = paymentStatusBuilder.w0();

        b senderPhoneBuilder = new b<>("senderPhone", String.class);
        senderPhoneBuilder.F0(new u<OrderItem, String>() {
            @Override
            public String get(OrderItem item) {
                return item.senderPhone;
            }

            @Override
            public void l(OrderItem item, String senderPhone) {
                item.senderPhone = senderPhone;
            }
        });
        senderPhoneBuilder.G0("senderPhone");
        senderPhoneBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$senderPhone_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$senderPhone_state = state;
            }
        });
        senderPhoneBuilder.B0(false);
        senderPhoneBuilder.I0(false);
        senderPhoneBuilder.D0(false);
        senderPhoneBuilder.E0(true);
        senderPhoneBuilder.J0(false);
        SENDER_PHONE = senderPhoneBuilder.y0();

        b orderNumberBuilder = new b<>("orderNumber", String.class);
        orderNumberBuilder.F0(new u<OrderItem, String>() {
            @Override
            public String get(OrderItem item) {
                return item.orderNumber;
            }

            @Override
            public void l(OrderItem item, String orderNumber) {
                item.orderNumber = orderNumber;
            }
        });
        orderNumberBuilder.G0("orderNumber");
        orderNumberBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$orderNumber_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$orderNumber_state = state;
            }
        });
        orderNumberBuilder.B0(false);
        orderNumberBuilder.I0(false);
        orderNumberBuilder.D0(false);
        orderNumberBuilder.E0(true);
        orderNumberBuilder.J0(false);
        ORDER_NUMBER = orderNumberBuilder.y0();

        b createdDateBuilder = new b<>("createdDate", Date.class);
        createdDateBuilder.F0(new u<OrderItem, Date>() {
            @Override
            public Date get(OrderItem item) {
                return item.createdDate;
            }

            @Override
            public void l(OrderItem item, Date createdDate) {
                item.createdDate = createdDate;
            }
        });
        createdDateBuilder.G0("createdDate");
        createdDateBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$createdDate_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$createdDate_state = state;
            }
        });
        createdDateBuilder.B0(false);
        createdDateBuilder.I0(false);
        createdDateBuilder.D0(false);
        createdDateBuilder.E0(true);
        createdDateBuilder.J0(false);
        CREATED_DATE = createdDateBuilder.x0();

        b deliveredToPhoneBuilder = new b<>("deliveredToPhone", String.class);
        deliveredToPhoneBuilder.F0(new u<OrderItem, String>() {
            @Override
            public String get(OrderItem item) {
                return item.deliveredToPhone;
            }

            @Override
            public void l(OrderItem item, String deliveredToPhone) {
                item.deliveredToPhone = deliveredToPhone;
            }
        });
        deliveredToPhoneBuilder.G0("deliveredToPhone");
        deliveredToPhoneBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$deliveredToPhone_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$deliveredToPhone_state = state;
            }
        });
        deliveredToPhoneBuilder.B0(false);
        deliveredToPhoneBuilder.I0(false);
        deliveredToPhoneBuilder.D0(false);
        deliveredToPhoneBuilder.E0(true);
        deliveredToPhoneBuilder.J0(false);
        DELIVERED_TO_PHONE = deliveredToPhoneBuilder.y0();

        b senderPhotoIdBuilder = new b<>("senderPhotoId", Long.class);
        senderPhotoIdBuilder.F0(new u<OrderItem, Long>() {
            @Override
            public Long get(OrderItem item) {
                return item.senderPhotoId;
            }

            @Override
            public void l(OrderItem item, Long senderPhotoId) {
                item.senderPhotoId = senderPhotoId;
            }
        });
        senderPhotoIdBuilder.G0("senderPhotoId");
        senderPhotoIdBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$senderPhotoId_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$senderPhotoId_state = state;
            }
        });
        senderPhotoIdBuilder.B0(false);
        senderPhotoIdBuilder.I0(false);
        senderPhotoIdBuilder.D0(false);
        senderPhotoIdBuilder.E0(true);
        senderPhotoIdBuilder.J0(false);
        SENDER_PHOTO_ID = senderPhotoIdBuilder.x0();

        b actualDeliveryOptionBuilder = new b<>("actualDeliveryOption", DeliveredEnum.class);
        actualDeliveryOptionBuilder.F0(new u<OrderItem, DeliveredEnum>() {
            @Override
            public DeliveredEnum get(OrderItem item) {
                return item.actualDeliveryOption;
            }

            @Override
            public void l(OrderItem item, DeliveredEnum actualDeliveryOption) {
                item.actualDeliveryOption = actualDeliveryOption;
            }
        });
        actualDeliveryOptionBuilder.G0("actualDeliveryOption");
        actualDeliveryOptionBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$actualDeliveryOption_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$actualDeliveryOption_state = state;
            }
        });
        actualDeliveryOptionBuilder.B0(false);
        actualDeliveryOptionBuilder.I0(false);
        actualDeliveryOptionBuilder.D0(false);
        actualDeliveryOptionBuilder.E0(true);
        actualDeliveryOptionBuilder.J0(false);
        ACTUAL_DELIVERY_OPTION = actualDeliveryOptionBuilder.w0();

        b noteBuilder = new b<>("note", String.class);
        noteBuilder.F0(new u<OrderItem, String>() {
            @Override
            public String get(OrderItem item) {
                return item.note;
            }

            @Override
            public void l(OrderItem item, String note) {
                item.note = note;
            }
        });
        noteBuilder.G0("note");
        noteBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$note_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$note_state = state;
            }
        });
        noteBuilder.B0(false);
        noteBuilder.I0(false);
        noteBuilder.D0(false);
        noteBuilder.E0(true);
        noteBuilder.J0(false);
        NOTE = noteBuilder.y0();

        // pickupTimeNow is a separate flag from pickupTime. Neither is derived from the other in
        // this class.
        b pickupTimeNowBuilder = new b<>("pickupTimeNow", booleanClass);
        pickupTimeNowBuilder.F0(new a<OrderItem>() {
            @Override
            public Boolean get(OrderItem item) {
                return item.pickupTimeNow;
            }

            @Override
            public boolean a(OrderItem item) {
                return item.pickupTimeNow;
            }

            @Override
            public void l(OrderItem item, Boolean value) {
                item.pickupTimeNow = value;
            }

            @Override
            public void g(OrderItem item, boolean pickupTimeNow) {
                item.pickupTimeNow = pickupTimeNow;
            }
        });
        pickupTimeNowBuilder.G0("pickupTimeNow");
        pickupTimeNowBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$pickupTimeNow_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$pickupTimeNow_state = state;
            }
        });
        pickupTimeNowBuilder.B0(false);
        pickupTimeNowBuilder.I0(false);
        pickupTimeNowBuilder.D0(false);
        pickupTimeNowBuilder.E0(false);
        pickupTimeNowBuilder.J0(false);
        PICKUP_TIME_NOW = pickupTimeNowBuilder.w0();

        // idCardRequired is the only flag built with the boxed Boolean.class and a plain accessor.
        // It can therefore hold null, and isIdCardRequired returns a Boolean instead of unboxing.
        b idCardRequiredBuilder = new b<>("idCardRequired", Boolean.class);
        idCardRequiredBuilder.F0(new u<OrderItem, Boolean>() {
            @Override
            public Boolean get(OrderItem item) {
                return item.idCardRequired;
            }

            @Override
            public void l(OrderItem item, Boolean idCardRequired) {
                item.idCardRequired = idCardRequired;
            }
        });
        idCardRequiredBuilder.G0("idCardRequired");
        idCardRequiredBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$idCardRequired_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$idCardRequired_state = state;
            }
        });
        idCardRequiredBuilder.B0(false);
        idCardRequiredBuilder.I0(false);
        idCardRequiredBuilder.D0(false);
        idCardRequiredBuilder.E0(true);
        idCardRequiredBuilder.J0(false);
        ID_CARD_REQUIRED = idCardRequiredBuilder.w0();

        b pickupTimeBuilder = new b<>("pickupTime", Date.class);
        pickupTimeBuilder.F0(new u<OrderItem, Date>() {
            @Override
            public Date get(OrderItem item) {
                return item.pickupTime;
            }

            @Override
            public void l(OrderItem item, Date pickupTime) {
                item.pickupTime = pickupTime;
            }
        });
        pickupTimeBuilder.G0("pickupTime");
        pickupTimeBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$pickupTime_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$pickupTime_state = state;
            }
        });
        pickupTimeBuilder.B0(false);
        pickupTimeBuilder.I0(false);
        pickupTimeBuilder.D0(false);
        pickupTimeBuilder.E0(true);
        pickupTimeBuilder.J0(false);
        PICKUP_TIME = pickupTimeBuilder.x0();

        // Column and property are both "piece_count", reusing the int.class held in intClass.
        b pieceCountBuilder = new b<>("piece_count", intClass);
        pieceCountBuilder.F0(new l<OrderItem>() {
            @Override
            public Integer get(OrderItem item) {
                return item.piece_count;
            }

            @Override
            public int j(OrderItem item) {
                return item.piece_count;
            }

            @Override
            public void l(OrderItem item, Integer value) {
                item.piece_count = value;
            }

            @Override
            public void c(OrderItem item, int piece_count) {
                item.piece_count = piece_count;
            }
        });
        pieceCountBuilder.G0("piece_count");
        pieceCountBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$piece_count_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$piece_count_state = state;
            }
        });
        pieceCountBuilder.B0(false);
        pieceCountBuilder.I0(false);
        pieceCountBuilder.D0(false);
        pieceCountBuilder.E0(false);
        pieceCountBuilder.J0(false);
        PIECE_COUNT = pieceCountBuilder.x0();

        // deliverySignatureId is separate from senderSignatureId. Each has its own column and
        // state slot.
        b deliverySignatureIdBuilder = new b<>("deliverySignatureId", Long.class);
        deliverySignatureIdBuilder.F0(new u<OrderItem, Long>() {
            @Override
            public Long get(OrderItem item) {
                return item.deliverySignatureId;
            }

            @Override
            public void l(OrderItem item, Long deliverySignatureId) {
                item.deliverySignatureId = deliverySignatureId;
            }
        });
        deliverySignatureIdBuilder.G0("deliverySignatureId");
        deliverySignatureIdBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$deliverySignatureId_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$deliverySignatureId_state = state;
            }
        });
        deliverySignatureIdBuilder.B0(false);
        deliverySignatureIdBuilder.I0(false);
        deliverySignatureIdBuilder.D0(false);
        deliverySignatureIdBuilder.E0(true);
        deliverySignatureIdBuilder.J0(false);
        DELIVERY_SIGNATURE_ID = deliverySignatureIdBuilder.x0();

        b deliveredToBuilder = new b<>("deliveredTo", String.class);
        deliveredToBuilder.F0(new u<OrderItem, String>() {
            @Override
            public String get(OrderItem item) {
                return item.deliveredTo;
            }

            @Override
            public void l(OrderItem item, String deliveredTo) {
                item.deliveredTo = deliveredTo;
            }
        });
        deliveredToBuilder.G0("deliveredTo");
        deliveredToBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$deliveredTo_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$deliveredTo_state = state;
            }
        });
        deliveredToBuilder.B0(false);
        deliveredToBuilder.I0(false);
        deliveredToBuilder.D0(false);
        deliveredToBuilder.E0(true);
        deliveredToBuilder.J0(false);
        DELIVERED_TO = deliveredToBuilder.y0();

        // Nullable Long id, kept apart from senderPhotoId and from the DELIVERY_PHOTO_IDS list.
        b deliveredToPhotoIdBuilder = new b<>("deliveredToPhotoId", Long.class);
        deliveredToPhotoIdBuilder.F0(new u<OrderItem, Long>() {
            @Override
            public Long get(OrderItem item) {
                return item.deliveredToPhotoId;
            }

            @Override
            public void l(OrderItem item, Long deliveredToPhotoId) {
                item.deliveredToPhotoId = deliveredToPhotoId;
            }
        });
        deliveredToPhotoIdBuilder.G0("deliveredToPhotoId");
        deliveredToPhotoIdBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$deliveredToPhotoId_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$deliveredToPhotoId_state = state;
            }
        });
        deliveredToPhotoIdBuilder.B0(false);
        deliveredToPhotoIdBuilder.I0(false);
        deliveredToPhotoIdBuilder.D0(false);
        deliveredToPhotoIdBuilder.E0(true);
        deliveredToPhotoIdBuilder.J0(false);
        DELIVERED_TO_PHOTO_ID = deliveredToPhotoIdBuilder.x0();

        b orderTypeBuilder = new b<>("orderType", OrderType.class);
        orderTypeBuilder.F0(new u<OrderItem, OrderType>() {
            @Override
            public OrderType get(OrderItem item) {
                return item.orderType;
            }

            @Override
            public void l(OrderItem item, OrderType orderType) {
                item.orderType = orderType;
            }
        });
        orderTypeBuilder.G0("orderType");
        orderTypeBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$orderType_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$orderType_state = state;
            }
        });
        orderTypeBuilder.B0(false);
        orderTypeBuilder.I0(false);
        orderTypeBuilder.D0(false);
        orderTypeBuilder.E0(true);
        orderTypeBuilder.J0(false);
        ORDER_TYPE = orderTypeBuilder.w0();

        b statusBuilder = new b<>("status", OrderStatus.class);
        statusBuilder.F0(new u<OrderItem, OrderStatus>() {
            @Override
            public OrderStatus get(OrderItem item) {
                return item.status;
            }

            @Override
            public void l(OrderItem item, OrderStatus status) {
                item.status = status;
            }
        });
        statusBuilder.G0("status");
        statusBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$status_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$status_state = state;
            }
        });
        statusBuilder.B0(false);
        statusBuilder.I0(false);
        statusBuilder.D0(false);
        statusBuilder.E0(true);
        statusBuilder.J0(false);
        STATUS = statusBuilder.w0();

        // Uses long.class directly. This is the same value held in longClass.
        b deliveryAttemptCountBuilder = new b<>("deliveryAttemptCount", long.class);
        deliveryAttemptCountBuilder.F0(new m<OrderItem>() {
            @Override
            public Long get(OrderItem item) {
                return item.deliveryAttemptCount;
            }

            @Override
            public long b(OrderItem item) {
                return item.deliveryAttemptCount;
            }

            @Override
            public void l(OrderItem item, Long value) {
                item.deliveryAttemptCount = value;
            }

            @Override
            public void i(OrderItem item, long deliveryAttemptCount) {
                item.deliveryAttemptCount = deliveryAttemptCount;
            }
        });
        deliveryAttemptCountBuilder.G0("deliveryAttemptCount");
        deliveryAttemptCountBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$deliveryAttemptCount_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$deliveryAttemptCount_state = state;
            }
        });
        deliveryAttemptCountBuilder.B0(false);
        deliveryAttemptCountBuilder.I0(false);
        deliveryAttemptCountBuilder.D0(false);
        deliveryAttemptCountBuilder.E0(false);
        deliveryAttemptCountBuilder.J0(false);
        DELIVERY_ATTEMPT_COUNT = deliveryAttemptCountBuilder.x0();

        b paymentTypeBuilder = new b<>("paymentType", PaymentType.class);
        paymentTypeBuilder.F0(new u<OrderItem, PaymentType>() {
            @Override
            public PaymentType get(OrderItem item) {
                return item.paymentType;
            }

            @Override
            public void l(OrderItem item, PaymentType paymentType) {
                item.paymentType = paymentType;
            }
        });
        paymentTypeBuilder.G0("paymentType");
        paymentTypeBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$paymentType_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$paymentType_state = state;
            }
        });
        paymentTypeBuilder.B0(false);
        paymentTypeBuilder.I0(false);
        paymentTypeBuilder.D0(false);
        paymentTypeBuilder.E0(true);
        paymentTypeBuilder.J0(false);
        PAYMENT_TYPE = paymentTypeBuilder.w0();

        b fragileBuilder = new b<>("fragile", booleanClass);
        fragileBuilder.F0(new a<OrderItem>() {
            @Override
            public Boolean get(OrderItem item) {
                return item.fragile;
            }

            @Override
            public boolean a(OrderItem item) {
                return item.fragile;
            }

            @Override
            public void l(OrderItem item, Boolean value) {
                item.fragile = value;
            }

            @Override
            public void g(OrderItem item, boolean fragile) {
                item.fragile = fragile;
            }
        });
        fragileBuilder.G0("fragile");
        fragileBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$fragile_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$fragile_state = state;
            }
        });
        fragileBuilder.B0(false);
        fragileBuilder.I0(false);
        fragileBuilder.D0(false);
        fragileBuilder.E0(false);
        fragileBuilder.J0(false);
        FRAGILE = fragileBuilder.w0();

        b recipientNotAvailableBuilder = new b<>("recipientNotAvailable", RecipientDropDownEnum.class);
        recipientNotAvailableBuilder.F0(new u<OrderItem, RecipientDropDownEnum>() {
            @Override
            public RecipientDropDownEnum get(OrderItem item) {
                return item.recipientNotAvailable;
            }

            @Override
            public void l(OrderItem item, RecipientDropDownEnum recipientNotAvailable) {
                item.recipientNotAvailable = recipientNotAvailable;
            }
        });
        recipientNotAvailableBuilder.G0("recipientNotAvailable");
        recipientNotAvailableBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$recipientNotAvailable_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$recipientNotAvailable_state = state;
            }
        });
        recipientNotAvailableBuilder.B0(false);
        recipientNotAvailableBuilder.I0(false);
        recipientNotAvailableBuilder.D0(false);
        recipientNotAvailableBuilder.E0(true);
        recipientNotAvailableBuilder.J0(false);
        RECIPIENT_NOT_AVAILABLE = recipientNotAvailableBuilder.w0();

        // COMPLETED is a Date attribute finished with x0. It is the last attribute built before
        // the type itself.
        b completedBuilder = new b<>("completed", Date.class);
        completedBuilder.F0(new u<OrderItem, Date>() {
            @Override
            public Date get(OrderItem item) {
                return item.completed;
            }

            @Override
            public void l(OrderItem item, Date completed) {
                item.completed = completed;
            }
        });
        completedBuilder.G0("completed");
        completedBuilder.H0(new u<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$completed_state;
            }

            @Override
            public void l(OrderItem item, PropertyState state) {
                item.$completed_state = state;
            }
        });
        completedBuilder.B0(false);
        completedBuilder.I0(false);
        completedBuilder.D0(false);
        completedBuilder.E0(true);
        completedBuilder.J0(false);
        COMPLETED = completedBuilder.x0();

        // The type is named "OrderItem" and is tied to the OrderItem class. AbstractOrderItem is
        // passed to it on the next line.
        q typeBuilder = new q<>(OrderItem.class, "OrderItem");
        typeBuilder.e(AbstractOrderItem.class);
        typeBuilder.g(true);
        typeBuilder.i(false);
        typeBuilder.m(false);
        typeBuilder.n(false);
        typeBuilder.o(false);
        // This factory creates instances through the public no-arg constructor, so that
        // constructor must stay available.
        typeBuilder.h(new c<OrderItem>() {
            @Override
            public OrderItem get() {
                return new OrderItem();
            }
        });
        // Hands back each instance's own $proxy. It must be the same object the getters and
        // setters use, or reads and writes would go to different state.
        typeBuilder.k(new io.requery.util.g.a<OrderItem, g_2<OrderItem>>() {
            @Override
            public g_2<OrderItem> apply(OrderItem item) {
                return item.$proxy;
            }
        });
        // Every attribute constant must be listed here to become part of $TYPE. A constant that is
        // built above but never added is left out of the type. This list is not in declaration
        // order.
        typeBuilder.a(LOCATIONS);
        typeBuilder.a(DELIVERY_ATTEMPT_COUNT);
        typeBuilder.a(DELIVERED_TO);
        typeBuilder.a(CREATED_DATE);
        typeBuilder.a(SENDER_FROM);
        typeBuilder.a(DRIVER);
        typeBuilder.a(RECIPIENT_NOT_AVAILABLE);
        typeBuilder.a(ITEMS);
        typeBuilder.a(PICKUP_TIME);
        typeBuilder.a(STATUS);
        typeBuilder.a(PAYMENT_STATUS);
        typeBuilder.a(AMOUNT);
        typeBuilder.a(CUSTOMER);
        typeBuilder.a(ID);
        typeBuilder.a(SHIPMENT_NUMBER);
        typeBuilder.a(SENDER_SIGNATURE_ID);
        typeBuilder.a(SENDER_PHONE);
        typeBuilder.a(SIZE);
        typeBuilder.a(PAYMENT_TYPE);
        typeBuilder.a(ITEM_PAYMENT);
        typeBuilder.a(PAYER);
        typeBuilder.a(DELIVERED_TO_PHOTO_ID);
        typeBuilder.a(BARCODES);
        typeBuilder.a(ORDER_COUNT);
        typeBuilder.a(COD_PAID);
        typeBuilder.a(ID_CARD_REQUIRED);
        typeBuilder.a(PICKUP_SCANNED);
        typeBuilder.a(CALL);
        typeBuilder.a(DELIVERED_TO_PHONE);
        typeBuilder.a(RECIPIENT_SIGNATURE);
        typeBuilder.a(FRAGILE);
        typeBuilder.a(HISTORY_ITEMS);
        typeBuilder.a(DELIVERY_SIGNATURE_ID);
        typeBuilder.a(COMPLETED);
        typeBuilder.a(PAYMENT_RECEIVED);
        typeBuilder.a(NOTE);
        typeBuilder.a(ATTACHMENTS);
        typeBuilder.a(DEADLINE_TIME);
        typeBuilder.a(CURRENCY);
        typeBuilder.a(SCANNED);
        typeBuilder.a(PICK_UP_ATTEMPT_COUNT);
        typeBuilder.a(PICKUP_DRIVER);
        typeBuilder.a(DELIVERY_PHOTO_IDS);
        typeBuilder.a(REFERENCE_NUMBER);
        typeBuilder.a(ORDER_TYPE);
        typeBuilder.a(ACTUAL_DELIVERY_OPTION);
        typeBuilder.a(PACKAGE_ITEM);
        typeBuilder.a(PICKUP_TIME_NOW);
        typeBuilder.a(PIECE_COUNT);
        typeBuilder.a(ORDER_NUMBER);
        typeBuilder.a(SENDER_PHOTO_ID);
        typeBuilder.a(FETCH_ITEM);
        typeBuilder.a(CHARGE_ITEMS);
        // Built only after all 53 attributes have been added, because the type is assembled from
        // the attributes registered above.
        $TYPE = typeBuilder.d();
    }

    /**
     * Stored-property getters and setters do not touch the backing fields. They pass the attribute
     * constant to $proxy, which reaches the field through the accessors registered in the static
     * block.
     */
    public String getShipmentNumber() {
        return (String) $proxy.g(SHIPMENT_NUMBER);
    }

    public void setShipmentNumber(String shipmentNumber) {
        $proxy.v(SHIPMENT_NUMBER, shipmentNumber);
    }

    /**
     * The result is cast to Long and unboxed to long, so the stored value must not be null here.
     * The same holds for the other primitive getters: pickUpAttemptCount, id, order_count,
     * piece_count and the boolean is* methods apart from isIdCardRequired.
     */
    public long getDeliveryAttemptCount() {
        return (Long) $proxy.g(DELIVERY_ATTEMPT_COUNT);
    }

    /**
     * The long is boxed on its way to $proxy.
     */
    public void setDeliveryAttemptCount(long deliveryAttemptCount) {
        $proxy.v(DELIVERY_ATTEMPT_COUNT, deliveryAttemptCount);
    }

    public Date getCreatedDate() {
        return (Date) $proxy.g(CREATED_DATE);
    }

    public void setCreatedDate(Date createdDate) {
        $proxy.v(CREATED_DATE, createdDate);
    }

    /**
     * calledPhoneNumber is not a registered attribute. It is read straight from the field and does
     * not pass through $proxy.
     */
    public String getCalledPhoneNumber() {
        return calledPhoneNumber;
    }

    public void setCalledPhoneNumber(String calledPhoneNumber) {
        this.calledPhoneNumber = calledPhoneNumber;
    }

    /**
     * calledName is a plain field outside $TYPE and is not routed through $proxy.
     */
    public String getCalledName() {
        return calledName;
    }

    public void setCalledName(String calledName) {
        this.calledName = calledName;
    }

    /**
     * Overrides the superclass accessor so that size reads go through $proxy like the other stored
     * properties.
     */
    @Override
    public ParcelSizeEnum getSize() {
        return (ParcelSizeEnum) $proxy.g(SIZE);
    }

    @Override
    public void setSize(ParcelSizeEnum size) {
        $proxy.v(SIZE, size);
    }

    /**
     * Unboxes the Boolean from $proxy, so a null pickupScanned value would throw
     * NullPointerException.
     */
    public boolean isPickupScanned() {
        return (Boolean) $proxy.g(PICKUP_SCANNED);
    }

    public void setPickupScanned(boolean isPickupScanned) {
        $proxy.v(PICKUP_SCANNED, isPickupScanned);
    }

    public long getPickUpAttemptCount() {
        return (Long) $proxy.g(PICK_UP_ATTEMPT_COUNT);
    }

    public void setPickUpAttemptCount(long pickUpAttemptCount) {
        $proxy.v(PICK_UP_ATTEMPT_COUNT, pickUpAttemptCount);
    }

    /**
     * expanded is a plain Boolean field outside $TYPE. It is returned as is and may be null.
     */
    public Boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(Boolean expanded) {
        this.expanded = expanded;
    }

    public String getSenderPhone() {
        return (String) $proxy.g(SENDER_PHONE);
    }

    public void setSenderPhone(String senderPhone) {
        $proxy.v(SENDER_PHONE, senderPhone);
    }

    public Customer getPickupDriver() {
        return (Customer) $proxy.g(PICKUP_DRIVER);
    }

    public void setPickupDriver(Customer pickupDriver) {
        $proxy.v(PICKUP_DRIVER, pickupDriver);
    }

    public Customer getDriver() {
        return (Customer) $proxy.g(DRIVER);
    }

    public void setDriver(Customer driver) {
        $proxy.v(DRIVER, driver);
    }

    public Customer getCustomer() {
        return (Customer) $proxy.g(CUSTOMER);
    }

    public void setCustomer(Customer customer) {
        $proxy.v(CUSTOMER, customer);
    }

    /**
     * The id is unboxed from Long, so the ID value must be set before this is called.
     */
    public long getId() {
        return (Long) $proxy.g(ID);
    }

    public void setId(long id) {
        $proxy.v(ID, id);
    }

    public boolean isScanned() {
        return (Boolean) $proxy.g(SCANNED);
    }

    public void setScanned(boolean scanned) {
        $proxy.v(SCANNED, scanned);
    }

    public String getReferenceNumber() {
        return (String) $proxy.g(REFERENCE_NUMBER);
    }

    public void setReferenceNumber(String referenceNumber) {
        $proxy.v(REFERENCE_NUMBER, referenceNumber);
    }

    public PackageItem getPackageItem() {
        return (PackageItem) $proxy.g(PACKAGE_ITEM);
    }

    public void setPackageItem(PackageItem packageItem) {
        $proxy.v(PACKAGE_ITEM, packageItem);
    }

    public Currency getCurrency() {
        return (Currency) $proxy.g(CURRENCY);
    }

    public void setCurrency(Currency currency) {
        $proxy.v(CURRENCY, currency);
    }

    public LocationsListModel getLocations() {
        return (LocationsListModel) $proxy.g(LOCATIONS);
    }

    public void setLocations(LocationsListModel locations) {
        $proxy.v(LOCATIONS, locations);
    }

    public ChargeItemsListModel getChargeItems() {
        return (ChargeItemsListModel) $proxy.g(CHARGE_ITEMS);
    }

    public void setChargeItems(ChargeItemsListModel chargeItems) {
        $proxy.v(CHARGE_ITEMS, chargeItems);
    }

    public BarcodeItemsListModel getBarcodes() {
        return (BarcodeItemsListModel) $proxy.g(BARCODES);
    }

    public void setBarcodes(BarcodeItemsListModel barcodes) {
        $proxy.v(BARCODES, barcodes);
    }

    public HistoryItemsListModel getHistoryItems() {
        return (HistoryItemsListModel) $proxy.g(HISTORY_ITEMS);
    }

    public void setHistoryItems(HistoryItemsListModel historyItems) {
        $proxy.v(HISTORY_ITEMS, historyItems);
    }

    public boolean isCodPaid() {
        return (Boolean) $proxy.g(COD_PAID);
    }

    public void setCodPaid(boolean codPaid) {
        $proxy.v(COD_PAID, codPaid);
    }

    public boolean isPickupTimeNow() {
        return (Boolean) $proxy.g(PICKUP_TIME_NOW);
    }

    public void setPickupTimeNow(boolean pickupTimeNow) {
        $proxy.v(PICKUP_TIME_NOW, pickupTimeNow);
    }

    public LaundryOrderItemsListModel getItems() {
        return (LaundryOrderItemsListModel) $proxy.g(ITEMS);
    }

    public void setItems(LaundryOrderItemsListModel items) {
        $proxy.v(ITEMS, items);
    }

    /**
     * Unboxes the Integer from $proxy, so order_count must hold a value.
     */
    public int getOrder_count() {
        return (Integer) $proxy.g(ORDER_COUNT);
    }

    public void setOrder_count(int order_count) {
        $proxy.v(ORDER_COUNT, order_count);
    }

    /**
     * Returns the boxed Long as is, so null is passed through to callers.
     */
    public Long getSenderSignatureId() {
        return (Long) $proxy.g(SENDER_SIGNATURE_ID);
    }

    public void setSenderSignatureId(Long senderSignatureId) {
        $proxy.v(SENDER_SIGNATURE_ID, senderSignatureId);
    }

    public String getSenderFrom() {
        return (String) $proxy.g(SENDER_FROM);
    }

    public void setSenderFrom(String senderFrom) {
        $proxy.v(SENDER_FROM, senderFrom);
    }

    public Date getDeadlineTime() {
        return (Date) $proxy.g(DEADLINE_TIME);
    }

    public void setDeadlineTime(Date deadlineTime) {
        $proxy.v(DEADLINE_TIME, deadlineTime);
    }

    public BigDecimal getAmount() {
        return (BigDecimal) $proxy.g(AMOUNT);
    }

    public void setAmount(BigDecimal amount) {
        $proxy.v(AMOUNT, amount);
    }

    public boolean isRecipientSignature() {
        return (Boolean) $proxy.g(RECIPIENT_SIGNATURE);
    }

    public void setRecipientSignature(boolean recipientSignature) {
        $proxy.v(RECIPIENT_SIGNATURE, recipientSignature);
    }

    public PaymentDoneByType getPayer() {
        return (PaymentDoneByType) $proxy.g(PAYER);
    }

    public void setPayer(PaymentDoneByType payer) {
        $proxy.v(PAYER, payer);
    }

    public boolean isPaymentStatus() {
        return (Boolean) $proxy.g(PAYMENT_STATUS);
    }

    public void setPaymentStatus(boolean paymentStatus) {
        $proxy.v(PAYMENT_STATUS, paymentStatus);
    }

    public String getDeliveredTo() {
        return (String) $proxy.g(DELIVERED_TO);
    }

    public void setDeliveredTo(String deliveredTo) {
        $proxy.v(DELIVERED_TO, deliveredTo);
    }

    public String getDeliveredToPhone() {
        return (String) $proxy.g(DELIVERED_TO_PHONE);
    }

    public void setDeliveredToPhone(String deliveredToPhone) {
        $proxy.v(DELIVERED_TO_PHONE, deliveredToPhone);
    }

    public Long getSenderPhotoId() {
        return (Long) $proxy.g(SENDER_PHOTO_ID);
    }

    public void setSenderPhotoId(Long senderPhotoId) {
        $proxy.v(SENDER_PHOTO_ID, senderPhotoId);
    }

    public DeliveredEnum getActualDeliveryOption() {
        return (DeliveredEnum) $proxy.g(ACTUAL_DELIVERY_OPTION);
    }

    public void setActualDeliveryOption(DeliveredEnum actualDeliveryOption) {
        $proxy.v(ACTUAL_DELIVERY_OPTION, actualDeliveryOption);
    }

    public String getNote() {
        return (String) $proxy.g(NOTE);
    }

    public void setNote(String note) {
        $proxy.v(NOTE, note);
    }

    public String getOrderNumber() {
        return (String) $proxy.g(ORDER_NUMBER);
    }

    public void setOrderNumber(String orderNumber) {
        $proxy.v(ORDER_NUMBER, orderNumber);
    }

    /**
     * Returns Boolean rather than boolean, so callers must handle null. This matches the boxed
     * Boolean.class type of ID_CARD_REQUIRED.
     */
    public Boolean isIdCardRequired() {
        return (Boolean) $proxy.g(ID_CARD_REQUIRED);
    }

    public void setIdCardRequired(Boolean idCardRequired) {
        $proxy.v(ID_CARD_REQUIRED, idCardRequired);
    }

    public Date getPickupTime() {
        return (Date) $proxy.g(PICKUP_TIME);
    }

    public void setPickupTime(Date pickupTime) {
        $proxy.v(PICKUP_TIME, pickupTime);
    }

    /**
     * Unboxes the Integer from $proxy, so piece_count must hold a value.
     */
    public int getPiece_count() {
        return (Integer) $proxy.g(PIECE_COUNT);
    }

    public void setPiece_count(int piece_count) {
        $proxy.v(PIECE_COUNT, piece_count);
    }

    public Long getDeliverySignatureId() {
        return (Long) $proxy.g(DELIVERY_SIGNATURE_ID);
    }

    public void setDeliverySignatureId(Long deliverySignatureId) {
        $proxy.v(DELIVERY_SIGNATURE_ID, deliverySignatureId);
    }

    public Long getDeliveredToPhotoId() {
        return (Long) $proxy.g(DELIVERED_TO_PHOTO_ID);
    }

    public void setDeliveredToPhotoId(Long deliveredToPhotoId) {
        $proxy.v(DELIVERED_TO_PHOTO_ID, deliveredToPhotoId);
    }

    public FetchItem getFetchItem() {
        return (FetchItem) $proxy.g(FETCH_ITEM);
    }

    public void setFetchItem(FetchItem fetchItem) {
        $proxy.v(FETCH_ITEM, fetchItem);
    }

    public LaundryPaymentItem getItemPayment() {
        return (LaundryPaymentItem) $proxy.g(ITEM_PAYMENT);
    }

    public void setItemPayment(LaundryPaymentItem itemPayment) {
        $proxy.v(ITEM_PAYMENT, itemPayment);
    }

    public PaymentType getPaymentType() {
        return (PaymentType) $proxy.g(PAYMENT_TYPE);
    }

    public void setPaymentType(PaymentType paymentType) {
        $proxy.v(PAYMENT_TYPE, paymentType);
    }

    /**
     * This is an unchecked cast from the raw ArrayList. Nothing here checks that the elements are
     * Long.
     */
    public ArrayList<Long> getAttachments() {
        return (ArrayList) $proxy.g(ATTACHMENTS);
    }

    public void setAttachments(ArrayList<Long> attachments) {
        $proxy.v(ATTACHMENTS, attachments);
    }

    public boolean isCall() {
        return (Boolean) $proxy.g(CALL);
    }

    public void setCall(boolean call) {
        $proxy.v(CALL, call);
    }

    /**
     * Same unchecked raw cast as getAttachments.
     */
    public ArrayList<Long> getDelivery_photo_ids() {
        return (ArrayList) $proxy.g(DELIVERY_PHOTO_IDS);
    }

    public void setDelivery_photo_ids(ArrayList<Long> delivery_photo_ids) {
        $proxy.v(DELIVERY_PHOTO_IDS, delivery_photo_ids);
    }

    public boolean isFragile() {
        return (Boolean) $proxy.g(FRAGILE);
    }

    public void setFragile(boolean fragile) {
        $proxy.v(FRAGILE, fragile);
    }

    public OrderStatus getStatus() {
        return (OrderStatus) $proxy.g(STATUS);
    }

    public void setStatus(OrderStatus status) {
        $proxy.v(STATUS, status);
    }

    public OrderType getOrderType() {
        return (OrderType) $proxy.g(ORDER_TYPE);
    }

    public void setOrderType(OrderType orderType) {
        $proxy.v(ORDER_TYPE, orderType);
    }

    public RecipientDropDownEnum getRecipientNotAvailable() {
        return (RecipientDropDownEnum) $proxy.g(RECIPIENT_NOT_AVAILABLE);
    }

    public void setRecipientNotAvailable(RecipientDropDownEnum recipientNotAvailable) {
        $proxy.v(RECIPIENT_NOT_AVAILABLE, recipientNotAvailable);
    }

    public Date getCompleted() {
        return (Date) $proxy.g(COMPLETED);
    }

    public void setCompleted(Date completed) {
        $proxy.v(COMPLETED, completed);
    }

    /**
     * callerName is a plain field outside $TYPE. It is separate from calledName.
     */
    public String getCallerName() {
        return callerName;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }

    public boolean isPaymentReceived() {
        return (Boolean) $proxy.g(PAYMENT_RECEIVED);
    }

    public void setPaymentReceived(boolean paymentReceived) {
        $proxy.v(PAYMENT_RECEIVED, paymentReceived);
    }

    /**
     * Two orders are equal when their proxies are equal. instanceof also accepts subclasses and
     * returns false for null.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof OrderItem &&
                ((OrderItem) obj).$proxy.equals($proxy);
    }

    /**
     * Hashes the same proxy that equals compares, which keeps hashCode consistent with equals.
     */
    @Override
    public int hashCode() {
        return $proxy.hashCode();
    }

    /**
     * The text comes entirely from $proxy. None of the unregistered fields, such as expanded or
     * callerName, are added here.
     */
    @Override
    public String toString() {
        return $proxy.toString();
    }

    /**
     * super(in) runs before the field initializers, so $proxy is still null while the superclass
     * constructor runs. That constructor must not reach the proxied overrides, such as getSize or
     * setSize.
     */
    protected OrderItem(Parcel in) {
        super(in);
    }

    /**
     * Used by the type factory in the static block, which creates instances through this
     * constructor.
     */
    public OrderItem() {
    }
}
