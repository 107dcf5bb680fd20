/*
 * Maps laundry line rows for requery: an id key supplied by the data itself, a description, a
 * quantity kept as text and a BigDecimal price. The static block builds one attribute per column,
 * pairing a field accessor with a PropertyState accessor, and assembles the four into $TYPE. Each
 * instance builds its EntityProxy from $TYPE. Equality, hashing and toString go through that
 * proxy, and this class declares no per-column getters or setters.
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

import java.math.BigDecimal;

/**
 * Entity stored in table "LaundryItem", with "id" as a key taken from the data itself. Each column
 * value lives in the field of AbstractLaundryItem and is reached through $proxy, which also keeps
 * its PropertyState.
 */
public class LaundryItem extends AbstractLaundryItem {
    /**
     * Parcel reading stays in the base class; the proxy is created afterwards by its field
     * initializer, once super(in) has returned.
     */
    protected LaundryItem(Parcel in) {
        super(in);
    }

    /**
     * Called by the factory in the static block whenever the store needs a fresh entity to fill
     * from a row.
     */
    public LaundryItem() {
    }

    /**
     * ID and PRICE are numeric attributes, while DESC and QUANTITY are string attributes. QUANTITY
     * therefore compares as text, not by value: for example, "10" sorts before "9".
     */
    public static final NumericAttribute<LaundryItem, Long> ID;
    public static final StringAttribute<LaundryItem, String> DESC;
    public static final StringAttribute<LaundryItem, String> QUANTITY;
    public static final NumericAttribute<LaundryItem, BigDecimal> PRICE;

    /**
     * Reads $TYPE, which the static block has set before any instance can exist. Being transient,
     * the proxy is left out of Java serialization and out of Gson's JSON.
     */
    private final transient EntityProxy<LaundryItem> $proxy = new EntityProxy<>(this, $TYPE);

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both come from the proxy, which keeps the two consistent.
        return obj instanceof LaundryItem && ((LaundryItem) obj).$proxy.equals($proxy);
    }

    @Override
    public int hashCode() {
        return $proxy.hashCode();
    }

    /**
     * Delegates to the proxy, so the output reflects the four registered attributes.
     */
    @Override
    public String toString() {
        return $proxy.toString();
    }

    static {
        // Unlike a generated key, this id is neither generated nor read-only. The value set on the
        // entity is the one the store inserts, and it is written like any other column.
        final AttributeBuilder<LaundryItem, Long> idBuilder = new AttributeBuilder<>("id", long.class);
        idBuilder.setProperty(new LongProperty<LaundryItem>() {
            @Override
            public Long get(LaundryItem item) {
                return item.id;
            }

            @Override
            public long getLong(LaundryItem item) {
                return item.id;
            }

            @Override
            public void set(LaundryItem item, Long id) {
                item.id = id;
            }

            @Override
            public void setLong(LaundryItem item, long id) {
                item.id = id;
            }
        });
        idBuilder.setPropertyName("id");
        // The state Property keeps this column's PropertyState in $id_state, so the proxy can tell
        // loaded values from modified ones.
        idBuilder.setPropertyState(new Property<LaundryItem, PropertyState>() {
            @Override
            public PropertyState get(LaundryItem item) {
                return item.$id_state;
            }

            @Override
            public void set(LaundryItem item, PropertyState state) {
                item.$id_state = state;
            }
        });
        idBuilder.setKey(true);
        idBuilder.setGenerated(false);
        idBuilder.setReadOnly(false);
        idBuilder.setLazy(false);
        idBuilder.setNullable(false);
        idBuilder.setUnique(false);
        ID = idBuilder.buildNumeric();

        // Nullable, so a line can be stored without a description.
        final AttributeBuilder<LaundryItem, String> descBuilder = new AttributeBuilder<>("desc", String.class);
        descBuilder.setProperty(new Property<LaundryItem, String>() {
            @Override
            public String get(LaundryItem item) {
                return item.desc;
            }

            @Override
            public void set(LaundryItem item, String desc) {
                item.desc = desc;
            }
        });
        descBuilder.setPropertyName("desc");
        descBuilder.setPropertyState(new Property<LaundryItem, PropertyState>() {
            @Override
            public PropertyState get(LaundryItem item) {
                return item.$desc_state;
            }

            @Override
            public void set(LaundryItem item, PropertyState state) {
                item.$desc_state = state;
            }
        });
        descBuilder.setGenerated(false);
        descBuilder.setReadOnly(false);
        descBuilder.setLazy(false);
        descBuilder.setNullable(true);
        descBuilder.setUnique(false);
        DESC = descBuilder.buildString();

        // Kept as a String, so any quantity text the data carries is stored unchanged, and null is
        // allowed.
        final AttributeBuilder<LaundryItem, String> quantityBuilder = new AttributeBuilder<>("quantity", String.class);
        quantityBuilder.setProperty(new Property<LaundryItem, String>() {
            @Override
            public String get(LaundryItem item) {
                return item.quantity;
            }

            @Override
            public void set(LaundryItem item, String quantity) {
                item.quantity = quantity;
            }
        });
        quantityBuilder.setPropertyName("quantity");
        quantityBuilder.setPropertyState(new Property<LaundryItem, PropertyState>() {
            @Override
            public PropertyState get(LaundryItem item) {
                return item.$quantity_state;
            }

            @Override
            public void set(LaundryItem item, PropertyState state) {
                item.$quantity_state = state;
            }
        });
        quantityBuilder.setGenerated(false);
        quantityBuilder.setReadOnly(false);
        quantityBuilder.setLazy(false);
        quantityBuilder.setNullable(true);
        quantityBuilder.setUnique(false);
        QUANTITY = quantityBuilder.buildString();

        // BigDecimal.class with buildNumeric makes PRICE a NumericAttribute, so queries can
        // compare prices. The column is nullable, so a line may have no price.
        final AttributeBuilder<LaundryItem, BigDecimal> priceBuilder = new AttributeBuilder<>("price", BigDecimal.class);
        priceBuilder.setProperty(new Property<LaundryItem, BigDecimal>() {
            @Override
            public BigDecimal get(LaundryItem item) {
                return item.price;
            }

            @Override
            public void set(LaundryItem item, BigDecimal price) {
                item.price = price;
            }
        });
        priceBuilder.setPropertyName("price");
        priceBuilder.setPropertyState(new Property<LaundryItem, PropertyState>() {
            @Override
            public PropertyState get(LaundryItem item) {
                return item.$price_state;
            }

            @Override
            public void set(LaundryItem item, PropertyState state) {
                item.$price_state = state;
            }
        });
        priceBuilder.setGenerated(false);
        priceBuilder.setReadOnly(false);
        priceBuilder.setLazy(false);
        priceBuilder.setNullable(true);
        priceBuilder.setUnique(false);
        PRICE = priceBuilder.buildNumeric();

        // Creates the "LaundryItem" table type over AbstractLaundryItem. Cacheable lets the store
        // reuse loaded instances by id, and stateless false keeps per-column state tracking on.
        final TypeBuilder<LaundryItem> tableBuilder = new TypeBuilder<>(LaundryItem.class, "LaundryItem");
        tableBuilder.setBaseType(AbstractLaundryItem.class);
        tableBuilder.setCacheable(true);
        tableBuilder.setImmutable(false);
        tableBuilder.setReadOnly(false);
        tableBuilder.setStateless(false);
        tableBuilder.setView(false);
        tableBuilder.setFactory(new Supplier<LaundryItem>() {
            @Override
            public LaundryItem get() {
                return new LaundryItem();
            }
        });
        // Hands the store each instance's own proxy, so the values and states it reads are the
        // ones the accessors use.
        tableBuilder.setProxyProvider(new Function<LaundryItem, EntityProxy<LaundryItem>>() {
            @Override
            public EntityProxy<LaundryItem> apply(LaundryItem item) {
                return item.$proxy;
            }
        });
        // These four attributes make up the whole type; a column left out here is not mapped.
        tableBuilder.addAttribute(ID);
        tableBuilder.addAttribute(DESC);
        tableBuilder.addAttribute(QUANTITY);
        tableBuilder.addAttribute(PRICE);
        $TYPE = tableBuilder.build();
    }

    /**
     * Private state slots, reached only through the PropertyState properties above.
     */
    private PropertyState $id_state;
    private PropertyState $desc_state;
    private PropertyState $quantity_state;
    private PropertyState $price_state;

    /**
     * Assigned at the end of the static block, before any instance can be created, which the
     * $proxy initializer relies on.
     */
    public static final Type<LaundryItem> $TYPE;
}
