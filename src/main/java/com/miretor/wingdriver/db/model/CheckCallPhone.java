/*
 * Describes to requery a table that ties an order id to two text columns, called and number. The
 * static block builds the four attributes and then the table Type, which backs each instance's
 * proxy. Among the columns only id has a public accessor, so the others are reached through their
 * attributes in queries, or by the store through the property objects registered here. The
 * attributes must exist before the Type, and the Type before any instance.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;

import io.requery.meta.AttributeBuilder;
import io.requery.meta.NumericAttribute;
import io.requery.meta.StringAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.LongProperty;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

/**
 * Entity stored in table "CheckCallPhone", with "id" as a generated key: the store assigns it on
 * insert, so it has no setter. Each column value lives in the field of AbstractCheckCallPhone and
 * is reached through $proxy, which also keeps its PropertyState.
 */
public class CheckCallPhone extends AbstractCheckCallPhone {
    /**
     * Restores the fields from a Parcel through AbstractCheckCallPhone; $proxy is created after
     * super returns, so it wraps the restored fields.
     */
    protected CheckCallPhone(Parcel in) {
        super(in);
    }

    /**
     * Public no-argument constructor, which the table factory in the static block calls.
     */
    public CheckCallPhone() {
    }

    /**
     * Column handles for queries on this table, assigned in the static block; only ID is used by
     * an accessor here.
     */
    public static final NumericAttribute<CheckCallPhone, Long> ID;
    public static final NumericAttribute<CheckCallPhone, Long> ORDER_ID;
    public static final StringAttribute<CheckCallPhone, String> CALLED;
    public static final StringAttribute<CheckCallPhone, String> NUMBER;

    /**
     * Reads $TYPE, which the static block has set before any instance can exist. Being transient,
     * the proxy is left out of Java serialization and out of Gson's JSON.
     */
    private final transient EntityProxy<CheckCallPhone> $proxy = new EntityProxy<>(this, $TYPE);

    /**
     * A null argument, or one of any other class, fails the instanceof test and yields false.
     */
    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both come from the proxy, which keeps the two consistent.
        return obj instanceof CheckCallPhone && ((CheckCallPhone) obj).$proxy.equals($proxy);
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

    static {
        // long.class makes id a primitive column; the LongProperty supplies unboxed getLong and
        // setLong next to the boxed get and set.
        final AttributeBuilder<CheckCallPhone, Long> idBuilder = new AttributeBuilder<>("id", long.class);
        idBuilder.setProperty(new LongProperty<CheckCallPhone>() {
            @Override
            public Long get(CheckCallPhone item) {
                return item.id;
            }

            @Override
            public long getLong(CheckCallPhone item) {
                return item.id;
            }

            @Override
            public void set(CheckCallPhone item, Long id) {
                item.id = id;
            }

            @Override
            public void setLong(CheckCallPhone item, long id) {
                item.id = id;
            }
        });
        idBuilder.setPropertyName("id");
        // The state accessor lets the proxy keep this column's PropertyState in a field of the
        // entity.
        idBuilder.setPropertyState(new Property<CheckCallPhone, PropertyState>() {
            @Override
            public PropertyState get(CheckCallPhone item) {
                return item.$id_state;
            }

            @Override
            public void set(CheckCallPhone item, PropertyState state) {
                item.$id_state = state;
            }
        });
        // Key, generated and read-only together mean the store fills id on insert and callers
        // never write it.
        idBuilder.setKey(true);
        idBuilder.setGenerated(true);
        idBuilder.setReadOnly(true);
        // Not lazy, and declared not nullable, which matches the primitive type.
        idBuilder.setLazy(false);
        idBuilder.setNullable(false);
        idBuilder.setUnique(false);
        ID = idBuilder.buildNumeric();

        // Long.class lets orderId be null, which agrees with setNullable(true); this metadata
        // declares no reference to an order entity.
        final AttributeBuilder<CheckCallPhone, Long> orderIdBuilder = new AttributeBuilder<>("orderId", Long.class);
        orderIdBuilder.setProperty(new Property<CheckCallPhone, Long>() {
            @Override
            public Long get(CheckCallPhone item) {
                return item.orderId;
            }

            @Override
            public void set(CheckCallPhone item, Long orderId) {
                item.orderId = orderId;
            }
        });
        orderIdBuilder.setPropertyName("orderId");
        orderIdBuilder.setPropertyState(new Property<CheckCallPhone, PropertyState>() {
            @Override
            public PropertyState get(CheckCallPhone item) {
                return item.$orderId_state;
            }

            @Override
            public void set(CheckCallPhone item, PropertyState state) {
                item.$orderId_state = state;
            }
        });
        orderIdBuilder.setGenerated(false);
        orderIdBuilder.setReadOnly(false);
        orderIdBuilder.setLazy(false);
        orderIdBuilder.setNullable(true);
        orderIdBuilder.setUnique(false);
        ORDER_ID = orderIdBuilder.buildNumeric();

        // called is stored as nullable free text; nothing in this metadata limits its values.
        final AttributeBuilder<CheckCallPhone, String> calledBuilder = new AttributeBuilder<>("called", String.class);
        calledBuilder.setProperty(new Property<CheckCallPhone, String>() {
            @Override
            public String get(CheckCallPhone item) {
                return item.called;
            }

            @Override
            public void set(CheckCallPhone item, String called) {
                item.called = called;
            }
        });
        calledBuilder.setPropertyName("called");
        calledBuilder.setPropertyState(new Property<CheckCallPhone, PropertyState>() {
            @Override
            public PropertyState get(CheckCallPhone item) {
                return item.$called_state;
            }

            @Override
            public void set(CheckCallPhone item, PropertyState state) {
                item.$called_state = state;
            }
        });
        calledBuilder.setGenerated(false);
        calledBuilder.setReadOnly(false);
        calledBuilder.setLazy(false);
        calledBuilder.setNullable(true);
        calledBuilder.setUnique(false);
        CALLED = calledBuilder.buildString();

        // number is a nullable, non-unique text column, so several rows may hold the same number.
        final AttributeBuilder<CheckCallPhone, String> numberBuilder = new AttributeBuilder<>("number", String.class);
        numberBuilder.setProperty(new Property<CheckCallPhone, String>() {
            @Override
            public String get(CheckCallPhone item) {
                return item.number;
            }

            @Override
            public void set(CheckCallPhone item, String number) {
                item.number = number;
            }
        });
        numberBuilder.setPropertyName("number");
        numberBuilder.setPropertyState(new Property<CheckCallPhone, PropertyState>() {
            @Override
            public PropertyState get(CheckCallPhone item) {
                return item.$number_state;
            }

            @Override
            public void set(CheckCallPhone item, PropertyState state) {
                item.$number_state = state;
            }
        });
        numberBuilder.setGenerated(false);
        numberBuilder.setReadOnly(false);
        numberBuilder.setLazy(false);
        numberBuilder.setNullable(true);
        numberBuilder.setUnique(false);
        NUMBER = numberBuilder.buildString();

        final TypeBuilder<CheckCallPhone> tableBuilder = new TypeBuilder<>(CheckCallPhone.class, "CheckCallPhone");
        tableBuilder.setBaseType(AbstractCheckCallPhone.class);
        // Cacheable lets the store keep loaded instances in its entity cache; the table is
        // mutable, stateful and a real table rather than a view.
        tableBuilder.setCacheable(true);
        tableBuilder.setImmutable(false);
        tableBuilder.setReadOnly(false);
        tableBuilder.setStateless(false);
        tableBuilder.setView(false);
        // The factory is how the store gets a new instance whenever it builds one from a row.
        tableBuilder.setFactory(new Supplier<CheckCallPhone>() {
            @Override
            public CheckCallPhone get() {
                return new CheckCallPhone();
            }
        });
        // Gives the store each instance's own $proxy, so the store's writes and getId see the same
        // state.
        tableBuilder.setProxyProvider(new Function<CheckCallPhone, EntityProxy<CheckCallPhone>>() {
            @Override
            public EntityProxy<CheckCallPhone> apply(CheckCallPhone item) {
                return item.$proxy;
            }
        });
        // Only attributes added here belong to the table; a new column needs both an attribute and
        // this call.
        tableBuilder.addAttribute(ID);
        tableBuilder.addAttribute(ORDER_ID);
        tableBuilder.addAttribute(CALLED);
        tableBuilder.addAttribute(NUMBER);
        // $TYPE is assigned last, once every attribute it lists has been built.
        $TYPE = tableBuilder.build();
    }

    /**
     * Per-column state slots, reached only through the state accessors set in the static block.
     */
    private PropertyState $id_state;
    private PropertyState $orderId_state;
    private PropertyState $called_state;
    private PropertyState $number_state;

    /**
     * Table metadata shared by every CheckCallPhone instance and its proxy.
     */
    public static final Type<CheckCallPhone> $TYPE;
}
