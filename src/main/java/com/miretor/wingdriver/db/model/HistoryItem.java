/*
 * Defines the requery mapping for delivery history rows. Each row has a database-generated id, an
 * order id, a synced flag, a date, an order status, two cancellation texts and the delivery option
 * actually used. The static block builds one attribute per column, pairing a Property over the
 * matching AbstractHistoryItem field with a Property over that column's PropertyState field, then
 * assembles all eight into $TYPE. Each instance builds its EntityProxy from $TYPE, and all of the
 * getters, setters, equals, hashCode and toString in this class go through that proxy.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;

import com.miretor.wingdriver.data.DeliveredEnum;
import com.miretor.wingdriver.data.OrderStatus;

import io.requery.meta.AttributeBuilder;
import io.requery.meta.NumericAttribute;
import io.requery.meta.QueryAttribute;
import io.requery.meta.StringAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.BooleanProperty;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.LongProperty;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

import java.util.Date;

/**
 * Entity stored in table "HistoryItem", with "id" as a generated key: the store assigns it on
 * insert, so it has no setter. Each column value lives in the field of AbstractHistoryItem and is
 * reached through $proxy, which also keeps its PropertyState.
 */
public class HistoryItem extends AbstractHistoryItem {
    /**
     * Leaves all reading of the Parcel to the base class. $proxy still exists afterwards, because
     * instance field initializers run right after super(in) returns; the private PropertyState
     * fields are not touched on this path.
     */
    protected HistoryItem(Parcel in) {
        super(in);
    }

    /**
     * The factory registered in the static block calls this, so the store can create an empty
     * entity and fill it column by column from a row.
     */
    public HistoryItem() {
    }

    /**
     * Column descriptors assigned once in the static block and used by queries as typed column
     * references. The builder call chosen there sets the type: NumericAttribute for ID, ORDER_ID
     * and DATE, StringAttribute for the two text columns, and plain QueryAttribute for SYNCED,
     * STATUS and ACTUAL_DELIVERY_OPTION.
     */
    public static final NumericAttribute<HistoryItem, Long> ID;
    public static final NumericAttribute<HistoryItem, Long> ORDER_ID;
    public static final QueryAttribute<HistoryItem, Boolean> SYNCED;
    public static final NumericAttribute<HistoryItem, Date> DATE;
    public static final QueryAttribute<HistoryItem, OrderStatus> STATUS;
    public static final StringAttribute<HistoryItem, String> DRIVER_CANCELLATION_NOTE;
    public static final StringAttribute<HistoryItem, String> CANCELLATION_REASON;
    public static final QueryAttribute<HistoryItem, DeliveredEnum> ACTUAL_DELIVERY_OPTION;

    /**
     * Reads $TYPE, which the static block has set before any instance can exist. Being transient,
     * the proxy is left out of Java serialization and out of Gson's JSON.
     */
    private final transient EntityProxy<HistoryItem> $proxy = new EntityProxy<>(this, $TYPE);

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both come from the proxy, which keeps the two consistent.
        return obj instanceof HistoryItem && ((HistoryItem) obj).$proxy.equals($proxy);
    }

    @Override
    public int hashCode() {
        return $proxy.hashCode();
    }

    /**
     * Delegates to the proxy, so the text is built from the attributes registered in $TYPE.
     */
    @Override
    public String toString() {
        return $proxy.toString();
    }

    /**
     * Returns a primitive, so the Long from the proxy is unboxed. Until the store has assigned the
     * key, the result is whatever the inherited field holds.
     */
    public long getId() {
        return $proxy.get(ID);
    }

    /**
     * Boxed because ORDER_ID is nullable: a history entry may carry no order id, and callers must
     * handle null.
     */
    public Long getOrderId() {
        return $proxy.get(ORDER_ID);
    }

    /**
     * Writes through the proxy rather than the field, so the proxy marks ORDER_ID as modified and
     * the change is seen on the next update.
     */
    public void setOrderId(Long orderId) {
        $proxy.set(ORDER_ID, orderId);
    }

    /**
     * Autoboxed on the way into the proxy; SYNCED is declared non-nullable, so the column only
     * ever holds true or false from this path.
     */
    public void setSynced(boolean synced) {
        $proxy.set(SYNCED, synced);
    }

    public Date getDate() {
        return $proxy.get(DATE);
    }

    /**
     * DATE is nullable and built as a NumericAttribute, so queries can order or range-filter
     * history entries by it.
     */
    public void setDate(Date date) {
        $proxy.set(DATE, date);
    }

    public OrderStatus getStatus() {
        return $proxy.get(STATUS);
    }

    /**
     * STATUS is nullable, so null clears the stored status rather than being rejected.
     */
    public void setStatus(OrderStatus status) {
        $proxy.set(STATUS, status);
    }

    public String getDriverCancellationNote() {
        return $proxy.get(DRIVER_CANCELLATION_NOTE);
    }

    public void setDriverCancellationNote(String driverCancellationNote) {
        $proxy.set(DRIVER_CANCELLATION_NOTE, driverCancellationNote);
    }

    /**
     * This class offers no setter for this column; the field is written through the
     * CANCELLATION_REASON property when the store loads a row.
     */
    public String getCancellationReason() {
        return $proxy.get(CANCELLATION_REASON);
    }

    public DeliveredEnum getActualDeliveryOption() {
        return $proxy.get(ACTUAL_DELIVERY_OPTION);
    }

    /**
     * Nullable like STATUS; the proxy marks the column modified just as the other setters do.
     */
    public void setActualDeliveryOption(DeliveredEnum actualDeliveryOption) {
        $proxy.set(ACTUAL_DELIVERY_OPTION, actualDeliveryOption);
    }

    static {
        // Declared with the primitive long.class to match the non-nullable key. The LongProperty
        // gives the proxy getLong and setLong, which avoid boxing, while get and set serve callers
        // that work with Long.
        final AttributeBuilder<HistoryItem, Long> idBuilder = new AttributeBuilder<>("id", long.class);
        idBuilder.setProperty(new LongProperty<HistoryItem>() {
            @Override
            public Long get(HistoryItem item) {
                return item.id;
            }

            @Override
            public long getLong(HistoryItem item) {
                return item.id;
            }

            @Override
            public void set(HistoryItem item, Long id) {
                item.id = id;
            }

            @Override
            public void setLong(HistoryItem item, long id) {
                item.id = id;
            }
        });
        idBuilder.setPropertyName("id");
        // Each attribute gets a second Property that keeps its PropertyState in a dedicated
        // private field. This is how the proxy knows, per column, whether the value is loaded,
        // modified or still to be fetched.
        idBuilder.setPropertyState(new Property<HistoryItem, PropertyState>() {
            @Override
            public PropertyState get(HistoryItem item) {
                return item.$id_state;
            }

            @Override
            public void set(HistoryItem item, PropertyState state) {
                item.$id_state = state;
            }
        });
        // Key, generated and read-only together mean the store supplies the id rather than taking
        // it from the entity. The set and setLong accessors above are the way a value reaches the
        // field, since the class declares no setter.
        idBuilder.setKey(true);
        idBuilder.setGenerated(true);
        idBuilder.setReadOnly(true);
        idBuilder.setLazy(false);
        idBuilder.setNullable(false);
        idBuilder.setUnique(false);
        ID = idBuilder.buildNumeric();

        // Uses the boxed Long.class and a plain Property, rather than LongProperty, so a null
        // order id passes through to the nullable column.
        final AttributeBuilder<HistoryItem, Long> orderIdBuilder = new AttributeBuilder<>("orderId", Long.class);
        orderIdBuilder.setProperty(new Property<HistoryItem, Long>() {
            @Override
            public Long get(HistoryItem item) {
                return item.orderId;
            }

            @Override
            public void set(HistoryItem item, Long orderId) {
                item.orderId = orderId;
            }
        });
        orderIdBuilder.setPropertyName("orderId");
        orderIdBuilder.setPropertyState(new Property<HistoryItem, PropertyState>() {
            @Override
            public PropertyState get(HistoryItem item) {
                return item.$orderId_state;
            }

            @Override
            public void set(HistoryItem item, PropertyState state) {
                item.$orderId_state = state;
            }
        });
        orderIdBuilder.setGenerated(false);
        orderIdBuilder.setReadOnly(false);
        orderIdBuilder.setLazy(false);
        orderIdBuilder.setNullable(true);
        orderIdBuilder.setUnique(false);
        ORDER_ID = orderIdBuilder.buildNumeric();

        // Built with boolean.class and BooleanProperty, so the proxy can use the primitive
        // getBoolean and setBoolean paths for this non-nullable flag.
        final AttributeBuilder<HistoryItem, Boolean> syncedBuilder = new AttributeBuilder<>("synced", boolean.class);
        syncedBuilder.setProperty(new BooleanProperty<HistoryItem>() {
            @Override
            public Boolean get(HistoryItem item) {
                return item.synced;
            }

            @Override
            public boolean getBoolean(HistoryItem item) {
                return item.synced;
            }

            @Override
            public void set(HistoryItem item, Boolean synced) {
                item.synced = synced;
            }

            @Override
            public void setBoolean(HistoryItem item, boolean synced) {
                item.synced = synced;
            }
        });
        syncedBuilder.setPropertyName("synced");
        syncedBuilder.setPropertyState(new Property<HistoryItem, PropertyState>() {
            @Override
            public PropertyState get(HistoryItem item) {
                return item.$synced_state;
            }

            @Override
            public void set(HistoryItem item, PropertyState state) {
                item.$synced_state = state;
            }
        });
        syncedBuilder.setGenerated(false);
        syncedBuilder.setReadOnly(false);
        syncedBuilder.setLazy(false);
        syncedBuilder.setNullable(false);
        syncedBuilder.setUnique(false);
        SYNCED = syncedBuilder.build();

        // Nullable, so a history entry can be stored with no date.
        final AttributeBuilder<HistoryItem, Date> dateBuilder = new AttributeBuilder<>("date", Date.class);
        dateBuilder.setProperty(new Property<HistoryItem, Date>() {
            @Override
            public Date get(HistoryItem item) {
                return item.date;
            }

            @Override
            public void set(HistoryItem item, Date date) {
                item.date = date;
            }
        });
        dateBuilder.setPropertyName("date");
        dateBuilder.setPropertyState(new Property<HistoryItem, PropertyState>() {
            @Override
            public PropertyState get(HistoryItem item) {
                return item.$date_state;
            }

            @Override
            public void set(HistoryItem item, PropertyState state) {
                item.$date_state = state;
            }
        });
        dateBuilder.setGenerated(false);
        dateBuilder.setReadOnly(false);
        dateBuilder.setLazy(false);
        dateBuilder.setNullable(true);
        dateBuilder.setUnique(false);
        DATE = dateBuilder.buildNumeric();

        // build() yields a plain QueryAttribute, so queries on STATUS get equality, membership and
        // null checks, but no numeric or text operators.
        final AttributeBuilder<HistoryItem, OrderStatus> statusBuilder = new AttributeBuilder<>("status", OrderStatus.class);
        statusBuilder.setProperty(new Property<HistoryItem, OrderStatus>() {
            @Override
            public OrderStatus get(HistoryItem item) {
                return item.status;
            }

            @Override
            public void set(HistoryItem item, OrderStatus status) {
                item.status = status;
            }
        });
        statusBuilder.setPropertyName("status");
        statusBuilder.setPropertyState(new Property<HistoryItem, PropertyState>() {
            @Override
            public PropertyState get(HistoryItem item) {
                return item.$status_state;
            }

            @Override
            public void set(HistoryItem item, PropertyState state) {
                item.$status_state = state;
            }
        });
        statusBuilder.setGenerated(false);
        statusBuilder.setReadOnly(false);
        statusBuilder.setLazy(false);
        statusBuilder.setNullable(true);
        statusBuilder.setUnique(false);
        STATUS = statusBuilder.build();

        // buildString yields a StringAttribute, so queries can use text operators such as like on
        // the driver's note.
        final AttributeBuilder<HistoryItem, String> driverCancellationNoteBuilder = new AttributeBuilder<>("driverCancellationNote", String.class);
        driverCancellationNoteBuilder.setProperty(new Property<HistoryItem, String>() {
            @Override
            public String get(HistoryItem item) {
                return item.driverCancellationNote;
            }

            @Override
            public void set(HistoryItem item, String driverCancellationNote) {
                item.driverCancellationNote = driverCancellationNote;
            }
        });
        driverCancellationNoteBuilder.setPropertyName("driverCancellationNote");
        driverCancellationNoteBuilder.setPropertyState(new Property<HistoryItem, PropertyState>() {
            @Override
            public PropertyState get(HistoryItem item) {
                return item.$driverCancellationNote_state;
            }

            @Override
            public void set(HistoryItem item, PropertyState state) {
                item.$driverCancellationNote_state = state;
            }
        });
        driverCancellationNoteBuilder.setGenerated(false);
        driverCancellationNoteBuilder.setReadOnly(false);
        driverCancellationNoteBuilder.setLazy(false);
        driverCancellationNoteBuilder.setNullable(true);
        driverCancellationNoteBuilder.setUnique(false);
        DRIVER_CANCELLATION_NOTE = driverCancellationNoteBuilder.buildString();

        // Same shape as the driver note: a nullable text column with string query operators.
        final AttributeBuilder<HistoryItem, String> cancellationReasonBuilder = new AttributeBuilder<>("cancellationReason", String.class);
        cancellationReasonBuilder.setProperty(new Property<HistoryItem, String>() {
            @Override
            public String get(HistoryItem item) {
                return item.cancellationReason;
            }

            @Override
            public void set(HistoryItem item, String cancellationReason) {
                item.cancellationReason = cancellationReason;
            }
        });
        cancellationReasonBuilder.setPropertyName("cancellationReason");
        cancellationReasonBuilder.setPropertyState(new Property<HistoryItem, PropertyState>() {
            @Override
            public PropertyState get(HistoryItem item) {
                return item.$cancellationReason_state;
            }

            @Override
            public void set(HistoryItem item, PropertyState state) {
                item.$cancellationReason_state = state;
            }
        });
        cancellationReasonBuilder.setGenerated(false);
        cancellationReasonBuilder.setReadOnly(false);
        cancellationReasonBuilder.setLazy(false);
        cancellationReasonBuilder.setNullable(true);
        cancellationReasonBuilder.setUnique(false);
        CANCELLATION_REASON = cancellationReasonBuilder.buildString();

        // An enum column built with build(), like STATUS, and likewise nullable.
        final AttributeBuilder<HistoryItem, DeliveredEnum> actualDeliveryOptionBuilder = new AttributeBuilder<>("actualDeliveryOption", DeliveredEnum.class);
        actualDeliveryOptionBuilder.setProperty(new Property<HistoryItem, DeliveredEnum>() {
            @Override
            public DeliveredEnum get(HistoryItem item) {
                return item.actualDeliveryOption;
            }

            @Override
            public void set(HistoryItem item, DeliveredEnum actualDeliveryOption) {
                item.actualDeliveryOption = actualDeliveryOption;
            }
        });
        actualDeliveryOptionBuilder.setPropertyName("actualDeliveryOption");
        actualDeliveryOptionBuilder.setPropertyState(new Property<HistoryItem, PropertyState>() {
            @Override
            public PropertyState get(HistoryItem item) {
                return item.$actualDeliveryOption_state;
            }

            @Override
            public void set(HistoryItem item, PropertyState state) {
                item.$actualDeliveryOption_state = state;
            }
        });
        actualDeliveryOptionBuilder.setGenerated(false);
        actualDeliveryOptionBuilder.setReadOnly(false);
        actualDeliveryOptionBuilder.setLazy(false);
        actualDeliveryOptionBuilder.setNullable(true);
        actualDeliveryOptionBuilder.setUnique(false);
        ACTUAL_DELIVERY_OPTION = actualDeliveryOptionBuilder.build();

        // Creates the "HistoryItem" table type and links it to AbstractHistoryItem, the class
        // whose inherited fields the properties above read and write.
        final TypeBuilder<HistoryItem> tableBuilder = new TypeBuilder<>(HistoryItem.class, "HistoryItem");
        tableBuilder.setBaseType(AbstractHistoryItem.class);
        // Cacheable lets the store keep loaded instances in its entity cache keyed by id.
        // Stateless false tells the proxy to track PropertyState, which is what the $..._state
        // fields hold.
        tableBuilder.setCacheable(true);
        tableBuilder.setImmutable(false);
        tableBuilder.setReadOnly(false);
        tableBuilder.setStateless(false);
        tableBuilder.setView(false);
        tableBuilder.setFactory(new Supplier<HistoryItem>() {
            @Override
            public HistoryItem get() {
                return new HistoryItem();
            }
        });
        // The store reaches an entity's proxy through this function. Returning the instance's own
        // $proxy means the store and the accessors share one set of values and states.
        tableBuilder.setProxyProvider(new Function<HistoryItem, EntityProxy<HistoryItem>>() {
            @Override
            public EntityProxy<HistoryItem> apply(HistoryItem item) {
                return item.$proxy;
            }
        });
        // Only attributes added here belong to the type. A new column needs its builder block, its
        // state field and a line here.
        tableBuilder.addAttribute(ID);
        tableBuilder.addAttribute(ORDER_ID);
        tableBuilder.addAttribute(SYNCED);
        tableBuilder.addAttribute(DATE);
        tableBuilder.addAttribute(STATUS);
        tableBuilder.addAttribute(DRIVER_CANCELLATION_NOTE);
        tableBuilder.addAttribute(CANCELLATION_REASON);
        tableBuilder.addAttribute(ACTUAL_DELIVERY_OPTION);
        // Assigned last, once every attribute exists; the $proxy initializer reads this value, so
        // it must be set before any instance is built.
        $TYPE = tableBuilder.build();
    }

    /**
     * One state slot per column. Within this class, only the PropertyState properties in the
     * static block read or write these fields.
     */
    private PropertyState $id_state;
    private PropertyState $orderId_state;
    private PropertyState $synced_state;
    private PropertyState $date_state;
    private PropertyState $status_state;
    private PropertyState $driverCancellationNote_state;
    private PropertyState $cancellationReason_state;
    private PropertyState $actualDeliveryOption_state;

    /**
     * Declared below the static block that assigns it, which Java permits for a simple-name
     * assignment. Class initialization finishes before any constructor runs, so every proxy sees
     * the built type.
     */
    public static final Type<HistoryItem> $TYPE;
}
