/*
 * Describes a barcode row to requery. The static block builds one attribute for each of the five
 * columns (id, orderId, barcode, type, synced), then builds the table Type that lists them, and
 * every getter and setter routes through the per-instance EntityProxy built on that Type. The
 * store creates instances through the factory and reaches each one's proxy through the proxy
 * provider, so writes made by the store and reads made by the getters meet in the same fields. The
 * attributes must exist before the Type that lists them, and the Type must exist before any
 * instance is constructed.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;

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

/**
 * Entity stored in table "BarcodeItem", with "id" as a generated key: the store assigns it on
 * insert, so it has no setter. Each column value lives in the field of AbstractBarcodeItem and is
 * reached through $proxy, which also keeps its PropertyState.
 */
public class BarcodeItem extends AbstractBarcodeItem {
    /**
     * Restores the fields from a Parcel through AbstractBarcodeItem; the $proxy initializer runs
     * after super returns, so the restored instance gets its own fresh proxy over those fields.
     */
    protected BarcodeItem(Parcel in) {
        super(in);
    }

    /**
     * Public no-argument constructor, which the table factory in the static block calls.
     */
    public BarcodeItem() {
    }

    /**
     * Column handles used by the accessors below and by query code; all of them are assigned in
     * the static block.
     */
    public static final NumericAttribute<BarcodeItem, Long> ID;
    public static final NumericAttribute<BarcodeItem, Long> ORDER_ID;
    public static final StringAttribute<BarcodeItem, String> BARCODE;
    public static final StringAttribute<BarcodeItem, String> TYPE;
    /**
     * SYNCED is made with build() rather than buildNumeric or buildString, so it is a plain
     * QueryAttribute.
     */
    public static final QueryAttribute<BarcodeItem, Boolean> SYNCED;

    /**
     * Reads $TYPE, which the static block has set before any instance can exist. Being transient,
     * the proxy is left out of Java serialization and out of Gson's JSON.
     */
    private final transient EntityProxy<BarcodeItem> $proxy = new EntityProxy<>(this, $TYPE);

    /**
     * A null argument, or one of any other class, fails the instanceof test and yields false.
     */
    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both come from the proxy, which keeps the two consistent.
        return obj instanceof BarcodeItem && ((BarcodeItem) obj).$proxy.equals($proxy);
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
     * orderId is a plain nullable Long column; this metadata declares no reference to another
     * entity.
     */
    public Long getOrderId() {
        return $proxy.get(ORDER_ID);
    }

    /**
     * Writing through the proxy rather than straight to the field lets the proxy update the
     * column's PropertyState along with the value.
     */
    public void setOrderId(Long orderId) {
        $proxy.set(ORDER_ID, orderId);
    }

    public String getBarcode() {
        return $proxy.get(BARCODE);
    }

    public void setBarcode(String barcode) {
        $proxy.set(BARCODE, barcode);
    }

    public String getType() {
        return $proxy.get(TYPE);
    }

    public void setType(String type) {
        $proxy.set(TYPE, type);
    }

    /**
     * This class has no getter for synced; the column can still be read in queries through SYNCED.
     */
    public void setSynced(boolean synced) {
        $proxy.set(SYNCED, synced);
    }

    static {
        // long.class makes id a primitive column, and the LongProperty below gives the store
        // unboxed getLong and setLong paths next to the boxed get and set.
        final AttributeBuilder<BarcodeItem, Long> idBuilder = new AttributeBuilder<>("id", long.class);
        idBuilder.setProperty(new LongProperty<BarcodeItem>() {
            @Override
            public Long get(BarcodeItem item) {
                return item.id;
            }

            @Override
            public long getLong(BarcodeItem item) {
                return item.id;
            }

            @Override
            public void set(BarcodeItem item, Long id) {
                item.id = id;
            }

            @Override
            public void setLong(BarcodeItem item, long id) {
                item.id = id;
            }
        });
        idBuilder.setPropertyName("id");
        // Each column also gets a state accessor, so the proxy can keep that column's
        // PropertyState in a field of this entity.
        idBuilder.setPropertyState(new Property<BarcodeItem, PropertyState>() {
            @Override
            public PropertyState get(BarcodeItem item) {
                return item.$id_state;
            }

            @Override
            public void set(BarcodeItem item, PropertyState state) {
                item.$id_state = state;
            }
        });
        // Key, generated and read-only together mean the store fills id on insert and callers
        // never write it; setting it as not nullable matches its primitive type.
        idBuilder.setKey(true);
        idBuilder.setGenerated(true);
        idBuilder.setReadOnly(true);
        // Not lazy: the value is read together with the rest of the row rather than on first
        // access.
        idBuilder.setLazy(false);
        idBuilder.setNullable(false);
        // No unique constraint is added beyond what being the key already implies.
        idBuilder.setUnique(false);
        ID = idBuilder.buildNumeric();

        // Long.class rather than long.class lets orderId be null, which agrees with
        // setNullable(true) below.
        final AttributeBuilder<BarcodeItem, Long> orderIdBuilder = new AttributeBuilder<>("orderId", Long.class);
        orderIdBuilder.setProperty(new Property<BarcodeItem, Long>() {
            @Override
            public Long get(BarcodeItem item) {
                return item.orderId;
            }

            @Override
            public void set(BarcodeItem item, Long orderId) {
                item.orderId = orderId;
            }
        });
        orderIdBuilder.setPropertyName("orderId");
        orderIdBuilder.setPropertyState(new Property<BarcodeItem, PropertyState>() {
            @Override
            public PropertyState get(BarcodeItem item) {
                return item.$orderId_state;
            }

            @Override
            public void set(BarcodeItem item, PropertyState state) {
                item.$orderId_state = state;
            }
        });
        orderIdBuilder.setGenerated(false);
        orderIdBuilder.setReadOnly(false);
        orderIdBuilder.setLazy(false);
        orderIdBuilder.setNullable(true);
        orderIdBuilder.setUnique(false);
        ORDER_ID = orderIdBuilder.buildNumeric();

        // The barcode text column is nullable and not unique, so several rows may carry the same
        // barcode.
        final AttributeBuilder<BarcodeItem, String> barcodeBuilder = new AttributeBuilder<>("barcode", String.class);
        barcodeBuilder.setProperty(new Property<BarcodeItem, String>() {
            @Override
            public String get(BarcodeItem item) {
                return item.barcode;
            }

            @Override
            public void set(BarcodeItem item, String barcode) {
                item.barcode = barcode;
            }
        });
        barcodeBuilder.setPropertyName("barcode");
        barcodeBuilder.setPropertyState(new Property<BarcodeItem, PropertyState>() {
            @Override
            public PropertyState get(BarcodeItem item) {
                return item.$barcode_state;
            }

            @Override
            public void set(BarcodeItem item, PropertyState state) {
                item.$barcode_state = state;
            }
        });
        barcodeBuilder.setGenerated(false);
        barcodeBuilder.setReadOnly(false);
        barcodeBuilder.setLazy(false);
        barcodeBuilder.setNullable(true);
        barcodeBuilder.setUnique(false);
        BARCODE = barcodeBuilder.buildString();

        // type is stored as free text; nothing in this metadata limits its values.
        final AttributeBuilder<BarcodeItem, String> typeBuilder = new AttributeBuilder<>("type", String.class);
        typeBuilder.setProperty(new Property<BarcodeItem, String>() {
            @Override
            public String get(BarcodeItem item) {
                return item.type;
            }

            @Override
            public void set(BarcodeItem item, String type) {
                item.type = type;
            }
        });
        typeBuilder.setPropertyName("type");
        typeBuilder.setPropertyState(new Property<BarcodeItem, PropertyState>() {
            @Override
            public PropertyState get(BarcodeItem item) {
                return item.$type_state;
            }

            @Override
            public void set(BarcodeItem item, PropertyState state) {
                item.$type_state = state;
            }
        });
        typeBuilder.setGenerated(false);
        typeBuilder.setReadOnly(false);
        typeBuilder.setLazy(false);
        typeBuilder.setNullable(true);
        typeBuilder.setUnique(false);
        TYPE = typeBuilder.buildString();

        // synced is a primitive boolean column and, apart from id, the only column here declared
        // not nullable; BooleanProperty supplies unboxed accessors.
        final AttributeBuilder<BarcodeItem, Boolean> syncedBuilder = new AttributeBuilder<>("synced", boolean.class);
        syncedBuilder.setProperty(new BooleanProperty<BarcodeItem>() {
            @Override
            public Boolean get(BarcodeItem item) {
                return item.synced;
            }

            @Override
            public boolean getBoolean(BarcodeItem item) {
                return item.synced;
            }

            @Override
            public void set(BarcodeItem item, Boolean synced) {
                item.synced = synced;
            }

            @Override
            public void setBoolean(BarcodeItem item, boolean synced) {
                item.synced = synced;
            }
        });
        syncedBuilder.setPropertyName("synced");
        syncedBuilder.setPropertyState(new Property<BarcodeItem, PropertyState>() {
            @Override
            public PropertyState get(BarcodeItem item) {
                return item.$synced_state;
            }

            @Override
            public void set(BarcodeItem item, PropertyState state) {
                item.$synced_state = state;
            }
        });
        syncedBuilder.setGenerated(false);
        syncedBuilder.setReadOnly(false);
        syncedBuilder.setLazy(false);
        syncedBuilder.setNullable(false);
        syncedBuilder.setUnique(false);
        SYNCED = syncedBuilder.build();

        final TypeBuilder<BarcodeItem> tableBuilder = new TypeBuilder<>(BarcodeItem.class, "BarcodeItem");
        tableBuilder.setBaseType(AbstractBarcodeItem.class);
        // Cacheable lets the store keep loaded instances in its entity cache; the table is
        // mutable, stateful and a real table rather than a view.
        tableBuilder.setCacheable(true);
        tableBuilder.setImmutable(false);
        tableBuilder.setReadOnly(false);
        tableBuilder.setStateless(false);
        tableBuilder.setView(false);
        // The factory is how the store gets a new instance whenever it builds one from a row.
        tableBuilder.setFactory(new Supplier<BarcodeItem>() {
            @Override
            public BarcodeItem get() {
                return new BarcodeItem();
            }
        });
        // Gives the store each instance's own $proxy, so the store's writes and the getters above
        // see the same values and states.
        tableBuilder.setProxyProvider(new Function<BarcodeItem, EntityProxy<BarcodeItem>>() {
            @Override
            public EntityProxy<BarcodeItem> apply(BarcodeItem item) {
                return item.$proxy;
            }
        });
        // Only attributes added here belong to the table, so a new column needs both an attribute
        // and this call.
        tableBuilder.addAttribute(ID);
        tableBuilder.addAttribute(ORDER_ID);
        tableBuilder.addAttribute(BARCODE);
        tableBuilder.addAttribute(TYPE);
        tableBuilder.addAttribute(SYNCED);
        // $TYPE is assigned last, once every attribute it lists has been built.
        $TYPE = tableBuilder.build();
    }

    /**
     * Per-column state slots, reached only through the state accessors set in the static block.
     */
    private PropertyState $id_state;
    private PropertyState $orderId_state;
    private PropertyState $barcode_state;
    private PropertyState $type_state;
    private PropertyState $synced_state;

    /**
     * Table metadata shared by every BarcodeItem instance and its proxy.
     */
    public static final Type<BarcodeItem> $TYPE;
}
