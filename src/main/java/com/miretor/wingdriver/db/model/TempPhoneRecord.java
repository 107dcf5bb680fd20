/*
 * Maps one row of the TempPhoneRecord table for the requery store. The static block describes each
 * column as an attribute whose accessors read and write the fields inherited from
 * AbstractTempPhoneRecord, then assembles those attributes into $TYPE. Each instance's $proxy is
 * built from $TYPE, and the public setters and getId go through it rather than touching fields.
 * The store creates instances with the factory registered in $TYPE and reaches their state through
 * the registered proxy provider. Class initialization sets $TYPE before the first instance's field
 * initializers run.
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
 * Entity stored in table "TempPhoneRecord", with "id" as a generated key: the store assigns it on
 * insert, so it has no setter. Each column value lives in the field of AbstractTempPhoneRecord and
 * is reached through $proxy, which also keeps its PropertyState.
 */
public class TempPhoneRecord extends AbstractTempPhoneRecord {
    /**
     * Rebuilds an instance from a Parcel through the superclass. By Java's initialization order,
     * $proxy is assigned only after super(in) returns, so the superclass constructor runs while
     * $proxy is still null.
     */
    protected TempPhoneRecord(Parcel in) {
        super(in);
    }

    /**
     * The factory registered in the static block calls this to get an empty instance. Its field
     * initializer then builds $proxy from $TYPE.
     */
    public TempPhoneRecord() {
    }

    /**
     * Column descriptors, each assigned once in the static block and added to $TYPE. The setters
     * and getId pass them to $proxy to name the column being read or written. The three long
     * columns use NumericAttribute and the three text columns use StringAttribute.
     */
    public static final NumericAttribute<TempPhoneRecord, Long> ID;
    public static final NumericAttribute<TempPhoneRecord, Long> ORDER_ID;
    public static final StringAttribute<TempPhoneRecord, String> NUMBER;
    public static final StringAttribute<TempPhoneRecord, String> CALLED_NAME;
    public static final StringAttribute<TempPhoneRecord, String> CALLER_NAME;
    public static final NumericAttribute<TempPhoneRecord, Long> TIME;

    /**
     * Reads $TYPE, which the static block has set before any instance can exist. Being transient,
     * the proxy is left out of Java serialization and out of Gson's JSON.
     */
    private final transient EntityProxy<TempPhoneRecord> $proxy = new EntityProxy<>(this, $TYPE);

    /**
     * Null and instances of unrelated classes fail the instanceof test, so they are never equal.
     */
    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both come from the proxy, which keeps the two consistent.
        return obj instanceof TempPhoneRecord && ((TempPhoneRecord) obj).$proxy.equals($proxy);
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
     * Reads through the proxy and unboxes the returned Long to long. The value comes from the
     * inherited id field through the LongProperty registered for ID.
     */
    public long getId() {
        return $proxy.get(ID);
    }

    /**
     * Each setter writes through $proxy with its matching attribute instead of assigning the
     * field. That lets the proxy record the attribute as modified, so the store writes the change
     * on update; assigning the field directly would bypass that record.
     */
    public void setOrderId(long orderId) {
        $proxy.set(ORDER_ID, orderId);
    }

    public void setNumber(String number) {
        $proxy.set(NUMBER, number);
    }

    public void setCalledName(String calledName) {
        $proxy.set(CALLED_NAME, calledName);
    }

    public void setCallerName(String callerName) {
        $proxy.set(CALLER_NAME, callerName);
    }

    /**
     * The primitive argument is boxed to Long for the generic set call.
     */
    public void setTime(long time) {
        $proxy.set(TIME, time);
    }

    static {
        // The id attribute is declared with long.class and uses a LongProperty. Its getLong and
        // setLong move primitive values without boxing, next to the boxed get and set.
        final AttributeBuilder<TempPhoneRecord, Long> idBuilder = new AttributeBuilder<>("id", long.class);
        idBuilder.setProperty(new LongProperty<TempPhoneRecord>() {
            @Override
            public Long get(TempPhoneRecord item) {
                return item.id;
            }

            @Override
            public long getLong(TempPhoneRecord item) {
                return item.id;
            }

            @Override
            public void set(TempPhoneRecord item, Long id) {
                item.id = id;
            }

            @Override
            public void setLong(TempPhoneRecord item, long id) {
                item.id = id;
            }
        });
        idBuilder.setPropertyName("id");
        // The store reads and writes this column's PropertyState through this accessor, which is
        // backed by the private $id_state field below; every attribute has its own such pair.
        idBuilder.setPropertyState(new Property<TempPhoneRecord, PropertyState>() {
            @Override
            public PropertyState get(TempPhoneRecord item) {
                return item.$id_state;
            }

            @Override
            public void set(TempPhoneRecord item, PropertyState state) {
                item.$id_state = state;
            }
        });
        // Key, generated and read-only together: the database fills the value on insert. The
        // property accessor above is the only code here that writes the field, and it is how the
        // assigned key can get back into the object.
        idBuilder.setKey(true);
        idBuilder.setGenerated(true);
        idBuilder.setReadOnly(true);
        idBuilder.setLazy(false);
        // Non-null, matching the primitive getter. Unique stays false; being the key already
        // identifies the row.
        idBuilder.setNullable(false);
        idBuilder.setUnique(false);
        ID = idBuilder.buildNumeric();

        // orderId is a plain stored long: not a key, not generated, writable and non-null.
        final AttributeBuilder<TempPhoneRecord, Long> orderIdBuilder = new AttributeBuilder<>("orderId", long.class);
        orderIdBuilder.setProperty(new LongProperty<TempPhoneRecord>() {
            @Override
            public Long get(TempPhoneRecord item) {
                return item.orderId;
            }

            @Override
            public long getLong(TempPhoneRecord item) {
                return item.orderId;
            }

            @Override
            public void set(TempPhoneRecord item, Long orderId) {
                item.orderId = orderId;
            }

            @Override
            public void setLong(TempPhoneRecord item, long orderId) {
                item.orderId = orderId;
            }
        });
        orderIdBuilder.setPropertyName("orderId");
        orderIdBuilder.setPropertyState(new Property<TempPhoneRecord, PropertyState>() {
            @Override
            public PropertyState get(TempPhoneRecord item) {
                return item.$orderId_state;
            }

            @Override
            public void set(TempPhoneRecord item, PropertyState state) {
                item.$orderId_state = state;
            }
        });
        orderIdBuilder.setGenerated(false);
        orderIdBuilder.setReadOnly(false);
        orderIdBuilder.setLazy(false);
        orderIdBuilder.setNullable(false);
        orderIdBuilder.setUnique(false);
        ORDER_ID = orderIdBuilder.buildNumeric();

        // The three text columns share one pattern: a plain Property over String with no primitive
        // accessors. Nullable is true, unlike the three long columns.
        final AttributeBuilder<TempPhoneRecord, String> numberBuilder = new AttributeBuilder<>("number", String.class);
        numberBuilder.setProperty(new Property<TempPhoneRecord, String>() {
            @Override
            public String get(TempPhoneRecord item) {
                return item.number;
            }

            @Override
            public void set(TempPhoneRecord item, String number) {
                item.number = number;
            }
        });
        numberBuilder.setPropertyName("number");
        numberBuilder.setPropertyState(new Property<TempPhoneRecord, PropertyState>() {
            @Override
            public PropertyState get(TempPhoneRecord item) {
                return item.$number_state;
            }

            @Override
            public void set(TempPhoneRecord item, PropertyState state) {
                item.$number_state = state;
            }
        });
        numberBuilder.setGenerated(false);
        numberBuilder.setReadOnly(false);
        numberBuilder.setLazy(false);
        numberBuilder.setNullable(true);
        numberBuilder.setUnique(false);
        NUMBER = numberBuilder.buildString();

        final AttributeBuilder<TempPhoneRecord, String> calledNameBuilder = new AttributeBuilder<>("calledName", String.class);
        calledNameBuilder.setProperty(new Property<TempPhoneRecord, String>() {
            @Override
            public String get(TempPhoneRecord item) {
                return item.calledName;
            }

            @Override
            public void set(TempPhoneRecord item, String calledName) {
                item.calledName = calledName;
            }
        });
        calledNameBuilder.setPropertyName("calledName");
        calledNameBuilder.setPropertyState(new Property<TempPhoneRecord, PropertyState>() {
            @Override
            public PropertyState get(TempPhoneRecord item) {
                return item.$calledName_state;
            }

            @Override
            public void set(TempPhoneRecord item, PropertyState state) {
                item.$calledName_state = state;
            }
        });
        calledNameBuilder.setGenerated(false);
        calledNameBuilder.setReadOnly(false);
        calledNameBuilder.setLazy(false);
        calledNameBuilder.setNullable(true);
        calledNameBuilder.setUnique(false);
        CALLED_NAME = calledNameBuilder.buildString();

        final AttributeBuilder<TempPhoneRecord, String> callerNameBuilder = new AttributeBuilder<>("callerName", String.class);
        callerNameBuilder.setProperty(new Property<TempPhoneRecord, String>() {
            @Override
            public String get(TempPhoneRecord item) {
                return item.callerName;
            }

            @Override
            public void set(TempPhoneRecord item, String callerName) {
                item.callerName = callerName;
            }
        });
        callerNameBuilder.setPropertyName("callerName");
        callerNameBuilder.setPropertyState(new Property<TempPhoneRecord, PropertyState>() {
            @Override
            public PropertyState get(TempPhoneRecord item) {
                return item.$callerName_state;
            }

            @Override
            public void set(TempPhoneRecord item, PropertyState state) {
                item.$callerName_state = state;
            }
        });
        callerNameBuilder.setGenerated(false);
        callerNameBuilder.setReadOnly(false);
        callerNameBuilder.setLazy(false);
        callerNameBuilder.setNullable(true);
        callerNameBuilder.setUnique(false);
        CALLER_NAME = callerNameBuilder.buildString();

        final AttributeBuilder<TempPhoneRecord, Long> timeBuilder = new AttributeBuilder<>("time", long.class);
        timeBuilder.setProperty(new LongProperty<TempPhoneRecord>() {
            @Override
            public Long get(TempPhoneRecord item) {
                return item.time;
            }

            @Override
            public long getLong(TempPhoneRecord item) {
                return item.time;
            }

            @Override
            public void set(TempPhoneRecord item, Long time) {
                item.time = time;
            }

            @Override
            public void setLong(TempPhoneRecord item, long time) {
                item.time = time;
            }
        });
        timeBuilder.setPropertyName("time");
        timeBuilder.setPropertyState(new Property<TempPhoneRecord, PropertyState>() {
            @Override
            public PropertyState get(TempPhoneRecord item) {
                return item.$time_state;
            }

            @Override
            public void set(TempPhoneRecord item, PropertyState state) {
                item.$time_state = state;
            }
        });
        timeBuilder.setGenerated(false);
        timeBuilder.setReadOnly(false);
        timeBuilder.setLazy(false);
        timeBuilder.setNullable(false);
        timeBuilder.setUnique(false);
        TIME = timeBuilder.buildNumeric();

        // The table type is named TempPhoneRecord and records AbstractTempPhoneRecord, whose
        // fields the accessors above use, as its base type.
        final TypeBuilder<TempPhoneRecord> tableBuilder = new TypeBuilder<>(TempPhoneRecord.class, "TempPhoneRecord");
        tableBuilder.setBaseType(AbstractTempPhoneRecord.class);
        // Cacheable lets the store keep loaded instances in its entity cache. The remaining flags
        // mark the type as mutable, writable, a table rather than a view, and not stateless, so
        // instances carry proxy state.
        tableBuilder.setCacheable(true);
        tableBuilder.setImmutable(false);
        tableBuilder.setReadOnly(false);
        tableBuilder.setStateless(false);
        tableBuilder.setView(false);
        // The store calls this to get an empty instance to fill from a row. Constructing one runs
        // the $proxy initializer, which reads $TYPE.
        tableBuilder.setFactory(new Supplier<TempPhoneRecord>() {
            @Override
            public TempPhoneRecord get() {
                return new TempPhoneRecord();
            }
        });
        // The store reaches each entity's tracked state through this. It has to return the
        // instance's own $proxy, because that is the proxy the setters update.
        tableBuilder.setProxyProvider(new Function<TempPhoneRecord, EntityProxy<TempPhoneRecord>>() {
            @Override
            public EntityProxy<TempPhoneRecord> apply(TempPhoneRecord item) {
                return item.$proxy;
            }
        });
        // $TYPE knows only the attributes added here. A new column needs both a builder above and
        // an addAttribute call.
        tableBuilder.addAttribute(ID);
        tableBuilder.addAttribute(ORDER_ID);
        tableBuilder.addAttribute(NUMBER);
        tableBuilder.addAttribute(CALLED_NAME);
        tableBuilder.addAttribute(CALLER_NAME);
        tableBuilder.addAttribute(TIME);
        // Built last, after every attribute constant exists; each instance's $proxy initializer
        // reads this value.
        $TYPE = tableBuilder.build();
    }

    /**
     * One slot per column holds the PropertyState the proxy records for it. Only the
     * setPropertyState accessors in the static block touch these fields.
     */
    private PropertyState $id_state;
    private PropertyState $orderId_state;
    private PropertyState $number_state;
    private PropertyState $calledName_state;
    private PropertyState $callerName_state;
    private PropertyState $time_state;

    /**
     * Declared after the static block that assigns it. Java lets that earlier block assign a
     * static final by simple name but not read it first.
     */
    public static final Type<TempPhoneRecord> $TYPE;
}
