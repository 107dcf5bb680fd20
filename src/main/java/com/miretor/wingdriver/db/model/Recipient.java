/*
 * Describes the Recipient table to the requery store. A static block builds three attributes, id,
 * name and description. Each pairs a Property that reads and writes the matching field inherited
 * from AbstractRecipient with a second Property that holds that column's PropertyState, and the
 * block then bundles them into $TYPE. Each instance owns an EntityProxy over $TYPE, and the proxy
 * provider hands the store that same proxy, so app and store share one set of values and state
 * slots.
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
 * Entity stored in table "Recipient", with "id" as a key taken from the data itself. Each column
 * value lives in the field of AbstractRecipient and is reached through $proxy, which also keeps
 * its PropertyState.
 */
public class Recipient extends AbstractRecipient {
    /**
     * Rebuilds from a Parcel. super(in) fills the inherited fields first, and Java runs this
     * class's field initializers only after it returns, so $proxy is created once those values are
     * in place while every state slot is still null.
     */
    protected Recipient(Parcel in) {
        super(in);
    }

    /**
     * The factory in the static block calls this form, so the store can create a blank instance
     * before filling its columns.
     */
    public Recipient() {
    }

    /**
     * Column descriptors for queries, each assigned exactly once in the static block.
     * NumericAttribute adds range comparisons and StringAttribute adds text-pattern ones.
     */
    public static final NumericAttribute<Recipient, Long> ID;
    public static final StringAttribute<Recipient, String> NAME;
    public static final StringAttribute<Recipient, String> DESCRIPTION;

    /**
     * Reads $TYPE, which the static block has set before any instance can exist. Being transient,
     * the proxy is left out of Java serialization and out of Gson's JSON.
     */
    private final transient EntityProxy<Recipient> $proxy = new EntityProxy<>(this, $TYPE);

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both come from the proxy, which keeps the two consistent.
        return obj instanceof Recipient && ((Recipient) obj).$proxy.equals($proxy);
    }

    @Override
    public int hashCode() {
        return $proxy.hashCode();
    }

    @Override
    public String toString() {
        return $proxy.toString();
    }

    static {
        // Declared as long.class, so it uses a LongProperty: getLong and setLong move the value
        // without boxing, while get and set are the boxed path over the same field.
        final AttributeBuilder<Recipient, Long> idBuilder = new AttributeBuilder<>("id", long.class);
        idBuilder.setProperty(new LongProperty<Recipient>() {
            @Override
            public Long get(Recipient item) {
                return item.id;
            }

            @Override
            public long getLong(Recipient item) {
                return item.id;
            }

            @Override
            public void set(Recipient item, Long id) {
                item.id = id;
            }

            @Override
            public void setLong(Recipient item, long id) {
                item.id = id;
            }
        });
        idBuilder.setPropertyName("id");
        // Points the proxy at this column's own PropertyState slot, one of the three declared at
        // the end of the class.
        idBuilder.setPropertyState(new Property<Recipient, PropertyState>() {
            @Override
            public PropertyState get(Recipient item) {
                return item.$id_state;
            }

            @Override
            public void set(Recipient item, PropertyState state) {
                item.$id_state = state;
            }
        });
        // A primary key the store neither generates nor lets be null, so whatever the field holds
        // is what gets written. The id must therefore be set before insert.
        idBuilder.setKey(true);
        idBuilder.setGenerated(false);
        idBuilder.setReadOnly(false);
        idBuilder.setLazy(false);
        idBuilder.setNullable(false);
        idBuilder.setUnique(false);
        ID = idBuilder.buildNumeric();

        // Name and description are plain String columns that allow null and carry no uniqueness
        // rule, so several rows may share the same values.
        final AttributeBuilder<Recipient, String> nameBuilder = new AttributeBuilder<>("name", String.class);
        nameBuilder.setProperty(new Property<Recipient, String>() {
            @Override
            public String get(Recipient item) {
                return item.name;
            }

            @Override
            public void set(Recipient item, String name) {
                item.name = name;
            }
        });
        nameBuilder.setPropertyName("name");
        nameBuilder.setPropertyState(new Property<Recipient, PropertyState>() {
            @Override
            public PropertyState get(Recipient item) {
                return item.$name_state;
            }

            @Override
            public void set(Recipient item, PropertyState state) {
                item.$name_state = state;
            }
        });
        nameBuilder.setGenerated(false);
        nameBuilder.setReadOnly(false);
        nameBuilder.setLazy(false);
        nameBuilder.setNullable(true);
        nameBuilder.setUnique(false);
        NAME = nameBuilder.buildString();

        final AttributeBuilder<Recipient, String> descriptionBuilder = new AttributeBuilder<>("description", String.class);
        descriptionBuilder.setProperty(new Property<Recipient, String>() {
            @Override
            public String get(Recipient item) {
                return item.description;
            }

            @Override
            public void set(Recipient item, String description) {
                item.description = description;
            }
        });
        descriptionBuilder.setPropertyName("description");
        descriptionBuilder.setPropertyState(new Property<Recipient, PropertyState>() {
            @Override
            public PropertyState get(Recipient item) {
                return item.$description_state;
            }

            @Override
            public void set(Recipient item, PropertyState state) {
                item.$description_state = state;
            }
        });
        descriptionBuilder.setGenerated(false);
        descriptionBuilder.setReadOnly(false);
        descriptionBuilder.setLazy(false);
        descriptionBuilder.setNullable(true);
        descriptionBuilder.setUnique(false);
        DESCRIPTION = descriptionBuilder.buildString();

        // Binds the class to table "Recipient" and records AbstractRecipient as the base type that
        // declares the mapped fields.
        final TypeBuilder<Recipient> tableBuilder = new TypeBuilder<>(Recipient.class, "Recipient");
        tableBuilder.setBaseType(AbstractRecipient.class);
        // Cacheable lets the store keep loaded instances keyed by id. With the other flags false,
        // instances are changed in place and their PropertyState is tracked.
        tableBuilder.setCacheable(true);
        tableBuilder.setImmutable(false);
        tableBuilder.setReadOnly(false);
        tableBuilder.setStateless(false);
        tableBuilder.setView(false);
        // The store calls this to create instances when mapping rows, and going through the
        // constructor runs the $proxy initializer.
        tableBuilder.setFactory(new Supplier<Recipient>() {
            @Override
            public Recipient get() {
                return new Recipient();
            }
        });
        // Returns the instance's existing proxy rather than a new one, so store and object read
        // and write one set of values and states.
        tableBuilder.setProxyProvider(new Function<Recipient, EntityProxy<Recipient>>() {
            @Override
            public EntityProxy<Recipient> apply(Recipient item) {
                return item.$proxy;
            }
        });
        // Only attributes added here belong to $TYPE; a column built above but not added would be
        // unknown to the store.
        tableBuilder.addAttribute(ID);
        tableBuilder.addAttribute(NAME);
        tableBuilder.addAttribute(DESCRIPTION);
        // Assigned last, after all three attributes exist, so the type is complete when class
        // initialization ends.
        $TYPE = tableBuilder.build();
    }

    private PropertyState $id_state;
    private PropertyState $name_state;
    private PropertyState $description_state;

    /**
     * Declared after the static block yet assigned inside it, which Java permits for a static
     * final assigned there exactly once.
     */
    public static final Type<Recipient> $TYPE;
}
