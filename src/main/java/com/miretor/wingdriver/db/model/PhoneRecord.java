/*
 * Maps one row of the PhoneRecord table to an object that a requery store can insert, load and
 * query. The static block runs once, when the class is initialized, and builds one attribute per
 * column. Each attribute pairs an accessor for the field with an accessor for that column's
 * PropertyState, and the block then gathers all of them into $TYPE. Every instance creates its own
 * EntityProxy from $TYPE, and the getters read through that proxy instead of touching fields
 * directly. Queries elsewhere name columns through the public static constants.
 */
package com.miretor.wingdriver.db.model;

import io.requery.meta.AttributeBuilder;
import io.requery.meta.NumericAttribute;
import io.requery.meta.QueryAttribute;
import io.requery.meta.StringAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.BooleanProperty;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.IntProperty;
import io.requery.proxy.LongProperty;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

/**
 * Entity stored in table "PhoneRecord", with "id" as a generated key: the store assigns it on
 * insert, so it has no setter. Each column value lives in the field of AbstractPhoneRecord and is
 * reached through $proxy, which also keeps its PropertyState.
 */
public class PhoneRecord extends AbstractPhoneRecord {
    /**
     * The factory registered in the static block calls this constructor whenever the store needs
     * an empty instance, for example before filling one from a result row, so it must stay public
     * and take no arguments.
     */
    public PhoneRecord() {
    }

    /**
     * These constants are assigned in the static block rather than here. Because each is a blank
     * final, Java refuses to compile the class unless that block assigns every one of them exactly
     * once.
     */
    public static final NumericAttribute<PhoneRecord, Long> ID;
    public static final NumericAttribute<PhoneRecord, Long> ORDER_ID;
    public static final NumericAttribute<PhoneRecord, Integer> COMING;
    public static final StringAttribute<PhoneRecord, String> NUMBER;
    public static final StringAttribute<PhoneRecord, String> CALLED_NAME;
    public static final StringAttribute<PhoneRecord, String> CALLER_NAME;
    public static final StringAttribute<PhoneRecord, String> FILE_PATH;
    public static final StringAttribute<PhoneRecord, String> CALL_DIRECTION;
    public static final NumericAttribute<PhoneRecord, Integer> DURATION;
    /**
     * SYNCED is a plain QueryAttribute because its builder ends with build(). The other constants
     * get the numeric or string attribute kinds, because their builders end with buildNumeric or
     * buildString.
     */
    public static final QueryAttribute<PhoneRecord, Boolean> SYNCED;
    public static final NumericAttribute<PhoneRecord, Long> DATE;

    /**
     * Reads $TYPE, which the static block has set before any instance can exist. Being transient,
     * the proxy is left out of Java serialization and out of Gson's JSON.
     */
    private final transient EntityProxy<PhoneRecord> $proxy = new EntityProxy<>(this, $TYPE);

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both come from the proxy, which keeps the two consistent.
        return obj instanceof PhoneRecord && ((PhoneRecord) obj).$proxy.equals($proxy);
    }

    @Override
    public int hashCode() {
        return $proxy.hashCode();
    }

    /**
     * The text comes from the proxy, so this class needs no field-by-field formatting code of its
     * own.
     */
    @Override
    public String toString() {
        return $proxy.toString();
    }

    /**
     * The proxy returns a Long, which is unboxed to long here. ID is declared non-nullable, and
     * that is what lets the getter use a primitive return type.
     */
    public long getId() {
        return $proxy.get(ID);
    }

    public long getOrderId() {
        return $proxy.get(ORDER_ID);
    }

    public String getNumber() {
        return $proxy.get(NUMBER);
    }

    public String getCalledName() {
        return $proxy.get(CALLED_NAME);
    }

    public String getCallerName() {
        return $proxy.get(CALLER_NAME);
    }

    public String getFilePath() {
        return $proxy.get(FILE_PATH);
    }

    public String getCallDirection() {
        return $proxy.get(CALL_DIRECTION);
    }

    /**
     * This is the only numeric getter here that returns a boxed Integer. That matches DURATION,
     * which is built from Integer.class and a plain Property and is marked nullable, so a row
     * without a duration reads back as null. Check for null before doing arithmetic on the result.
     */
    public Integer getDuration() {
        return $proxy.get(DURATION);
    }

    /**
     * DATE is a non-nullable long column, so this getter can unbox directly. Ordering records by
     * date is a plain numeric comparison of these values.
     */
    public long getDate() {
        return $proxy.get(DATE);
    }

    static {
        // Every column below follows the same recipe. It creates an AttributeBuilder with the
        // column name and Java type, a Property that reads and writes the field, a second Property
        // for the field's PropertyState, a set of flags, and then a build call. Every attribute
        // must exist before tableBuilder adds them at the end of the block.
        final AttributeBuilder<PhoneRecord, Long> idBuilder = new AttributeBuilder<>("id", long.class);
        // LongProperty has getLong and setLong alongside the boxed get and set. This lets the
        // proxy move primitive values without boxing each one.
        idBuilder.setProperty(new LongProperty<PhoneRecord>() {
            @Override
            public Long get(PhoneRecord item) {
                return item.id;
            }

            @Override
            public long getLong(PhoneRecord item) {
                return item.id;
            }

            @Override
            public void set(PhoneRecord item, Long id) {
                item.id = id;
            }

            @Override
            public void setLong(PhoneRecord item, long id) {
                item.id = id;
            }
        });
        idBuilder.setPropertyName("id");
        // The state accessor lets the proxy record, for each column separately, whether the value
        // has been loaded or changed. Each column has its own state field, declared after this
        // block.
        idBuilder.setPropertyState(new Property<PhoneRecord, PropertyState>() {
            @Override
            public PropertyState get(PhoneRecord item) {
                return item.$id_state;
            }

            @Override
            public void set(PhoneRecord item, PropertyState state) {
                item.$id_state = state;
            }
        });
        // Only id is marked as the key. Marking it generated and read-only tells the store to fill
        // the value itself instead of writing it from the entity.
        idBuilder.setKey(true);
        idBuilder.setGenerated(true);
        idBuilder.setReadOnly(true);
        // With lazy set to false, the column is fetched together with the rest of the row instead
        // of on first access. Every column here uses the same setting.
        idBuilder.setLazy(false);
        idBuilder.setNullable(false);
        idBuilder.setUnique(false);
        ID = idBuilder.buildNumeric();

        // orderId is a non-nullable long with unique set to false. Many phone records can
        // therefore carry the same order id.
        final AttributeBuilder<PhoneRecord, Long> orderIdBuilder = new AttributeBuilder<>("orderId", long.class);
        orderIdBuilder.setProperty(new LongProperty<PhoneRecord>() {
            @Override
            public Long get(PhoneRecord item) {
                return item.orderId;
            }

            @Override
            public long getLong(PhoneRecord item) {
                return item.orderId;
            }

            @Override
            public void set(PhoneRecord item, Long orderId) {
                item.orderId = orderId;
            }

            @Override
            public void setLong(PhoneRecord item, long orderId) {
                item.orderId = orderId;
            }
        });
        orderIdBuilder.setPropertyName("orderId");
        orderIdBuilder.setPropertyState(new Property<PhoneRecord, PropertyState>() {
            @Override
            public PropertyState get(PhoneRecord item) {
                return item.$orderId_state;
            }

            @Override
            public void set(PhoneRecord item, PropertyState state) {
                item.$orderId_state = state;
            }
        });
        orderIdBuilder.setGenerated(false);
        orderIdBuilder.setReadOnly(false);
        orderIdBuilder.setLazy(false);
        orderIdBuilder.setNullable(false);
        orderIdBuilder.setUnique(false);
        ORDER_ID = orderIdBuilder.buildNumeric();

        // coming uses int.class and IntProperty, the int counterpart of the long recipe above. It
        // is non-nullable, so every stored row holds a number.
        final AttributeBuilder<PhoneRecord, Integer> comingBuilder = new AttributeBuilder<>("coming", int.class);
        comingBuilder.setProperty(new IntProperty<PhoneRecord>() {
            @Override
            public Integer get(PhoneRecord item) {
                return item.coming;
            }

            @Override
            public int getInt(PhoneRecord item) {
                return item.coming;
            }

            @Override
            public void set(PhoneRecord item, Integer coming) {
                item.coming = coming;
            }

            @Override
            public void setInt(PhoneRecord item, int coming) {
                item.coming = coming;
            }
        });
        comingBuilder.setPropertyName("coming");
        comingBuilder.setPropertyState(new Property<PhoneRecord, PropertyState>() {
            @Override
            public PropertyState get(PhoneRecord item) {
                return item.$coming_state;
            }

            @Override
            public void set(PhoneRecord item, PropertyState state) {
                item.$coming_state = state;
            }
        });
        comingBuilder.setGenerated(false);
        comingBuilder.setReadOnly(false);
        comingBuilder.setLazy(false);
        comingBuilder.setNullable(false);
        comingBuilder.setUnique(false);
        COMING = comingBuilder.buildNumeric();

        // The string columns from here through callDirection use a plain Property, because String
        // has no primitive form. All of them are nullable, so any of the matching getters may
        // return null.
        final AttributeBuilder<PhoneRecord, String> numberBuilder = new AttributeBuilder<>("number", String.class);
        numberBuilder.setProperty(new Property<PhoneRecord, String>() {
            @Override
            public String get(PhoneRecord item) {
                return item.number;
            }

            @Override
            public void set(PhoneRecord item, String number) {
                item.number = number;
            }
        });
        numberBuilder.setPropertyName("number");
        numberBuilder.setPropertyState(new Property<PhoneRecord, PropertyState>() {
            @Override
            public PropertyState get(PhoneRecord item) {
                return item.$number_state;
            }

            @Override
            public void set(PhoneRecord item, PropertyState state) {
                item.$number_state = state;
            }
        });
        numberBuilder.setGenerated(false);
        numberBuilder.setReadOnly(false);
        numberBuilder.setLazy(false);
        numberBuilder.setNullable(true);
        numberBuilder.setUnique(false);
        NUMBER = numberBuilder.buildString();

        final AttributeBuilder<PhoneRecord, String> calledNameBuilder = new AttributeBuilder<>("calledName", String.class);
        calledNameBuilder.setProperty(new Property<PhoneRecord, String>() {
            @Override
            public String get(PhoneRecord item) {
                return item.calledName;
            }

            @Override
            public void set(PhoneRecord item, String calledName) {
                item.calledName = calledName;
            }
        });
        calledNameBuilder.setPropertyName("calledName");
        calledNameBuilder.setPropertyState(new Property<PhoneRecord, PropertyState>() {
            @Override
            public PropertyState get(PhoneRecord item) {
                return item.$calledName_state;
            }

            @Override
            public void set(PhoneRecord item, PropertyState state) {
                item.$calledName_state = state;
            }
        });
        calledNameBuilder.setGenerated(false);
        calledNameBuilder.setReadOnly(false);
        calledNameBuilder.setLazy(false);
        calledNameBuilder.setNullable(true);
        calledNameBuilder.setUnique(false);
        CALLED_NAME = calledNameBuilder.buildString();

        final AttributeBuilder<PhoneRecord, String> callerNameBuilder = new AttributeBuilder<>("callerName", String.class);
        callerNameBuilder.setProperty(new Property<PhoneRecord, String>() {
            @Override
            public String get(PhoneRecord item) {
                return item.callerName;
            }

            @Override
            public void set(PhoneRecord item, String callerName) {
                item.callerName = callerName;
            }
        });
        callerNameBuilder.setPropertyName("callerName");
        callerNameBuilder.setPropertyState(new Property<PhoneRecord, PropertyState>() {
            @Override
            public PropertyState get(PhoneRecord item) {
                return item.$callerName_state;
            }

            @Override
            public void set(PhoneRecord item, PropertyState state) {
                item.$callerName_state = state;
            }
        });
        callerNameBuilder.setGenerated(false);
        callerNameBuilder.setReadOnly(false);
        callerNameBuilder.setLazy(false);
        callerNameBuilder.setNullable(true);
        callerNameBuilder.setUnique(false);
        CALLER_NAME = callerNameBuilder.buildString();

        final AttributeBuilder<PhoneRecord, String> filePathBuilder = new AttributeBuilder<>("filePath", String.class);
        filePathBuilder.setProperty(new Property<PhoneRecord, String>() {
            @Override
            public String get(PhoneRecord item) {
                return item.filePath;
            }

            @Override
            public void set(PhoneRecord item, String filePath) {
                item.filePath = filePath;
            }
        });
        filePathBuilder.setPropertyName("filePath");
        filePathBuilder.setPropertyState(new Property<PhoneRecord, PropertyState>() {
            @Override
            public PropertyState get(PhoneRecord item) {
                return item.$filePath_state;
            }

            @Override
            public void set(PhoneRecord item, PropertyState state) {
                item.$filePath_state = state;
            }
        });
        filePathBuilder.setGenerated(false);
        filePathBuilder.setReadOnly(false);
        filePathBuilder.setLazy(false);
        filePathBuilder.setNullable(true);
        filePathBuilder.setUnique(false);
        FILE_PATH = filePathBuilder.buildString();

        final AttributeBuilder<PhoneRecord, String> callDirectionBuilder = new AttributeBuilder<>("callDirection", String.class);
        callDirectionBuilder.setProperty(new Property<PhoneRecord, String>() {
            @Override
            public String get(PhoneRecord item) {
                return item.callDirection;
            }

            @Override
            public void set(PhoneRecord item, String callDirection) {
                item.callDirection = callDirection;
            }
        });
        callDirectionBuilder.setPropertyName("callDirection");
        callDirectionBuilder.setPropertyState(new Property<PhoneRecord, PropertyState>() {
            @Override
            public PropertyState get(PhoneRecord item) {
                return item.$callDirection_state;
            }

            @Override
            public void set(PhoneRecord item, PropertyState state) {
                item.$callDirection_state = state;
            }
        });
        callDirectionBuilder.setGenerated(false);
        callDirectionBuilder.setReadOnly(false);
        callDirectionBuilder.setLazy(false);
        callDirectionBuilder.setNullable(true);
        callDirectionBuilder.setUnique(false);
        CALL_DIRECTION = callDirectionBuilder.buildString();

        // Integer.class combined with nullable true is what keeps null representable in this
        // column. A primitive int class with IntProperty, as used for coming, would not allow it.
        final AttributeBuilder<PhoneRecord, Integer> durationBuilder = new AttributeBuilder<>("duration", Integer.class);
        durationBuilder.setProperty(new Property<PhoneRecord, Integer>() {
            @Override
            public Integer get(PhoneRecord item) {
                return item.duration;
            }

            @Override
            public void set(PhoneRecord item, Integer duration) {
                item.duration = duration;
            }
        });
        durationBuilder.setPropertyName("duration");
        durationBuilder.setPropertyState(new Property<PhoneRecord, PropertyState>() {
            @Override
            public PropertyState get(PhoneRecord item) {
                return item.$duration_state;
            }

            @Override
            public void set(PhoneRecord item, PropertyState state) {
                item.$duration_state = state;
            }
        });
        durationBuilder.setGenerated(false);
        durationBuilder.setReadOnly(false);
        durationBuilder.setLazy(false);
        durationBuilder.setNullable(true);
        durationBuilder.setUnique(false);
        DURATION = durationBuilder.buildNumeric();

        // synced uses boolean.class with BooleanProperty and is non-nullable, so every stored row
        // holds true or false.
        final AttributeBuilder<PhoneRecord, Boolean> syncedBuilder = new AttributeBuilder<>("synced", boolean.class);
        syncedBuilder.setProperty(new BooleanProperty<PhoneRecord>() {
            @Override
            public Boolean get(PhoneRecord item) {
                return item.synced;
            }

            @Override
            public boolean getBoolean(PhoneRecord item) {
                return item.synced;
            }

            @Override
            public void set(PhoneRecord item, Boolean synced) {
                item.synced = synced;
            }

            @Override
            public void setBoolean(PhoneRecord item, boolean synced) {
                item.synced = synced;
            }
        });
        syncedBuilder.setPropertyName("synced");
        syncedBuilder.setPropertyState(new Property<PhoneRecord, PropertyState>() {
            @Override
            public PropertyState get(PhoneRecord item) {
                return item.$synced_state;
            }

            @Override
            public void set(PhoneRecord item, PropertyState state) {
                item.$synced_state = state;
            }
        });
        syncedBuilder.setGenerated(false);
        syncedBuilder.setReadOnly(false);
        syncedBuilder.setLazy(false);
        syncedBuilder.setNullable(false);
        syncedBuilder.setUnique(false);
        SYNCED = syncedBuilder.build();

        // date is the last column. Like orderId, it is a non-nullable long built with
        // buildNumeric.
        final AttributeBuilder<PhoneRecord, Long> dateBuilder = new AttributeBuilder<>("date", long.class);
        dateBuilder.setProperty(new LongProperty<PhoneRecord>() {
            @Override
            public Long get(PhoneRecord item) {
                return item.date;
            }

            @Override
            public long getLong(PhoneRecord item) {
                return item.date;
            }

            @Override
            public void set(PhoneRecord item, Long date) {
                item.date = date;
            }

            @Override
            public void setLong(PhoneRecord item, long date) {
                item.date = date;
            }
        });
        dateBuilder.setPropertyName("date");
        dateBuilder.setPropertyState(new Property<PhoneRecord, PropertyState>() {
            @Override
            public PropertyState get(PhoneRecord item) {
                return item.$date_state;
            }

            @Override
            public void set(PhoneRecord item, PropertyState state) {
                item.$date_state = state;
            }
        });
        dateBuilder.setGenerated(false);
        dateBuilder.setReadOnly(false);
        dateBuilder.setLazy(false);
        dateBuilder.setNullable(false);
        dateBuilder.setUnique(false);
        DATE = dateBuilder.buildNumeric();

        // The name passed here is the table the store uses for this entity. setBaseType records
        // AbstractPhoneRecord as the model class that this type describes.
        final TypeBuilder<PhoneRecord> tableBuilder = new TypeBuilder<>(PhoneRecord.class, "PhoneRecord");
        tableBuilder.setBaseType(AbstractPhoneRecord.class);
        // Being cacheable lets the store keep loaded instances in its entity cache. The flags that
        // follow declare the type as mutable, writable, stateful and a real table rather than a
        // view.
        tableBuilder.setCacheable(true);
        tableBuilder.setImmutable(false);
        tableBuilder.setReadOnly(false);
        tableBuilder.setStateless(false);
        tableBuilder.setView(false);
        // The store calls this supplier whenever it needs a fresh instance, so this supplier and
        // the public no-argument constructor depend on each other.
        tableBuilder.setFactory(new Supplier<PhoneRecord>() {
            @Override
            public PhoneRecord get() {
                return new PhoneRecord();
            }
        });
        // The provider gives the store access to each instance's private proxy. That is how the
        // store reads and writes columns on this class, which has no public setters.
        tableBuilder.setProxyProvider(new Function<PhoneRecord, EntityProxy<PhoneRecord>>() {
            @Override
            public EntityProxy<PhoneRecord> apply(PhoneRecord item) {
                return item.$proxy;
            }
        });
        // Only the attributes added here belong to $TYPE. A column that was built above but left
        // out of this list would be unknown to the store.
        tableBuilder.addAttribute(ID);
        tableBuilder.addAttribute(ORDER_ID);
        tableBuilder.addAttribute(COMING);
        tableBuilder.addAttribute(NUMBER);
        tableBuilder.addAttribute(CALLED_NAME);
        tableBuilder.addAttribute(CALLER_NAME);
        tableBuilder.addAttribute(FILE_PATH);
        tableBuilder.addAttribute(CALL_DIRECTION);
        tableBuilder.addAttribute(DURATION);
        tableBuilder.addAttribute(SYNCED);
        tableBuilder.addAttribute(DATE);
        // $TYPE is assigned last, after every attribute exists. Each new instance reads $TYPE
        // while its proxy is being constructed, so no instance may be created before this line
        // runs.
        $TYPE = tableBuilder.build();
    }

    /**
     * These per-column state slots are used only through the state accessors registered in the
     * static block. Like any object field, each one starts as null.
     */
    private PropertyState $id_state;
    private PropertyState $orderId_state;
    private PropertyState $coming_state;
    private PropertyState $number_state;
    private PropertyState $calledName_state;
    private PropertyState $callerName_state;
    private PropertyState $filePath_state;
    private PropertyState $callDirection_state;
    private PropertyState $duration_state;
    private PropertyState $synced_state;
    private PropertyState $date_state;

    /**
     * This field is declared after the static block that assigns it. Java permits that because the
     * block only assigns it by simple name and never reads it first.
     */
    public static final Type<PhoneRecord> $TYPE;
}
