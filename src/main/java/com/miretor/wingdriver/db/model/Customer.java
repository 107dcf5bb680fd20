/*
 * Describes a customer row to requery: the static block builds one attribute per column (id, name,
 * description, phone), each wired to a Property that reads and writes the matching
 * AbstractCustomer field and to a second Property for that column's PropertyState field, then
 * gathers them into $TYPE. Every instance creates its EntityProxy from $TYPE in a field
 * initializer, and the getters, equals, hashCode and toString all go through that proxy. Instances
 * come either from the public constructor, which requery's factory also calls, or from a Parcel
 * through the parent constructor.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;

import io.requery.meta.AttributeBuilder;
import io.requery.meta.NumericAttribute;
import io.requery.meta.StringAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

/**
 * Entity stored in table "Customer", with "id" as a key taken from the data itself. Each column
 * value lives in the field of AbstractCustomer and is reached through $proxy, which also keeps its
 * PropertyState.
 */
public class Customer extends AbstractCustomer {
    /**
     * The parent constructor fills the fields from the Parcel first; Java runs the $proxy
     * initializer only after super(in) returns, so the proxy wraps values already in place, and
     * the private PropertyState fields are not touched on this path.
     */
    protected Customer(Parcel in) {
        super(in);
    }

    /**
     * The factory in the static block calls this constructor whenever requery needs a new
     * Customer, so it must stay available.
     */
    public Customer() {
    }

    /**
     * Assigned once each in the static block and shared by every instance; they are the handles
     * used to address these columns in queries and through the proxy.
     */
    public static final NumericAttribute<Customer, Long> ID;
    public static final StringAttribute<Customer, String> NAME;
    public static final StringAttribute<Customer, String> DESCRIPTION;
    public static final StringAttribute<Customer, String> PHONE;

    /**
     * Reads $TYPE, which the static block has set before any instance can exist. Being transient,
     * the proxy is left out of Java serialization and out of Gson's JSON.
     */
    private final transient EntityProxy<Customer> $proxy = new EntityProxy<>(this, $TYPE);

    /**
     * A null or non-Customer argument fails the instanceof test and gives false before any proxies
     * are compared.
     */
    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both come from the proxy, which keeps the two consistent.
        return obj instanceof Customer && ((Customer) obj).$proxy.equals($proxy);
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
     * Reads through the proxy, which calls the id Property set up in the static block; the result
     * is a boxed Long and may be null, as the attribute allows null.
     */
    public Long getId() {
        return $proxy.get(ID);
    }

    /**
     * Same path as getId, returning the String held in the parent's field, null included.
     */
    public String getName() {
        return $proxy.get(NAME);
    }

    public String getDescription() {
        return $proxy.get(DESCRIPTION);
    }

    static {
        final AttributeBuilder<Customer, Long> idBuilder = new AttributeBuilder<>("id", Long.class);
        idBuilder.setProperty(new Property<Customer, Long>() {
            @Override
            public Long get(Customer item) {
                return item.id;
            }

            @Override
            public void set(Customer item, Long id) {
                item.id = id;
            }
        });
        idBuilder.setPropertyName("id");
        idBuilder.setPropertyState(new Property<Customer, PropertyState>() {
            @Override
            public PropertyState get(Customer item) {
                return item.$id_state;
            }

            @Override
            public void set(Customer item, PropertyState state) {
                item.$id_state = state;
            }
        });
        // Only id is flagged as key; with generated false the key value has to come from the
        // entity rather than from the database, and nullable true leaves null allowed in the
        // metadata.
        idBuilder.setKey(true);
        idBuilder.setGenerated(false);
        idBuilder.setReadOnly(false);
        idBuilder.setLazy(false);
        idBuilder.setNullable(true);
        idBuilder.setUnique(false);
        // buildNumeric returns the NumericAttribute declared for ID; the text columns below use
        // buildString instead.
        ID = idBuilder.buildNumeric();

        final AttributeBuilder<Customer, String> nameBuilder = new AttributeBuilder<>("name", String.class);
        nameBuilder.setProperty(new Property<Customer, String>() {
            @Override
            public String get(Customer item) {
                return item.name;
            }

            @Override
            public void set(Customer item, String name) {
                item.name = name;
            }
        });
        nameBuilder.setPropertyName("name");
        nameBuilder.setPropertyState(new Property<Customer, PropertyState>() {
            @Override
            public PropertyState get(Customer item) {
                return item.$name_state;
            }

            @Override
            public void set(Customer item, PropertyState state) {
                item.$name_state = state;
            }
        });
        // No setKey call, so name is an ordinary column; every other flag matches id's.
        nameBuilder.setGenerated(false);
        nameBuilder.setReadOnly(false);
        nameBuilder.setLazy(false);
        nameBuilder.setNullable(true);
        nameBuilder.setUnique(false);
        NAME = nameBuilder.buildString();

        final AttributeBuilder<Customer, String> descriptionBuilder = new AttributeBuilder<>("description", String.class);
        descriptionBuilder.setProperty(new Property<Customer, String>() {
            @Override
            public String get(Customer item) {
                return item.description;
            }

            @Override
            public void set(Customer item, String description) {
                item.description = description;
            }
        });
        descriptionBuilder.setPropertyName("description");
        descriptionBuilder.setPropertyState(new Property<Customer, PropertyState>() {
            @Override
            public PropertyState get(Customer item) {
                return item.$description_state;
            }

            @Override
            public void set(Customer item, PropertyState state) {
                item.$description_state = state;
            }
        });
        descriptionBuilder.setGenerated(false);
        descriptionBuilder.setReadOnly(false);
        descriptionBuilder.setLazy(false);
        descriptionBuilder.setNullable(true);
        descriptionBuilder.setUnique(false);
        DESCRIPTION = descriptionBuilder.buildString();

        final AttributeBuilder<Customer, String> phoneBuilder = new AttributeBuilder<>("phone", String.class);
        phoneBuilder.setProperty(new Property<Customer, String>() {
            @Override
            public String get(Customer item) {
                return item.phone;
            }

            @Override
            public void set(Customer item, String phone) {
                item.phone = phone;
            }
        });
        phoneBuilder.setPropertyName("phone");
        phoneBuilder.setPropertyState(new Property<Customer, PropertyState>() {
            @Override
            public PropertyState get(Customer item) {
                return item.$phone_state;
            }

            @Override
            public void set(Customer item, PropertyState state) {
                item.$phone_state = state;
            }
        });
        phoneBuilder.setGenerated(false);
        phoneBuilder.setReadOnly(false);
        phoneBuilder.setLazy(false);
        phoneBuilder.setNullable(true);
        phoneBuilder.setUnique(false);
        PHONE = phoneBuilder.buildString();

        // Names the table "Customer" and AbstractCustomer as the base type whose fields the
        // Properties above read and write.
        final TypeBuilder<Customer> tableBuilder = new TypeBuilder<>(Customer.class, "Customer");
        tableBuilder.setBaseType(AbstractCustomer.class);
        // Cacheable lets requery hold Customer instances in its entity cache by key; immutable,
        // read-only, stateless and view all false mean rows can be written and each instance keeps
        // per-column PropertyState.
        tableBuilder.setCacheable(true);
        tableBuilder.setImmutable(false);
        tableBuilder.setReadOnly(false);
        tableBuilder.setStateless(false);
        tableBuilder.setView(false);
        tableBuilder.setFactory(new Supplier<Customer>() {
            @Override
            public Customer get() {
                return new Customer();
            }
        });
        // Hands requery the instance's own $proxy, so requery and the getters see the same values
        // and state.
        tableBuilder.setProxyProvider(new Function<Customer, EntityProxy<Customer>>() {
            @Override
            public EntityProxy<Customer> apply(Customer item) {
                return item.$proxy;
            }
        });
        // An attribute left out of these calls would not be part of $TYPE, even though its
        // constant exists.
        tableBuilder.addAttribute(ID);
        tableBuilder.addAttribute(NAME);
        tableBuilder.addAttribute(DESCRIPTION);
        tableBuilder.addAttribute(PHONE);
        $TYPE = tableBuilder.build();
    }

    /**
     * One PropertyState per column, reached only through the state Properties in the static block;
     * each starts null until the proxy sets it.
     */
    private PropertyState $id_state;
    private PropertyState $name_state;
    private PropertyState $description_state;
    private PropertyState $phone_state;

    public static final Type<Customer> $TYPE;
}
