/*
 * Defines a requery entity for rows of laundry_payment_table, holding a payment's URL, type,
 * currency, status, order id, generated id and charge. The static initializer builds one attribute
 * descriptor per column. Each descriptor pairs direct field access with a PropertyState slot, and
 * all of them are then assembled into the $TYPE metadata. Every instance owns an EntityProxy bound
 * to $TYPE, and the getters, setters, equals, hashCode and toString all go through that proxy
 * rather than the fields. Because $proxy reads $TYPE at construction, the static block must finish
 * before any instance exists, which Java class initialization guarantees.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;

import com.miretor.wingdriver.data.PaymentType;

import io.requery.meta.AttributeBuilder;
import io.requery.meta.NumericAttribute;
import io.requery.meta.QueryAttribute;
import io.requery.meta.StringAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.LongProperty;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

import java.math.BigDecimal;

/**
 * Concrete entity over AbstractLaundryPaymentItem: the column fields it reads and writes (id,
 * paymentUrl, charge and the rest) are inherited from that base type, while the per-column state
 * fields and the metadata live here.
 */
public class LaundryPaymentItem extends AbstractLaundryPaymentItem {
    /**
     * Rebuilds an item from an Android Parcel by handing it to the base constructor; the $proxy
     * field initializer runs after super(in) returns, so the rebuilt item still gets its own
     * proxy.
     */
    protected LaundryPaymentItem(Parcel in) {
        super(in);
    }

    /**
     * No-argument constructor, which the $TYPE factory below uses when the store needs a fresh
     * instance.
     */
    public LaundryPaymentItem() {
    }

    /**
     * Public attribute handles usable in requery queries and passed to $proxy.get and set; each is
     * assigned exactly once in the static initializer below.
     */
    public static final StringAttribute<LaundryPaymentItem, String> PAYMENT_URL;
    public static final QueryAttribute<LaundryPaymentItem, PaymentType> PAYMENT_TYPE;
    public static final StringAttribute<LaundryPaymentItem, String> CURRENCY;
    public static final StringAttribute<LaundryPaymentItem, String> PAYMENT_STATUS;
    public static final NumericAttribute<LaundryPaymentItem, Long> ORDER_ID;
    public static final NumericAttribute<LaundryPaymentItem, Long> ID;
    public static final NumericAttribute<LaundryPaymentItem, BigDecimal> CHARGE;


    /**
     * Per-instance proxy that carries every attribute read and write and tracks property state;
     * transient so Java serialization skips it. The proxy provider in $TYPE returns this same
     * object, so the store and the accessors share one proxy.
     */
    private final transient EntityProxy<LaundryPaymentItem> $proxy = new EntityProxy<>(this, $TYPE);

    @Override
    public boolean equals(Object obj) {

        // Only another LaundryPaymentItem can be equal; null or any other type, including a
        // different subclass of the abstract base, yields false, and otherwise the result is
        // whatever the two proxies report.
        if (obj instanceof LaundryPaymentItem) {
            LaundryPaymentItem item = (LaundryPaymentItem) obj;

            return item.$proxy.equals($proxy);
        }

        return false;

    }

    @Override
    public int hashCode() {
        // Delegates to the proxy, like equals, so equal items give equal hash codes.
        return $proxy.hashCode();
    }

    @Override
    public String toString() {
        return $proxy.toString();
    }

    /**
     * ID is generated and read-only, so no setter is exposed; the Long returned by the proxy is
     * unboxed to a primitive long.
     */
    public long getId() {
        return $proxy.get(ID);
    }

    public String getPaymentUrl() {
        return $proxy.get(PAYMENT_URL);
    }

    public void setPaymentUrl(String paymentUrl) {
        $proxy.set(PAYMENT_URL, paymentUrl);
    }

    /**
     * PAYMENT_TYPE is a plain QueryAttribute, so the value passes through the proxy as the
     * PaymentType object itself rather than as a string or number.
     */
    public PaymentType getPaymentType() {
        return $proxy.get(PAYMENT_TYPE);
    }

    public void setPaymentType(PaymentType paymentType) {
        $proxy.set(PAYMENT_TYPE, paymentType);
    }

    public String getCurrency() {
        return $proxy.get(CURRENCY);
    }

    public void setCurrency(String currency) {
        $proxy.set(CURRENCY, currency);
    }

    public String getPaymentStatus() {
        return $proxy.get(PAYMENT_STATUS);
    }

    public void setPaymentStatus(String paymentStatus) {
        $proxy.set(PAYMENT_STATUS, paymentStatus);
    }

    /**
     * ORDER_ID is declared non-nullable, so it is exposed as a primitive long in both directions.
     */
    public long getOrderId() {
        return $proxy.get(ORDER_ID);
    }

    public void setOrderId(long orderId) {
        $proxy.set(ORDER_ID, orderId);
    }

    /**
     * Charge is held as BigDecimal, so an amount such as 12.50 keeps its exact decimal value and
     * scale instead of passing through double.
     */
    public BigDecimal getCharge() {
        return $proxy.get(CHARGE);
    }

    public void setCharge(BigDecimal charge) {
        $proxy.set(CHARGE, charge);
    }

    static {
        // Each column follows the same recipe: a builder named after the column, a Property that
        // reads and writes the inherited field directly, a state Property backed by a $..._state
        // field, the flags, then a typed build. LongProperty adds getLong and setLong so the proxy
        // can move this value without boxing.
        AttributeBuilder<LaundryPaymentItem, Long> idBuilder = new AttributeBuilder<>("id", long.class);
        idBuilder.setProperty(new LongProperty<LaundryPaymentItem>() {
            @Override
            public Long get(LaundryPaymentItem item) {
                return item.id;
            }

            @Override
            public long getLong(LaundryPaymentItem item) {
                return item.id;
            }

            @Override
            public void set(LaundryPaymentItem item, Long id) {
                item.id = id;
            }

            @Override
            public void setLong(LaundryPaymentItem item, long id) {
                item.id = id;
            }
        });
        idBuilder.setPropertyName("id");
        // The state accessor lets the proxy record, for each item, the PropertyState of this
        // attribute in the matching $id_state field.
        idBuilder.setPropertyState(new Property<LaundryPaymentItem, PropertyState>() {
            @Override
            public PropertyState get(LaundryPaymentItem item) {
                return item.$id_state;
            }

            @Override
            public void set(LaundryPaymentItem item, PropertyState state) {
                item.$id_state = state;
            }
        });
        // Marks the primary key, whose value comes from the store rather than callers; read-only
        // means the proxy does not accept writes from callers, and non-nullable fits the primitive
        // getter.
        idBuilder.setKey(true);
        idBuilder.setGenerated(true);
        idBuilder.setReadOnly(true);
        idBuilder.setLazy(false);
        idBuilder.setNullable(false);
        idBuilder.setUnique(false);
        ID = idBuilder.buildNumeric();

        final AttributeBuilder<LaundryPaymentItem, String> paymentUrlBuilder = new AttributeBuilder<>("paymentUrl", String.class);
        paymentUrlBuilder.setProperty(new Property<LaundryPaymentItem, String>() {
            @Override
            public String get(LaundryPaymentItem item) {
                return item.paymentUrl;
            }

            @Override
            public void set(LaundryPaymentItem item, String paymentUrl) {
                item.paymentUrl = paymentUrl;
            }
        });
        paymentUrlBuilder.setPropertyName("paymentUrl");
        paymentUrlBuilder.setPropertyState(new Property<LaundryPaymentItem, PropertyState>() {
            @Override
            public PropertyState get(LaundryPaymentItem item) {
                return item.$paymentUrl_state;
            }

            @Override
            public void set(LaundryPaymentItem item, PropertyState state) {
                item.$paymentUrl_state = state;
            }
        });
        paymentUrlBuilder.setGenerated(false);
        paymentUrlBuilder.setReadOnly(false);
        paymentUrlBuilder.setLazy(false);
        paymentUrlBuilder.setNullable(true);
        paymentUrlBuilder.setUnique(false);
        PAYMENT_URL = paymentUrlBuilder.buildString();

        // PaymentType is neither a string nor a number, so build() yields a generic QueryAttribute
        // instead of buildString or buildNumeric; it is nullable, so an item without a type reads
        // back null.
        final AttributeBuilder<LaundryPaymentItem, PaymentType> paymentTypeBuilder = new AttributeBuilder<>("paymentType", PaymentType.class);
        paymentTypeBuilder.setProperty(new Property<LaundryPaymentItem, PaymentType>() {
            @Override
            public PaymentType get(LaundryPaymentItem item) {
                return item.paymentType;
            }

            @Override
            public void set(LaundryPaymentItem item, PaymentType paymentType) {
                item.paymentType = paymentType;
            }
        });
        paymentTypeBuilder.setPropertyName("paymentType");
        paymentTypeBuilder.setPropertyState(new Property<LaundryPaymentItem, PropertyState>() {
            @Override
            public PropertyState get(LaundryPaymentItem item) {
                return item.$paymentType_state;
            }

            @Override
            public void set(LaundryPaymentItem item, PropertyState state) {
                item.$paymentType_state = state;
            }
        });
        paymentTypeBuilder.setGenerated(false);
        paymentTypeBuilder.setReadOnly(false);
        paymentTypeBuilder.setLazy(false);
        paymentTypeBuilder.setNullable(true);
        paymentTypeBuilder.setUnique(false);
        PAYMENT_TYPE = paymentTypeBuilder.build();

        // BigDecimal is numeric, so buildNumeric gives CHARGE numeric comparison operators in
        // queries; it is nullable, so an item with no charge set reads back null from getCharge.
        final AttributeBuilder<LaundryPaymentItem, BigDecimal> chargeBuilder = new AttributeBuilder<>("charge", BigDecimal.class);
        chargeBuilder.setProperty(new Property<LaundryPaymentItem, BigDecimal>() {
            @Override
            public BigDecimal get(LaundryPaymentItem item) {
                return item.charge;
            }

            @Override
            public void set(LaundryPaymentItem item, BigDecimal charge) {
                item.charge = charge;
            }
        });
        chargeBuilder.setPropertyName("charge");
        chargeBuilder.setPropertyState(new Property<LaundryPaymentItem, PropertyState>() {
            @Override
            public PropertyState get(LaundryPaymentItem item) {
                return item.$charge_state;
            }

            @Override
            public void set(LaundryPaymentItem item, PropertyState state) {
                item.$charge_state = state;
            }
        });
        chargeBuilder.setGenerated(false);
        chargeBuilder.setReadOnly(false);
        chargeBuilder.setLazy(false);
        chargeBuilder.setNullable(true);
        chargeBuilder.setUnique(false);
        CHARGE = chargeBuilder.buildNumeric();

        final AttributeBuilder<LaundryPaymentItem, String> currencyBuilder = new AttributeBuilder<>("currency", String.class);
        currencyBuilder.setProperty(new Property<LaundryPaymentItem, String>() {
            @Override
            public String get(LaundryPaymentItem item) {
                return item.currency;
            }

            @Override
            public void set(LaundryPaymentItem item, String currency) {
                item.currency = currency;
            }
        });
        currencyBuilder.setPropertyName("currency");
        currencyBuilder.setPropertyState(new Property<LaundryPaymentItem, PropertyState>() {
            @Override
            public PropertyState get(LaundryPaymentItem item) {
                return item.$currency_state;
            }

            @Override
            public void set(LaundryPaymentItem item, PropertyState state) {
                item.$currency_state = state;
            }
        });
        currencyBuilder.setGenerated(false);
        currencyBuilder.setReadOnly(false);
        currencyBuilder.setLazy(false);
        currencyBuilder.setNullable(true);
        currencyBuilder.setUnique(false);
        CURRENCY = currencyBuilder.buildString();

        // Same long pattern as id, but neither generated nor read-only, so callers set it through
        // setOrderId; it is non-nullable since a primitive long cannot carry null.
        final AttributeBuilder<LaundryPaymentItem, Long> orderIdBuilder = new AttributeBuilder<LaundryPaymentItem, Long>("orderId", long.class);
        orderIdBuilder.setProperty(new LongProperty<LaundryPaymentItem>() {
            @Override
            public Long get(LaundryPaymentItem item) {
                return item.orderId;
            }

            @Override
            public long getLong(LaundryPaymentItem item) {
                return item.orderId;
            }

            @Override
            public void set(LaundryPaymentItem item, Long orderId) {
                item.orderId = orderId;
            }

            @Override
            public void setLong(LaundryPaymentItem item, long orderId) {
                item.orderId = orderId;
            }
        });
        orderIdBuilder.setPropertyName("orderId");
        orderIdBuilder.setPropertyState(new Property<LaundryPaymentItem, PropertyState>() {
            @Override
            public PropertyState get(LaundryPaymentItem item) {
                return item.$orderId_state;
            }

            @Override
            public void set(LaundryPaymentItem item, PropertyState state) {
                item.$orderId_state = state;
            }
        });
        orderIdBuilder.setGenerated(false);
        orderIdBuilder.setReadOnly(false);
        orderIdBuilder.setLazy(false);
        orderIdBuilder.setNullable(false);
        orderIdBuilder.setUnique(false);
        ORDER_ID = orderIdBuilder.buildNumeric();

        final AttributeBuilder<LaundryPaymentItem, String> paymentStatusBuilder = new AttributeBuilder<>("paymentStatus", String.class);
        paymentStatusBuilder.setProperty(new Property<LaundryPaymentItem, String>() {
            @Override
            public String get(LaundryPaymentItem item) {
                return item.paymentStatus;
            }

            @Override
            public void set(LaundryPaymentItem item, String paymentStatus) {
                item.paymentStatus = paymentStatus;
            }
        });
        paymentStatusBuilder.setPropertyName("paymentStatus");
        paymentStatusBuilder.setPropertyState(new Property<LaundryPaymentItem, PropertyState>() {
            @Override
            public PropertyState get(LaundryPaymentItem item) {
                return item.$paymentStatus_state;
            }

            @Override
            public void set(LaundryPaymentItem item, PropertyState state) {
                item.$paymentStatus_state = state;
            }
        });
        paymentStatusBuilder.setGenerated(false);
        paymentStatusBuilder.setReadOnly(false);
        paymentStatusBuilder.setLazy(false);
        paymentStatusBuilder.setNullable(true);
        paymentStatusBuilder.setUnique(false);
        PAYMENT_STATUS = paymentStatusBuilder.buildString();

        // Assembles the entity type for table laundry_payment_table from the attributes built
        // above, so every static final attribute must already be assigned at this point; $TYPE
        // itself is assigned last.
        final TypeBuilder<LaundryPaymentItem> tableBuilder = new TypeBuilder<>(LaundryPaymentItem.class,
                "laundry_payment_table");
        tableBuilder.setBaseType(AbstractLaundryPaymentItem.class);
        // Cacheable lets the entity store keep instances in its cache, and the flags below leave
        // the type mutable and stateful so the proxy's per-attribute PropertyState tracking
        // applies.
        tableBuilder.setCacheable(true);
        tableBuilder.setImmutable(false);
        tableBuilder.setReadOnly(false);
        tableBuilder.setStateless(false);
        tableBuilder.setView(false);
        // This factory is how the store creates blank instances, so it relies on the public
        // no-argument constructor.
        tableBuilder.setFactory(new Supplier<LaundryPaymentItem>() {
            @Override
            public LaundryPaymentItem get() {
                return new LaundryPaymentItem();
            }
        });
        // Returns the item's own $proxy, so store operations and the getters and setters see the
        // same values and states.
        tableBuilder.setProxyProvider(new Function<LaundryPaymentItem, EntityProxy<LaundryPaymentItem>>() {
            @Override
            public EntityProxy<LaundryPaymentItem> apply(LaundryPaymentItem item) {
                return item.$proxy;
            }
        });
        // Registration order here differs from the build order above; the type collects exactly
        // these seven attributes as its columns.
        tableBuilder.addAttribute(PAYMENT_URL);
        tableBuilder.addAttribute(PAYMENT_TYPE);
        tableBuilder.addAttribute(CURRENCY);
        tableBuilder.addAttribute(PAYMENT_STATUS);
        tableBuilder.addAttribute(ORDER_ID);
        tableBuilder.addAttribute(ID);
        tableBuilder.addAttribute(CHARGE);
        $TYPE = tableBuilder.build();

    }

    /**
     * One state slot per attribute, reached through the state Properties wired in the static
     * block.
     */
    private PropertyState $paymentUrl_state;
    private PropertyState $paymentType_state;
    private PropertyState $currency_state;
    private PropertyState $paymentStatus_state;
    private PropertyState $orderId_state;
    private PropertyState $id_state;
    private PropertyState $charge_state;
    /**
     * Entity metadata built at the end of the static initializer; $proxy is created from it, so it
     * must be set before any instance is constructed.
     */
    public static final Type<LaundryPaymentItem> $TYPE;


}
