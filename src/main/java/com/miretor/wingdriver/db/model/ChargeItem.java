/*
 * Describes a charge row to requery. A static block builds attributes for id, charge, date, paid
 * and chargeType, then the table Type that lists them, and each instance's proxy, built on that
 * Type, backs every getter. The class exposes getters only; the store writes the columns through
 * the property objects registered in the static block, and it reaches each instance's proxy
 * through the proxy provider. Every attribute must be built before the Type, and the Type before
 * any instance.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;

import com.miretor.wingdriver.data.ChargeType;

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
 * Entity stored in table "ChargeItem", with "id" as a key taken from the data itself. Each column
 * value lives in the field of AbstractChargeItem and is reached through $proxy, which also keeps
 * its PropertyState.
 */
public class ChargeItem extends AbstractChargeItem {
    /**
     * Restores the fields from a Parcel through AbstractChargeItem; $proxy is created after super
     * returns, so it wraps the restored fields.
     */
    protected ChargeItem(Parcel in) {
        super(in);
    }

    /**
     * Public no-argument constructor, which the table factory in the static block calls.
     */
    public ChargeItem() {
    }

    /**
     * Column handles used by the getters below and by query code; all of them are assigned in the
     * static block.
     */
    public static final NumericAttribute<ChargeItem, Long> ID;
    public static final NumericAttribute<ChargeItem, BigDecimal> CHARGE;
    public static final NumericAttribute<ChargeItem, Date> DATE;
    /**
     * PAID and CHARGE_TYPE are made with build(), so they are plain QueryAttributes without the
     * numeric or string operators.
     */
    public static final QueryAttribute<ChargeItem, Boolean> PAID;
    public static final QueryAttribute<ChargeItem, ChargeType> CHARGE_TYPE;

    /**
     * Reads $TYPE, which the static block has set before any instance can exist. Being transient,
     * the proxy is left out of Java serialization and out of Gson's JSON.
     */
    private final transient EntityProxy<ChargeItem> $proxy = new EntityProxy<>(this, $TYPE);

    /**
     * A null argument, or one of any other class, fails the instanceof test and yields false.
     */
    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both come from the proxy, which keeps the two consistent.
        return obj instanceof ChargeItem && ((ChargeItem) obj).$proxy.equals($proxy);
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
     * Returns a primitive long by unboxing the Long that the proxy gives back for ID.
     */
    public long getId() {
        return $proxy.get(ID);
    }

    /**
     * May return null, because the charge column is declared nullable.
     */
    public BigDecimal getCharge() {
        return $proxy.get(CHARGE);
    }

    /**
     * Unboxes PAID; the column is declared not nullable, which matches the primitive return type.
     */
    public boolean isPaid() {
        return $proxy.get(PAID);
    }

    /**
     * May return null, because chargeType is declared nullable.
     */
    public ChargeType getChargeType() {
        return $proxy.get(CHARGE_TYPE);
    }

    static {
        // long.class makes id a primitive column; the LongProperty supplies unboxed getLong and
        // setLong next to the boxed get and set.
        final AttributeBuilder<ChargeItem, Long> idBuilder = new AttributeBuilder<>("id", long.class);
        idBuilder.setProperty(new LongProperty<ChargeItem>() {
            @Override
            public Long get(ChargeItem item) {
                return item.id;
            }

            @Override
            public long getLong(ChargeItem item) {
                return item.id;
            }

            @Override
            public void set(ChargeItem item, Long id) {
                item.id = id;
            }

            @Override
            public void setLong(ChargeItem item, long id) {
                item.id = id;
            }
        });
        idBuilder.setPropertyName("id");
        // The state accessor lets the proxy keep this column's PropertyState in a field of the
        // entity.
        idBuilder.setPropertyState(new Property<ChargeItem, PropertyState>() {
            @Override
            public PropertyState get(ChargeItem item) {
                return item.$id_state;
            }

            @Override
            public void set(ChargeItem item, PropertyState state) {
                item.$id_state = state;
            }
        });
        // The key is neither generated nor read-only: the id comes with the data and the store
        // writes it as given, so a row needs one before insert, since it is not nullable.
        idBuilder.setKey(true);
        idBuilder.setGenerated(false);
        idBuilder.setReadOnly(false);
        // Not lazy: the value is read together with the row rather than on first access.
        idBuilder.setLazy(false);
        idBuilder.setNullable(false);
        // No unique constraint is added beyond what being the key implies.
        idBuilder.setUnique(false);
        ID = idBuilder.buildNumeric();

        // charge holds its amount as a BigDecimal, keeping exact decimal digits; it is nullable
        // and not unique.
        final AttributeBuilder<ChargeItem, BigDecimal> chargeBuilder = new AttributeBuilder<>("charge", BigDecimal.class);
        chargeBuilder.setProperty(new Property<ChargeItem, BigDecimal>() {
            @Override
            public BigDecimal get(ChargeItem item) {
                return item.charge;
            }

            @Override
            public void set(ChargeItem item, BigDecimal charge) {
                item.charge = charge;
            }
        });
        chargeBuilder.setPropertyName("charge");
        chargeBuilder.setPropertyState(new Property<ChargeItem, PropertyState>() {
            @Override
            public PropertyState get(ChargeItem item) {
                return item.$charge_state;
            }

            @Override
            public void set(ChargeItem item, PropertyState state) {
                item.$charge_state = state;
            }
        });
        chargeBuilder.setGenerated(false);
        chargeBuilder.setReadOnly(false);
        chargeBuilder.setLazy(false);
        chargeBuilder.setNullable(true);
        chargeBuilder.setUnique(false);
        CHARGE = chargeBuilder.buildNumeric();

        // date is a nullable Date column, built as a NumericAttribute by buildNumeric below.
        final AttributeBuilder<ChargeItem, Date> dateBuilder = new AttributeBuilder<>("date", Date.class);
        dateBuilder.setProperty(new Property<ChargeItem, Date>() {
            @Override
            public Date get(ChargeItem item) {
                return item.date;
            }

            @Override
            public void set(ChargeItem item, Date date) {
                item.date = date;
            }
        });
        dateBuilder.setPropertyName("date");
        dateBuilder.setPropertyState(new Property<ChargeItem, PropertyState>() {
            @Override
            public PropertyState get(ChargeItem item) {
                return item.$date_state;
            }

            @Override
            public void set(ChargeItem item, PropertyState state) {
                item.$date_state = state;
            }
        });
        dateBuilder.setGenerated(false);
        dateBuilder.setReadOnly(false);
        dateBuilder.setLazy(false);
        dateBuilder.setNullable(true);
        dateBuilder.setUnique(false);
        DATE = dateBuilder.buildNumeric();

        // paid is a primitive boolean column declared not nullable; BooleanProperty gives unboxed
        // getBoolean and setBoolean paths.
        final AttributeBuilder<ChargeItem, Boolean> paidBuilder = new AttributeBuilder<>("paid", boolean.class);
        paidBuilder.setProperty(new BooleanProperty<ChargeItem>() {
            @Override
            public Boolean get(ChargeItem item) {
                return item.paid;
            }

            @Override
            public boolean getBoolean(ChargeItem item) {
                return item.paid;
            }

            @Override
            public void set(ChargeItem item, Boolean paid) {
                item.paid = paid;
            }

            @Override
            public void setBoolean(ChargeItem item, boolean paid) {
                item.paid = paid;
            }
        });
        paidBuilder.setPropertyName("paid");
        paidBuilder.setPropertyState(new Property<ChargeItem, PropertyState>() {
            @Override
            public PropertyState get(ChargeItem item) {
                return item.$paid_state;
            }

            @Override
            public void set(ChargeItem item, PropertyState state) {
                item.$paid_state = state;
            }
        });
        paidBuilder.setGenerated(false);
        paidBuilder.setReadOnly(false);
        paidBuilder.setLazy(false);
        paidBuilder.setNullable(false);
        paidBuilder.setUnique(false);
        PAID = paidBuilder.build();

        // chargeType holds a ChargeType enum; no converter is set on this builder, so the store's
        // own mapping decides the stored form.
        final AttributeBuilder<ChargeItem, ChargeType> chargeTypeBuilder = new AttributeBuilder<>("chargeType", ChargeType.class);
        chargeTypeBuilder.setProperty(new Property<ChargeItem, ChargeType>() {
            @Override
            public ChargeType get(ChargeItem item) {
                return item.chargeType;
            }

            @Override
            public void set(ChargeItem item, ChargeType chargeType) {
                item.chargeType = chargeType;
            }
        });
        chargeTypeBuilder.setPropertyName("chargeType");
        chargeTypeBuilder.setPropertyState(new Property<ChargeItem, PropertyState>() {
            @Override
            public PropertyState get(ChargeItem item) {
                return item.$chargeType_state;
            }

            @Override
            public void set(ChargeItem item, PropertyState state) {
                item.$chargeType_state = state;
            }
        });
        chargeTypeBuilder.setGenerated(false);
        chargeTypeBuilder.setReadOnly(false);
        chargeTypeBuilder.setLazy(false);
        chargeTypeBuilder.setNullable(true);
        chargeTypeBuilder.setUnique(false);
        CHARGE_TYPE = chargeTypeBuilder.build();

        final TypeBuilder<ChargeItem> tableBuilder = new TypeBuilder<>(ChargeItem.class, "ChargeItem");
        tableBuilder.setBaseType(AbstractChargeItem.class);
        // Cacheable lets the store keep loaded instances in its entity cache; the table is
        // mutable, stateful and a real table rather than a view.
        tableBuilder.setCacheable(true);
        tableBuilder.setImmutable(false);
        tableBuilder.setReadOnly(false);
        tableBuilder.setStateless(false);
        tableBuilder.setView(false);
        // The factory is how the store gets a new instance whenever it builds one from a row.
        tableBuilder.setFactory(new Supplier<ChargeItem>() {
            @Override
            public ChargeItem get() {
                return new ChargeItem();
            }
        });
        // Gives the store each instance's own $proxy, so the store's writes and the getters above
        // share the same values and states.
        tableBuilder.setProxyProvider(new Function<ChargeItem, EntityProxy<ChargeItem>>() {
            @Override
            public EntityProxy<ChargeItem> apply(ChargeItem item) {
                return item.$proxy;
            }
        });
        // Only attributes added here belong to the table; a new column needs both an attribute and
        // this call.
        tableBuilder.addAttribute(ID);
        tableBuilder.addAttribute(CHARGE);
        tableBuilder.addAttribute(DATE);
        tableBuilder.addAttribute(PAID);
        tableBuilder.addAttribute(CHARGE_TYPE);
        // $TYPE is assigned last, once every attribute it lists has been built.
        $TYPE = tableBuilder.build();
    }

    /**
     * Per-column state slots, reached only through the state accessors set in the static block.
     */
    private PropertyState $id_state;
    private PropertyState $charge_state;
    private PropertyState $date_state;
    private PropertyState $paid_state;
    private PropertyState $chargeType_state;

    /**
     * Table metadata shared by every ChargeItem instance and its proxy.
     */
    public static final Type<ChargeItem> $TYPE;
}
