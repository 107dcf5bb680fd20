/*
 * Maps one row of the ReceiveChargeItem table to an object a requery store can load and save; the
 * row holds a charge id, an order id, an amount, a paid flag, a date and two enum-typed columns.
 * The static block builds one attribute per column and gathers them into $TYPE, which each
 * instance's proxy reads when the instance is created. Getters and setters both go through that
 * proxy, so values written by a setter take the same path the store uses. A second constructor
 * lets the superclass rebuild an instance from an Android Parcel.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;

import com.miretor.wingdriver.data.ChargeType;
import com.miretor.wingdriver.data.PaymentDoneByType;

import io.requery.meta.AttributeBuilder;
import io.requery.meta.NumericAttribute;
import io.requery.meta.QueryAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.BooleanProperty;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.LongProperty;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Entity stored in table "ReceiveChargeItem", with "id" as a generated key: the store assigns it
 * on insert, so it has no setter. Each column value lives in the field of
 * AbstractReceiveChargeItem and is reached through $proxy, which also keeps its PropertyState.
 */
public class ReceiveChargeItem extends AbstractReceiveChargeItem {
    /**
     * Field initializers, $proxy included, run only after super(in) returns. The superclass's
     * Parcel-reading code therefore must not call any accessor overridden here: $proxy would still
     * be null, and the call would throw a NullPointerException.
     */
    protected ReceiveChargeItem(Parcel in) {
        super(in);
    }

    /**
     * The factory in the static block uses this constructor, not the Parcel one, whenever the
     * store needs a fresh instance.
     */
    public ReceiveChargeItem() {
    }

    /**
     * These query handles are assigned in the static block. CHARGE and DATE are built with
     * buildNumeric. PAID, CHARGE_TYPE and PAYER are built with plain build() and so get the
     * generic QueryAttribute kind.
     */
    public static final NumericAttribute<ReceiveChargeItem, Long> ID;
    public static final NumericAttribute<ReceiveChargeItem, Long> CHARGE_ID;
    public static final NumericAttribute<ReceiveChargeItem, Long> ORDER_ID;
    public static final NumericAttribute<ReceiveChargeItem, BigDecimal> CHARGE;
    public static final QueryAttribute<ReceiveChargeItem, Boolean> PAID;
    public static final NumericAttribute<ReceiveChargeItem, Date> DATE;
    public static final QueryAttribute<ReceiveChargeItem, ChargeType> CHARGE_TYPE;
    public static final QueryAttribute<ReceiveChargeItem, PaymentDoneByType> PAYER;

    /**
     * Reads $TYPE, which the static block has set before any instance can exist. Being transient,
     * the proxy is left out of Java serialization and out of Gson's JSON.
     */
    private final transient EntityProxy<ReceiveChargeItem> $proxy = new EntityProxy<>(this, $TYPE);

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both come from the proxy, which keeps the two consistent.
        return obj instanceof ReceiveChargeItem && ((ReceiveChargeItem) obj).$proxy.equals($proxy);
    }

    @Override
    public int hashCode() {
        return $proxy.hashCode();
    }

    @Override
    public String toString() {
        return $proxy.toString();
    }

    /**
     * The proxy returns a Long, which is unboxed here. ID is non-nullable and generated, and it
     * has no setter because the attribute is read-only.
     */
    public long getId() {
        return $proxy.get(ID);
    }

    public long getChargeId() {
        return $proxy.get(CHARGE_ID);
    }

    /**
     * Writing through the proxy instead of the field lets it mark the column as changed. The store
     * can then include the new value when the entity is next updated; the other setters below work
     * the same way.
     */
    public void setChargeId(long chargeId) {
        $proxy.set(CHARGE_ID, chargeId);
    }

    public long getOrderId() {
        return $proxy.get(ORDER_ID);
    }

    public void setOrderId(long orderId) {
        $proxy.set(ORDER_ID, orderId);
    }

    /**
     * CHARGE is nullable, so this getter can return null. BigDecimal keeps an amount such as 12.50
     * exact, where a double could introduce rounding.
     */
    public BigDecimal getCharge() {
        return $proxy.get(CHARGE);
    }

    public void setCharge(BigDecimal charge) {
        $proxy.set(CHARGE, charge);
    }

    /**
     * PAID is non-nullable, which is why the proxy's Boolean can be unboxed to boolean here.
     */
    public boolean isPaid() {
        return $proxy.get(PAID);
    }

    public void setPaid(boolean paid) {
        $proxy.set(PAID, paid);
    }

    /**
     * CHARGE_TYPE is nullable, so a row stored without a type reads back as null.
     */
    public ChargeType getChargeType() {
        return $proxy.get(CHARGE_TYPE);
    }

    public void setChargeType(ChargeType chargeType) {
        $proxy.set(CHARGE_TYPE, chargeType);
    }

    /**
     * PAYER is nullable like CHARGE_TYPE, so callers must handle a null payer.
     */
    public PaymentDoneByType getPayer() {
        return $proxy.get(PAYER);
    }

    public void setPayer(PaymentDoneByType payer) {
        $proxy.set(PAYER, payer);
    }

    static {
        // Every column repeats one recipe: a name and Java type, a Property for the field, a
        // Property for its PropertyState, a set of flags, and then a build call. tableBuilder adds
        // all of the results at the end of the block.
        final AttributeBuilder<ReceiveChargeItem, Long> idBuilder = new AttributeBuilder<>("id", long.class);
        idBuilder.setProperty(new LongProperty<ReceiveChargeItem>() {
            @Override
            public Long get(ReceiveChargeItem item) {
                return item.id;
            }

            @Override
            public long getLong(ReceiveChargeItem item) {
                return item.id;
            }

            @Override
            public void set(ReceiveChargeItem item, Long id) {
                item.id = id;
            }

            @Override
            public void setLong(ReceiveChargeItem item, long id) {
                item.id = id;
            }
        });
        idBuilder.setPropertyName("id");
        idBuilder.setPropertyState(new Property<ReceiveChargeItem, PropertyState>() {
            @Override
            public PropertyState get(ReceiveChargeItem item) {
                return item.$id_state;
            }

            @Override
            public void set(ReceiveChargeItem item, PropertyState state) {
                item.$id_state = state;
            }
        });
        // id alone is the key. Generated and read-only together mean the store assigns the value
        // and never takes it from the entity.
        idBuilder.setKey(true);
        idBuilder.setGenerated(true);
        idBuilder.setReadOnly(true);
        idBuilder.setLazy(false);
        idBuilder.setNullable(false);
        idBuilder.setUnique(false);
        ID = idBuilder.buildNumeric();

        // chargeId and orderId are both non-nullable longs with unique set to false. Several items
        // can therefore point at the same charge or the same order.
        final AttributeBuilder<ReceiveChargeItem, Long> chargeIdBuilder = new AttributeBuilder<>("chargeId", long.class);
        chargeIdBuilder.setProperty(new LongProperty<ReceiveChargeItem>() {
            @Override
            public Long get(ReceiveChargeItem item) {
                return item.chargeId;
            }

            @Override
            public long getLong(ReceiveChargeItem item) {
                return item.chargeId;
            }

            @Override
            public void set(ReceiveChargeItem item, Long chargeId) {
                item.chargeId = chargeId;
            }

            @Override
            public void setLong(ReceiveChargeItem item, long chargeId) {
                item.chargeId = chargeId;
            }
        });
        chargeIdBuilder.setPropertyName("chargeId");
        chargeIdBuilder.setPropertyState(new Property<ReceiveChargeItem, PropertyState>() {
            @Override
            public PropertyState get(ReceiveChargeItem item) {
                return item.$chargeId_state;
            }

            @Override
            public void set(ReceiveChargeItem item, PropertyState state) {
                item.$chargeId_state = state;
            }
        });
        chargeIdBuilder.setGenerated(false);
        chargeIdBuilder.setReadOnly(false);
        chargeIdBuilder.setLazy(false);
        chargeIdBuilder.setNullable(false);
        chargeIdBuilder.setUnique(false);
        CHARGE_ID = chargeIdBuilder.buildNumeric();

        final AttributeBuilder<ReceiveChargeItem, Long> orderIdBuilder = new AttributeBuilder<>("orderId", long.class);
        orderIdBuilder.setProperty(new LongProperty<ReceiveChargeItem>() {
            @Override
            public Long get(ReceiveChargeItem item) {
                return item.orderId;
            }

            @Override
            public long getLong(ReceiveChargeItem item) {
                return item.orderId;
            }

            @Override
            public void set(ReceiveChargeItem item, Long orderId) {
                item.orderId = orderId;
            }

            @Override
            public void setLong(ReceiveChargeItem item, long orderId) {
                item.orderId = orderId;
            }
        });
        orderIdBuilder.setPropertyName("orderId");
        orderIdBuilder.setPropertyState(new Property<ReceiveChargeItem, PropertyState>() {
            @Override
            public PropertyState get(ReceiveChargeItem item) {
                return item.$orderId_state;
            }

            @Override
            public void set(ReceiveChargeItem item, PropertyState state) {
                item.$orderId_state = state;
            }
        });
        orderIdBuilder.setGenerated(false);
        orderIdBuilder.setReadOnly(false);
        orderIdBuilder.setLazy(false);
        orderIdBuilder.setNullable(false);
        orderIdBuilder.setUnique(false);
        ORDER_ID = orderIdBuilder.buildNumeric();

        // BigDecimal has no primitive form, so charge uses a plain Property. Setting nullable to
        // true lets a row leave the amount empty.
        final AttributeBuilder<ReceiveChargeItem, BigDecimal> chargeBuilder = new AttributeBuilder<>("charge", BigDecimal.class);
        chargeBuilder.setProperty(new Property<ReceiveChargeItem, BigDecimal>() {
            @Override
            public BigDecimal get(ReceiveChargeItem item) {
                return item.charge;
            }

            @Override
            public void set(ReceiveChargeItem item, BigDecimal charge) {
                item.charge = charge;
            }
        });
        chargeBuilder.setPropertyName("charge");
        chargeBuilder.setPropertyState(new Property<ReceiveChargeItem, PropertyState>() {
            @Override
            public PropertyState get(ReceiveChargeItem item) {
                return item.$charge_state;
            }

            @Override
            public void set(ReceiveChargeItem item, PropertyState state) {
                item.$charge_state = state;
            }
        });
        chargeBuilder.setGenerated(false);
        chargeBuilder.setReadOnly(false);
        chargeBuilder.setLazy(false);
        chargeBuilder.setNullable(true);
        chargeBuilder.setUnique(false);
        CHARGE = chargeBuilder.buildNumeric();

        // paid uses boolean.class with BooleanProperty and is non-nullable, so every stored row
        // holds true or false.
        final AttributeBuilder<ReceiveChargeItem, Boolean> paidBuilder = new AttributeBuilder<>("paid", boolean.class);
        paidBuilder.setProperty(new BooleanProperty<ReceiveChargeItem>() {
            @Override
            public Boolean get(ReceiveChargeItem item) {
                return item.paid;
            }

            @Override
            public boolean getBoolean(ReceiveChargeItem item) {
                return item.paid;
            }

            @Override
            public void set(ReceiveChargeItem item, Boolean paid) {
                item.paid = paid;
            }

            @Override
            public void setBoolean(ReceiveChargeItem item, boolean paid) {
                item.paid = paid;
            }
        });
        paidBuilder.setPropertyName("paid");
        paidBuilder.setPropertyState(new Property<ReceiveChargeItem, PropertyState>() {
            @Override
            public PropertyState get(ReceiveChargeItem item) {
                return item.$paid_state;
            }

            @Override
            public void set(ReceiveChargeItem item, PropertyState state) {
                item.$paid_state = state;
            }
        });
        paidBuilder.setGenerated(false);
        paidBuilder.setReadOnly(false);
        paidBuilder.setLazy(false);
        paidBuilder.setNullable(false);
        paidBuilder.setUnique(false);
        PAID = paidBuilder.build();

        // date holds a java.util.Date and is nullable. It is built with buildNumeric, which gives
        // DATE the NumericAttribute kind declared above.
        final AttributeBuilder<ReceiveChargeItem, Date> dateBuilder = new AttributeBuilder<>("date", Date.class);
        dateBuilder.setProperty(new Property<ReceiveChargeItem, Date>() {
            @Override
            public Date get(ReceiveChargeItem item) {
                return item.date;
            }

            @Override
            public void set(ReceiveChargeItem item, Date date) {
                item.date = date;
            }
        });
        dateBuilder.setPropertyName("date");
        dateBuilder.setPropertyState(new Property<ReceiveChargeItem, PropertyState>() {
            @Override
            public PropertyState get(ReceiveChargeItem item) {
                return item.$date_state;
            }

            @Override
            public void set(ReceiveChargeItem item, PropertyState state) {
                item.$date_state = state;
            }
        });
        dateBuilder.setGenerated(false);
        dateBuilder.setReadOnly(false);
        dateBuilder.setLazy(false);
        dateBuilder.setNullable(true);
        dateBuilder.setUnique(false);
        DATE = dateBuilder.buildNumeric();

        // Both enum-typed columns, chargeType here and payer below, use a plain Property and
        // build(), and both are nullable.
        final AttributeBuilder<ReceiveChargeItem, ChargeType> chargeTypeBuilder = new AttributeBuilder<>("chargeType", ChargeType.class);
        chargeTypeBuilder.setProperty(new Property<ReceiveChargeItem, ChargeType>() {
            @Override
            public ChargeType get(ReceiveChargeItem item) {
                return item.chargeType;
            }

            @Override
            public void set(ReceiveChargeItem item, ChargeType chargeType) {
                item.chargeType = chargeType;
            }
        });
        chargeTypeBuilder.setPropertyName("chargeType");
        chargeTypeBuilder.setPropertyState(new Property<ReceiveChargeItem, PropertyState>() {
            @Override
            public PropertyState get(ReceiveChargeItem item) {
                return item.$chargeType_state;
            }

            @Override
            public void set(ReceiveChargeItem item, PropertyState state) {
                item.$chargeType_state = state;
            }
        });
        chargeTypeBuilder.setGenerated(false);
        chargeTypeBuilder.setReadOnly(false);
        chargeTypeBuilder.setLazy(false);
        chargeTypeBuilder.setNullable(true);
        chargeTypeBuilder.setUnique(false);
        CHARGE_TYPE = chargeTypeBuilder.build();

        final AttributeBuilder<ReceiveChargeItem, PaymentDoneByType> payerBuilder = new AttributeBuilder<>("payer", PaymentDoneByType.class);
        payerBuilder.setProperty(new Property<ReceiveChargeItem, PaymentDoneByType>() {
            @Override
            public PaymentDoneByType get(ReceiveChargeItem item) {
                return item.payer;
            }

            @Override
            public void set(ReceiveChargeItem item, PaymentDoneByType payer) {
                item.payer = payer;
            }
        });
        payerBuilder.setPropertyName("payer");
        payerBuilder.setPropertyState(new Property<ReceiveChargeItem, PropertyState>() {
            @Override
            public PropertyState get(ReceiveChargeItem item) {
                return item.$payer_state;
            }

            @Override
            public void set(ReceiveChargeItem item, PropertyState state) {
                item.$payer_state = state;
            }
        });
        payerBuilder.setGenerated(false);
        payerBuilder.setReadOnly(false);
        payerBuilder.setLazy(false);
        payerBuilder.setNullable(true);
        payerBuilder.setUnique(false);
        PAYER = payerBuilder.build();

        // This registers the table name the store uses for this entity. AbstractReceiveChargeItem
        // is recorded as the model class that the type describes, and the type is marked cacheable
        // and writable.
        final TypeBuilder<ReceiveChargeItem> tableBuilder = new TypeBuilder<>(ReceiveChargeItem.class, "ReceiveChargeItem");
        tableBuilder.setBaseType(AbstractReceiveChargeItem.class);
        tableBuilder.setCacheable(true);
        tableBuilder.setImmutable(false);
        tableBuilder.setReadOnly(false);
        tableBuilder.setStateless(false);
        tableBuilder.setView(false);
        // The store calls this supplier to make empty instances, relying on the public no-argument
        // constructor.
        tableBuilder.setFactory(new Supplier<ReceiveChargeItem>() {
            @Override
            public ReceiveChargeItem get() {
                return new ReceiveChargeItem();
            }
        });
        // The provider exposes each instance's private proxy to the store, which reads and writes
        // every column through it.
        tableBuilder.setProxyProvider(new Function<ReceiveChargeItem, EntityProxy<ReceiveChargeItem>>() {
            @Override
            public EntityProxy<ReceiveChargeItem> apply(ReceiveChargeItem item) {
                return item.$proxy;
            }
        });
        // Only the attributes added here belong to $TYPE. Any column built above but missing from
        // this list would be invisible to the store.
        tableBuilder.addAttribute(ID);
        tableBuilder.addAttribute(CHARGE_ID);
        tableBuilder.addAttribute(ORDER_ID);
        tableBuilder.addAttribute(CHARGE);
        tableBuilder.addAttribute(PAID);
        tableBuilder.addAttribute(DATE);
        tableBuilder.addAttribute(CHARGE_TYPE);
        tableBuilder.addAttribute(PAYER);
        // $TYPE is assigned last, once every attribute exists. Each instance's proxy reads $TYPE
        // during construction, so no instance can be made before this point.
        $TYPE = tableBuilder.build();
    }

    /**
     * These per-column state slots are reached only through the state accessors registered in the
     * static block. Each one starts as null.
     */
    private PropertyState $id_state;
    private PropertyState $chargeId_state;
    private PropertyState $orderId_state;
    private PropertyState $charge_state;
    private PropertyState $paid_state;
    private PropertyState $date_state;
    private PropertyState $chargeType_state;
    private PropertyState $payer_state;

    /**
     * This field is declared after the static block that assigns it. Java accepts that because the
     * block only assigns it by simple name and never reads it first.
     */
    public static final Type<ReceiveChargeItem> $TYPE;
}
