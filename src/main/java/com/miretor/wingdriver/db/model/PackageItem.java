/*
 * Maps package items to a database table through requery's metadata API. The static block builds
 * one attribute per column. Each attribute pairs a value accessor for a field of
 * AbstractPackageItem with a state accessor for one of the $..._state fields here. The block then
 * collects every attribute into $TYPE, and requery uses $TYPE to build, read and write instances.
 * Each instance's getters, equals, hashCode and toString all go through its $proxy, which is built
 * from $TYPE. So the class must finish static initialization before any instance is created, and
 * the factory is only called after that.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;

import com.miretor.wingdriver.data.CourierType;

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

/**
 * Entity stored in table "PackageItem", with "id" as a key taken from the data itself. Each column
 * value lives in the field of AbstractPackageItem and is reached through $proxy, which also keeps
 * its PropertyState.
 */
public class PackageItem extends AbstractPackageItem {
    /**
     * Passes the Parcel to the superclass constructor. The $proxy initializer still runs after
     * super(in), and the $..._state fields start null, just as with the no-argument constructor.
     */
    protected PackageItem(Parcel in) {
        super(in);
    }

    /**
     * The factory set on $TYPE calls this constructor, so it must stay public and take no
     * arguments.
     */
    public PackageItem() {
    }

    /**
     * Each column attribute is assigned exactly once in the static block below. Queries and the
     * proxy name columns through these constants.
     */
    public static final NumericAttribute<PackageItem, Long> ID;
    public static final StringAttribute<PackageItem, String> NAME;
    public static final StringAttribute<PackageItem, String> CAPACITY;
    public static final StringAttribute<PackageItem, String> FROM_CITY;
    public static final StringAttribute<PackageItem, String> TO_CITY;
    public static final StringAttribute<PackageItem, String> MENU_NAME;
    /**
     * Built with build() instead of buildString() or buildNumeric(), so it is a plain
     * QueryAttribute without the string or numeric operators the others carry.
     */
    public static final QueryAttribute<PackageItem, CourierType> COURIER_TYPE;

    /**
     * Reads $TYPE, which the static block has set before any instance can exist. Being transient,
     * the proxy is left out of Java serialization and out of Gson's JSON.
     */
    private final transient EntityProxy<PackageItem> $proxy = new EntityProxy<>(this, $TYPE);

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both come from the proxy, which keeps the two consistent.
        return obj instanceof PackageItem && ((PackageItem) obj).$proxy.equals($proxy);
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
     * Reads through the proxy rather than the field, so the value passes through the NAME
     * attribute's accessor; it can be null because the column is nullable.
     */
    public String getName() {
        return $proxy.get(NAME);
    }

    public String getCapacity() {
        return $proxy.get(CAPACITY);
    }

    public String getMenuName() {
        return $proxy.get(MENU_NAME);
    }

    public CourierType getCourierType() {
        return $proxy.get(COURIER_TYPE);
    }

    static {
        // The id column is declared with primitive long.class. Its accessor is a LongProperty, so
        // requery can use getLong and setLong without boxing.
        final AttributeBuilder<PackageItem, Long> idBuilder = new AttributeBuilder<>("id", long.class);
        idBuilder.setProperty(new LongProperty<PackageItem>() {
            @Override
            public Long get(PackageItem item) {
                // The boxed path, used when requery handles the value as an Object.
                return item.id;
            }

            @Override
            public long getLong(PackageItem item) {
                return item.id;
            }

            @Override
            public void set(PackageItem item, Long id) {
                item.id = id;
            }

            @Override
            public void setLong(PackageItem item, long id) {
                item.id = id;
            }
        });
        // The property name matches the field that the accessor above reads and writes.
        idBuilder.setPropertyName("id");
        // The state accessor lets the proxy record per-instance PropertyState for id in $id_state
        // instead of inside the proxy.
        idBuilder.setPropertyState(new Property<PackageItem, PropertyState>() {
            @Override
            public PropertyState get(PackageItem item) {
                return item.$id_state;
            }

            @Override
            public void set(PackageItem item, PropertyState state) {
                item.$id_state = state;
            }
        });
        // Key but not generated: requery does not create the id, so a caller must set it before
        // the item is inserted.
        idBuilder.setKey(true);
        idBuilder.setGenerated(false);
        idBuilder.setReadOnly(false);
        idBuilder.setLazy(false);
        // Not nullable, in line with the key role; the other six attributes all set nullable to
        // true.
        idBuilder.setNullable(false);
        idBuilder.setUnique(false);
        ID = idBuilder.buildNumeric();

        // Each of the remaining string columns follows this same pattern: a value accessor over
        // the inherited field, a state accessor over the matching $..._state field, then the same
        // flags.
        final AttributeBuilder<PackageItem, String> nameBuilder = new AttributeBuilder<>("name", String.class);
        nameBuilder.setProperty(new Property<PackageItem, String>() {
            @Override
            public String get(PackageItem item) {
                return item.name;
            }

            @Override
            public void set(PackageItem item, String name) {
                item.name = name;
            }
        });
        nameBuilder.setPropertyName("name");
        nameBuilder.setPropertyState(new Property<PackageItem, PropertyState>() {
            @Override
            public PropertyState get(PackageItem item) {
                return item.$name_state;
            }

            @Override
            public void set(PackageItem item, PropertyState state) {
                item.$name_state = state;
            }
        });
        nameBuilder.setGenerated(false);
        nameBuilder.setReadOnly(false);
        nameBuilder.setLazy(false);
        // Null is accepted for name, so getName can return null for a stored row.
        nameBuilder.setNullable(true);
        nameBuilder.setUnique(false);
        NAME = nameBuilder.buildString();

        // Same layout as name, bound to the capacity field and $capacity_state.
        final AttributeBuilder<PackageItem, String> capacityBuilder = new AttributeBuilder<>("capacity", String.class);
        capacityBuilder.setProperty(new Property<PackageItem, String>() {
            @Override
            public String get(PackageItem item) {
                return item.capacity;
            }

            @Override
            public void set(PackageItem item, String capacity) {
                item.capacity = capacity;
            }
        });
        capacityBuilder.setPropertyName("capacity");
        capacityBuilder.setPropertyState(new Property<PackageItem, PropertyState>() {
            @Override
            public PropertyState get(PackageItem item) {
                return item.$capacity_state;
            }

            @Override
            public void set(PackageItem item, PropertyState state) {
                item.$capacity_state = state;
            }
        });
        capacityBuilder.setGenerated(false);
        capacityBuilder.setReadOnly(false);
        capacityBuilder.setLazy(false);
        capacityBuilder.setNullable(true);
        capacityBuilder.setUnique(false);
        CAPACITY = capacityBuilder.buildString();

        // fromCity has an attribute but no getter in this class; it is reachable through FROM_CITY
        // and the proxy.
        final AttributeBuilder<PackageItem, String> fromCityBuilder = new AttributeBuilder<>("fromCity", String.class);
        fromCityBuilder.setProperty(new Property<PackageItem, String>() {
            @Override
            public String get(PackageItem item) {
                return item.fromCity;
            }

            @Override
            public void set(PackageItem item, String fromCity) {
                item.fromCity = fromCity;
            }
        });
        fromCityBuilder.setPropertyName("fromCity");
        fromCityBuilder.setPropertyState(new Property<PackageItem, PropertyState>() {
            @Override
            public PropertyState get(PackageItem item) {
                return item.$fromCity_state;
            }

            @Override
            public void set(PackageItem item, PropertyState state) {
                item.$fromCity_state = state;
            }
        });
        fromCityBuilder.setGenerated(false);
        fromCityBuilder.setReadOnly(false);
        fromCityBuilder.setLazy(false);
        fromCityBuilder.setNullable(true);
        fromCityBuilder.setUnique(false);
        FROM_CITY = fromCityBuilder.buildString();

        // Like fromCity, toCity has no getter here and is only reached through TO_CITY.
        final AttributeBuilder<PackageItem, String> toCityBuilder = new AttributeBuilder<>("toCity", String.class);
        toCityBuilder.setProperty(new Property<PackageItem, String>() {
            @Override
            public String get(PackageItem item) {
                return item.toCity;
            }

            @Override
            public void set(PackageItem item, String toCity) {
                item.toCity = toCity;
            }
        });
        toCityBuilder.setPropertyName("toCity");
        toCityBuilder.setPropertyState(new Property<PackageItem, PropertyState>() {
            @Override
            public PropertyState get(PackageItem item) {
                return item.$toCity_state;
            }

            @Override
            public void set(PackageItem item, PropertyState state) {
                item.$toCity_state = state;
            }
        });
        toCityBuilder.setGenerated(false);
        toCityBuilder.setReadOnly(false);
        toCityBuilder.setLazy(false);
        toCityBuilder.setNullable(true);
        toCityBuilder.setUnique(false);
        TO_CITY = toCityBuilder.buildString();

        // Same layout as name, bound to menuName and $menuName_state.
        final AttributeBuilder<PackageItem, String> menuNameBuilder = new AttributeBuilder<>("menuName", String.class);
        menuNameBuilder.setProperty(new Property<PackageItem, String>() {
            @Override
            public String get(PackageItem item) {
                return item.menuName;
            }

            @Override
            public void set(PackageItem item, String menuName) {
                item.menuName = menuName;
            }
        });
        menuNameBuilder.setPropertyName("menuName");
        menuNameBuilder.setPropertyState(new Property<PackageItem, PropertyState>() {
            @Override
            public PropertyState get(PackageItem item) {
                return item.$menuName_state;
            }

            @Override
            public void set(PackageItem item, PropertyState state) {
                item.$menuName_state = state;
            }
        });
        menuNameBuilder.setGenerated(false);
        menuNameBuilder.setReadOnly(false);
        menuNameBuilder.setLazy(false);
        menuNameBuilder.setNullable(true);
        menuNameBuilder.setUnique(false);
        MENU_NAME = menuNameBuilder.buildString();

        // The attribute's type is the CourierType class itself.
        final AttributeBuilder<PackageItem, CourierType> courierTypeBuilder = new AttributeBuilder<>("courierType", CourierType.class);
        courierTypeBuilder.setProperty(new Property<PackageItem, CourierType>() {
            @Override
            public CourierType get(PackageItem item) {
                return item.courierType;
            }

            @Override
            public void set(PackageItem item, CourierType courierType) {
                item.courierType = courierType;
            }
        });
        courierTypeBuilder.setPropertyName("courierType");
        courierTypeBuilder.setPropertyState(new Property<PackageItem, PropertyState>() {
            @Override
            public PropertyState get(PackageItem item) {
                return item.$courierType_state;
            }

            @Override
            public void set(PackageItem item, PropertyState state) {
                item.$courierType_state = state;
            }
        });
        courierTypeBuilder.setGenerated(false);
        courierTypeBuilder.setReadOnly(false);
        courierTypeBuilder.setLazy(false);
        courierTypeBuilder.setNullable(true);
        courierTypeBuilder.setUnique(false);
        COURIER_TYPE = courierTypeBuilder.build();

        // The table name given here is the one the class comment refers to.
        final TypeBuilder<PackageItem> tableBuilder = new TypeBuilder<>(PackageItem.class, "PackageItem");
        // The base type links the generated entity back to the abstract class whose fields the
        // accessors above use.
        tableBuilder.setBaseType(AbstractPackageItem.class);
        // Cacheable means requery may keep loaded instances in its entity cache, which identifies
        // each entity by its ID key.
        tableBuilder.setCacheable(true);
        tableBuilder.setImmutable(false);
        tableBuilder.setReadOnly(false);
        tableBuilder.setStateless(false);
        tableBuilder.setView(false);
        // requery calls this when it needs a fresh instance, for example to fill one from a result
        // row.
        tableBuilder.setFactory(new Supplier<PackageItem>() {
            @Override
            public PackageItem get() {
                return new PackageItem();
            }
        });
        // Returns the instance's own proxy, so requery and this class's getters share one proxy
        // and one set of property states per item.
        tableBuilder.setProxyProvider(new Function<PackageItem, EntityProxy<PackageItem>>() {
            @Override
            public EntityProxy<PackageItem> apply(PackageItem item) {
                return item.$proxy;
            }
        });
        // Only attributes added here belong to the type. An attribute built above but left out
        // would not be mapped by requery.
        tableBuilder.addAttribute(ID);
        tableBuilder.addAttribute(NAME);
        tableBuilder.addAttribute(CAPACITY);
        tableBuilder.addAttribute(FROM_CITY);
        tableBuilder.addAttribute(TO_CITY);
        tableBuilder.addAttribute(MENU_NAME);
        tableBuilder.addAttribute(COURIER_TYPE);
        // $TYPE must be assigned last, after all attributes are added, because build() fixes the
        // attribute set that every $proxy will use.
        $TYPE = tableBuilder.build();
    }

    /**
     * One state field per attribute, each left null until requery writes it through the matching
     * state accessor.
     */
    private PropertyState $id_state;
    private PropertyState $name_state;
    private PropertyState $capacity_state;
    private PropertyState $fromCity_state;
    private PropertyState $toCity_state;
    private PropertyState $menuName_state;
    private PropertyState $courierType_state;

    /**
     * Declared after the static block but assigned inside it. Java allows this only because the
     * block writes $TYPE by simple name without reading it first.
     */
    public static final Type<PackageItem> $TYPE;
}
