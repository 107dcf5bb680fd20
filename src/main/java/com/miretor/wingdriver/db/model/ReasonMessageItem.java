/*
 * Maps reason message rows in the reason_message_table to a persistable entity for the requery
 * library, with one long key, nine nullable text columns and one nullable status column. The
 * static block runs once, when the class initializes: it builds a metadata attribute for each
 * column, wires it to field and property-state accessors, and then assembles the table's Type into
 * $TYPE. Each instance owns an EntityProxy bound to $TYPE, and every public getter, setter,
 * equals, hashCode and toString goes through that proxy rather than touching fields directly.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;

import com.miretor.wingdriver.data.OrderStatus;

import io.requery.meta.AttributeBuilder;
import io.requery.meta.NumericAttribute;
import io.requery.meta.QueryAttribute;
import io.requery.meta.StringAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.PropertyState;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.LongProperty;
import io.requery.proxy.Property;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

/**
 * Entity class whose column fields are referenced here but not declared here, so reads and writes
 * of those fields reach the superclass's own storage.
 */
public class ReasonMessageItem extends AbstractReasonMessageItem {
    static {
        // The id attribute is built first, but the build order here only matters in that every
        // attribute must exist before the TypeBuilder at the end adds it.
        final AttributeBuilder idBuilder = new AttributeBuilder<ReasonMessageItem, Long>("id", Long.TYPE);
        // A LongProperty rather than a plain Property lets the library read and write the key
        // through the primitive getLong and setLong paths as well as the boxed get and set.
        idBuilder.setProperty(new LongProperty<ReasonMessageItem>() {
            public Long get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.id;
            }

            public void setLong(final ReasonMessageItem reasonMessageItem, final long id) {
                reasonMessageItem.id = id;
            }

            public void set(final ReasonMessageItem reasonMessageItem, final Long id) {
                reasonMessageItem.id = id;
            }

            public long getLong(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.id;
            }
        });
        idBuilder.setPropertyName("id");
        // Each column gets a second accessor for its PropertyState field, which the proxy uses to
        // remember whether that value was loaded, modified or not yet fetched.
        idBuilder.setPropertyState(new Property<ReasonMessageItem, PropertyState>() {
            public PropertyState get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.$id_state;
            }

            public void set(final ReasonMessageItem reasonMessageItem, final PropertyState $id_state) {
                reasonMessageItem.$id_state = $id_state;
            }
        });
        // Key, generated and read-only together mean the database assigns the id on insert and the
        // entity never writes it back; this is why the class offers getId but no setId.
        idBuilder.setKey(true);
        idBuilder.setGenerated(true);
        idBuilder.setReadOnly(true);
        idBuilder.setLazy(false);
        // The key is the only attribute marked non-nullable; every other column is built with
        // setNullable(true).
        idBuilder.setNullable(false);
        idBuilder.setUnique(false);
        // buildNumeric yields a NumericAttribute, so queries can use numeric comparisons on ID.
        ID = idBuilder.buildNumeric();
        // Each text column repeats the same recipe: a field accessor, the property name, a state
        // accessor, then flags for not generated, writable, eagerly loaded, nullable and not
        // unique, finished with buildString.
        final AttributeBuilder descriptionUrBuilder = new AttributeBuilder<ReasonMessageItem, String>("descriptionUr", String.class);
        descriptionUrBuilder.setProperty(new Property<ReasonMessageItem, String>() {
            public String get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.descriptionUr;
            }

            public void set(final ReasonMessageItem reasonMessageItem, final String descriptionUr) {
                reasonMessageItem.descriptionUr = descriptionUr;
            }
        });
        descriptionUrBuilder.setPropertyName("descriptionUr");
        descriptionUrBuilder.setPropertyState(new Property<ReasonMessageItem, PropertyState>() {
            public PropertyState get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.$descriptionUr_state;
            }

            public void set(final ReasonMessageItem reasonMessageItem, final PropertyState $descriptionUr_state) {
                reasonMessageItem.$descriptionUr_state = $descriptionUr_state;
            }
        });
        // Not generated and not read-only, so values set through the proxy are included when the
        // entity is written.
        descriptionUrBuilder.setGenerated(false);
        descriptionUrBuilder.setReadOnly(false);
        // Not lazy, so this column is loaded together with the row instead of on first access.
        descriptionUrBuilder.setLazy(false);
        descriptionUrBuilder.setNullable(true);
        descriptionUrBuilder.setUnique(false);
        // buildString yields a StringAttribute, which adds text operators on top of the plain
        // query attribute.
        DESCRIPTION_UR = descriptionUrBuilder.buildString();
        // Same recipe as the previous column, applied to useItHin.
        final AttributeBuilder useItHinBuilder = new AttributeBuilder<ReasonMessageItem, String>("useItHin", String.class);
        useItHinBuilder.setProperty(new Property<ReasonMessageItem, String>() {
            public String get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.useItHin;
            }

            public void set(final ReasonMessageItem reasonMessageItem, final String useItHin) {
                reasonMessageItem.useItHin = useItHin;
            }
        });
        useItHinBuilder.setPropertyName("useItHin");
        useItHinBuilder.setPropertyState(new Property<ReasonMessageItem, PropertyState>() {
            public PropertyState get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.$useItHin_state;
            }

            public void set(final ReasonMessageItem reasonMessageItem, final PropertyState $useItHin_state) {
                reasonMessageItem.$useItHin_state = $useItHin_state;
            }
        });
        useItHinBuilder.setGenerated(false);
        useItHinBuilder.setReadOnly(false);
        useItHinBuilder.setLazy(false);
        useItHinBuilder.setNullable(true);
        useItHinBuilder.setUnique(false);
        USE_IT_HIN = useItHinBuilder.buildString();
        // Same recipe, applied to useItUr.
        final AttributeBuilder useItUrBuilder = new AttributeBuilder<ReasonMessageItem, String>("useItUr", String.class);
        useItUrBuilder.setProperty(new Property<ReasonMessageItem, String>() {
            public String get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.useItUr;
            }

            public void set(final ReasonMessageItem reasonMessageItem, final String useItUr) {
                reasonMessageItem.useItUr = useItUr;
            }
        });
        useItUrBuilder.setPropertyName("useItUr");
        useItUrBuilder.setPropertyState(new Property<ReasonMessageItem, PropertyState>() {
            public PropertyState get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.$useItUr_state;
            }

            public void set(final ReasonMessageItem reasonMessageItem, final PropertyState $useItUr_state) {
                reasonMessageItem.$useItUr_state = $useItUr_state;
            }
        });
        useItUrBuilder.setGenerated(false);
        useItUrBuilder.setReadOnly(false);
        useItUrBuilder.setLazy(false);
        useItUrBuilder.setNullable(true);
        useItUrBuilder.setUnique(false);
        USE_IT_UR = useItUrBuilder.buildString();
        // Same recipe, applied to doNotUseItHin.
        final AttributeBuilder doNotUseItHinBuilder = new AttributeBuilder<ReasonMessageItem, String>("doNotUseItHin", String.class);
        doNotUseItHinBuilder.setProperty(new Property<ReasonMessageItem, String>() {
            public String get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.doNotUseItHin;
            }

            public void set(final ReasonMessageItem reasonMessageItem, final String doNotUseItHin) {
                reasonMessageItem.doNotUseItHin = doNotUseItHin;
            }
        });
        doNotUseItHinBuilder.setPropertyName("doNotUseItHin");
        doNotUseItHinBuilder.setPropertyState(new Property<ReasonMessageItem, PropertyState>() {
            public PropertyState get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.$doNotUseItHin_state;
            }

            public void set(final ReasonMessageItem reasonMessageItem, final PropertyState $doNotUseItHin_state) {
                reasonMessageItem.$doNotUseItHin_state = $doNotUseItHin_state;
            }
        });
        doNotUseItHinBuilder.setGenerated(false);
        doNotUseItHinBuilder.setReadOnly(false);
        doNotUseItHinBuilder.setLazy(false);
        doNotUseItHinBuilder.setNullable(true);
        doNotUseItHinBuilder.setUnique(false);
        DO_NOT_USE_IT_HIN = doNotUseItHinBuilder.buildString();
        // Same recipe, applied to doNotUseItUr.
        final AttributeBuilder doNotUseItUrBuilder = new AttributeBuilder<ReasonMessageItem, String>("doNotUseItUr", String.class);
        doNotUseItUrBuilder.setProperty(new Property<ReasonMessageItem, String>() {
            public String get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.doNotUseItUr;
            }

            public void set(final ReasonMessageItem reasonMessageItem, final String doNotUseItUr) {
                reasonMessageItem.doNotUseItUr = doNotUseItUr;
            }
        });
        doNotUseItUrBuilder.setPropertyName("doNotUseItUr");
        doNotUseItUrBuilder.setPropertyState(new Property<ReasonMessageItem, PropertyState>() {
            public PropertyState get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.$doNotUseItUr_state;
            }

            public void set(final ReasonMessageItem reasonMessageItem, final PropertyState $doNotUseItUr_state) {
                reasonMessageItem.$doNotUseItUr_state = $doNotUseItUr_state;
            }
        });
        doNotUseItUrBuilder.setGenerated(false);
        doNotUseItUrBuilder.setReadOnly(false);
        doNotUseItUrBuilder.setLazy(false);
        doNotUseItUrBuilder.setNullable(true);
        doNotUseItUrBuilder.setUnique(false);
        DO_NOT_USE_IT_UR = doNotUseItUrBuilder.buildString();
        // Same recipe, applied to useItEn.
        final AttributeBuilder useItEnBuilder = new AttributeBuilder<ReasonMessageItem, String>("useItEn", String.class);
        useItEnBuilder.setProperty(new Property<ReasonMessageItem, String>() {
            public String get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.useItEn;
            }

            public void set(final ReasonMessageItem reasonMessageItem, final String useItEn) {
                reasonMessageItem.useItEn = useItEn;
            }
        });
        useItEnBuilder.setPropertyName("useItEn");
        useItEnBuilder.setPropertyState(new Property<ReasonMessageItem, PropertyState>() {
            public PropertyState get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.$useItEn_state;
            }

            public void set(final ReasonMessageItem reasonMessageItem, final PropertyState $useItEn_state) {
                reasonMessageItem.$useItEn_state = $useItEn_state;
            }
        });
        useItEnBuilder.setGenerated(false);
        useItEnBuilder.setReadOnly(false);
        useItEnBuilder.setLazy(false);
        useItEnBuilder.setNullable(true);
        useItEnBuilder.setUnique(false);
        USE_IT_EN = useItEnBuilder.buildString();
        // Same recipe, applied to descriptionHin.
        final AttributeBuilder descriptionHinBuilder = new AttributeBuilder<ReasonMessageItem, String>("descriptionHin", String.class);
        descriptionHinBuilder.setProperty(new Property<ReasonMessageItem, String>() {
            public String get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.descriptionHin;
            }

            public void set(final ReasonMessageItem reasonMessageItem, final String descriptionHin) {
                reasonMessageItem.descriptionHin = descriptionHin;
            }
        });
        descriptionHinBuilder.setPropertyName("descriptionHin");
        descriptionHinBuilder.setPropertyState(new Property<ReasonMessageItem, PropertyState>() {
            public PropertyState get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.$descriptionHin_state;
            }

            public void set(final ReasonMessageItem reasonMessageItem, final PropertyState $descriptionHin_state) {
                reasonMessageItem.$descriptionHin_state = $descriptionHin_state;
            }
        });
        descriptionHinBuilder.setGenerated(false);
        descriptionHinBuilder.setReadOnly(false);
        descriptionHinBuilder.setLazy(false);
        descriptionHinBuilder.setNullable(true);
        descriptionHinBuilder.setUnique(false);
        DESCRIPTION_HIN = descriptionHinBuilder.buildString();
        // Same recipe, applied to doNotUseItEn.
        final AttributeBuilder doNotUseItEnBuilder = new AttributeBuilder<ReasonMessageItem, String>("doNotUseItEn", String.class);
        doNotUseItEnBuilder.setProperty(new Property<ReasonMessageItem, String>() {
            public String get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.doNotUseItEn;
            }

            public void set(final ReasonMessageItem reasonMessageItem, final String doNotUseItEn) {
                reasonMessageItem.doNotUseItEn = doNotUseItEn;
            }
        });
        doNotUseItEnBuilder.setPropertyName("doNotUseItEn");
        doNotUseItEnBuilder.setPropertyState(new Property<ReasonMessageItem, PropertyState>() {
            public PropertyState get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.$doNotUseItEn_state;
            }

            public void set(final ReasonMessageItem reasonMessageItem, final PropertyState $doNotUseItEn_state) {
                reasonMessageItem.$doNotUseItEn_state = $doNotUseItEn_state;
            }
        });
        doNotUseItEnBuilder.setGenerated(false);
        doNotUseItEnBuilder.setReadOnly(false);
        doNotUseItEnBuilder.setLazy(false);
        doNotUseItEnBuilder.setNullable(true);
        doNotUseItEnBuilder.setUnique(false);
        DO_NOT_USE_IT_EN = doNotUseItEnBuilder.buildString();
        // The status column holds an OrderStatus value instead of a string, so its attribute is
        // typed with OrderStatus.class.
        final AttributeBuilder statusBuilder = new AttributeBuilder<ReasonMessageItem, OrderStatus>("status", OrderStatus.class);
        statusBuilder.setProperty(new Property<ReasonMessageItem, OrderStatus>() {
            public OrderStatus get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.status;
            }

            public void set(final ReasonMessageItem reasonMessageItem, final OrderStatus status) {
                reasonMessageItem.status = status;
            }
        });
        statusBuilder.setPropertyName("status");
        statusBuilder.setPropertyState(new Property<ReasonMessageItem, PropertyState>() {
            public PropertyState get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.$status_state;
            }

            public void set(final ReasonMessageItem reasonMessageItem, final PropertyState $status_state) {
                reasonMessageItem.$status_state = $status_state;
            }
        });
        statusBuilder.setGenerated(false);
        statusBuilder.setReadOnly(false);
        statusBuilder.setLazy(false);
        // Nullable, so a row can be stored with no status and getStatus then returns null.
        statusBuilder.setNullable(true);
        statusBuilder.setUnique(false);
        // build rather than buildString, because OrderStatus is not text; STATUS is therefore a
        // plain QueryAttribute without string operators.
        STATUS = statusBuilder.build();
        // Same recipe as the other text columns, applied to descriptionEn.
        final AttributeBuilder descriptionEnBuilder = new AttributeBuilder<ReasonMessageItem, String>("descriptionEn", String.class);
        descriptionEnBuilder.setProperty(new Property<ReasonMessageItem, String>() {
            public String get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.descriptionEn;
            }

            public void set(final ReasonMessageItem reasonMessageItem, final String descriptionEn) {
                reasonMessageItem.descriptionEn = descriptionEn;
            }
        });
        descriptionEnBuilder.setPropertyName("descriptionEn");
        descriptionEnBuilder.setPropertyState(new Property<ReasonMessageItem, PropertyState>() {
            public PropertyState get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.$descriptionEn_state;
            }

            public void set(final ReasonMessageItem reasonMessageItem, final PropertyState $descriptionEn_state) {
                reasonMessageItem.$descriptionEn_state = $descriptionEn_state;
            }
        });
        descriptionEnBuilder.setGenerated(false);
        descriptionEnBuilder.setReadOnly(false);
        descriptionEnBuilder.setLazy(false);
        descriptionEnBuilder.setNullable(true);
        descriptionEnBuilder.setUnique(false);
        DESCRIPTION_EN = descriptionEnBuilder.buildString();
        // Binds this class to the table name reason_message_table; this must run after all eleven
        // attributes above are assigned, because they are added to it below.
        final TypeBuilder typeBuilder = new TypeBuilder(ReasonMessageItem.class, "reason_message_table");
        // Records the superclass as the base type.
        typeBuilder.setBaseType(AbstractReasonMessageItem.class);
        // Cacheable lets the data store keep loaded instances keyed by id and reuse them.
        typeBuilder.setCacheable(true);
        typeBuilder.setImmutable(false);
        typeBuilder.setReadOnly(false);
        // Not stateless, so the per-column PropertyState fields are kept and consulted.
        typeBuilder.setStateless(false);
        typeBuilder.setView(false);
        // Factory the library calls when it needs a fresh instance, for example to fill one from a
        // result row; it goes through the public constructor, so each instance comes with its
        // proxy.
        typeBuilder.setFactory(new Supplier<ReasonMessageItem>() {
            public ReasonMessageItem get() {
                return new ReasonMessageItem();
            }
        });
        // Gives the library the proxy already owned by an instance, so it never creates a second
        // proxy for the same object.
        typeBuilder.setProxyProvider(new Function<ReasonMessageItem, EntityProxy<ReasonMessageItem>>() {
            public EntityProxy<ReasonMessageItem> apply(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.$proxy;
            }
        });
        // All eleven attributes are registered; the order here differs from declaration order and
        // only the set of attributes is relied on in this class.
        typeBuilder.addAttribute(ReasonMessageItem.DESCRIPTION_UR);
        typeBuilder.addAttribute(ReasonMessageItem.USE_IT_HIN);
        typeBuilder.addAttribute(ReasonMessageItem.STATUS);
        typeBuilder.addAttribute(ReasonMessageItem.DO_NOT_USE_IT_UR);
        typeBuilder.addAttribute(ReasonMessageItem.USE_IT_EN);
        typeBuilder.addAttribute(ReasonMessageItem.DESCRIPTION_HIN);
        typeBuilder.addAttribute(ReasonMessageItem.USE_IT_UR);
        typeBuilder.addAttribute(ReasonMessageItem.DO_NOT_USE_IT_EN);
        typeBuilder.addAttribute(ReasonMessageItem.DO_NOT_USE_IT_HIN);
        typeBuilder.addAttribute(ReasonMessageItem.ID);
        typeBuilder.addAttribute(ReasonMessageItem.DESCRIPTION_EN);
        // $TYPE is assigned last, after every attribute exists, and both constructors read it, so
        // it must be complete before any instance is made; class initialization runs this block
        // before the first constructor call.
        $TYPE = typeBuilder.build();
    }

    /**
     * One state field per column, written and read only through the state accessors set up in the
     * static block; each starts as null on a new object.
     */
    private PropertyState $descriptionEn_state;
    private PropertyState $descriptionHin_state;
    private PropertyState $descriptionUr_state;
    private PropertyState $doNotUseItEn_state;
    private PropertyState $doNotUseItHin_state;
    private PropertyState $doNotUseItUr_state;
    private PropertyState $id_state;
    private PropertyState $status_state;
    private PropertyState $useItEn_state;
    private PropertyState $useItHin_state;
    private PropertyState $useItUr_state;
    /**
     * Public attribute constants, usable in queries against this table and as the keys passed to
     * the proxy by the getters and setters below.
     */
    public static final StringAttribute<ReasonMessageItem, String> DESCRIPTION_EN;
    public static final StringAttribute<ReasonMessageItem, String> DESCRIPTION_HIN;
    public static final StringAttribute<ReasonMessageItem, String> DESCRIPTION_UR;
    public static final StringAttribute<ReasonMessageItem, String> DO_NOT_USE_IT_EN;
    public static final StringAttribute<ReasonMessageItem, String> DO_NOT_USE_IT_HIN;
    public static final StringAttribute<ReasonMessageItem, String> DO_NOT_USE_IT_UR;
    public static final NumericAttribute<ReasonMessageItem, Long> ID;
    public static final QueryAttribute<ReasonMessageItem, OrderStatus> STATUS;
    public static final StringAttribute<ReasonMessageItem, String> USE_IT_EN;
    public static final StringAttribute<ReasonMessageItem, String> USE_IT_HIN;
    public static final StringAttribute<ReasonMessageItem, String> USE_IT_UR;
    public static final Type<ReasonMessageItem> $TYPE;
    /**
     * Transient, so Java serialization skips it; final, so each constructor must create it exactly
     * once.
     */
    private final transient EntityProxy<ReasonMessageItem> $proxy;

    /**
     * Creates the proxy that binds this object to $TYPE; the field values start as whatever the
     * superclass leaves them.
     */
    public ReasonMessageItem() {
        this.$proxy = new EntityProxy<>(this, ReasonMessageItem.$TYPE);
    }

    /**
     * The superclass constructor reads from the parcel first, and only then is the proxy attached,
     * so it wraps whatever field values that step produced.
     */
    protected ReasonMessageItem(final Parcel parcel) {
        super(parcel);
        this.$proxy = new EntityProxy<>(this, ReasonMessageItem.$TYPE);
    }

    /**
     * Equality is delegated to the two proxies and is only possible between instances of this
     * class, never between two different entity classes.
     */
    @Override
    public boolean equals(final Object o) {
        return o instanceof ReasonMessageItem && ((ReasonMessageItem) o).$proxy.equals(this.$proxy);
    }

    /**
     * Each getter asks the proxy for the attribute, which reads the field through the accessor
     * from the static block, and casts the result to the column's type.
     */
    public String getDescriptionEn() {
        return (String) this.$proxy.get(ReasonMessageItem.DESCRIPTION_EN);
    }

    public String getDescriptionHin() {
        return (String) this.$proxy.get(ReasonMessageItem.DESCRIPTION_HIN);
    }

    public String getDescriptionUr() {
        return (String) this.$proxy.get(ReasonMessageItem.DESCRIPTION_UR);
    }

    public String getDoNotUseItEn() {
        return (String) this.$proxy.get(ReasonMessageItem.DO_NOT_USE_IT_EN);
    }

    public String getDoNotUseItHin() {
        return (String) this.$proxy.get(ReasonMessageItem.DO_NOT_USE_IT_HIN);
    }

    public String getDoNotUseItUr() {
        return (String) this.$proxy.get(ReasonMessageItem.DO_NOT_USE_IT_UR);
    }

    /**
     * The proxy returns a boxed Long that is unboxed into the primitive return type.
     */
    public long getId() {
        return (Long) this.$proxy.get(ReasonMessageItem.ID);
    }

    /**
     * Returns the stored OrderStatus, or null when the nullable column holds none.
     */
    public OrderStatus getStatus() {
        return (OrderStatus) this.$proxy.get(ReasonMessageItem.STATUS);
    }

    public String getUseItEn() {
        return (String) this.$proxy.get(ReasonMessageItem.USE_IT_EN);
    }

    public String getUseItHin() {
        return (String) this.$proxy.get(ReasonMessageItem.USE_IT_HIN);
    }

    public String getUseItUr() {
        return (String) this.$proxy.get(ReasonMessageItem.USE_IT_UR);
    }

    /**
     * Delegated to the proxy so it stays consistent with equals above.
     */
    @Override
    public int hashCode() {
        return this.$proxy.hashCode();
    }

    /**
     * Each setter hands the value to the proxy, which writes the field through the accessor and
     * updates that column's state; for example, setDescriptionEn("x") followed by
     * getDescriptionEn() returns "x".
     */
    public void setDescriptionEn(final String s) {
        this.$proxy.set(ReasonMessageItem.DESCRIPTION_EN, s);
    }

    public void setDescriptionHin(final String s) {
        this.$proxy.set(ReasonMessageItem.DESCRIPTION_HIN, s);
    }

    public void setDescriptionUr(final String s) {
        this.$proxy.set(ReasonMessageItem.DESCRIPTION_UR, s);
    }

    public void setDoNotUseItEn(final String s) {
        this.$proxy.set(ReasonMessageItem.DO_NOT_USE_IT_EN, s);
    }

    public void setDoNotUseItHin(final String s) {
        this.$proxy.set(ReasonMessageItem.DO_NOT_USE_IT_HIN, s);
    }

    public void setDoNotUseItUr(final String s) {
        this.$proxy.set(ReasonMessageItem.DO_NOT_USE_IT_UR, s);
    }

    /**
     * Same path as the text setters; passing null is allowed because the status column is
     * nullable.
     */
    public void setStatus(final OrderStatus status) {
        this.$proxy.set(ReasonMessageItem.STATUS, status);
    }

    public void setUseItEn(final String s) {
        this.$proxy.set(ReasonMessageItem.USE_IT_EN, s);
    }

    public void setUseItHin(final String s) {
        this.$proxy.set(ReasonMessageItem.USE_IT_HIN, s);
    }

    public void setUseItUr(final String s) {
        this.$proxy.set(ReasonMessageItem.USE_IT_UR, s);
    }

    /**
     * Text form comes from the proxy, so it reflects the attribute values the proxy holds.
     */
    @Override
    public String toString() {
        return this.$proxy.toString();
    }
}
