/*
 * Maps one delivery order to a requery entity whose persisted fields live in the inherited base
 * class. The static block builds one attribute per persisted value. Each attribute pairs a column
 * name with accessors that read and write the field directly and with a PropertyState slot, and
 * all 53 are registered into $TYPE. Every instance owns an EntityProxy bound to $TYPE, and each
 * persisted getter and setter goes through that proxy rather than the field, so requery sees every
 * read and write. Nested objects and list models take one column each through a converter. A few
 * accessors touch plain fields that have no attribute, so this type never loads or saves those
 * values.
 */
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

import io.requery.meta.AttributeBuilder;
import io.requery.meta.NumericAttribute;
import io.requery.meta.QueryAttribute;
import io.requery.meta.StringAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.PropertyState;
import io.requery.proxy.BooleanProperty;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.IntProperty;
import io.requery.proxy.LongProperty;
import io.requery.proxy.Property;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * The class declares no value fields of its own; every item.x accessed below is inherited from
 * AbstractOrderItem. To add a persisted value, add the field there, then add here an attribute
 * constant, a state slot, a builder in the static block, an addAttribute call and a proxy-routed
 * getter and setter.
 */
public class OrderItem extends AbstractOrderItem {

    /**
     * The static attribute handles double as query terms, so code can filter with OrderItem.ID or
     * OrderItem.STATUS instead of raw column strings. NumericAttribute and StringAttribute add
     * type-specific query helpers on top of QueryAttribute.
     */
    public static final NumericAttribute<OrderItem, Long> ID;
    /**
     * Nested objects such as this one are stored in a single column through a converter, so a
     * query on the attribute compares the converted column value, not the fields inside the
     * object.
     */
    public static final QueryAttribute<OrderItem, PackageItem> PACKAGE_ITEM;
    public static final QueryAttribute<OrderItem, Currency> CURRENCY;
    /**
     * DRIVER, PICKUP_DRIVER and CUSTOMER all hold a Customer and use CustomerConverter, but each
     * maps to its own column, so writing one never changes the others.
     */
    public static final QueryAttribute<OrderItem, Customer> DRIVER;
    public static final QueryAttribute<OrderItem, Customer> PICKUP_DRIVER;
    public static final QueryAttribute<OrderItem, Customer> CUSTOMER;
    public static final QueryAttribute<OrderItem, LaundryPaymentItem> ITEM_PAYMENT;
    public static final QueryAttribute<OrderItem, FetchItem> FETCH_ITEM;
    /**
     * The list-model attributes from here down to ITEMS keep a whole collection in one column, so
     * the database cannot query single elements inside them.
     */
    public static final QueryAttribute<OrderItem, LocationsListModel> LOCATIONS;
    public static final QueryAttribute<OrderItem, ChargeItemsListModel> CHARGE_ITEMS;
    public static final QueryAttribute<OrderItem, BarcodeItemsListModel> BARCODES;
    public static final QueryAttribute<OrderItem, HistoryItemsListModel> HISTORY_ITEMS;
    public static final QueryAttribute<OrderItem, LaundryOrderItemsListModel> ITEMS;
    /**
     * Declared as ArrayList<Long>, while its builder passes the raw ArrayList.class, because a
     * class literal cannot carry a type argument.
     */
    public static final QueryAttribute<OrderItem, ArrayList<Long>> ATTACHMENTS;
    public static final QueryAttribute<OrderItem, ArrayList<Long>> DELIVERY_PHOTO_IDS;
    public static final StringAttribute<OrderItem, String> SHIPMENT_NUMBER;
    public static final QueryAttribute<OrderItem, Boolean> CALL;
    public static final QueryAttribute<OrderItem, Boolean> SCANNED;
    public static final QueryAttribute<OrderItem, Boolean> PICKUP_SCANNED;
    public static final StringAttribute<OrderItem, String> REFERENCE_NUMBER;
    public static final QueryAttribute<OrderItem, Boolean> PAYMENT_RECEIVED;
    public static final QueryAttribute<OrderItem, Boolean> COD_PAID;
    /**
     * Counters and ids use NumericAttribute, so queries get the numeric helpers on these columns.
     */
    public static final NumericAttribute<OrderItem, Long> PICK_UP_ATTEMPT_COUNT;
    public static final NumericAttribute<OrderItem, Integer> ORDER_COUNT;
    public static final NumericAttribute<OrderItem, Long> SENDER_SIGNATURE_ID;
    public static final NumericAttribute<OrderItem, BigDecimal> AMOUNT;
    public static final QueryAttribute<OrderItem, Boolean> RECIPIENT_SIGNATURE;
    public static final QueryAttribute<OrderItem, ParcelSizeEnum> SIZE;
    /**
     * Dates are built as numeric attributes, which gives queries the numeric helpers on deadline,
     * creation, pickup and completion times.
     */
    public static final NumericAttribute<OrderItem, Date> DEADLINE_TIME;
    public static final StringAttribute<OrderItem, String> SENDER_FROM;
    public static final QueryAttribute<OrderItem, PaymentDoneByType> PAYER;
    public static final QueryAttribute<OrderItem, Boolean> PAYMENT_STATUS;
    public static final StringAttribute<OrderItem, String> SENDER_PHONE;
    public static final StringAttribute<OrderItem, String> ORDER_NUMBER;
    public static final NumericAttribute<OrderItem, Date> CREATED_DATE;
    public static final StringAttribute<OrderItem, String> DELIVERED_TO_PHONE;
    public static final NumericAttribute<OrderItem, Long> SENDER_PHOTO_ID;
    public static final QueryAttribute<OrderItem, DeliveredEnum> ACTUAL_DELIVERY_OPTION;
    public static final StringAttribute<OrderItem, String> NOTE;
    public static final QueryAttribute<OrderItem, Boolean> PICKUP_TIME_NOW;
    public static final QueryAttribute<OrderItem, Boolean> ID_CARD_REQUIRED;
    public static final NumericAttribute<OrderItem, Date> PICKUP_TIME;
    public static final NumericAttribute<OrderItem, Integer> PIECE_COUNT;
    public static final NumericAttribute<OrderItem, Long> DELIVERY_SIGNATURE_ID;
    public static final StringAttribute<OrderItem, String> DELIVERED_TO;
    public static final NumericAttribute<OrderItem, Long> DELIVERED_TO_PHOTO_ID;
    public static final QueryAttribute<OrderItem, OrderType> ORDER_TYPE;
    public static final QueryAttribute<OrderItem, OrderStatus> STATUS;
    public static final NumericAttribute<OrderItem, Long> DELIVERY_ATTEMPT_COUNT;
    public static final QueryAttribute<OrderItem, PaymentType> PAYMENT_TYPE;
    public static final QueryAttribute<OrderItem, Boolean> FRAGILE;
    public static final QueryAttribute<OrderItem, RecipientDropDownEnum> RECIPIENT_NOT_AVAILABLE;
    public static final NumericAttribute<OrderItem, Date> COMPLETED;
    /**
     * Built last in the static block, from every attribute. Static initialization finishes before
     * the first constructor runs, so $TYPE is always set by the time an instance's $proxy
     * initializer reads it.
     */
    public static final Type<OrderItem> $TYPE;

    /**
     * One slot per attribute. Each is reached only through the PropertyState accessors registered
     * in the static block, and the proxy uses it to track a property's state, such as loaded or
     * modified.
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
     * Each instance gets its own proxy over the shared type metadata. Marking it transient keeps
     * it out of Java serialization. Instance initializers run after the superclass constructor
     * returns, so $proxy is still null while AbstractOrderItem's constructor runs.
     */
    private transient final EntityProxy<OrderItem> $proxy = new EntityProxy<>(this, $TYPE);

    // Requery attribute metadata: column name, accessors, property state and flags of each persisted property
    static {
        // longClass holds the primitive long class so that pickUpAttemptCount can reuse it later;
        // the primitive class matches the getLong and setLong accessors of LongProperty.
        Class longClass;
        // Both the column and the property are named id. The first builder argument is the column
        // name requery uses in SQL, so editing it changes which column existing tables are read
        // from.
        AttributeBuilder idBuilder = new AttributeBuilder<>("id", longClass = long.class);
        // LongProperty offers getLong and setLong next to the boxed pair, so the proxy can move
        // the key without boxing. The boxed set unboxes its argument, so it needs a non-null
        // value, which fits the non-nullable flag set below.
        idBuilder.setProperty(new LongProperty<OrderItem>() {
            @Override
            public Long get(OrderItem item) {
                return item.id;
            }

            @Override
            public long getLong(OrderItem item) {
                return item.id;
            }

            @Override
            public void set(OrderItem item, Long value) {
                item.id = value;
            }

            @Override
            public void setLong(OrderItem item, long id) {
                item.id = id;
            }
        });
        idBuilder.setPropertyName("id");
        // Lets the proxy read and update $id_state from outside the instance. Every attribute
        // below pairs its value accessor with one of these for its own slot.
        idBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$id_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$id_state = state;
            }
        });
        // id is the primary key and is not generated, so the caller must assign a distinct id
        // before insert; two OrderItems with the same id refer to the same row.
        idBuilder.setKey(true);
        idBuilder.setGenerated(false);
        idBuilder.setReadOnly(false);
        // Every attribute in this block sets lazy to false, so each column is loaded together with
        // the row instead of being fetched on first access.
        idBuilder.setLazy(false);
        idBuilder.setNullable(false);
        idBuilder.setUnique(false);
        // Each build call matches the kind of its field: build for QueryAttribute, buildNumeric
        // for NumericAttribute and buildString for StringAttribute. A QueryAttribute cannot be
        // assigned to the narrower field types.
        ID = idBuilder.buildNumeric();

        // The packageItem property is stored under the column name package_column. Most column
        // names in this block follow either snake case or the property name, so the constants, not
        // guessed strings, are the reliable way to refer to them.
        AttributeBuilder packageItemBuilder = new AttributeBuilder<>("package_column", PackageItem.class);
        packageItemBuilder.setProperty(new Property<OrderItem, PackageItem>() {
            @Override
            public PackageItem get(OrderItem item) {
                return item.packageItem;
            }

            @Override
            public void set(OrderItem item, PackageItem packageItem) {
                item.packageItem = packageItem;
            }
        });
        packageItemBuilder.setPropertyName("packageItem");
        packageItemBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$packageItem_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$packageItem_state = state;
            }
        });
        packageItemBuilder.setGenerated(false);
        packageItemBuilder.setReadOnly(false);
        packageItemBuilder.setLazy(false);
        // The column may hold NULL, so getPackageItem can return null for an order stored without
        // a package.
        packageItemBuilder.setNullable(true);
        packageItemBuilder.setUnique(false);
        // The converter maps the PackageItem object to a single storable column value on write and
        // rebuilds it on read.
        packageItemBuilder.setConverter(new PackageItemConverter());
        PACKAGE_ITEM = packageItemBuilder.build();

        // Uses the same single-column pattern as packageItem, with CurrencyConverter doing the
        // mapping to currency_column.
        AttributeBuilder currencyBuilder = new AttributeBuilder<>("currency_column", Currency.class);
        currencyBuilder.setProperty(new Property<OrderItem, Currency>() {
            @Override
            public Currency get(OrderItem item) {
                return item.currency;
            }

            @Override
            public void set(OrderItem item, Currency currency) {
                item.currency = currency;
            }
        });
        currencyBuilder.setPropertyName("currency");
        currencyBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$currency_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$currency_state = state;
            }
        });
        currencyBuilder.setGenerated(false);
        currencyBuilder.setReadOnly(false);
        currencyBuilder.setLazy(false);
        currencyBuilder.setNullable(true);
        currencyBuilder.setUnique(false);
        // Only CurrencyConverter knows the stored form of a Currency, so a change to that
        // converter affects rows that are already stored.
        currencyBuilder.setConverter(new CurrencyConverter());
        CURRENCY = currencyBuilder.build();

        // The first of three Customer columns. Its accessors touch only item.driver and
        // $driver_state, so driver and pickupDriver change independently.
        AttributeBuilder driverBuilder = new AttributeBuilder<>("driver_column", Customer.class);
        driverBuilder.setProperty(new Property<OrderItem, Customer>() {
            @Override
            public Customer get(OrderItem item) {
                return item.driver;
            }

            @Override
            public void set(OrderItem item, Customer driver) {
                item.driver = driver;
            }
        });
        driverBuilder.setPropertyName("driver");
        driverBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$driver_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$driver_state = state;
            }
        });
        driverBuilder.setGenerated(false);
        driverBuilder.setReadOnly(false);
        driverBuilder.setLazy(false);
        driverBuilder.setNullable(true);
        driverBuilder.setUnique(false);
        // Each Customer attribute gets its own CustomerConverter instance, and the three columns
        // are converted independently of each other.
        driverBuilder.setConverter(new CustomerConverter());
        DRIVER = driverBuilder.build();

        // Stored in pickup_driver_column, separate from driver_column, so an order can carry a
        // different Customer here than in driver.
        AttributeBuilder pickupDriverBuilder = new AttributeBuilder<>("pickup_driver_column", Customer.class);
        pickupDriverBuilder.setProperty(new Property<OrderItem, Customer>() {
            @Override
            public Customer get(OrderItem item) {
                return item.pickupDriver;
            }

            @Override
            public void set(OrderItem item, Customer pickupDriver) {
                item.pickupDriver = pickupDriver;
            }
        });
        pickupDriverBuilder.setPropertyName("pickupDriver");
        pickupDriverBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$pickupDriver_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$pickupDriver_state = state;
            }
        });
        pickupDriverBuilder.setGenerated(false);
        pickupDriverBuilder.setReadOnly(false);
        pickupDriverBuilder.setLazy(false);
        pickupDriverBuilder.setNullable(true);
        pickupDriverBuilder.setUnique(false);
        pickupDriverBuilder.setConverter(new CustomerConverter());
        PICKUP_DRIVER = pickupDriverBuilder.build();

        // The third Customer column. It is built like driver and pickupDriver but is read and
        // written only through CUSTOMER.
        AttributeBuilder customerBuilder = new AttributeBuilder<>("customer_column", Customer.class);
        customerBuilder.setProperty(new Property<OrderItem, Customer>() {
            @Override
            public Customer get(OrderItem item) {
                return item.customer;
            }

            @Override
            public void set(OrderItem item, Customer customer) {
                item.customer = customer;
            }
        });
        customerBuilder.setPropertyName("customer");
        customerBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$customer_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$customer_state = state;
            }
        });
        customerBuilder.setGenerated(false);
        customerBuilder.setReadOnly(false);
        customerBuilder.setLazy(false);
        customerBuilder.setNullable(true);
        customerBuilder.setUnique(false);
        customerBuilder.setConverter(new CustomerConverter());
        CUSTOMER = customerBuilder.build();

        // The LaundryPaymentItem is stored in item_payment_column through its own converter and
        // may be null.
        AttributeBuilder itemPaymentBuilder = new AttributeBuilder<>("item_payment_column", LaundryPaymentItem.class);
        itemPaymentBuilder.setProperty(new Property<OrderItem, LaundryPaymentItem>() {
            @Override
            public LaundryPaymentItem get(OrderItem item) {
                return item.itemPayment;
            }

            @Override
            public void set(OrderItem item, LaundryPaymentItem itemPayment) {
                item.itemPayment = itemPayment;
            }
        });
        itemPaymentBuilder.setPropertyName("itemPayment");
        itemPaymentBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$itemPayment_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$itemPayment_state = state;
            }
        });
        itemPaymentBuilder.setGenerated(false);
        itemPaymentBuilder.setReadOnly(false);
        itemPaymentBuilder.setLazy(false);
        itemPaymentBuilder.setNullable(true);
        itemPaymentBuilder.setUnique(false);
        itemPaymentBuilder.setConverter(new LaundryPaymentItemConverter());
        ITEM_PAYMENT = itemPaymentBuilder.build();

        // The FetchItem is stored in fetch_column. The property name fetchItem differs from the
        // column name, as it does for the other converted objects above.
        AttributeBuilder fetchItemBuilder = new AttributeBuilder<>("fetch_column", FetchItem.class);
        fetchItemBuilder.setProperty(new Property<OrderItem, FetchItem>() {
            @Override
            public FetchItem get(OrderItem item) {
                return item.fetchItem;
            }

            @Override
            public void set(OrderItem item, FetchItem fetchItem) {
                item.fetchItem = fetchItem;
            }
        });
        fetchItemBuilder.setPropertyName("fetchItem");
        fetchItemBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$fetchItem_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$fetchItem_state = state;
            }
        });
        fetchItemBuilder.setGenerated(false);
        fetchItemBuilder.setReadOnly(false);
        fetchItemBuilder.setLazy(false);
        fetchItemBuilder.setNullable(true);
        fetchItemBuilder.setUnique(false);
        fetchItemBuilder.setConverter(new FetchItemConverter());
        FETCH_ITEM = fetchItemBuilder.build();

        // The location list model is stored as one column named locations. The proxy sees a change
        // only through setLocations, so editing the list in place does not pass through the proxy.
        AttributeBuilder locationsBuilder = new AttributeBuilder<>("locations", LocationsListModel.class);
        locationsBuilder.setProperty(new Property<OrderItem, LocationsListModel>() {
            @Override
            public LocationsListModel get(OrderItem item) {
                return item.locations;
            }

            @Override
            public void set(OrderItem item, LocationsListModel locations) {
                item.locations = locations;
            }
        });
        locationsBuilder.setPropertyName("locations");
        locationsBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$locations_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$locations_state = state;
            }
        });
        locationsBuilder.setGenerated(false);
        locationsBuilder.setReadOnly(false);
        locationsBuilder.setLazy(false);
        locationsBuilder.setNullable(true);
        locationsBuilder.setUnique(false);
        // LocationsConverter turns the whole list model into one column value and back, so every
        // save writes the complete list.
        locationsBuilder.setConverter(new LocationsConverter());
        LOCATIONS = locationsBuilder.build();

        // Charge items follow the locations pattern: one nullable column holds the whole list
        // model through ChargeItemsConverter.
        AttributeBuilder chargeItemsBuilder = new AttributeBuilder<>("chargeItems", ChargeItemsListModel.class);
        chargeItemsBuilder.setProperty(new Property<OrderItem, ChargeItemsListModel>() {
            @Override
            public ChargeItemsListModel get(OrderItem item) {
                return item.chargeItems;
            }

            @Override
            public void set(OrderItem item, ChargeItemsListModel chargeItems) {
                item.chargeItems = chargeItems;
            }
        });
        chargeItemsBuilder.setPropertyName("chargeItems");
        chargeItemsBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$chargeItems_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$chargeItems_state = state;
            }
        });
        chargeItemsBuilder.setGenerated(false);
        chargeItemsBuilder.setReadOnly(false);
        chargeItemsBuilder.setLazy(false);
        chargeItemsBuilder.setNullable(true);
        chargeItemsBuilder.setUnique(false);
        chargeItemsBuilder.setConverter(new ChargeItemsConverter());
        CHARGE_ITEMS = chargeItemsBuilder.build();

        // The barcode list is stored in the barcodes column. Replacing it through setBarcodes is
        // the only way the proxy sees the change.
        AttributeBuilder barcodesBuilder = new AttributeBuilder<>("barcodes", BarcodeItemsListModel.class);
        barcodesBuilder.setProperty(new Property<OrderItem, BarcodeItemsListModel>() {
            @Override
            public BarcodeItemsListModel get(OrderItem item) {
                return item.barcodes;
            }

            @Override
            public void set(OrderItem item, BarcodeItemsListModel barcodes) {
                item.barcodes = barcodes;
            }
        });
        barcodesBuilder.setPropertyName("barcodes");
        barcodesBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$barcodes_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$barcodes_state = state;
            }
        });
        barcodesBuilder.setGenerated(false);
        barcodesBuilder.setReadOnly(false);
        barcodesBuilder.setLazy(false);
        barcodesBuilder.setNullable(true);
        barcodesBuilder.setUnique(false);
        barcodesBuilder.setConverter(new BarcodeItemsConverter());
        BARCODES = barcodesBuilder.build();

        // The history list is stored whole in historyItems through HistoryItemsConverter and may
        // be null.
        AttributeBuilder historyItemsBuilder = new AttributeBuilder<>("historyItems", HistoryItemsListModel.class);
        historyItemsBuilder.setProperty(new Property<OrderItem, HistoryItemsListModel>() {
            @Override
            public HistoryItemsListModel get(OrderItem item) {
                return item.historyItems;
            }

            @Override
            public void set(OrderItem item, HistoryItemsListModel historyItems) {
                item.historyItems = historyItems;
            }
        });
        historyItemsBuilder.setPropertyName("historyItems");
        historyItemsBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$historyItems_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$historyItems_state = state;
            }
        });
        historyItemsBuilder.setGenerated(false);
        historyItemsBuilder.setReadOnly(false);
        historyItemsBuilder.setLazy(false);
        historyItemsBuilder.setNullable(true);
        historyItemsBuilder.setUnique(false);
        historyItemsBuilder.setConverter(new HistoryItemsConverter());
        HISTORY_ITEMS = historyItemsBuilder.build();

        // The laundry order items are stored whole in the items column. As with the other list
        // models, an in-place edit skips the proxy.
        AttributeBuilder itemsBuilder = new AttributeBuilder<>("items", LaundryOrderItemsListModel.class);
        itemsBuilder.setProperty(new Property<OrderItem, LaundryOrderItemsListModel>() {
            @Override
            public LaundryOrderItemsListModel get(OrderItem item) {
                return item.items;
            }

            @Override
            public void set(OrderItem item, LaundryOrderItemsListModel items) {
                item.items = items;
            }
        });
        itemsBuilder.setPropertyName("items");
        itemsBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$items_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$items_state = state;
            }
        });
        itemsBuilder.setGenerated(false);
        itemsBuilder.setReadOnly(false);
        itemsBuilder.setLazy(false);
        itemsBuilder.setNullable(true);
        itemsBuilder.setUnique(false);
        itemsBuilder.setConverter(new LaundryOrderItemsConverter());
        ITEMS = itemsBuilder.build();

        // The raw ArrayList.class stands in for ArrayList<Long>. LongListConverter maps the list
        // of ids to one column and back.
        AttributeBuilder attachmentsBuilder = new AttributeBuilder<>("attachments", ArrayList.class);
        attachmentsBuilder.setProperty(new Property<OrderItem, ArrayList<Long>>() {
            @Override
            public ArrayList<Long> get(OrderItem item) {
                return item.attachments;
            }

            @Override
            public void set(OrderItem item, ArrayList<Long> attachments) {
                item.attachments = attachments;
            }
        });
        attachmentsBuilder.setPropertyName("attachments");
        attachmentsBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$attachments_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$attachments_state = state;
            }
        });
        attachmentsBuilder.setGenerated(false);
        attachmentsBuilder.setReadOnly(false);
        attachmentsBuilder.setLazy(false);
        attachmentsBuilder.setNullable(true);
        attachmentsBuilder.setUnique(false);
        // The same LongListConverter class also serves delivery_photo_ids below, so both id lists
        // share one stored format.
        attachmentsBuilder.setConverter(new LongListConverter());
        ATTACHMENTS = attachmentsBuilder.build();

        // The property name keeps the underscored field name delivery_photo_ids, so the property
        // and column names are identical here.
        AttributeBuilder deliveryPhotoIdsBuilder = new AttributeBuilder<>("delivery_photo_ids", ArrayList.class);
        deliveryPhotoIdsBuilder.setProperty(new Property<OrderItem, ArrayList<Long>>() {
            @Override
            public ArrayList<Long> get(OrderItem item) {
                return item.delivery_photo_ids;
            }

            @Override
            public void set(OrderItem item, ArrayList<Long> delivery_photo_ids) {
                item.delivery_photo_ids = delivery_photo_ids;
            }
        });
        deliveryPhotoIdsBuilder.setPropertyName("delivery_photo_ids");
        deliveryPhotoIdsBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$delivery_photo_ids_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$delivery_photo_ids_state = state;
            }
        });
        deliveryPhotoIdsBuilder.setGenerated(false);
        deliveryPhotoIdsBuilder.setReadOnly(false);
        deliveryPhotoIdsBuilder.setLazy(false);
        deliveryPhotoIdsBuilder.setNullable(true);
        deliveryPhotoIdsBuilder.setUnique(false);
        deliveryPhotoIdsBuilder.setConverter(new LongListConverter());
        DELIVERY_PHOTO_IDS = deliveryPhotoIdsBuilder.build();

        // Text stored without a converter. buildString below gives SHIPMENT_NUMBER the string
        // query helpers.
        AttributeBuilder shipmentNumberBuilder = new AttributeBuilder<>("shipment_number", String.class);
        shipmentNumberBuilder.setProperty(new Property<OrderItem, String>() {
            @Override
            public String get(OrderItem item) {
                return item.shipmentNumber;
            }

            @Override
            public void set(OrderItem item, String shipmentNumber) {
                item.shipmentNumber = shipmentNumber;
            }
        });
        shipmentNumberBuilder.setPropertyName("shipmentNumber");
        shipmentNumberBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$shipmentNumber_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$shipmentNumber_state = state;
            }
        });
        shipmentNumberBuilder.setGenerated(false);
        shipmentNumberBuilder.setReadOnly(false);
        shipmentNumberBuilder.setLazy(false);
        shipmentNumberBuilder.setNullable(true);
        shipmentNumberBuilder.setUnique(false);
        SHIPMENT_NUMBER = shipmentNumberBuilder.buildString();

        // booleanClass holds the primitive boolean class, which is reused by every
        // primitive-backed boolean attribute below.
        Class booleanClass;
        // The column is named call_done while the property is call, so SQL written by hand must
        // use call_done.
        AttributeBuilder callBuilder = new AttributeBuilder<>("call_done", booleanClass = boolean.class);
        callBuilder.setProperty(new BooleanProperty<OrderItem>() {
            @Override
            public Boolean get(OrderItem item) {
                return item.call;
            }

            @Override
            public boolean getBoolean(OrderItem item) {
                return item.call;
            }

            // A null from the store is skipped, so a NULL in call_done leaves item.call as it was,
            // while a non-null value is unboxed and stored. For example, set(item, null) changes
            // nothing, and set(item, TRUE) stores true.
            @Override
            public void set(OrderItem item, Boolean value) {
                if (value != null) {
                    item.call = value;
                }
            }

            // The primitive path used by the proxy when it moves the value unboxed. It needs no
            // null check because a boolean cannot be null.
            @Override
            public void setBoolean(OrderItem item, boolean call) {
                item.call = call;
            }
        });
        callBuilder.setPropertyName("call");
        callBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$call_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$call_state = state;
            }
        });
        callBuilder.setGenerated(false);
        callBuilder.setReadOnly(false);
        callBuilder.setLazy(false);
        callBuilder.setNullable(true);
        callBuilder.setUnique(false);
        // The column is created with this definition, which gives it a database default of false.
        // The default applies only where an insert leaves the column out.
        callBuilder.setDefinition("boolean default false");
        CALL = callBuilder.build();

        // Reuses booleanClass. The nullable column is paired with a setter that ignores null, as
        // with call_done.
        AttributeBuilder scannedBuilder = new AttributeBuilder<>("scanned", booleanClass);
        scannedBuilder.setProperty(new BooleanProperty<OrderItem>() {
            @Override
            public Boolean get(OrderItem item) {
                return item.scanned;
            }

            @Override
            public boolean getBoolean(OrderItem item) {
                return item.scanned;
            }

            @Override
            public void set(OrderItem item, Boolean value) {
                // If the column is NULL, the null is ignored and item.scanned keeps its previous
                // value instead of being unboxed.
                if (value != null) {
                    item.scanned = value;
                }
            }

            @Override
            public void setBoolean(OrderItem item, boolean scanned) {
                item.scanned = scanned;
            }
        });
        scannedBuilder.setPropertyName("scanned");
        scannedBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$scanned_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$scanned_state = state;
            }
        });
        scannedBuilder.setGenerated(false);
        scannedBuilder.setReadOnly(false);
        scannedBuilder.setLazy(false);
        scannedBuilder.setNullable(true);
        scannedBuilder.setUnique(false);
        // Gives scanned the same false column default as call_done.
        scannedBuilder.setDefinition("boolean default false");
        SCANNED = scannedBuilder.build();

        // A pickup-stage flag stored in its own column, separate from scanned, with the same
        // null-skipping setter and false column default.
        AttributeBuilder pickupScannedBuilder = new AttributeBuilder<>("pickup_scanned", booleanClass);
        pickupScannedBuilder.setProperty(new BooleanProperty<OrderItem>() {
            @Override
            public Boolean get(OrderItem item) {
                return item.pickupScanned;
            }

            @Override
            public boolean getBoolean(OrderItem item) {
                return item.pickupScanned;
            }

            @Override
            public void set(OrderItem item, Boolean value) {
                // Ignores null exactly as the scanned setter does, so a NULL pickup_scanned column
                // does not overwrite the field.
                if (value != null) {
                    item.pickupScanned = value;
                }
            }

            @Override
            public void setBoolean(OrderItem item, boolean pickupScanned) {
                item.pickupScanned = pickupScanned;
            }
        });
        pickupScannedBuilder.setPropertyName("pickupScanned");
        pickupScannedBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$pickupScanned_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$pickupScanned_state = state;
            }
        });
        pickupScannedBuilder.setGenerated(false);
        pickupScannedBuilder.setReadOnly(false);
        pickupScannedBuilder.setLazy(false);
        pickupScannedBuilder.setNullable(true);
        pickupScannedBuilder.setUnique(false);
        pickupScannedBuilder.setDefinition("boolean default false");
        PICKUP_SCANNED = pickupScannedBuilder.build();

        // Reference number text, nullable and unconverted. buildString below makes it a
        // StringAttribute.
        AttributeBuilder referenceNumberBuilder = new AttributeBuilder<>("reference_number", String.class);
        referenceNumberBuilder.setProperty(new Property<OrderItem, String>() {
            @Override
            public String get(OrderItem item) {
                return item.referenceNumber;
            }

            @Override
            public void set(OrderItem item, String referenceNumber) {
                item.referenceNumber = referenceNumber;
            }
        });
        referenceNumberBuilder.setPropertyName("referenceNumber");
        referenceNumberBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$referenceNumber_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$referenceNumber_state = state;
            }
        });
        referenceNumberBuilder.setGenerated(false);
        referenceNumberBuilder.setReadOnly(false);
        referenceNumberBuilder.setLazy(false);
        referenceNumberBuilder.setNullable(true);
        referenceNumberBuilder.setUnique(false);
        REFERENCE_NUMBER = referenceNumberBuilder.buildString();

        // The column name matches the property name here, unlike the snake-case columns above. It
        // is nullable and has no column definition, so a row can hold NULL, and the setter skips
        // that null.
        AttributeBuilder paymentReceivedBuilder = new AttributeBuilder<>("paymentReceived", booleanClass);
        paymentReceivedBuilder.setProperty(new BooleanProperty<OrderItem>() {
            @Override
            public Boolean get(OrderItem item) {
                return item.paymentReceived;
            }

            @Override
            public boolean getBoolean(OrderItem item) {
                return item.paymentReceived;
            }

            @Override
            public void set(OrderItem item, Boolean value) {
                // Same null guard as the other nullable primitive booleans: only a non-null value
                // reaches item.paymentReceived.
                if (value != null) {
                    item.paymentReceived = value;
                }
            }

            @Override
            public void setBoolean(OrderItem item, boolean paymentReceived) {
                item.paymentReceived = paymentReceived;
            }
        });
        paymentReceivedBuilder.setPropertyName("paymentReceived");
        paymentReceivedBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$paymentReceived_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$paymentReceived_state = state;
            }
        });
        paymentReceivedBuilder.setGenerated(false);
        paymentReceivedBuilder.setReadOnly(false);
        paymentReceivedBuilder.setLazy(false);
        paymentReceivedBuilder.setNullable(true);
        paymentReceivedBuilder.setUnique(false);
        PAYMENT_RECEIVED = paymentReceivedBuilder.build();

        // The codPaid flag is nullable and carries no default definition. Its setter skips null,
        // so a NULL column keeps the prior field value.
        AttributeBuilder codPaidBuilder = new AttributeBuilder<>("codPaid", booleanClass);
        codPaidBuilder.setProperty(new BooleanProperty<OrderItem>() {
            @Override
            public Boolean get(OrderItem item) {
                return item.codPaid;
            }

            @Override
            public boolean getBoolean(OrderItem item) {
                return item.codPaid;
            }

            @Override
            public void set(OrderItem item, Boolean value) {
                if (value != null) {
                    item.codPaid = value;
                }
            }

            @Override
            public void setBoolean(OrderItem item, boolean codPaid) {
                item.codPaid = codPaid;
            }
        });
        codPaidBuilder.setPropertyName("codPaid");
        codPaidBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$codPaid_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$codPaid_state = state;
            }
        });
        codPaidBuilder.setGenerated(false);
        codPaidBuilder.setReadOnly(false);
        codPaidBuilder.setLazy(false);
        codPaidBuilder.setNullable(true);
        codPaidBuilder.setUnique(false);
        COD_PAID = codPaidBuilder.build();

        // Reuses longClass. This counter is non-nullable, so its boxed setter unboxes without a
        // check.
        AttributeBuilder pickUpAttemptCountBuilder = new AttributeBuilder<>("pickUpAttemptCount", longClass);
        pickUpAttemptCountBuilder.setProperty(new LongProperty<OrderItem>() {
            @Override
            public Long get(OrderItem item) {
                return item.pickUpAttemptCount;
            }

            @Override
            public long getLong(OrderItem item) {
                return item.pickUpAttemptCount;
            }

            // Unboxes directly. The attribute is declared non-nullable below, so the store is
            // expected to hand a value, for example 2 for two earlier attempts.
            @Override
            public void set(OrderItem item, Long value) {
                item.pickUpAttemptCount = value;
            }

            @Override
            public void setLong(OrderItem item, long pickUpAttemptCount) {
                item.pickUpAttemptCount = pickUpAttemptCount;
            }
        });
        pickUpAttemptCountBuilder.setPropertyName("pickUpAttemptCount");
        pickUpAttemptCountBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$pickUpAttemptCount_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$pickUpAttemptCount_state = state;
            }
        });
        pickUpAttemptCountBuilder.setGenerated(false);
        pickUpAttemptCountBuilder.setReadOnly(false);
        pickUpAttemptCountBuilder.setLazy(false);
        pickUpAttemptCountBuilder.setNullable(false);
        pickUpAttemptCountBuilder.setUnique(false);
        PICK_UP_ATTEMPT_COUNT = pickUpAttemptCountBuilder.buildNumeric();

        // intClass holds the primitive int class, which is reused for piece_count further down.
        Class intClass;
        // The int counter order_count is paired with IntProperty, whose getInt and setInt let the
        // proxy avoid boxing.
        AttributeBuilder orderCountBuilder = new AttributeBuilder<>("order_count", intClass = int.class);
        orderCountBuilder.setProperty(new IntProperty<OrderItem>() {
            @Override
            public Integer get(OrderItem item) {
                return item.order_count;
            }

            @Override
            public int getInt(OrderItem item) {
                return item.order_count;
            }

            // Unboxes the Integer given, which matches the non-nullable flag set for this
            // attribute.
            @Override
            public void set(OrderItem item, Integer value) {
                item.order_count = value;
            }

            @Override
            public void setInt(OrderItem item, int order_count) {
                item.order_count = order_count;
            }
        });
        orderCountBuilder.setPropertyName("order_count");
        orderCountBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$order_count_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$order_count_state = state;
            }
        });
        orderCountBuilder.setGenerated(false);
        orderCountBuilder.setReadOnly(false);
        orderCountBuilder.setLazy(false);
        orderCountBuilder.setNullable(false);
        orderCountBuilder.setUnique(false);
        ORDER_COUNT = orderCountBuilder.buildNumeric();

        // Uses Long.class rather than long.class, with a plain Property instead of LongProperty,
        // because this id is boxed and nullable; a null passes through to the field unchanged.
        AttributeBuilder senderSignatureIdBuilder = new AttributeBuilder<>("senderSignatureId", Long.class);
        senderSignatureIdBuilder.setProperty(new Property<OrderItem, Long>() {
            @Override
            public Long get(OrderItem item) {
                return item.senderSignatureId;
            }

            @Override
            public void set(OrderItem item, Long senderSignatureId) {
                item.senderSignatureId = senderSignatureId;
            }
        });
        senderSignatureIdBuilder.setPropertyName("senderSignatureId");
        senderSignatureIdBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$senderSignatureId_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$senderSignatureId_state = state;
            }
        });
        senderSignatureIdBuilder.setGenerated(false);
        senderSignatureIdBuilder.setReadOnly(false);
        senderSignatureIdBuilder.setLazy(false);
        senderSignatureIdBuilder.setNullable(true);
        senderSignatureIdBuilder.setUnique(false);
        SENDER_SIGNATURE_ID = senderSignatureIdBuilder.buildNumeric();

        // The amount is kept as BigDecimal end to end, so this class does no floating-point
        // rounding; the column type it lands in is left to requery's mapping.
        AttributeBuilder amountBuilder = new AttributeBuilder<>("amount", BigDecimal.class);
        amountBuilder.setProperty(new Property<OrderItem, BigDecimal>() {
            @Override
            public BigDecimal get(OrderItem item) {
                return item.amount;
            }

            @Override
            public void set(OrderItem item, BigDecimal amount) {
                item.amount = amount;
            }
        });
        amountBuilder.setPropertyName("amount");
        amountBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$amount_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$amount_state = state;
            }
        });
        amountBuilder.setGenerated(false);
        amountBuilder.setReadOnly(false);
        amountBuilder.setLazy(false);
        amountBuilder.setNullable(true);
        amountBuilder.setUnique(false);
        AMOUNT = amountBuilder.buildNumeric();

        // A primitive boolean that, unlike call_done or scanned, is declared non-nullable below.
        AttributeBuilder recipientSignatureBuilder = new AttributeBuilder<>("recipientSignature", booleanClass);
        recipientSignatureBuilder.setProperty(new BooleanProperty<OrderItem>() {
            @Override
            public Boolean get(OrderItem item) {
                return item.recipientSignature;
            }

            @Override
            public boolean getBoolean(OrderItem item) {
                return item.recipientSignature;
            }

            // This setter has no null guard, unlike the nullable boolean attributes; because this
            // attribute is non-nullable, the value is unboxed as given.
            @Override
            public void set(OrderItem item, Boolean value) {
                item.recipientSignature = value;
            }

            @Override
            public void setBoolean(OrderItem item, boolean recipientSignature) {
                item.recipientSignature = recipientSignature;
            }
        });
        recipientSignatureBuilder.setPropertyName("recipientSignature");
        recipientSignatureBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$recipientSignature_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$recipientSignature_state = state;
            }
        });
        recipientSignatureBuilder.setGenerated(false);
        recipientSignatureBuilder.setReadOnly(false);
        recipientSignatureBuilder.setLazy(false);
        recipientSignatureBuilder.setNullable(false);
        recipientSignatureBuilder.setUnique(false);
        RECIPIENT_SIGNATURE = recipientSignatureBuilder.build();

        // The enum is stored without a custom converter, relying on requery's default enum
        // handling. Renaming or reordering ParcelSizeEnum constants can therefore change how
        // existing rows read back.
        AttributeBuilder sizeBuilder = new AttributeBuilder<>("size", ParcelSizeEnum.class);
        sizeBuilder.setProperty(new Property<OrderItem, ParcelSizeEnum>() {
            @Override
            public ParcelSizeEnum get(OrderItem item) {
                return item.size;
            }

            @Override
            public void set(OrderItem item, ParcelSizeEnum size) {
                item.size = size;
            }
        });
        sizeBuilder.setPropertyName("size");
        sizeBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$size_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$size_state = state;
            }
        });
        sizeBuilder.setGenerated(false);
        sizeBuilder.setReadOnly(false);
        sizeBuilder.setLazy(false);
        sizeBuilder.setNullable(true);
        sizeBuilder.setUnique(false);
        SIZE = sizeBuilder.build();

        // The deadline is a nullable Date built as numeric, so it can take part in numeric
        // comparisons in queries.
        AttributeBuilder deadlineTimeBuilder = new AttributeBuilder<>("deadlineTime", Date.class);
        deadlineTimeBuilder.setProperty(new Property<OrderItem, Date>() {
            @Override
            public Date get(OrderItem item) {
                return item.deadlineTime;
            }

            @Override
            public void set(OrderItem item, Date deadlineTime) {
                item.deadlineTime = deadlineTime;
            }
        });
        deadlineTimeBuilder.setPropertyName("deadlineTime");
        deadlineTimeBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$deadlineTime_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$deadlineTime_state = state;
            }
        });
        deadlineTimeBuilder.setGenerated(false);
        deadlineTimeBuilder.setReadOnly(false);
        deadlineTimeBuilder.setLazy(false);
        deadlineTimeBuilder.setNullable(true);
        deadlineTimeBuilder.setUnique(false);
        DEADLINE_TIME = deadlineTimeBuilder.buildNumeric();

        // Sender text, nullable and unconverted, built as a StringAttribute.
        AttributeBuilder senderFromBuilder = new AttributeBuilder<>("senderFrom", String.class);
        senderFromBuilder.setProperty(new Property<OrderItem, String>() {
            @Override
            public String get(OrderItem item) {
                return item.senderFrom;
            }

            @Override
            public void set(OrderItem item, String senderFrom) {
                item.senderFrom = senderFrom;
            }
        });
        senderFromBuilder.setPropertyName("senderFrom");
        senderFromBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$senderFrom_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$senderFrom_state = state;
            }
        });
        senderFromBuilder.setGenerated(false);
        senderFromBuilder.setReadOnly(false);
        senderFromBuilder.setLazy(false);
        senderFromBuilder.setNullable(true);
        senderFromBuilder.setUnique(false);
        SENDER_FROM = senderFromBuilder.buildString();

        // PaymentDoneByType is stored through requery's default enum mapping, so the same care
        // over editing its constants applies as for size.
        AttributeBuilder payerBuilder = new AttributeBuilder<>("payer", PaymentDoneByType.class);
        payerBuilder.setProperty(new Property<OrderItem, PaymentDoneByType>() {
            @Override
            public PaymentDoneByType get(OrderItem item) {
                return item.payer;
            }

            @Override
            public void set(OrderItem item, PaymentDoneByType payer) {
                item.payer = payer;
            }
        });
        payerBuilder.setPropertyName("payer");
        payerBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$payer_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$payer_state = state;
            }
        });
        payerBuilder.setGenerated(false);
        payerBuilder.setReadOnly(false);
        payerBuilder.setLazy(false);
        payerBuilder.setNullable(true);
        payerBuilder.setUnique(false);
        PAYER = payerBuilder.build();

        // A non-nullable primitive boolean. Its boxed setter unboxes without a guard, like
        // recipientSignature.
        AttributeBuilder paymentStatusBuilder = new AttributeBuilder<>("paymentStatus", booleanClass);
        paymentStatusBuilder.setProperty(new BooleanProperty<OrderItem>() {
            @Override
            public Boolean get(OrderItem item) {
                return item.paymentStatus;
            }

            @Override
            public boolean getBoolean(OrderItem item) {
                return item.paymentStatus;
            }

            @Override
            public void set(OrderItem item, Boolean value) {
                item.paymentStatus = value;
            }

            @Override
            public void setBoolean(OrderItem item, boolean paymentStatus) {
                item.paymentStatus = paymentStatus;
            }
        });
        paymentStatusBuilder.setPropertyName("paymentStatus");
        paymentStatusBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$paymentStatus_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$paymentStatus_state = state;
            }
        });
        paymentStatusBuilder.setGenerated(false);
        paymentStatusBuilder.setReadOnly(false);
        paymentStatusBuilder.setLazy(false);
        paymentStatusBuilder.setNullable(false);
        paymentStatusBuilder.setUnique(false);
        PAYMENT_STATUS = paymentStatusBuilder.build();

        // Sender phone text, nullable and unconverted.
        AttributeBuilder senderPhoneBuilder = new AttributeBuilder<>("senderPhone", String.class);
        senderPhoneBuilder.setProperty(new Property<OrderItem, String>() {
            @Override
            public String get(OrderItem item) {
                return item.senderPhone;
            }

            @Override
            public void set(OrderItem item, String senderPhone) {
                item.senderPhone = senderPhone;
            }
        });
        senderPhoneBuilder.setPropertyName("senderPhone");
        senderPhoneBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$senderPhone_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$senderPhone_state = state;
            }
        });
        senderPhoneBuilder.setGenerated(false);
        senderPhoneBuilder.setReadOnly(false);
        senderPhoneBuilder.setLazy(false);
        senderPhoneBuilder.setNullable(true);
        senderPhoneBuilder.setUnique(false);
        SENDER_PHONE = senderPhoneBuilder.buildString();

        // Order number text. It is not marked unique, so several rows may share a value; only id
        // is the key.
        AttributeBuilder orderNumberBuilder = new AttributeBuilder<>("orderNumber", String.class);
        orderNumberBuilder.setProperty(new Property<OrderItem, String>() {
            @Override
            public String get(OrderItem item) {
                return item.orderNumber;
            }

            @Override
            public void set(OrderItem item, String orderNumber) {
                item.orderNumber = orderNumber;
            }
        });
        orderNumberBuilder.setPropertyName("orderNumber");
        orderNumberBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$orderNumber_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$orderNumber_state = state;
            }
        });
        orderNumberBuilder.setGenerated(false);
        orderNumberBuilder.setReadOnly(false);
        orderNumberBuilder.setLazy(false);
        orderNumberBuilder.setNullable(true);
        orderNumberBuilder.setUnique(false);
        ORDER_NUMBER = orderNumberBuilder.buildString();

        // The creation date is nullable, so an order may be stored without one and getCreatedDate
        // then returns null.
        AttributeBuilder createdDateBuilder = new AttributeBuilder<>("createdDate", Date.class);
        createdDateBuilder.setProperty(new Property<OrderItem, Date>() {
            @Override
            public Date get(OrderItem item) {
                return item.createdDate;
            }

            @Override
            public void set(OrderItem item, Date createdDate) {
                item.createdDate = createdDate;
            }
        });
        createdDateBuilder.setPropertyName("createdDate");
        createdDateBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$createdDate_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$createdDate_state = state;
            }
        });
        createdDateBuilder.setGenerated(false);
        createdDateBuilder.setReadOnly(false);
        createdDateBuilder.setLazy(false);
        createdDateBuilder.setNullable(true);
        createdDateBuilder.setUnique(false);
        CREATED_DATE = createdDateBuilder.buildNumeric();

        // Phone text for the delivered-to party, stored next to deliveredTo and deliveredToPhotoId
        // but in its own column.
        AttributeBuilder deliveredToPhoneBuilder = new AttributeBuilder<>("deliveredToPhone", String.class);
        deliveredToPhoneBuilder.setProperty(new Property<OrderItem, String>() {
            @Override
            public String get(OrderItem item) {
                return item.deliveredToPhone;
            }

            @Override
            public void set(OrderItem item, String deliveredToPhone) {
                item.deliveredToPhone = deliveredToPhone;
            }
        });
        deliveredToPhoneBuilder.setPropertyName("deliveredToPhone");
        deliveredToPhoneBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$deliveredToPhone_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$deliveredToPhone_state = state;
            }
        });
        deliveredToPhoneBuilder.setGenerated(false);
        deliveredToPhoneBuilder.setReadOnly(false);
        deliveredToPhoneBuilder.setLazy(false);
        deliveredToPhoneBuilder.setNullable(true);
        deliveredToPhoneBuilder.setUnique(false);
        DELIVERED_TO_PHONE = deliveredToPhoneBuilder.buildString();

        // A boxed, nullable photo id, handled like senderSignatureId with a plain Property.
        AttributeBuilder senderPhotoIdBuilder = new AttributeBuilder<>("senderPhotoId", Long.class);
        senderPhotoIdBuilder.setProperty(new Property<OrderItem, Long>() {
            @Override
            public Long get(OrderItem item) {
                return item.senderPhotoId;
            }

            @Override
            public void set(OrderItem item, Long senderPhotoId) {
                item.senderPhotoId = senderPhotoId;
            }
        });
        senderPhotoIdBuilder.setPropertyName("senderPhotoId");
        senderPhotoIdBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$senderPhotoId_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$senderPhotoId_state = state;
            }
        });
        senderPhotoIdBuilder.setGenerated(false);
        senderPhotoIdBuilder.setReadOnly(false);
        senderPhotoIdBuilder.setLazy(false);
        senderPhotoIdBuilder.setNullable(true);
        senderPhotoIdBuilder.setUnique(false);
        SENDER_PHOTO_ID = senderPhotoIdBuilder.buildNumeric();

        // The DeliveredEnum value is stored via the default enum mapping and may be null when no
        // option has been recorded.
        AttributeBuilder actualDeliveryOptionBuilder = new AttributeBuilder<>("actualDeliveryOption", DeliveredEnum.class);
        actualDeliveryOptionBuilder.setProperty(new Property<OrderItem, DeliveredEnum>() {
            @Override
            public DeliveredEnum get(OrderItem item) {
                return item.actualDeliveryOption;
            }

            @Override
            public void set(OrderItem item, DeliveredEnum actualDeliveryOption) {
                item.actualDeliveryOption = actualDeliveryOption;
            }
        });
        actualDeliveryOptionBuilder.setPropertyName("actualDeliveryOption");
        actualDeliveryOptionBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$actualDeliveryOption_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$actualDeliveryOption_state = state;
            }
        });
        actualDeliveryOptionBuilder.setGenerated(false);
        actualDeliveryOptionBuilder.setReadOnly(false);
        actualDeliveryOptionBuilder.setLazy(false);
        actualDeliveryOptionBuilder.setNullable(true);
        actualDeliveryOptionBuilder.setUnique(false);
        ACTUAL_DELIVERY_OPTION = actualDeliveryOptionBuilder.build();

        // Free-text note, nullable and unconverted.
        AttributeBuilder noteBuilder = new AttributeBuilder<>("note", String.class);
        noteBuilder.setProperty(new Property<OrderItem, String>() {
            @Override
            public String get(OrderItem item) {
                return item.note;
            }

            @Override
            public void set(OrderItem item, String note) {
                item.note = note;
            }
        });
        noteBuilder.setPropertyName("note");
        noteBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$note_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$note_state = state;
            }
        });
        noteBuilder.setGenerated(false);
        noteBuilder.setReadOnly(false);
        noteBuilder.setLazy(false);
        noteBuilder.setNullable(true);
        noteBuilder.setUnique(false);
        NOTE = noteBuilder.buildString();

        // Non-nullable primitive boolean with no null guard in its boxed setter, the same as
        // fragile and paymentStatus.
        AttributeBuilder pickupTimeNowBuilder = new AttributeBuilder<>("pickupTimeNow", booleanClass);
        pickupTimeNowBuilder.setProperty(new BooleanProperty<OrderItem>() {
            @Override
            public Boolean get(OrderItem item) {
                return item.pickupTimeNow;
            }

            @Override
            public boolean getBoolean(OrderItem item) {
                return item.pickupTimeNow;
            }

            @Override
            public void set(OrderItem item, Boolean value) {
                item.pickupTimeNow = value;
            }

            @Override
            public void setBoolean(OrderItem item, boolean pickupTimeNow) {
                item.pickupTimeNow = pickupTimeNow;
            }
        });
        pickupTimeNowBuilder.setPropertyName("pickupTimeNow");
        pickupTimeNowBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$pickupTimeNow_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$pickupTimeNow_state = state;
            }
        });
        pickupTimeNowBuilder.setGenerated(false);
        pickupTimeNowBuilder.setReadOnly(false);
        pickupTimeNowBuilder.setLazy(false);
        pickupTimeNowBuilder.setNullable(false);
        pickupTimeNowBuilder.setUnique(false);
        PICKUP_TIME_NOW = pickupTimeNowBuilder.build();

        // Uses Boolean.class and a plain Property rather than BooleanProperty, so this flag has
        // three states: true, false, or null when it is not set.
        AttributeBuilder idCardRequiredBuilder = new AttributeBuilder<>("idCardRequired", Boolean.class);
        idCardRequiredBuilder.setProperty(new Property<OrderItem, Boolean>() {
            @Override
            public Boolean get(OrderItem item) {
                return item.idCardRequired;
            }

            @Override
            public void set(OrderItem item, Boolean idCardRequired) {
                item.idCardRequired = idCardRequired;
            }
        });
        idCardRequiredBuilder.setPropertyName("idCardRequired");
        idCardRequiredBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$idCardRequired_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$idCardRequired_state = state;
            }
        });
        idCardRequiredBuilder.setGenerated(false);
        idCardRequiredBuilder.setReadOnly(false);
        idCardRequiredBuilder.setLazy(false);
        idCardRequiredBuilder.setNullable(true);
        idCardRequiredBuilder.setUnique(false);
        ID_CARD_REQUIRED = idCardRequiredBuilder.build();

        // Pickup time as a nullable numeric Date, separate from the pickupTimeNow flag above.
        AttributeBuilder pickupTimeBuilder = new AttributeBuilder<>("pickupTime", Date.class);
        pickupTimeBuilder.setProperty(new Property<OrderItem, Date>() {
            @Override
            public Date get(OrderItem item) {
                return item.pickupTime;
            }

            @Override
            public void set(OrderItem item, Date pickupTime) {
                item.pickupTime = pickupTime;
            }
        });
        pickupTimeBuilder.setPropertyName("pickupTime");
        pickupTimeBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$pickupTime_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$pickupTime_state = state;
            }
        });
        pickupTimeBuilder.setGenerated(false);
        pickupTimeBuilder.setReadOnly(false);
        pickupTimeBuilder.setLazy(false);
        pickupTimeBuilder.setNullable(true);
        pickupTimeBuilder.setUnique(false);
        PICKUP_TIME = pickupTimeBuilder.buildNumeric();

        // Reuses intClass. The piece count is non-nullable and unboxed directly by its boxed
        // setter.
        AttributeBuilder pieceCountBuilder = new AttributeBuilder<>("piece_count", intClass);
        pieceCountBuilder.setProperty(new IntProperty<OrderItem>() {
            @Override
            public Integer get(OrderItem item) {
                return item.piece_count;
            }

            @Override
            public int getInt(OrderItem item) {
                return item.piece_count;
            }

            @Override
            public void set(OrderItem item, Integer value) {
                item.piece_count = value;
            }

            @Override
            public void setInt(OrderItem item, int piece_count) {
                item.piece_count = piece_count;
            }
        });
        pieceCountBuilder.setPropertyName("piece_count");
        pieceCountBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$piece_count_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$piece_count_state = state;
            }
        });
        pieceCountBuilder.setGenerated(false);
        pieceCountBuilder.setReadOnly(false);
        pieceCountBuilder.setLazy(false);
        pieceCountBuilder.setNullable(false);
        pieceCountBuilder.setUnique(false);
        PIECE_COUNT = pieceCountBuilder.buildNumeric();

        // Boxed, nullable signature id, stored without a converter.
        AttributeBuilder deliverySignatureIdBuilder = new AttributeBuilder<>("deliverySignatureId", Long.class);
        deliverySignatureIdBuilder.setProperty(new Property<OrderItem, Long>() {
            @Override
            public Long get(OrderItem item) {
                return item.deliverySignatureId;
            }

            @Override
            public void set(OrderItem item, Long deliverySignatureId) {
                item.deliverySignatureId = deliverySignatureId;
            }
        });
        deliverySignatureIdBuilder.setPropertyName("deliverySignatureId");
        deliverySignatureIdBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$deliverySignatureId_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$deliverySignatureId_state = state;
            }
        });
        deliverySignatureIdBuilder.setGenerated(false);
        deliverySignatureIdBuilder.setReadOnly(false);
        deliverySignatureIdBuilder.setLazy(false);
        deliverySignatureIdBuilder.setNullable(true);
        deliverySignatureIdBuilder.setUnique(false);
        DELIVERY_SIGNATURE_ID = deliverySignatureIdBuilder.buildNumeric();

        // Delivered-to text, nullable and unconverted.
        AttributeBuilder deliveredToBuilder = new AttributeBuilder<>("deliveredTo", String.class);
        deliveredToBuilder.setProperty(new Property<OrderItem, String>() {
            @Override
            public String get(OrderItem item) {
                return item.deliveredTo;
            }

            @Override
            public void set(OrderItem item, String deliveredTo) {
                item.deliveredTo = deliveredTo;
            }
        });
        deliveredToBuilder.setPropertyName("deliveredTo");
        deliveredToBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$deliveredTo_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$deliveredTo_state = state;
            }
        });
        deliveredToBuilder.setGenerated(false);
        deliveredToBuilder.setReadOnly(false);
        deliveredToBuilder.setLazy(false);
        deliveredToBuilder.setNullable(true);
        deliveredToBuilder.setUnique(false);
        DELIVERED_TO = deliveredToBuilder.buildString();

        // Boxed, nullable photo id, handled like the other *PhotoId attributes.
        AttributeBuilder deliveredToPhotoIdBuilder = new AttributeBuilder<>("deliveredToPhotoId", Long.class);
        deliveredToPhotoIdBuilder.setProperty(new Property<OrderItem, Long>() {
            @Override
            public Long get(OrderItem item) {
                return item.deliveredToPhotoId;
            }

            @Override
            public void set(OrderItem item, Long deliveredToPhotoId) {
                item.deliveredToPhotoId = deliveredToPhotoId;
            }
        });
        deliveredToPhotoIdBuilder.setPropertyName("deliveredToPhotoId");
        deliveredToPhotoIdBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$deliveredToPhotoId_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$deliveredToPhotoId_state = state;
            }
        });
        deliveredToPhotoIdBuilder.setGenerated(false);
        deliveredToPhotoIdBuilder.setReadOnly(false);
        deliveredToPhotoIdBuilder.setLazy(false);
        deliveredToPhotoIdBuilder.setNullable(true);
        deliveredToPhotoIdBuilder.setUnique(false);
        DELIVERED_TO_PHOTO_ID = deliveredToPhotoIdBuilder.buildNumeric();

        // OrderType is stored via the default enum mapping and may be null.
        AttributeBuilder orderTypeBuilder = new AttributeBuilder<>("orderType", OrderType.class);
        orderTypeBuilder.setProperty(new Property<OrderItem, OrderType>() {
            @Override
            public OrderType get(OrderItem item) {
                return item.orderType;
            }

            @Override
            public void set(OrderItem item, OrderType orderType) {
                item.orderType = orderType;
            }
        });
        orderTypeBuilder.setPropertyName("orderType");
        orderTypeBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$orderType_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$orderType_state = state;
            }
        });
        orderTypeBuilder.setGenerated(false);
        orderTypeBuilder.setReadOnly(false);
        orderTypeBuilder.setLazy(false);
        orderTypeBuilder.setNullable(true);
        orderTypeBuilder.setUnique(false);
        ORDER_TYPE = orderTypeBuilder.build();

        // OrderStatus is stored via the default enum mapping. STATUS is a QueryAttribute, so
        // queries can filter orders by status value.
        AttributeBuilder statusBuilder = new AttributeBuilder<>("status", OrderStatus.class);
        statusBuilder.setProperty(new Property<OrderItem, OrderStatus>() {
            @Override
            public OrderStatus get(OrderItem item) {
                return item.status;
            }

            @Override
            public void set(OrderItem item, OrderStatus status) {
                item.status = status;
            }
        });
        statusBuilder.setPropertyName("status");
        statusBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$status_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$status_state = state;
            }
        });
        statusBuilder.setGenerated(false);
        statusBuilder.setReadOnly(false);
        statusBuilder.setLazy(false);
        statusBuilder.setNullable(true);
        statusBuilder.setUnique(false);
        STATUS = statusBuilder.build();

        // Uses long.class directly instead of longClass; the two are the same class object, so the
        // result matches pickUpAttemptCount.
        AttributeBuilder deliveryAttemptCountBuilder = new AttributeBuilder<>("deliveryAttemptCount", long.class);
        deliveryAttemptCountBuilder.setProperty(new LongProperty<OrderItem>() {
            @Override
            public Long get(OrderItem item) {
                return item.deliveryAttemptCount;
            }

            @Override
            public long getLong(OrderItem item) {
                return item.deliveryAttemptCount;
            }

            // Unboxes without a check, which suits the non-nullable flag set below.
            @Override
            public void set(OrderItem item, Long value) {
                item.deliveryAttemptCount = value;
            }

            @Override
            public void setLong(OrderItem item, long deliveryAttemptCount) {
                item.deliveryAttemptCount = deliveryAttemptCount;
            }
        });
        deliveryAttemptCountBuilder.setPropertyName("deliveryAttemptCount");
        deliveryAttemptCountBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$deliveryAttemptCount_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$deliveryAttemptCount_state = state;
            }
        });
        deliveryAttemptCountBuilder.setGenerated(false);
        deliveryAttemptCountBuilder.setReadOnly(false);
        deliveryAttemptCountBuilder.setLazy(false);
        deliveryAttemptCountBuilder.setNullable(false);
        deliveryAttemptCountBuilder.setUnique(false);
        DELIVERY_ATTEMPT_COUNT = deliveryAttemptCountBuilder.buildNumeric();

        // PaymentType is stored via the default enum mapping and may be null.
        AttributeBuilder paymentTypeBuilder = new AttributeBuilder<>("paymentType", PaymentType.class);
        paymentTypeBuilder.setProperty(new Property<OrderItem, PaymentType>() {
            @Override
            public PaymentType get(OrderItem item) {
                return item.paymentType;
            }

            @Override
            public void set(OrderItem item, PaymentType paymentType) {
                item.paymentType = paymentType;
            }
        });
        paymentTypeBuilder.setPropertyName("paymentType");
        paymentTypeBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$paymentType_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$paymentType_state = state;
            }
        });
        paymentTypeBuilder.setGenerated(false);
        paymentTypeBuilder.setReadOnly(false);
        paymentTypeBuilder.setLazy(false);
        paymentTypeBuilder.setNullable(true);
        paymentTypeBuilder.setUnique(false);
        PAYMENT_TYPE = paymentTypeBuilder.build();

        // Primitive boolean, declared non-nullable below. Its boxed setter therefore unboxes
        // without a guard.
        AttributeBuilder fragileBuilder = new AttributeBuilder<>("fragile", booleanClass);
        fragileBuilder.setProperty(new BooleanProperty<OrderItem>() {
            @Override
            public Boolean get(OrderItem item) {
                return item.fragile;
            }

            @Override
            public boolean getBoolean(OrderItem item) {
                return item.fragile;
            }

            @Override
            public void set(OrderItem item, Boolean value) {
                item.fragile = value;
            }

            @Override
            public void setBoolean(OrderItem item, boolean fragile) {
                item.fragile = fragile;
            }
        });
        fragileBuilder.setPropertyName("fragile");
        fragileBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$fragile_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$fragile_state = state;
            }
        });
        fragileBuilder.setGenerated(false);
        fragileBuilder.setReadOnly(false);
        fragileBuilder.setLazy(false);
        fragileBuilder.setNullable(false);
        fragileBuilder.setUnique(false);
        FRAGILE = fragileBuilder.build();

        // RecipientDropDownEnum is stored via the default enum mapping; null means no value is
        // recorded in the column.
        AttributeBuilder recipientNotAvailableBuilder = new AttributeBuilder<>("recipientNotAvailable", RecipientDropDownEnum.class);
        recipientNotAvailableBuilder.setProperty(new Property<OrderItem, RecipientDropDownEnum>() {
            @Override
            public RecipientDropDownEnum get(OrderItem item) {
                return item.recipientNotAvailable;
            }

            @Override
            public void set(OrderItem item, RecipientDropDownEnum recipientNotAvailable) {
                item.recipientNotAvailable = recipientNotAvailable;
            }
        });
        recipientNotAvailableBuilder.setPropertyName("recipientNotAvailable");
        recipientNotAvailableBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$recipientNotAvailable_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$recipientNotAvailable_state = state;
            }
        });
        recipientNotAvailableBuilder.setGenerated(false);
        recipientNotAvailableBuilder.setReadOnly(false);
        recipientNotAvailableBuilder.setLazy(false);
        recipientNotAvailableBuilder.setNullable(true);
        recipientNotAvailableBuilder.setUnique(false);
        RECIPIENT_NOT_AVAILABLE = recipientNotAvailableBuilder.build();

        // The completion time is a nullable numeric Date. It stays null until set through
        // setCompleted.
        AttributeBuilder completedBuilder = new AttributeBuilder<>("completed", Date.class);
        completedBuilder.setProperty(new Property<OrderItem, Date>() {
            @Override
            public Date get(OrderItem item) {
                return item.completed;
            }

            @Override
            public void set(OrderItem item, Date completed) {
                item.completed = completed;
            }
        });
        completedBuilder.setPropertyName("completed");
        completedBuilder.setPropertyState(new Property<OrderItem, PropertyState>() {
            @Override
            public PropertyState get(OrderItem item) {
                return item.$completed_state;
            }

            @Override
            public void set(OrderItem item, PropertyState state) {
                item.$completed_state = state;
            }
        });
        completedBuilder.setGenerated(false);
        completedBuilder.setReadOnly(false);
        completedBuilder.setLazy(false);
        completedBuilder.setNullable(true);
        completedBuilder.setUnique(false);
        COMPLETED = completedBuilder.buildNumeric();

        // The type is named OrderItem, and requery uses that name for the entity's table.
        TypeBuilder typeBuilder = new TypeBuilder<>(OrderItem.class, "OrderItem");
        // Links the type to AbstractOrderItem, the class that holds the persisted fields.
        typeBuilder.setBaseType(AbstractOrderItem.class);
        // Cacheable lets requery's entity cache hold loaded instances, so a loaded OrderItem may
        // be handed back again for the same key.
        typeBuilder.setCacheable(true);
        typeBuilder.setImmutable(false);
        typeBuilder.setReadOnly(false);
        // Not stateless, so requery relies on the per-property state slots that the proxy keeps.
        typeBuilder.setStateless(false);
        typeBuilder.setView(false);
        // requery calls this factory when it needs a fresh instance, such as when reading rows, so
        // the public no-arg constructor at the end of the class must stay.
        typeBuilder.setFactory(new Supplier<OrderItem>() {
            @Override
            public OrderItem get() {
                return new OrderItem();
            }
        });
        // Hands requery the instance's own $proxy, so the library and the getters and setters here
        // share one set of values and states.
        typeBuilder.setProxyProvider(new Function<OrderItem, EntityProxy<OrderItem>>() {
            @Override
            public EntityProxy<OrderItem> apply(OrderItem item) {
                return item.$proxy;
            }
        });
        // Each of the 53 declared attributes is registered exactly once; an attribute left out of
        // this list would not be part of $TYPE. Their order here differs from the declaration
        // order.
        typeBuilder.addAttribute(LOCATIONS);
        typeBuilder.addAttribute(DELIVERY_ATTEMPT_COUNT);
        typeBuilder.addAttribute(DELIVERED_TO);
        typeBuilder.addAttribute(CREATED_DATE);
        typeBuilder.addAttribute(SENDER_FROM);
        typeBuilder.addAttribute(DRIVER);
        typeBuilder.addAttribute(RECIPIENT_NOT_AVAILABLE);
        typeBuilder.addAttribute(ITEMS);
        typeBuilder.addAttribute(PICKUP_TIME);
        typeBuilder.addAttribute(STATUS);
        typeBuilder.addAttribute(PAYMENT_STATUS);
        typeBuilder.addAttribute(AMOUNT);
        typeBuilder.addAttribute(CUSTOMER);
        typeBuilder.addAttribute(ID);
        typeBuilder.addAttribute(SHIPMENT_NUMBER);
        typeBuilder.addAttribute(SENDER_SIGNATURE_ID);
        typeBuilder.addAttribute(SENDER_PHONE);
        typeBuilder.addAttribute(SIZE);
        typeBuilder.addAttribute(PAYMENT_TYPE);
        typeBuilder.addAttribute(ITEM_PAYMENT);
        typeBuilder.addAttribute(PAYER);
        typeBuilder.addAttribute(DELIVERED_TO_PHOTO_ID);
        typeBuilder.addAttribute(BARCODES);
        typeBuilder.addAttribute(ORDER_COUNT);
        typeBuilder.addAttribute(COD_PAID);
        typeBuilder.addAttribute(ID_CARD_REQUIRED);
        typeBuilder.addAttribute(PICKUP_SCANNED);
        typeBuilder.addAttribute(CALL);
        typeBuilder.addAttribute(DELIVERED_TO_PHONE);
        typeBuilder.addAttribute(RECIPIENT_SIGNATURE);
        typeBuilder.addAttribute(FRAGILE);
        typeBuilder.addAttribute(HISTORY_ITEMS);
        typeBuilder.addAttribute(DELIVERY_SIGNATURE_ID);
        typeBuilder.addAttribute(COMPLETED);
        typeBuilder.addAttribute(PAYMENT_RECEIVED);
        typeBuilder.addAttribute(NOTE);
        typeBuilder.addAttribute(ATTACHMENTS);
        typeBuilder.addAttribute(DEADLINE_TIME);
        typeBuilder.addAttribute(CURRENCY);
        typeBuilder.addAttribute(SCANNED);
        typeBuilder.addAttribute(PICK_UP_ATTEMPT_COUNT);
        typeBuilder.addAttribute(PICKUP_DRIVER);
        typeBuilder.addAttribute(DELIVERY_PHOTO_IDS);
        typeBuilder.addAttribute(REFERENCE_NUMBER);
        typeBuilder.addAttribute(ORDER_TYPE);
        typeBuilder.addAttribute(ACTUAL_DELIVERY_OPTION);
        typeBuilder.addAttribute(PACKAGE_ITEM);
        typeBuilder.addAttribute(PICKUP_TIME_NOW);
        typeBuilder.addAttribute(PIECE_COUNT);
        typeBuilder.addAttribute(ORDER_NUMBER);
        typeBuilder.addAttribute(SENDER_PHOTO_ID);
        typeBuilder.addAttribute(FETCH_ITEM);
        typeBuilder.addAttribute(CHARGE_ITEMS);
        // Assigned last, after every attribute exists, because the $proxy of each later instance
        // is built from it.
        $TYPE = typeBuilder.build();
    }

    /**
     * Reads through the proxy, which fetches the value with the attribute's registered Property.
     */
    public String getShipmentNumber() {
        return (String) $proxy.get(SHIPMENT_NUMBER);
    }

    /**
     * Writes through the proxy, which stores the value with the attribute's Property and updates
     * its state slot; assigning the field directly would bypass that state tracking.
     */
    public void setShipmentNumber(String shipmentNumber) {
        $proxy.set(SHIPMENT_NUMBER, shipmentNumber);
    }

    /**
     * Unboxes the Long from the proxy. For example, with 2 attempts recorded,
     * setDeliveryAttemptCount(getDeliveryAttemptCount() + 1) stores 3.
     */
    public long getDeliveryAttemptCount() {
        return (Long) $proxy.get(DELIVERY_ATTEMPT_COUNT);
    }

    /**
     * The long is boxed for the proxy call, then unboxed again by the attribute's setter into the
     * primitive-backed field.
     */
    public void setDeliveryAttemptCount(long deliveryAttemptCount) {
        $proxy.set(DELIVERY_ATTEMPT_COUNT, deliveryAttemptCount);
    }

    /**
     * Returns the Date held by the field, or null, since createdDate is nullable.
     */
    public Date getCreatedDate() {
        return (Date) $proxy.get(CREATED_DATE);
    }

    public void setCreatedDate(Date createdDate) {
        $proxy.set(CREATED_DATE, createdDate);
    }

    /**
     * Plain field access: calledPhoneNumber has no attribute in $TYPE, so this type never loads or
     * saves it, and the value lasts only as long as the instance.
     */
    public String getCalledPhoneNumber() {
        return calledPhoneNumber;
    }

    public void setCalledPhoneNumber(String calledPhoneNumber) {
        this.calledPhoneNumber = calledPhoneNumber;
    }

    /**
     * Another unmapped field, kept only in memory and never seen by the proxy.
     */
    public String getCalledName() {
        return calledName;
    }

    public void setCalledName(String calledName) {
        this.calledName = calledName;
    }

    /**
     * Overrides the AbstractOrderItem method so that code holding the abstract type still reads
     * size through the proxy.
     */
    @Override
    public ParcelSizeEnum getSize() {
        return (ParcelSizeEnum) $proxy.get(SIZE);
    }

    /**
     * Routing the override through the proxy keeps size tracked even when it is called through the
     * base type.
     */
    @Override
    public void setSize(ParcelSizeEnum size) {
        $proxy.set(SIZE, size);
    }

    /**
     * Unboxes the proxy value. Because a NULL pickup_scanned column is skipped on load, the field
     * keeps its earlier value in that case.
     */
    public boolean isPickupScanned() {
        return (Boolean) $proxy.get(PICKUP_SCANNED);
    }

    public void setPickupScanned(boolean isPickupScanned) {
        $proxy.set(PICKUP_SCANNED, isPickupScanned);
    }

    /**
     * Reads the non-nullable long counter through the proxy and unboxes it.
     */
    public long getPickUpAttemptCount() {
        return (Long) $proxy.get(PICK_UP_ATTEMPT_COUNT);
    }

    public void setPickUpAttemptCount(long pickUpAttemptCount) {
        $proxy.set(PICK_UP_ATTEMPT_COUNT, pickUpAttemptCount);
    }

    /**
     * Not an attribute, so this value is never persisted and involves no proxy.
     */
    public Boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(Boolean expanded) {
        this.expanded = expanded;
    }

    public String getSenderPhone() {
        return (String) $proxy.get(SENDER_PHONE);
    }

    public void setSenderPhone(String senderPhone) {
        $proxy.set(SENDER_PHONE, senderPhone);
    }

    /**
     * Returns the Customer stored in pickup_driver_column, independent of getDriver.
     */
    public Customer getPickupDriver() {
        return (Customer) $proxy.get(PICKUP_DRIVER);
    }

    public void setPickupDriver(Customer pickupDriver) {
        $proxy.set(PICKUP_DRIVER, pickupDriver);
    }

    public Customer getDriver() {
        return (Customer) $proxy.get(DRIVER);
    }

    public void setDriver(Customer driver) {
        $proxy.set(DRIVER, driver);
    }

    public Customer getCustomer() {
        return (Customer) $proxy.get(CUSTOMER);
    }

    public void setCustomer(Customer customer) {
        $proxy.set(CUSTOMER, customer);
    }

    /**
     * Unboxes the key. Since the key is not generated, a new instance reports whatever the field
     * holds until setId is called.
     */
    public long getId() {
        return (Long) $proxy.get(ID);
    }

    /**
     * Writes the key through the proxy, which marks it changed. It must be called with a distinct
     * value before the first insert.
     */
    public void setId(long id) {
        $proxy.set(ID, id);
    }

    /**
     * Unboxes the scanned flag; a NULL column leaves the flag's previous value, since the setter
     * skips null.
     */
    public boolean isScanned() {
        return (Boolean) $proxy.get(SCANNED);
    }

    public void setScanned(boolean scanned) {
        $proxy.set(SCANNED, scanned);
    }

    public String getReferenceNumber() {
        return (String) $proxy.get(REFERENCE_NUMBER);
    }

    public void setReferenceNumber(String referenceNumber) {
        $proxy.set(REFERENCE_NUMBER, referenceNumber);
    }

    public PackageItem getPackageItem() {
        return (PackageItem) $proxy.get(PACKAGE_ITEM);
    }

    public void setPackageItem(PackageItem packageItem) {
        $proxy.set(PACKAGE_ITEM, packageItem);
    }

    public Currency getCurrency() {
        return (Currency) $proxy.get(CURRENCY);
    }

    public void setCurrency(Currency currency) {
        $proxy.set(CURRENCY, currency);
    }

    /**
     * Returns the list model the converter rebuilt, or null; editing it in place is not seen by
     * the proxy until setLocations is called.
     */
    public LocationsListModel getLocations() {
        return (LocationsListModel) $proxy.get(LOCATIONS);
    }

    public void setLocations(LocationsListModel locations) {
        $proxy.set(LOCATIONS, locations);
    }

    public ChargeItemsListModel getChargeItems() {
        return (ChargeItemsListModel) $proxy.get(CHARGE_ITEMS);
    }

    public void setChargeItems(ChargeItemsListModel chargeItems) {
        $proxy.set(CHARGE_ITEMS, chargeItems);
    }

    public BarcodeItemsListModel getBarcodes() {
        return (BarcodeItemsListModel) $proxy.get(BARCODES);
    }

    public void setBarcodes(BarcodeItemsListModel barcodes) {
        $proxy.set(BARCODES, barcodes);
    }

    public HistoryItemsListModel getHistoryItems() {
        return (HistoryItemsListModel) $proxy.get(HISTORY_ITEMS);
    }

    public void setHistoryItems(HistoryItemsListModel historyItems) {
        $proxy.set(HISTORY_ITEMS, historyItems);
    }

    /**
     * Unboxes the codPaid flag, whose nullable column is skipped on load when NULL.
     */
    public boolean isCodPaid() {
        return (Boolean) $proxy.get(COD_PAID);
    }

    public void setCodPaid(boolean codPaid) {
        $proxy.set(COD_PAID, codPaid);
    }

    /**
     * Non-nullable primitive flag read through the proxy.
     */
    public boolean isPickupTimeNow() {
        return (Boolean) $proxy.get(PICKUP_TIME_NOW);
    }

    public void setPickupTimeNow(boolean pickupTimeNow) {
        $proxy.set(PICKUP_TIME_NOW, pickupTimeNow);
    }

    public LaundryOrderItemsListModel getItems() {
        return (LaundryOrderItemsListModel) $proxy.get(ITEMS);
    }

    public void setItems(LaundryOrderItemsListModel items) {
        $proxy.set(ITEMS, items);
    }

    /**
     * The accessor name keeps the underscore of the order_count field.
     */
    public int getOrder_count() {
        return (Integer) $proxy.get(ORDER_COUNT);
    }

    public void setOrder_count(int order_count) {
        $proxy.set(ORDER_COUNT, order_count);
    }

    /**
     * Returns the Long without unboxing, so null comes back as null for a nullable id.
     */
    public Long getSenderSignatureId() {
        return (Long) $proxy.get(SENDER_SIGNATURE_ID);
    }

    public void setSenderSignatureId(Long senderSignatureId) {
        $proxy.set(SENDER_SIGNATURE_ID, senderSignatureId);
    }

    public String getSenderFrom() {
        return (String) $proxy.get(SENDER_FROM);
    }

    public void setSenderFrom(String senderFrom) {
        $proxy.set(SENDER_FROM, senderFrom);
    }

    public Date getDeadlineTime() {
        return (Date) $proxy.get(DEADLINE_TIME);
    }

    public void setDeadlineTime(Date deadlineTime) {
        $proxy.set(DEADLINE_TIME, deadlineTime);
    }

    /**
     * Returns the BigDecimal as stored, or null, since amount is nullable.
     */
    public BigDecimal getAmount() {
        return (BigDecimal) $proxy.get(AMOUNT);
    }

    public void setAmount(BigDecimal amount) {
        $proxy.set(AMOUNT, amount);
    }

    /**
     * Unboxes the non-nullable recipientSignature flag.
     */
    public boolean isRecipientSignature() {
        return (Boolean) $proxy.get(RECIPIENT_SIGNATURE);
    }

    public void setRecipientSignature(boolean recipientSignature) {
        $proxy.set(RECIPIENT_SIGNATURE, recipientSignature);
    }

    public PaymentDoneByType getPayer() {
        return (PaymentDoneByType) $proxy.get(PAYER);
    }

    public void setPayer(PaymentDoneByType payer) {
        $proxy.set(PAYER, payer);
    }

    /**
     * Unboxes the non-nullable paymentStatus flag, separate from paymentReceived and codPaid.
     */
    public boolean isPaymentStatus() {
        return (Boolean) $proxy.get(PAYMENT_STATUS);
    }

    public void setPaymentStatus(boolean paymentStatus) {
        $proxy.set(PAYMENT_STATUS, paymentStatus);
    }

    public String getDeliveredTo() {
        return (String) $proxy.get(DELIVERED_TO);
    }

    public void setDeliveredTo(String deliveredTo) {
        $proxy.set(DELIVERED_TO, deliveredTo);
    }

    public String getDeliveredToPhone() {
        return (String) $proxy.get(DELIVERED_TO_PHONE);
    }

    public void setDeliveredToPhone(String deliveredToPhone) {
        $proxy.set(DELIVERED_TO_PHONE, deliveredToPhone);
    }

    /**
     * Boxed and nullable, so the result may be null.
     */
    public Long getSenderPhotoId() {
        return (Long) $proxy.get(SENDER_PHOTO_ID);
    }

    public void setSenderPhotoId(Long senderPhotoId) {
        $proxy.set(SENDER_PHOTO_ID, senderPhotoId);
    }

    /**
     * May return null when no delivery option is stored.
     */
    public DeliveredEnum getActualDeliveryOption() {
        return (DeliveredEnum) $proxy.get(ACTUAL_DELIVERY_OPTION);
    }

    public void setActualDeliveryOption(DeliveredEnum actualDeliveryOption) {
        $proxy.set(ACTUAL_DELIVERY_OPTION, actualDeliveryOption);
    }

    public String getNote() {
        return (String) $proxy.get(NOTE);
    }

    public void setNote(String note) {
        $proxy.set(NOTE, note);
    }

    public String getOrderNumber() {
        return (String) $proxy.get(ORDER_NUMBER);
    }

    public void setOrderNumber(String orderNumber) {
        $proxy.set(ORDER_NUMBER, orderNumber);
    }

    /**
     * Returns a Boolean rather than a boolean, keeping null distinct from false for this
     * three-state attribute.
     */
    public Boolean isIdCardRequired() {
        return (Boolean) $proxy.get(ID_CARD_REQUIRED);
    }

    public void setIdCardRequired(Boolean idCardRequired) {
        $proxy.set(ID_CARD_REQUIRED, idCardRequired);
    }

    public Date getPickupTime() {
        return (Date) $proxy.get(PICKUP_TIME);
    }

    public void setPickupTime(Date pickupTime) {
        $proxy.set(PICKUP_TIME, pickupTime);
    }

    /**
     * Unboxes the non-nullable int piece count.
     */
    public int getPiece_count() {
        return (Integer) $proxy.get(PIECE_COUNT);
    }

    public void setPiece_count(int piece_count) {
        $proxy.set(PIECE_COUNT, piece_count);
    }

    /**
     * Boxed and nullable, like the other signature and photo ids.
     */
    public Long getDeliverySignatureId() {
        return (Long) $proxy.get(DELIVERY_SIGNATURE_ID);
    }

    public void setDeliverySignatureId(Long deliverySignatureId) {
        $proxy.set(DELIVERY_SIGNATURE_ID, deliverySignatureId);
    }

    public Long getDeliveredToPhotoId() {
        return (Long) $proxy.get(DELIVERED_TO_PHOTO_ID);
    }

    public void setDeliveredToPhotoId(Long deliveredToPhotoId) {
        $proxy.set(DELIVERED_TO_PHOTO_ID, deliveredToPhotoId);
    }

    public FetchItem getFetchItem() {
        return (FetchItem) $proxy.get(FETCH_ITEM);
    }

    public void setFetchItem(FetchItem fetchItem) {
        $proxy.set(FETCH_ITEM, fetchItem);
    }

    public LaundryPaymentItem getItemPayment() {
        return (LaundryPaymentItem) $proxy.get(ITEM_PAYMENT);
    }

    public void setItemPayment(LaundryPaymentItem itemPayment) {
        $proxy.set(ITEM_PAYMENT, itemPayment);
    }

    public PaymentType getPaymentType() {
        return (PaymentType) $proxy.get(PAYMENT_TYPE);
    }

    public void setPaymentType(PaymentType paymentType) {
        $proxy.set(PAYMENT_TYPE, paymentType);
    }

    /**
     * The raw cast is unchecked, so the element types are whatever LongListConverter produced on
     * load.
     */
    public ArrayList<Long> getAttachments() {
        return (ArrayList) $proxy.get(ATTACHMENTS);
    }

    /**
     * Replacing the list through this setter is the only way the proxy sees a change to the
     * attachments.
     */
    public void setAttachments(ArrayList<Long> attachments) {
        $proxy.set(ATTACHMENTS, attachments);
    }

    /**
     * Unboxes the call flag, whose column is named call_done.
     */
    public boolean isCall() {
        return (Boolean) $proxy.get(CALL);
    }

    public void setCall(boolean call) {
        $proxy.set(CALL, call);
    }

    /**
     * Raw cast as in getAttachments; the accessor name keeps the underscored field name.
     */
    public ArrayList<Long> getDelivery_photo_ids() {
        return (ArrayList) $proxy.get(DELIVERY_PHOTO_IDS);
    }

    public void setDelivery_photo_ids(ArrayList<Long> delivery_photo_ids) {
        $proxy.set(DELIVERY_PHOTO_IDS, delivery_photo_ids);
    }

    public boolean isFragile() {
        return (Boolean) $proxy.get(FRAGILE);
    }

    public void setFragile(boolean fragile) {
        $proxy.set(FRAGILE, fragile);
    }

    /**
     * May return null, since status is nullable.
     */
    public OrderStatus getStatus() {
        return (OrderStatus) $proxy.get(STATUS);
    }

    public void setStatus(OrderStatus status) {
        $proxy.set(STATUS, status);
    }

    public OrderType getOrderType() {
        return (OrderType) $proxy.get(ORDER_TYPE);
    }

    public void setOrderType(OrderType orderType) {
        $proxy.set(ORDER_TYPE, orderType);
    }

    public RecipientDropDownEnum getRecipientNotAvailable() {
        return (RecipientDropDownEnum) $proxy.get(RECIPIENT_NOT_AVAILABLE);
    }

    public void setRecipientNotAvailable(RecipientDropDownEnum recipientNotAvailable) {
        $proxy.set(RECIPIENT_NOT_AVAILABLE, recipientNotAvailable);
    }

    /**
     * Returns null until a completion time has been set or loaded.
     */
    public Date getCompleted() {
        return (Date) $proxy.get(COMPLETED);
    }

    public void setCompleted(Date completed) {
        $proxy.set(COMPLETED, completed);
    }

    /**
     * An unmapped field like calledName and calledPhoneNumber, kept only in memory.
     */
    public String getCallerName() {
        return callerName;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }

    /**
     * Unboxes the paymentReceived flag; a NULL column is skipped on load.
     */
    public boolean isPaymentReceived() {
        return (Boolean) $proxy.get(PAYMENT_RECEIVED);
    }

    public void setPaymentReceived(boolean paymentReceived) {
        $proxy.set(PAYMENT_RECEIVED, paymentReceived);
    }

    /**
     * Delegates to the proxies, so equality follows the proxy's comparison, not object identity.
     * Subclasses of OrderItem also pass the instanceof test.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof OrderItem &&
                ((OrderItem) obj).$proxy.equals($proxy);
    }

    /**
     * Uses the same proxy as equals, which keeps the equals and hashCode contract consistent.
     */
    @Override
    public int hashCode() {
        return $proxy.hashCode();
    }

    /**
     * The string form is taken from the proxy, not built from the fields here.
     */
    @Override
    public String toString() {
        return $proxy.toString();
    }

    /**
     * Parcelable path: super(in) runs before the $proxy field initializer, since instance
     * initializers run after the superclass constructor returns.
     */
    protected OrderItem(Parcel in) {
        super(in);
    }

    /**
     * Required by the factory registered in the static block; $proxy is created here by its field
     * initializer.
     */
    public OrderItem() {
    }
}
