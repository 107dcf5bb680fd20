/*
 * Maps address rows for requery: a key supplied by the data, coordinates, a pickup flag, address
 * text, contact and phone fields, a recipient confirmation flag, a neighborhood and an address
 * type. The static block builds one attribute per column, pairing a Property over the matching
 * AbstractLocation field with a Property over its PropertyState field, and assembles all sixteen
 * into $TYPE. Each instance builds its EntityProxy from $TYPE. The getters, equals, hashCode and
 * toString go through that proxy, and the class declares no setters.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;

import com.miretor.wingdriver.data.AddressType;

import io.requery.meta.AttributeBuilder;
import io.requery.meta.NumericAttribute;
import io.requery.meta.QueryAttribute;
import io.requery.meta.StringAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.BooleanProperty;
import io.requery.proxy.DoubleProperty;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.LongProperty;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

/**
 * Entity stored in table "Location", with "id" as a key taken from the data itself. Each column
 * value lives in the field of AbstractLocation and is reached through $proxy, which also keeps its
 * PropertyState.
 */
public class Location extends AbstractLocation {
    /**
     * Leaves the Parcel to the base class; $proxy is initialized once super(in) returns, but the
     * private state fields stay unset on this path.
     */
    protected Location(Parcel in) {
        super(in);
    }

    /**
     * Used by the factory in the static block, so the store can create an empty Location and fill
     * it from a row.
     */
    public Location() {
    }

    /**
     * Typed column references for queries. ID, LAT and LON are numeric; PICKUP,
     * CONFIRMED_BY_RECIPIENT and ADDRESS_TYPE are plain query attributes; the other nine are
     * string attributes with text operators.
     */
    public static final NumericAttribute<Location, Long> ID;
    public static final NumericAttribute<Location, Double> LAT;
    public static final NumericAttribute<Location, Double> LON;
    public static final QueryAttribute<Location, Boolean> PICKUP;
    public static final StringAttribute<Location, String> DETAILS;
    public static final StringAttribute<Location, String> ADDRESS;
    public static final StringAttribute<Location, String> CONTACT_NAME;
    public static final StringAttribute<Location, String> EMAIL;
    public static final StringAttribute<Location, String> PHONE;
    public static final StringAttribute<Location, String> SECOND_PHONE;
    public static final StringAttribute<Location, String> THIRD_PHONE;
    public static final StringAttribute<Location, String> PHONE_FORMATTED;
    public static final StringAttribute<Location, String> COMPANY_NAME;
    public static final QueryAttribute<Location, Boolean> CONFIRMED_BY_RECIPIENT;
    public static final StringAttribute<Location, String> NEIGHBORHOOD;
    public static final QueryAttribute<Location, AddressType> ADDRESS_TYPE;

    /**
     * Reads $TYPE, which the static block has set before any instance can exist. Being transient,
     * the proxy is left out of Java serialization and out of Gson's JSON.
     */
    private final transient EntityProxy<Location> $proxy = new EntityProxy<>(this, $TYPE);

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both come from the proxy, which keeps the two consistent.
        return obj instanceof Location && ((Location) obj).$proxy.equals($proxy);
    }

    @Override
    public int hashCode() {
        return $proxy.hashCode();
    }

    /**
     * Delegates to the proxy, so the text is built from the sixteen registered attributes.
     */
    @Override
    public String toString() {
        return $proxy.toString();
    }

    /**
     * Unboxes the Double from the proxy into a primitive. LAT is non-nullable and mapped as
     * double.class, so a stored coordinate such as 40.4168 comes back as that double.
     */
    public double getLat() {
        return $proxy.get(LAT);
    }

    /**
     * Same path as getLat: the non-nullable LON is read through the proxy and unboxed.
     */
    public double getLon() {
        return $proxy.get(LON);
    }

    /**
     * Unboxes PICKUP, a non-nullable flag, so the proxy always hands back a Boolean for a loaded
     * row.
     */
    public boolean isPickup() {
        return $proxy.get(PICKUP);
    }

    /**
     * Returns null when the row has no details, since DETAILS is nullable.
     */
    public String getDetails() {
        return $proxy.get(DETAILS);
    }

    /**
     * The address text as stored; the column is nullable, so callers may receive null.
     */
    public String getAddress() {
        return $proxy.get(ADDRESS);
    }

    public String getContactName() {
        return $proxy.get(CONTACT_NAME);
    }

    /**
     * Unboxes the non-nullable CONFIRMED_BY_RECIPIENT flag read through the proxy.
     */
    public boolean isConfirmedByRecipient() {
        return $proxy.get(CONFIRMED_BY_RECIPIENT);
    }

    /**
     * Nullable text column; null means the row has no neighborhood stored.
     */
    public String getNeighborhood() {
        return $proxy.get(NEIGHBORHOOD);
    }

    /**
     * Returns the enum value held by the proxy, or null, since ADDRESS_TYPE is nullable.
     */
    public AddressType getAddressType() {
        return $proxy.get(ADDRESS_TYPE);
    }

    static {
        // A primitive long key read and written through LongProperty. getLong and setLong spare
        // the proxy boxing, and get and set serve boxed callers.
        final AttributeBuilder<Location, Long> idBuilder = new AttributeBuilder<>("id", long.class);
        idBuilder.setProperty(new LongProperty<Location>() {
            @Override
            public Long get(Location item) {
                return item.id;
            }

            @Override
            public long getLong(Location item) {
                return item.id;
            }

            @Override
            public void set(Location item, Long id) {
                item.id = id;
            }

            @Override
            public void setLong(Location item, long id) {
                item.id = id;
            }
        });
        idBuilder.setPropertyName("id");
        // Keeps the key's PropertyState in $id_state; every attribute below repeats this pairing
        // with its own state field.
        idBuilder.setPropertyState(new Property<Location, PropertyState>() {
            @Override
            public PropertyState get(Location item) {
                return item.$id_state;
            }

            @Override
            public void set(Location item, PropertyState state) {
                item.$id_state = state;
            }
        });
        // A key that is neither generated nor read-only: the id comes from the data, and the value
        // on the entity is what the store inserts.
        idBuilder.setKey(true);
        idBuilder.setGenerated(false);
        idBuilder.setReadOnly(false);
        idBuilder.setLazy(false);
        idBuilder.setNullable(false);
        idBuilder.setUnique(false);
        ID = idBuilder.buildNumeric();

        // Declared with the primitive double.class and a DoubleProperty, so the proxy can move
        // coordinates with getDouble and setDouble without boxing.
        final AttributeBuilder<Location, Double> latBuilder = new AttributeBuilder<>("lat", double.class);
        latBuilder.setProperty(new DoubleProperty<Location>() {
            @Override
            public Double get(Location item) {
                return item.lat;
            }

            @Override
            public double getDouble(Location item) {
                return item.lat;
            }

            @Override
            public void set(Location item, Double lat) {
                item.lat = lat;
            }

            @Override
            public void setDouble(Location item, double lat) {
                item.lat = lat;
            }
        });
        latBuilder.setPropertyName("lat");
        latBuilder.setPropertyState(new Property<Location, PropertyState>() {
            @Override
            public PropertyState get(Location item) {
                return item.$lat_state;
            }

            @Override
            public void set(Location item, PropertyState state) {
                item.$lat_state = state;
            }
        });
        // Non-nullable and built as a NumericAttribute, so queries can bound a region, for example
        // LAT between 40.0 and 41.0.
        latBuilder.setGenerated(false);
        latBuilder.setReadOnly(false);
        latBuilder.setLazy(false);
        latBuilder.setNullable(false);
        latBuilder.setUnique(false);
        LAT = latBuilder.buildNumeric();

        // Mirrors LAT: a primitive double column with DoubleProperty accessors, built as a
        // non-nullable NumericAttribute.
        final AttributeBuilder<Location, Double> lonBuilder = new AttributeBuilder<>("lon", double.class);
        lonBuilder.setProperty(new DoubleProperty<Location>() {
            @Override
            public Double get(Location item) {
                return item.lon;
            }

            @Override
            public double getDouble(Location item) {
                return item.lon;
            }

            @Override
            public void set(Location item, Double lon) {
                item.lon = lon;
            }

            @Override
            public void setDouble(Location item, double lon) {
                item.lon = lon;
            }
        });
        lonBuilder.setPropertyName("lon");
        lonBuilder.setPropertyState(new Property<Location, PropertyState>() {
            @Override
            public PropertyState get(Location item) {
                return item.$lon_state;
            }

            @Override
            public void set(Location item, PropertyState state) {
                item.$lon_state = state;
            }
        });
        lonBuilder.setGenerated(false);
        lonBuilder.setReadOnly(false);
        lonBuilder.setLazy(false);
        lonBuilder.setNullable(false);
        lonBuilder.setUnique(false);
        LON = lonBuilder.buildNumeric();

        // A primitive boolean column with BooleanProperty accessors. It is non-nullable, and
        // build() makes it a plain QueryAttribute for equality filters.
        final AttributeBuilder<Location, Boolean> pickupBuilder = new AttributeBuilder<>("pickup", boolean.class);
        pickupBuilder.setProperty(new BooleanProperty<Location>() {
            @Override
            public Boolean get(Location item) {
                return item.pickup;
            }

            @Override
            public boolean getBoolean(Location item) {
                return item.pickup;
            }

            @Override
            public void set(Location item, Boolean pickup) {
                item.pickup = pickup;
            }

            @Override
            public void setBoolean(Location item, boolean pickup) {
                item.pickup = pickup;
            }
        });
        pickupBuilder.setPropertyName("pickup");
        pickupBuilder.setPropertyState(new Property<Location, PropertyState>() {
            @Override
            public PropertyState get(Location item) {
                return item.$pickup_state;
            }

            @Override
            public void set(Location item, PropertyState state) {
                item.$pickup_state = state;
            }
        });
        pickupBuilder.setGenerated(false);
        pickupBuilder.setReadOnly(false);
        pickupBuilder.setLazy(false);
        pickupBuilder.setNullable(false);
        pickupBuilder.setUnique(false);
        PICKUP = pickupBuilder.build();

        // Nullable text, built with buildString, so queries can use text operators on it.
        final AttributeBuilder<Location, String> detailsBuilder = new AttributeBuilder<>("details", String.class);
        detailsBuilder.setProperty(new Property<Location, String>() {
            @Override
            public String get(Location item) {
                return item.details;
            }

            @Override
            public void set(Location item, String details) {
                item.details = details;
            }
        });
        detailsBuilder.setPropertyName("details");
        detailsBuilder.setPropertyState(new Property<Location, PropertyState>() {
            @Override
            public PropertyState get(Location item) {
                return item.$details_state;
            }

            @Override
            public void set(Location item, PropertyState state) {
                item.$details_state = state;
            }
        });
        detailsBuilder.setGenerated(false);
        detailsBuilder.setReadOnly(false);
        detailsBuilder.setLazy(false);
        detailsBuilder.setNullable(true);
        detailsBuilder.setUnique(false);
        DETAILS = detailsBuilder.buildString();

        // The property name given to setPropertyName matches both the AttributeBuilder name and
        // the field, as in every block here; the column is nullable text.
        final AttributeBuilder<Location, String> addressBuilder = new AttributeBuilder<>("address", String.class);
        addressBuilder.setProperty(new Property<Location, String>() {
            @Override
            public String get(Location item) {
                return item.address;
            }

            @Override
            public void set(Location item, String address) {
                item.address = address;
            }
        });
        addressBuilder.setPropertyName("address");
        addressBuilder.setPropertyState(new Property<Location, PropertyState>() {
            @Override
            public PropertyState get(Location item) {
                return item.$address_state;
            }

            @Override
            public void set(Location item, PropertyState state) {
                item.$address_state = state;
            }
        });
        addressBuilder.setGenerated(false);
        addressBuilder.setReadOnly(false);
        addressBuilder.setLazy(false);
        addressBuilder.setNullable(true);
        addressBuilder.setUnique(false);
        ADDRESS = addressBuilder.buildString();

        // Nullable string column; a Location can be stored without a contact name.
        final AttributeBuilder<Location, String> contactNameBuilder = new AttributeBuilder<>("contactName", String.class);
        contactNameBuilder.setProperty(new Property<Location, String>() {
            @Override
            public String get(Location item) {
                return item.contactName;
            }

            @Override
            public void set(Location item, String contactName) {
                item.contactName = contactName;
            }
        });
        contactNameBuilder.setPropertyName("contactName");
        contactNameBuilder.setPropertyState(new Property<Location, PropertyState>() {
            @Override
            public PropertyState get(Location item) {
                return item.$contactName_state;
            }

            @Override
            public void set(Location item, PropertyState state) {
                item.$contactName_state = state;
            }
        });
        contactNameBuilder.setGenerated(false);
        contactNameBuilder.setReadOnly(false);
        contactNameBuilder.setLazy(false);
        contactNameBuilder.setNullable(true);
        contactNameBuilder.setUnique(false);
        CONTACT_NAME = contactNameBuilder.buildString();

        // Mapped like the other text columns: nullable and queryable with string operators. The
        // class declares no getter for it.
        final AttributeBuilder<Location, String> emailBuilder = new AttributeBuilder<>("email", String.class);
        emailBuilder.setProperty(new Property<Location, String>() {
            @Override
            public String get(Location item) {
                return item.email;
            }

            @Override
            public void set(Location item, String email) {
                item.email = email;
            }
        });
        emailBuilder.setPropertyName("email");
        emailBuilder.setPropertyState(new Property<Location, PropertyState>() {
            @Override
            public PropertyState get(Location item) {
                return item.$email_state;
            }

            @Override
            public void set(Location item, PropertyState state) {
                item.$email_state = state;
            }
        });
        emailBuilder.setGenerated(false);
        emailBuilder.setReadOnly(false);
        emailBuilder.setLazy(false);
        emailBuilder.setNullable(true);
        emailBuilder.setUnique(false);
        EMAIL = emailBuilder.buildString();

        // Nullable text; the number is kept as a String, so it is stored exactly as the string it
        // arrives in.
        final AttributeBuilder<Location, String> phoneBuilder = new AttributeBuilder<>("phone", String.class);
        phoneBuilder.setProperty(new Property<Location, String>() {
            @Override
            public String get(Location item) {
                return item.phone;
            }

            @Override
            public void set(Location item, String phone) {
                item.phone = phone;
            }
        });
        phoneBuilder.setPropertyName("phone");
        phoneBuilder.setPropertyState(new Property<Location, PropertyState>() {
            @Override
            public PropertyState get(Location item) {
                return item.$phone_state;
            }

            @Override
            public void set(Location item, PropertyState state) {
                item.$phone_state = state;
            }
        });
        phoneBuilder.setGenerated(false);
        phoneBuilder.setReadOnly(false);
        phoneBuilder.setLazy(false);
        phoneBuilder.setNullable(true);
        phoneBuilder.setUnique(false);
        PHONE = phoneBuilder.buildString();

        // The underscore in "second_phone" is part of the attribute name and the field name, and
        // both must match for the accessor to line up with its column.
        final AttributeBuilder<Location, String> second_phoneBuilder = new AttributeBuilder<>("second_phone", String.class);
        second_phoneBuilder.setProperty(new Property<Location, String>() {
            @Override
            public String get(Location item) {
                return item.second_phone;
            }

            @Override
            public void set(Location item, String second_phone) {
                item.second_phone = second_phone;
            }
        });
        second_phoneBuilder.setPropertyName("second_phone");
        second_phoneBuilder.setPropertyState(new Property<Location, PropertyState>() {
            @Override
            public PropertyState get(Location item) {
                return item.$second_phone_state;
            }

            @Override
            public void set(Location item, PropertyState state) {
                item.$second_phone_state = state;
            }
        });
        second_phoneBuilder.setGenerated(false);
        second_phoneBuilder.setReadOnly(false);
        second_phoneBuilder.setLazy(false);
        second_phoneBuilder.setNullable(true);
        second_phoneBuilder.setUnique(false);
        SECOND_PHONE = second_phoneBuilder.buildString();

        // Same layout as second_phone: a nullable text column whose name, property name and field
        // all use the same underscored spelling.
        final AttributeBuilder<Location, String> third_phoneBuilder = new AttributeBuilder<>("third_phone", String.class);
        third_phoneBuilder.setProperty(new Property<Location, String>() {
            @Override
            public String get(Location item) {
                return item.third_phone;
            }

            @Override
            public void set(Location item, String third_phone) {
                item.third_phone = third_phone;
            }
        });
        third_phoneBuilder.setPropertyName("third_phone");
        third_phoneBuilder.setPropertyState(new Property<Location, PropertyState>() {
            @Override
            public PropertyState get(Location item) {
                return item.$third_phone_state;
            }

            @Override
            public void set(Location item, PropertyState state) {
                item.$third_phone_state = state;
            }
        });
        third_phoneBuilder.setGenerated(false);
        third_phoneBuilder.setReadOnly(false);
        third_phoneBuilder.setLazy(false);
        third_phoneBuilder.setNullable(true);
        third_phoneBuilder.setUnique(false);
        THIRD_PHONE = third_phoneBuilder.buildString();

        // A separate nullable text column alongside PHONE. Nothing in this class derives one from
        // the other, so each holds whatever value was stored.
        final AttributeBuilder<Location, String> phoneFormattedBuilder = new AttributeBuilder<>("phoneFormatted", String.class);
        phoneFormattedBuilder.setProperty(new Property<Location, String>() {
            @Override
            public String get(Location item) {
                return item.phoneFormatted;
            }

            @Override
            public void set(Location item, String phoneFormatted) {
                item.phoneFormatted = phoneFormatted;
            }
        });
        phoneFormattedBuilder.setPropertyName("phoneFormatted");
        phoneFormattedBuilder.setPropertyState(new Property<Location, PropertyState>() {
            @Override
            public PropertyState get(Location item) {
                return item.$phoneFormatted_state;
            }

            @Override
            public void set(Location item, PropertyState state) {
                item.$phoneFormatted_state = state;
            }
        });
        phoneFormattedBuilder.setGenerated(false);
        phoneFormattedBuilder.setReadOnly(false);
        phoneFormattedBuilder.setLazy(false);
        phoneFormattedBuilder.setNullable(true);
        phoneFormattedBuilder.setUnique(false);
        PHONE_FORMATTED = phoneFormattedBuilder.buildString();

        // Nullable text; a Location need not name a company.
        final AttributeBuilder<Location, String> companyNameBuilder = new AttributeBuilder<>("companyName", String.class);
        companyNameBuilder.setProperty(new Property<Location, String>() {
            @Override
            public String get(Location item) {
                return item.companyName;
            }

            @Override
            public void set(Location item, String companyName) {
                item.companyName = companyName;
            }
        });
        companyNameBuilder.setPropertyName("companyName");
        companyNameBuilder.setPropertyState(new Property<Location, PropertyState>() {
            @Override
            public PropertyState get(Location item) {
                return item.$companyName_state;
            }

            @Override
            public void set(Location item, PropertyState state) {
                item.$companyName_state = state;
            }
        });
        companyNameBuilder.setGenerated(false);
        companyNameBuilder.setReadOnly(false);
        companyNameBuilder.setLazy(false);
        companyNameBuilder.setNullable(true);
        companyNameBuilder.setUnique(false);
        COMPANY_NAME = companyNameBuilder.buildString();

        // A second primitive boolean column, non-nullable, with the same BooleanProperty pattern
        // as PICKUP.
        final AttributeBuilder<Location, Boolean> confirmedByRecipientBuilder = new AttributeBuilder<>("confirmedByRecipient", boolean.class);
        confirmedByRecipientBuilder.setProperty(new BooleanProperty<Location>() {
            @Override
            public Boolean get(Location item) {
                return item.confirmedByRecipient;
            }

            @Override
            public boolean getBoolean(Location item) {
                return item.confirmedByRecipient;
            }

            @Override
            public void set(Location item, Boolean confirmedByRecipient) {
                item.confirmedByRecipient = confirmedByRecipient;
            }

            @Override
            public void setBoolean(Location item, boolean confirmedByRecipient) {
                item.confirmedByRecipient = confirmedByRecipient;
            }
        });
        confirmedByRecipientBuilder.setPropertyName("confirmedByRecipient");
        confirmedByRecipientBuilder.setPropertyState(new Property<Location, PropertyState>() {
            @Override
            public PropertyState get(Location item) {
                return item.$confirmedByRecipient_state;
            }

            @Override
            public void set(Location item, PropertyState state) {
                item.$confirmedByRecipient_state = state;
            }
        });
        confirmedByRecipientBuilder.setGenerated(false);
        confirmedByRecipientBuilder.setReadOnly(false);
        confirmedByRecipientBuilder.setLazy(false);
        confirmedByRecipientBuilder.setNullable(false);
        confirmedByRecipientBuilder.setUnique(false);
        CONFIRMED_BY_RECIPIENT = confirmedByRecipientBuilder.build();

        // Nullable text built with buildString, readable through getNeighborhood.
        final AttributeBuilder<Location, String> neighborhoodBuilder = new AttributeBuilder<>("neighborhood", String.class);
        neighborhoodBuilder.setProperty(new Property<Location, String>() {
            @Override
            public String get(Location item) {
                return item.neighborhood;
            }

            @Override
            public void set(Location item, String neighborhood) {
                item.neighborhood = neighborhood;
            }
        });
        neighborhoodBuilder.setPropertyName("neighborhood");
        neighborhoodBuilder.setPropertyState(new Property<Location, PropertyState>() {
            @Override
            public PropertyState get(Location item) {
                return item.$neighborhood_state;
            }

            @Override
            public void set(Location item, PropertyState state) {
                item.$neighborhood_state = state;
            }
        });
        neighborhoodBuilder.setGenerated(false);
        neighborhoodBuilder.setReadOnly(false);
        neighborhoodBuilder.setLazy(false);
        neighborhoodBuilder.setNullable(true);
        neighborhoodBuilder.setUnique(false);
        NEIGHBORHOOD = neighborhoodBuilder.buildString();

        // An enum column built with build(), so queries get equality and null checks. It is
        // nullable, so a row may have no address type.
        final AttributeBuilder<Location, AddressType> addressTypeBuilder = new AttributeBuilder<>("addressType", AddressType.class);
        addressTypeBuilder.setProperty(new Property<Location, AddressType>() {
            @Override
            public AddressType get(Location item) {
                return item.addressType;
            }

            @Override
            public void set(Location item, AddressType addressType) {
                item.addressType = addressType;
            }
        });
        addressTypeBuilder.setPropertyName("addressType");
        addressTypeBuilder.setPropertyState(new Property<Location, PropertyState>() {
            @Override
            public PropertyState get(Location item) {
                return item.$addressType_state;
            }

            @Override
            public void set(Location item, PropertyState state) {
                item.$addressType_state = state;
            }
        });
        addressTypeBuilder.setGenerated(false);
        addressTypeBuilder.setReadOnly(false);
        addressTypeBuilder.setLazy(false);
        addressTypeBuilder.setNullable(true);
        addressTypeBuilder.setUnique(false);
        ADDRESS_TYPE = addressTypeBuilder.build();

        // Creates the "Location" table type over AbstractLocation, the class that holds the fields
        // the properties above read and write.
        final TypeBuilder<Location> tableBuilder = new TypeBuilder<>(Location.class, "Location");
        tableBuilder.setBaseType(AbstractLocation.class);
        // Cacheable lets the store reuse loaded Location instances by id. Stateless false keeps
        // the per-column PropertyState tracking that the state fields support.
        tableBuilder.setCacheable(true);
        tableBuilder.setImmutable(false);
        tableBuilder.setReadOnly(false);
        tableBuilder.setStateless(false);
        tableBuilder.setView(false);
        // Supplies an empty Location through the public constructor whenever the store
        // materializes a row.
        tableBuilder.setFactory(new Supplier<Location>() {
            @Override
            public Location get() {
                return new Location();
            }
        });
        // Returns the instance's own $proxy, so the store and the getters share one set of values
        // and states.
        tableBuilder.setProxyProvider(new Function<Location, EntityProxy<Location>>() {
            @Override
            public EntityProxy<Location> apply(Location item) {
                return item.$proxy;
            }
        });
        // All sixteen attributes built above are registered here. A column missing from this list
        // would not be part of the type even if its builder block existed.
        tableBuilder.addAttribute(ID);
        tableBuilder.addAttribute(LAT);
        tableBuilder.addAttribute(LON);
        tableBuilder.addAttribute(PICKUP);
        tableBuilder.addAttribute(DETAILS);
        tableBuilder.addAttribute(ADDRESS);
        tableBuilder.addAttribute(CONTACT_NAME);
        tableBuilder.addAttribute(EMAIL);
        tableBuilder.addAttribute(PHONE);
        tableBuilder.addAttribute(SECOND_PHONE);
        tableBuilder.addAttribute(THIRD_PHONE);
        tableBuilder.addAttribute(PHONE_FORMATTED);
        tableBuilder.addAttribute(COMPANY_NAME);
        tableBuilder.addAttribute(CONFIRMED_BY_RECIPIENT);
        tableBuilder.addAttribute(NEIGHBORHOOD);
        tableBuilder.addAttribute(ADDRESS_TYPE);
        // Assigned last, once every attribute is built; the $proxy initializer depends on it, and
        // class initialization guarantees it is set before the first constructor runs.
        $TYPE = tableBuilder.build();
    }

    /**
     * Sixteen private state slots, one per attribute, reached only through the PropertyState
     * properties in the static block.
     */
    private PropertyState $id_state;
    private PropertyState $lat_state;
    private PropertyState $lon_state;
    private PropertyState $pickup_state;
    private PropertyState $details_state;
    private PropertyState $address_state;
    private PropertyState $contactName_state;
    private PropertyState $email_state;
    private PropertyState $phone_state;
    private PropertyState $second_phone_state;
    private PropertyState $third_phone_state;
    private PropertyState $phoneFormatted_state;
    private PropertyState $companyName_state;
    private PropertyState $confirmedByRecipient_state;
    private PropertyState $neighborhood_state;
    private PropertyState $addressType_state;

    /**
     * Declared after the static block that assigns it, which Java allows for a simple-name
     * assignment inside a static initializer.
     */
    public static final Type<Location> $TYPE;
}
