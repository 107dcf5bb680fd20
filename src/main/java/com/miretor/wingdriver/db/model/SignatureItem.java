/*
 * Describes the SignatureItem table to the requery store and offers typed getters and setters over
 * it. A static block builds twelve attributes, each pairing a Property bound to a field inherited
 * from AbstractSignatureItem with a Property bound to that column's PropertyState slot, and then
 * builds $TYPE from them. Every accessor goes through the instance's EntityProxy, and the proxy
 * provider hands the store that same proxy, so values set by the app and values loaded by the
 * store meet in one place. Class initialization finishes the static block before any instance
 * exists, which $proxy relies on to read $TYPE.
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
 * Entity stored in table "SignatureItem", with "id" as a generated key: the store assigns it on
 * insert, so it has no setter. Each column value lives in the field of AbstractSignatureItem and
 * is reached through $proxy, which also keeps its PropertyState.
 */
public class SignatureItem extends AbstractSignatureItem {
    /**
     * Rebuilds from a Parcel. super(in) sets the inherited fields before this class's initializers
     * run, so $proxy is created afterwards and all twelve state slots start null.
     */
    protected SignatureItem(Parcel in) {
        super(in);
    }

    /**
     * The factory registered in the static block calls this, so the store can create an empty
     * instance and then fill its columns.
     */
    public SignatureItem() {
    }

    /**
     * Built with plain build(), so these two are generic QueryAttributes supporting equality-style
     * conditions rather than the numeric or string subtypes used for the other columns.
     */
    public static final QueryAttribute<SignatureItem, Boolean> SYNCED;
    public static final QueryAttribute<SignatureItem, Boolean> LOCAL;
    /**
     * ID, ORDER_ID, SIGNATURE_ID and PHOTO_ID are numeric attributes, so queries can compare them
     * by range as well as by equality.
     */
    public static final NumericAttribute<SignatureItem, Long> ID;
    public static final NumericAttribute<SignatureItem, Long> ORDER_ID;
    /**
     * Text columns, for which StringAttribute adds pattern conditions such as like to the generic
     * ones.
     */
    public static final StringAttribute<SignatureItem, String> NAME;
    public static final StringAttribute<SignatureItem, String> PHONE;
    public static final StringAttribute<SignatureItem, String> SIGNATURE;
    public static final StringAttribute<SignatureItem, String> PHOTO;
    public static final StringAttribute<SignatureItem, String> TYPE;
    public static final NumericAttribute<SignatureItem, Long> SIGNATURE_ID;
    public static final NumericAttribute<SignatureItem, Long> PHOTO_ID;
    public static final StringAttribute<SignatureItem, String> PHOTO_IDS;

    /**
     * Reads $TYPE, which the static block has set before any instance can exist. Being transient,
     * the proxy is left out of Java serialization and out of Gson's JSON.
     */
    private final transient EntityProxy<SignatureItem> $proxy = new EntityProxy<>(this, $TYPE);

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both come from the proxy, which keeps the two consistent.
        return obj instanceof SignatureItem && ((SignatureItem) obj).$proxy.equals($proxy);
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
     * Writes through the proxy rather than the field, so the proxy can record the change in
     * $synced_state. The primitive is boxed on the way in.
     */
    public void setSynced(boolean synced) {
        $proxy.set(SYNCED, synced);
    }

    /**
     * Reads through the proxy and unboxes its Boolean into the primitive return type.
     */
    public boolean isLocal() {
        return $proxy.get(LOCAL);
    }

    public void setLocal(boolean local) {
        $proxy.set(LOCAL, local);
    }

    /**
     * Unboxes the proxy's Long into long; the store fills this value when the row is inserted.
     */
    public long getId() {
        return $proxy.get(ID);
    }

    /**
     * Returns the boxed Long, so null can come back, matching the nullable orderId column.
     */
    public Long getOrderId() {
        return $proxy.get(ORDER_ID);
    }

    /**
     * Accepts null because the column is nullable; the proxy stores the value through the field
     * Property and updates $orderId_state.
     */
    public void setOrderId(Long orderId) {
        $proxy.set(ORDER_ID, orderId);
    }

    public String getName() {
        return $proxy.get(NAME);
    }

    /**
     * Each String setter in this class takes this path: the proxy writes through the column's
     * Property and updates that column's state slot, and every one of those columns allows null.
     */
    public void setName(String name) {
        $proxy.set(NAME, name);
    }

    public String getPhone() {
        return $proxy.get(PHONE);
    }

    public void setPhone(String phone) {
        $proxy.set(PHONE, phone);
    }

    public String getSignature() {
        return $proxy.get(SIGNATURE);
    }

    public void setSignature(String signature) {
        $proxy.set(SIGNATURE, signature);
    }

    public String getPhoto() {
        return $proxy.get(PHOTO);
    }

    public void setPhoto(String photo) {
        $proxy.set(PHOTO, photo);
    }

    /**
     * Returns the stored text unchanged; the attribute enforces no set of allowed values.
     */
    public String getType() {
        return $proxy.get(TYPE);
    }

    public void setType(String type) {
        $proxy.set(TYPE, type);
    }

    /**
     * A nullable Long, like orderId, so callers must expect null.
     */
    public Long getSignatureId() {
        return $proxy.get(SIGNATURE_ID);
    }

    public void setSignatureId(Long signatureId) {
        $proxy.set(SIGNATURE_ID, signatureId);
    }

    /**
     * Boxed and nullable, kept apart from the text held in photoIds.
     */
    public Long getPhotoId() {
        return $proxy.get(PHOTO_ID);
    }

    public void setPhotoId(Long photoId) {
        $proxy.set(PHOTO_ID, photoId);
    }

    /**
     * A String column beside the numeric photoId; no parsing happens here, so callers get the
     * stored text as is.
     */
    public String getPhotoIds() {
        return $proxy.get(PHOTO_IDS);
    }

    public void setPhotoIds(String photoIds) {
        $proxy.set(PHOTO_IDS, photoIds);
    }

    static {
        // Declared as boolean.class with a BooleanProperty: getBoolean and setBoolean read and
        // write without boxing, while get and set are the boxed path over the same field.
        final AttributeBuilder<SignatureItem, Boolean> syncedBuilder = new AttributeBuilder<>("synced", boolean.class);
        syncedBuilder.setProperty(new BooleanProperty<SignatureItem>() {
            @Override
            public Boolean get(SignatureItem item) {
                return item.synced;
            }

            @Override
            public boolean getBoolean(SignatureItem item) {
                return item.synced;
            }

            @Override
            public void set(SignatureItem item, Boolean synced) {
                item.synced = synced;
            }

            @Override
            public void setBoolean(SignatureItem item, boolean synced) {
                item.synced = synced;
            }
        });
        syncedBuilder.setPropertyName("synced");
        // Gives the proxy the slot where it keeps this column's PropertyState, separate from every
        // other column's slot.
        syncedBuilder.setPropertyState(new Property<SignatureItem, PropertyState>() {
            @Override
            public PropertyState get(SignatureItem item) {
                return item.$synced_state;
            }

            @Override
            public void set(SignatureItem item, PropertyState state) {
                item.$synced_state = state;
            }
        });
        // Neither key nor generated, and not nullable, so every row carries a true or false value
        // for synced.
        syncedBuilder.setGenerated(false);
        syncedBuilder.setReadOnly(false);
        syncedBuilder.setLazy(false);
        syncedBuilder.setNullable(false);
        syncedBuilder.setUnique(false);
        SYNCED = syncedBuilder.build();

        // Same shape as synced: a primitive boolean column that cannot be null, read back through
        // isLocal and written through setLocal.
        final AttributeBuilder<SignatureItem, Boolean> localBuilder = new AttributeBuilder<>("local", boolean.class);
        localBuilder.setProperty(new BooleanProperty<SignatureItem>() {
            @Override
            public Boolean get(SignatureItem item) {
                return item.local;
            }

            @Override
            public boolean getBoolean(SignatureItem item) {
                return item.local;
            }

            @Override
            public void set(SignatureItem item, Boolean local) {
                item.local = local;
            }

            @Override
            public void setBoolean(SignatureItem item, boolean local) {
                item.local = local;
            }
        });
        localBuilder.setPropertyName("local");
        localBuilder.setPropertyState(new Property<SignatureItem, PropertyState>() {
            @Override
            public PropertyState get(SignatureItem item) {
                return item.$local_state;
            }

            @Override
            public void set(SignatureItem item, PropertyState state) {
                item.$local_state = state;
            }
        });
        localBuilder.setGenerated(false);
        localBuilder.setReadOnly(false);
        localBuilder.setLazy(false);
        localBuilder.setNullable(false);
        localBuilder.setUnique(false);
        LOCAL = localBuilder.build();

        // Declared as long.class with a LongProperty, so the store can read and write the key
        // without boxing.
        final AttributeBuilder<SignatureItem, Long> idBuilder = new AttributeBuilder<>("id", long.class);
        idBuilder.setProperty(new LongProperty<SignatureItem>() {
            @Override
            public Long get(SignatureItem item) {
                return item.id;
            }

            @Override
            public long getLong(SignatureItem item) {
                return item.id;
            }

            @Override
            public void set(SignatureItem item, Long id) {
                item.id = id;
            }

            @Override
            public void setLong(SignatureItem item, long id) {
                item.id = id;
            }
        });
        idBuilder.setPropertyName("id");
        idBuilder.setPropertyState(new Property<SignatureItem, PropertyState>() {
            @Override
            public PropertyState get(SignatureItem item) {
                return item.$id_state;
            }

            @Override
            public void set(SignatureItem item, PropertyState state) {
                item.$id_state = state;
            }
        });
        // The key is generated and read-only. The class offers no public setter, yet the
        // LongProperty's set and setLong still let the store put the assigned value into the
        // field.
        idBuilder.setKey(true);
        idBuilder.setGenerated(true);
        idBuilder.setReadOnly(true);
        idBuilder.setLazy(false);
        idBuilder.setNullable(false);
        idBuilder.setUnique(false);
        ID = idBuilder.buildNumeric();

        // Declared as Long.class with a plain Property rather than a LongProperty, so the field is
        // handled only as a boxed value and null passes through.
        final AttributeBuilder<SignatureItem, Long> orderIdBuilder = new AttributeBuilder<>("orderId", Long.class);
        orderIdBuilder.setProperty(new Property<SignatureItem, Long>() {
            @Override
            public Long get(SignatureItem item) {
                return item.orderId;
            }

            @Override
            public void set(SignatureItem item, Long orderId) {
                item.orderId = orderId;
            }
        });
        orderIdBuilder.setPropertyName("orderId");
        orderIdBuilder.setPropertyState(new Property<SignatureItem, PropertyState>() {
            @Override
            public PropertyState get(SignatureItem item) {
                return item.$orderId_state;
            }

            @Override
            public void set(SignatureItem item, PropertyState state) {
                item.$orderId_state = state;
            }
        });
        // Nullable and not unique, so many items may share one orderId or have none set.
        orderIdBuilder.setGenerated(false);
        orderIdBuilder.setReadOnly(false);
        orderIdBuilder.setLazy(false);
        orderIdBuilder.setNullable(true);
        orderIdBuilder.setUnique(false);
        ORDER_ID = orderIdBuilder.buildNumeric();

        // Name, phone, signature, photo, type and photoIds all follow this pattern: a String
        // field, its own state slot, and a nullable, non-unique, non-lazy column.
        final AttributeBuilder<SignatureItem, String> nameBuilder = new AttributeBuilder<>("name", String.class);
        nameBuilder.setProperty(new Property<SignatureItem, String>() {
            @Override
            public String get(SignatureItem item) {
                return item.name;
            }

            @Override
            public void set(SignatureItem item, String name) {
                item.name = name;
            }
        });
        nameBuilder.setPropertyName("name");
        nameBuilder.setPropertyState(new Property<SignatureItem, PropertyState>() {
            @Override
            public PropertyState get(SignatureItem item) {
                return item.$name_state;
            }

            @Override
            public void set(SignatureItem item, PropertyState state) {
                item.$name_state = state;
            }
        });
        nameBuilder.setGenerated(false);
        nameBuilder.setReadOnly(false);
        nameBuilder.setLazy(false);
        nameBuilder.setNullable(true);
        nameBuilder.setUnique(false);
        NAME = nameBuilder.buildString();

        // Phone is stored as given; the attribute applies no format or length rule.
        final AttributeBuilder<SignatureItem, String> phoneBuilder = new AttributeBuilder<>("phone", String.class);
        phoneBuilder.setProperty(new Property<SignatureItem, String>() {
            @Override
            public String get(SignatureItem item) {
                return item.phone;
            }

            @Override
            public void set(SignatureItem item, String phone) {
                item.phone = phone;
            }
        });
        phoneBuilder.setPropertyName("phone");
        phoneBuilder.setPropertyState(new Property<SignatureItem, PropertyState>() {
            @Override
            public PropertyState get(SignatureItem item) {
                return item.$phone_state;
            }

            @Override
            public void set(SignatureItem item, PropertyState state) {
                item.$phone_state = state;
            }
        });
        phoneBuilder.setGenerated(false);
        phoneBuilder.setReadOnly(false);
        phoneBuilder.setLazy(false);
        phoneBuilder.setNullable(true);
        phoneBuilder.setUnique(false);
        PHONE = phoneBuilder.buildString();

        // Not lazy, so the signature text is loaded with the rest of the row rather than on first
        // access.
        final AttributeBuilder<SignatureItem, String> signatureBuilder = new AttributeBuilder<>("signature", String.class);
        signatureBuilder.setProperty(new Property<SignatureItem, String>() {
            @Override
            public String get(SignatureItem item) {
                return item.signature;
            }

            @Override
            public void set(SignatureItem item, String signature) {
                item.signature = signature;
            }
        });
        signatureBuilder.setPropertyName("signature");
        signatureBuilder.setPropertyState(new Property<SignatureItem, PropertyState>() {
            @Override
            public PropertyState get(SignatureItem item) {
                return item.$signature_state;
            }

            @Override
            public void set(SignatureItem item, PropertyState state) {
                item.$signature_state = state;
            }
        });
        signatureBuilder.setGenerated(false);
        signatureBuilder.setReadOnly(false);
        signatureBuilder.setLazy(false);
        signatureBuilder.setNullable(true);
        signatureBuilder.setUnique(false);
        SIGNATURE = signatureBuilder.buildString();

        // Also eagerly loaded and nullable, so a row can exist without any photo text.
        final AttributeBuilder<SignatureItem, String> photoBuilder = new AttributeBuilder<>("photo", String.class);
        photoBuilder.setProperty(new Property<SignatureItem, String>() {
            @Override
            public String get(SignatureItem item) {
                return item.photo;
            }

            @Override
            public void set(SignatureItem item, String photo) {
                item.photo = photo;
            }
        });
        photoBuilder.setPropertyName("photo");
        photoBuilder.setPropertyState(new Property<SignatureItem, PropertyState>() {
            @Override
            public PropertyState get(SignatureItem item) {
                return item.$photo_state;
            }

            @Override
            public void set(SignatureItem item, PropertyState state) {
                item.$photo_state = state;
            }
        });
        photoBuilder.setGenerated(false);
        photoBuilder.setReadOnly(false);
        photoBuilder.setLazy(false);
        photoBuilder.setNullable(true);
        photoBuilder.setUnique(false);
        PHOTO = photoBuilder.buildString();

        final AttributeBuilder<SignatureItem, String> typeBuilder = new AttributeBuilder<>("type", String.class);
        typeBuilder.setProperty(new Property<SignatureItem, String>() {
            @Override
            public String get(SignatureItem item) {
                return item.type;
            }

            @Override
            public void set(SignatureItem item, String type) {
                item.type = type;
            }
        });
        typeBuilder.setPropertyName("type");
        typeBuilder.setPropertyState(new Property<SignatureItem, PropertyState>() {
            @Override
            public PropertyState get(SignatureItem item) {
                return item.$type_state;
            }

            @Override
            public void set(SignatureItem item, PropertyState state) {
                item.$type_state = state;
            }
        });
        typeBuilder.setGenerated(false);
        typeBuilder.setReadOnly(false);
        typeBuilder.setLazy(false);
        typeBuilder.setNullable(true);
        typeBuilder.setUnique(false);
        TYPE = typeBuilder.buildString();

        // Another boxed, nullable Long, separate from the text in the signature column.
        final AttributeBuilder<SignatureItem, Long> signatureIdBuilder = new AttributeBuilder<>("signatureId", Long.class);
        signatureIdBuilder.setProperty(new Property<SignatureItem, Long>() {
            @Override
            public Long get(SignatureItem item) {
                return item.signatureId;
            }

            @Override
            public void set(SignatureItem item, Long signatureId) {
                item.signatureId = signatureId;
            }
        });
        signatureIdBuilder.setPropertyName("signatureId");
        signatureIdBuilder.setPropertyState(new Property<SignatureItem, PropertyState>() {
            @Override
            public PropertyState get(SignatureItem item) {
                return item.$signatureId_state;
            }

            @Override
            public void set(SignatureItem item, PropertyState state) {
                item.$signatureId_state = state;
            }
        });
        signatureIdBuilder.setGenerated(false);
        signatureIdBuilder.setReadOnly(false);
        signatureIdBuilder.setLazy(false);
        signatureIdBuilder.setNullable(true);
        signatureIdBuilder.setUnique(false);
        SIGNATURE_ID = signatureIdBuilder.buildNumeric();

        // Boxed and nullable like signatureId, so a single photo reference may be absent.
        final AttributeBuilder<SignatureItem, Long> photoIdBuilder = new AttributeBuilder<>("photoId", Long.class);
        photoIdBuilder.setProperty(new Property<SignatureItem, Long>() {
            @Override
            public Long get(SignatureItem item) {
                return item.photoId;
            }

            @Override
            public void set(SignatureItem item, Long photoId) {
                item.photoId = photoId;
            }
        });
        photoIdBuilder.setPropertyName("photoId");
        photoIdBuilder.setPropertyState(new Property<SignatureItem, PropertyState>() {
            @Override
            public PropertyState get(SignatureItem item) {
                return item.$photoId_state;
            }

            @Override
            public void set(SignatureItem item, PropertyState state) {
                item.$photoId_state = state;
            }
        });
        photoIdBuilder.setGenerated(false);
        photoIdBuilder.setReadOnly(false);
        photoIdBuilder.setLazy(false);
        photoIdBuilder.setNullable(true);
        photoIdBuilder.setUnique(false);
        PHOTO_ID = photoIdBuilder.buildNumeric();

        // A text column beside the numeric photoId; the attribute places no format on its content.
        final AttributeBuilder<SignatureItem, String> photoIdsBuilder = new AttributeBuilder<>("photoIds", String.class);
        photoIdsBuilder.setProperty(new Property<SignatureItem, String>() {
            @Override
            public String get(SignatureItem item) {
                return item.photoIds;
            }

            @Override
            public void set(SignatureItem item, String photoIds) {
                item.photoIds = photoIds;
            }
        });
        photoIdsBuilder.setPropertyName("photoIds");
        photoIdsBuilder.setPropertyState(new Property<SignatureItem, PropertyState>() {
            @Override
            public PropertyState get(SignatureItem item) {
                return item.$photoIds_state;
            }

            @Override
            public void set(SignatureItem item, PropertyState state) {
                item.$photoIds_state = state;
            }
        });
        photoIdsBuilder.setGenerated(false);
        photoIdsBuilder.setReadOnly(false);
        photoIdsBuilder.setLazy(false);
        photoIdsBuilder.setNullable(true);
        photoIdsBuilder.setUnique(false);
        PHOTO_IDS = photoIdsBuilder.buildString();

        // Binds the class to table "SignatureItem" and records AbstractSignatureItem as the base
        // type that declares the mapped fields.
        final TypeBuilder<SignatureItem> tableBuilder = new TypeBuilder<>(SignatureItem.class, "SignatureItem");
        tableBuilder.setBaseType(AbstractSignatureItem.class);
        // Cacheable lets the store hold loaded instances keyed by id. Since the type is not
        // immutable, read-only, stateless or a view, instances are changed in place and their
        // states are tracked.
        tableBuilder.setCacheable(true);
        tableBuilder.setImmutable(false);
        tableBuilder.setReadOnly(false);
        tableBuilder.setStateless(false);
        tableBuilder.setView(false);
        // The store calls this when it maps a row; building through the constructor is what
        // creates the instance's $proxy.
        tableBuilder.setFactory(new Supplier<SignatureItem>() {
            @Override
            public SignatureItem get() {
                return new SignatureItem();
            }
        });
        // Returns the instance's own proxy, so store reads and writes hit the same values and
        // states that the getters and setters use.
        tableBuilder.setProxyProvider(new Function<SignatureItem, EntityProxy<SignatureItem>>() {
            @Override
            public EntityProxy<SignatureItem> apply(SignatureItem item) {
                return item.$proxy;
            }
        });
        // Only the attributes added here make up $TYPE, which holds all twelve built above.
        tableBuilder.addAttribute(SYNCED);
        tableBuilder.addAttribute(LOCAL);
        tableBuilder.addAttribute(ID);
        tableBuilder.addAttribute(ORDER_ID);
        tableBuilder.addAttribute(NAME);
        tableBuilder.addAttribute(PHONE);
        tableBuilder.addAttribute(SIGNATURE);
        tableBuilder.addAttribute(PHOTO);
        tableBuilder.addAttribute(TYPE);
        tableBuilder.addAttribute(SIGNATURE_ID);
        tableBuilder.addAttribute(PHOTO_ID);
        tableBuilder.addAttribute(PHOTO_IDS);
        // Assigned last, once every attribute exists, so the type is complete before any instance
        // can read it.
        $TYPE = tableBuilder.build();
    }

    /**
     * State slots reached only through the state Properties in the static block; Java leaves each
     * one null on a new instance.
     */
    private PropertyState $synced_state;
    private PropertyState $local_state;
    private PropertyState $id_state;
    private PropertyState $orderId_state;
    private PropertyState $name_state;
    private PropertyState $phone_state;
    private PropertyState $signature_state;
    private PropertyState $photo_state;
    private PropertyState $type_state;
    private PropertyState $signatureId_state;
    private PropertyState $photoId_state;
    private PropertyState $photoIds_state;

    /**
     * Declared after the static block but assigned within it, which Java allows for a static final
     * that the block sets exactly once.
     */
    public static final Type<SignatureItem> $TYPE;
}
