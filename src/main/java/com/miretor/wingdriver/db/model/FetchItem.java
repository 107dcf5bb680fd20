/*
 * Describes a fetch item row to requery through thirteen attributes: an id key, seven text
 * columns, a paid flag, two enum-typed columns and two BigDecimal prices. Each attribute is wired
 * to a Property over the matching AbstractFetchItem field and to a second Property over a private
 * PropertyState field. The static block builds them one after another, registers them on a
 * TypeBuilder and stores the result in $TYPE, which every instance's $proxy reads when the
 * instance is created. equals, hashCode and toString go through that proxy, and the attribute
 * constants are the handles for addressing columns in queries.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;

import com.miretor.wingdriver.ui.order.fetch.FetchItemStatus;
import com.miretor.wingdriver.ui.order.fetch.MatchTypeEnum;

import io.requery.meta.AttributeBuilder;
import io.requery.meta.NumericAttribute;
import io.requery.meta.QueryAttribute;
import io.requery.meta.StringAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.BooleanProperty;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

import java.math.BigDecimal;

/**
 * Entity stored in table "FetchItem", with "id" as a key taken from the data itself. Each column
 * value lives in the field of AbstractFetchItem and is reached through $proxy, which also keeps
 * its PropertyState.
 */
public class FetchItem extends AbstractFetchItem {
    /**
     * As in the other entities, super(in) fills the parent's fields from the Parcel before the
     * $proxy initializer runs, so the proxy wraps those values while none of the thirteen private
     * PropertyState fields are set on this path.
     */
    protected FetchItem(Parcel in) {
        super(in);
    }

    /**
     * Called by the factory in the static block whenever requery needs a new FetchItem, so it must
     * stay available.
     */
    public FetchItem() {
    }

    /**
     * ID is the single key and the only Long attribute; the two BigDecimal prices further down are
     * numeric attributes too, so numeric comparisons apply to all three in queries.
     */
    public static final NumericAttribute<FetchItem, Long> ID;
    /**
     * The seven text columns are StringAttributes, which add string operations such as like to the
     * query API.
     */
    public static final StringAttribute<FetchItem, String> ACTUAL_PHOTO;
    public static final StringAttribute<FetchItem, String> ITEM_DESCRIPTION;
    public static final StringAttribute<FetchItem, String> MESSAGE;
    public static final StringAttribute<FetchItem, String> NAME;
    public static final StringAttribute<FetchItem, String> SHOP_NAME;
    public static final StringAttribute<FetchItem, String> ACTUAL_DESCRIPTION;
    public static final StringAttribute<FetchItem, String> ACTUAL_NAME;
    /**
     * PAID, STATUS and MATCH_TYPE are plain QueryAttributes, made with build() rather than
     * buildString or buildNumeric, so only general comparisons such as equality are offered on
     * them.
     */
    public static final QueryAttribute<FetchItem, Boolean> PAID;
    /**
     * STATUS and MATCH_TYPE carry values of the FetchItemStatus and MatchTypeEnum types; no
     * converter is set for them in the static block, so their column form follows requery's
     * default mapping for those types.
     */
    public static final QueryAttribute<FetchItem, FetchItemStatus> STATUS;
    public static final QueryAttribute<FetchItem, MatchTypeEnum> MATCH_TYPE;
    public static final NumericAttribute<FetchItem, BigDecimal> ACTUAL_PRICE;
    public static final NumericAttribute<FetchItem, BigDecimal> APPROX_PRICE;

    /**
     * Reads $TYPE, which the static block has set before any instance can exist. Being transient,
     * the proxy is left out of Java serialization and out of Gson's JSON.
     */
    private final transient EntityProxy<FetchItem> $proxy = new EntityProxy<>(this, $TYPE);

    /**
     * A null or non-FetchItem argument fails the instanceof test and gives false before any
     * proxies are compared.
     */
    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both come from the proxy, which keeps the two consistent.
        return obj instanceof FetchItem && ((FetchItem) obj).$proxy.equals($proxy);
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
        // Each attribute block follows the same order: a Property that reads and writes the
        // parent's field directly, the property name, a second Property over the matching private
        // state field, the flags, then build. The proxy reaches the field only through this
        // Property, so renaming the parent's field means updating the get and set here.
        final AttributeBuilder<FetchItem, Long> idBuilder = new AttributeBuilder<>("id", Long.class);
        idBuilder.setProperty(new Property<FetchItem, Long>() {
            @Override
            public Long get(FetchItem item) {
                return item.id;
            }

            @Override
            public void set(FetchItem item, Long id) {
                item.id = id;
            }
        });
        idBuilder.setPropertyName("id");
        idBuilder.setPropertyState(new Property<FetchItem, PropertyState>() {
            @Override
            public PropertyState get(FetchItem item) {
                return item.$id_state;
            }

            @Override
            public void set(FetchItem item, PropertyState state) {
                item.$id_state = state;
            }
        });
        // id is the only attribute flagged as key; generated false means its value has to come
        // from the entity rather than from the database, and nullable true leaves null allowed in
        // the metadata.
        idBuilder.setKey(true);
        idBuilder.setGenerated(false);
        idBuilder.setReadOnly(false);
        idBuilder.setLazy(false);
        idBuilder.setNullable(true);
        idBuilder.setUnique(false);
        ID = idBuilder.buildNumeric();

        // The string blocks below repeat the id pattern without setKey, so each of these columns
        // is ordinary, nullable, non-unique and loaded eagerly because lazy is false.
        final AttributeBuilder<FetchItem, String> actualPhotoBuilder = new AttributeBuilder<>("actualPhoto", String.class);
        actualPhotoBuilder.setProperty(new Property<FetchItem, String>() {
            @Override
            public String get(FetchItem item) {
                return item.actualPhoto;
            }

            @Override
            public void set(FetchItem item, String actualPhoto) {
                item.actualPhoto = actualPhoto;
            }
        });
        actualPhotoBuilder.setPropertyName("actualPhoto");
        actualPhotoBuilder.setPropertyState(new Property<FetchItem, PropertyState>() {
            @Override
            public PropertyState get(FetchItem item) {
                return item.$actualPhoto_state;
            }

            @Override
            public void set(FetchItem item, PropertyState state) {
                item.$actualPhoto_state = state;
            }
        });
        actualPhotoBuilder.setGenerated(false);
        actualPhotoBuilder.setReadOnly(false);
        actualPhotoBuilder.setLazy(false);
        actualPhotoBuilder.setNullable(true);
        actualPhotoBuilder.setUnique(false);
        ACTUAL_PHOTO = actualPhotoBuilder.buildString();

        // itemDescription and actualDescription are separate columns with separate fields and
        // states; setting one through the proxy leaves the other unchanged, and the same holds for
        // name and actualName.
        final AttributeBuilder<FetchItem, String> itemDescriptionBuilder = new AttributeBuilder<>("itemDescription", String.class);
        itemDescriptionBuilder.setProperty(new Property<FetchItem, String>() {
            @Override
            public String get(FetchItem item) {
                return item.itemDescription;
            }

            @Override
            public void set(FetchItem item, String itemDescription) {
                item.itemDescription = itemDescription;
            }
        });
        itemDescriptionBuilder.setPropertyName("itemDescription");
        itemDescriptionBuilder.setPropertyState(new Property<FetchItem, PropertyState>() {
            @Override
            public PropertyState get(FetchItem item) {
                return item.$itemDescription_state;
            }

            @Override
            public void set(FetchItem item, PropertyState state) {
                item.$itemDescription_state = state;
            }
        });
        itemDescriptionBuilder.setGenerated(false);
        itemDescriptionBuilder.setReadOnly(false);
        itemDescriptionBuilder.setLazy(false);
        itemDescriptionBuilder.setNullable(true);
        itemDescriptionBuilder.setUnique(false);
        ITEM_DESCRIPTION = itemDescriptionBuilder.buildString();

        // No length or other constraint is set on message here, so this metadata places no limit
        // on its text.
        final AttributeBuilder<FetchItem, String> messageBuilder = new AttributeBuilder<>("message", String.class);
        messageBuilder.setProperty(new Property<FetchItem, String>() {
            @Override
            public String get(FetchItem item) {
                return item.message;
            }

            @Override
            public void set(FetchItem item, String message) {
                item.message = message;
            }
        });
        messageBuilder.setPropertyName("message");
        messageBuilder.setPropertyState(new Property<FetchItem, PropertyState>() {
            @Override
            public PropertyState get(FetchItem item) {
                return item.$message_state;
            }

            @Override
            public void set(FetchItem item, PropertyState state) {
                item.$message_state = state;
            }
        });
        messageBuilder.setGenerated(false);
        messageBuilder.setReadOnly(false);
        messageBuilder.setLazy(false);
        messageBuilder.setNullable(true);
        messageBuilder.setUnique(false);
        MESSAGE = messageBuilder.buildString();

        // This NAME belongs to FetchItem and is a different constant from Customer.NAME, though
        // both map a property called name; a query has to use the constant of the entity it
        // targets.
        final AttributeBuilder<FetchItem, String> nameBuilder = new AttributeBuilder<>("name", String.class);
        nameBuilder.setProperty(new Property<FetchItem, String>() {
            @Override
            public String get(FetchItem item) {
                return item.name;
            }

            @Override
            public void set(FetchItem item, String name) {
                item.name = name;
            }
        });
        nameBuilder.setPropertyName("name");
        nameBuilder.setPropertyState(new Property<FetchItem, PropertyState>() {
            @Override
            public PropertyState get(FetchItem item) {
                return item.$name_state;
            }

            @Override
            public void set(FetchItem item, PropertyState state) {
                item.$name_state = state;
            }
        });
        nameBuilder.setGenerated(false);
        nameBuilder.setReadOnly(false);
        nameBuilder.setLazy(false);
        nameBuilder.setNullable(true);
        nameBuilder.setUnique(false);
        NAME = nameBuilder.buildString();

        // shopName has its own state field, $shopName_state, so its loaded or modified state is
        // tracked apart from name and actualName.
        final AttributeBuilder<FetchItem, String> shopNameBuilder = new AttributeBuilder<>("shopName", String.class);
        shopNameBuilder.setProperty(new Property<FetchItem, String>() {
            @Override
            public String get(FetchItem item) {
                return item.shopName;
            }

            @Override
            public void set(FetchItem item, String shopName) {
                item.shopName = shopName;
            }
        });
        shopNameBuilder.setPropertyName("shopName");
        shopNameBuilder.setPropertyState(new Property<FetchItem, PropertyState>() {
            @Override
            public PropertyState get(FetchItem item) {
                return item.$shopName_state;
            }

            @Override
            public void set(FetchItem item, PropertyState state) {
                item.$shopName_state = state;
            }
        });
        shopNameBuilder.setGenerated(false);
        shopNameBuilder.setReadOnly(false);
        shopNameBuilder.setLazy(false);
        shopNameBuilder.setNullable(true);
        shopNameBuilder.setUnique(false);
        SHOP_NAME = shopNameBuilder.buildString();

        final AttributeBuilder<FetchItem, String> actualDescriptionBuilder = new AttributeBuilder<>("actualDescription", String.class);
        actualDescriptionBuilder.setProperty(new Property<FetchItem, String>() {
            @Override
            public String get(FetchItem item) {
                return item.actualDescription;
            }

            @Override
            public void set(FetchItem item, String actualDescription) {
                item.actualDescription = actualDescription;
            }
        });
        actualDescriptionBuilder.setPropertyName("actualDescription");
        actualDescriptionBuilder.setPropertyState(new Property<FetchItem, PropertyState>() {
            @Override
            public PropertyState get(FetchItem item) {
                return item.$actualDescription_state;
            }

            @Override
            public void set(FetchItem item, PropertyState state) {
                item.$actualDescription_state = state;
            }
        });
        actualDescriptionBuilder.setGenerated(false);
        actualDescriptionBuilder.setReadOnly(false);
        actualDescriptionBuilder.setLazy(false);
        actualDescriptionBuilder.setNullable(true);
        actualDescriptionBuilder.setUnique(false);
        ACTUAL_DESCRIPTION = actualDescriptionBuilder.buildString();

        final AttributeBuilder<FetchItem, String> actualNameBuilder = new AttributeBuilder<>("actualName", String.class);
        actualNameBuilder.setProperty(new Property<FetchItem, String>() {
            @Override
            public String get(FetchItem item) {
                return item.actualName;
            }

            @Override
            public void set(FetchItem item, String actualName) {
                item.actualName = actualName;
            }
        });
        actualNameBuilder.setPropertyName("actualName");
        actualNameBuilder.setPropertyState(new Property<FetchItem, PropertyState>() {
            @Override
            public PropertyState get(FetchItem item) {
                return item.$actualName_state;
            }

            @Override
            public void set(FetchItem item, PropertyState state) {
                item.$actualName_state = state;
            }
        });
        actualNameBuilder.setGenerated(false);
        actualNameBuilder.setReadOnly(false);
        actualNameBuilder.setLazy(false);
        actualNameBuilder.setNullable(true);
        actualNameBuilder.setUnique(false);
        ACTUAL_NAME = actualNameBuilder.buildString();

        // paid is declared with the primitive boolean.class, and its accessor is a
        // BooleanProperty, whose getBoolean and setBoolean let requery read and write the flag
        // without boxing while get and set serve boxed callers.
        final AttributeBuilder<FetchItem, Boolean> paidBuilder = new AttributeBuilder<>("paid", boolean.class);
        paidBuilder.setProperty(new BooleanProperty<FetchItem>() {
            @Override
            public Boolean get(FetchItem item) {
                return item.paid;
            }

            @Override
            public boolean getBoolean(FetchItem item) {
                return item.paid;
            }

            @Override
            public void set(FetchItem item, Boolean paid) {
                item.paid = paid;
            }

            @Override
            public void setBoolean(FetchItem item, boolean paid) {
                item.paid = paid;
            }
        });
        paidBuilder.setPropertyName("paid");
        paidBuilder.setPropertyState(new Property<FetchItem, PropertyState>() {
            @Override
            public PropertyState get(FetchItem item) {
                return item.$paid_state;
            }

            @Override
            public void set(FetchItem item, PropertyState state) {
                item.$paid_state = state;
            }
        });
        paidBuilder.setGenerated(false);
        paidBuilder.setReadOnly(false);
        paidBuilder.setLazy(false);
        // paid is the only attribute in this class marked not nullable, matching its primitive
        // type; all twelve others allow null.
        paidBuilder.setNullable(false);
        paidBuilder.setUnique(false);
        // Plain build() yields the QueryAttribute declared for PAID.
        PAID = paidBuilder.build();

        // status holds a FetchItemStatus, is nullable and is built the same way as paid, without a
        // string or numeric builder.
        final AttributeBuilder<FetchItem, FetchItemStatus> statusBuilder = new AttributeBuilder<>("status", FetchItemStatus.class);
        statusBuilder.setProperty(new Property<FetchItem, FetchItemStatus>() {
            @Override
            public FetchItemStatus get(FetchItem item) {
                return item.status;
            }

            @Override
            public void set(FetchItem item, FetchItemStatus status) {
                item.status = status;
            }
        });
        statusBuilder.setPropertyName("status");
        statusBuilder.setPropertyState(new Property<FetchItem, PropertyState>() {
            @Override
            public PropertyState get(FetchItem item) {
                return item.$status_state;
            }

            @Override
            public void set(FetchItem item, PropertyState state) {
                item.$status_state = state;
            }
        });
        statusBuilder.setGenerated(false);
        statusBuilder.setReadOnly(false);
        statusBuilder.setLazy(false);
        statusBuilder.setNullable(true);
        statusBuilder.setUnique(false);
        STATUS = statusBuilder.build();

        // matchType follows the same pattern as status with MatchTypeEnum values and is also built
        // as a plain QueryAttribute.
        final AttributeBuilder<FetchItem, MatchTypeEnum> matchTypeBuilder = new AttributeBuilder<>("matchType", MatchTypeEnum.class);
        matchTypeBuilder.setProperty(new Property<FetchItem, MatchTypeEnum>() {
            @Override
            public MatchTypeEnum get(FetchItem item) {
                return item.matchType;
            }

            @Override
            public void set(FetchItem item, MatchTypeEnum matchType) {
                item.matchType = matchType;
            }
        });
        matchTypeBuilder.setPropertyName("matchType");
        matchTypeBuilder.setPropertyState(new Property<FetchItem, PropertyState>() {
            @Override
            public PropertyState get(FetchItem item) {
                return item.$matchType_state;
            }

            @Override
            public void set(FetchItem item, PropertyState state) {
                item.$matchType_state = state;
            }
        });
        matchTypeBuilder.setGenerated(false);
        matchTypeBuilder.setReadOnly(false);
        matchTypeBuilder.setLazy(false);
        matchTypeBuilder.setNullable(true);
        matchTypeBuilder.setUnique(false);
        MATCH_TYPE = matchTypeBuilder.build();

        // actualPrice holds a BigDecimal, so the entity keeps the exact decimal amount without
        // binary floating-point rounding; buildNumeric gives the NumericAttribute declared for
        // ACTUAL_PRICE.
        final AttributeBuilder<FetchItem, BigDecimal> actualPriceBuilder = new AttributeBuilder<>("actualPrice", BigDecimal.class);
        actualPriceBuilder.setProperty(new Property<FetchItem, BigDecimal>() {
            @Override
            public BigDecimal get(FetchItem item) {
                return item.actualPrice;
            }

            @Override
            public void set(FetchItem item, BigDecimal actualPrice) {
                item.actualPrice = actualPrice;
            }
        });
        actualPriceBuilder.setPropertyName("actualPrice");
        actualPriceBuilder.setPropertyState(new Property<FetchItem, PropertyState>() {
            @Override
            public PropertyState get(FetchItem item) {
                return item.$actualPrice_state;
            }

            @Override
            public void set(FetchItem item, PropertyState state) {
                item.$actualPrice_state = state;
            }
        });
        actualPriceBuilder.setGenerated(false);
        actualPriceBuilder.setReadOnly(false);
        actualPriceBuilder.setLazy(false);
        actualPriceBuilder.setNullable(true);
        actualPriceBuilder.setUnique(false);
        ACTUAL_PRICE = actualPriceBuilder.buildNumeric();

        // approxPrice is a second, independent BigDecimal column with its own field and state;
        // writing one price through the proxy does not change the other.
        final AttributeBuilder<FetchItem, BigDecimal> approxPriceBuilder = new AttributeBuilder<>("approxPrice", BigDecimal.class);
        approxPriceBuilder.setProperty(new Property<FetchItem, BigDecimal>() {
            @Override
            public BigDecimal get(FetchItem item) {
                return item.approxPrice;
            }

            @Override
            public void set(FetchItem item, BigDecimal approxPrice) {
                item.approxPrice = approxPrice;
            }
        });
        approxPriceBuilder.setPropertyName("approxPrice");
        approxPriceBuilder.setPropertyState(new Property<FetchItem, PropertyState>() {
            @Override
            public PropertyState get(FetchItem item) {
                return item.$approxPrice_state;
            }

            @Override
            public void set(FetchItem item, PropertyState state) {
                item.$approxPrice_state = state;
            }
        });
        approxPriceBuilder.setGenerated(false);
        approxPriceBuilder.setReadOnly(false);
        approxPriceBuilder.setLazy(false);
        approxPriceBuilder.setNullable(true);
        approxPriceBuilder.setUnique(false);
        APPROX_PRICE = approxPriceBuilder.buildNumeric();

        // Names the table "FetchItem" and AbstractFetchItem as the base type whose fields every
        // Property above reads and writes.
        final TypeBuilder<FetchItem> tableBuilder = new TypeBuilder<>(FetchItem.class, "FetchItem");
        tableBuilder.setBaseType(AbstractFetchItem.class);
        // Cacheable lets requery hold FetchItem instances in its entity cache by key; immutable,
        // read-only, stateless and view all false mean rows can be written and each instance keeps
        // per-column PropertyState.
        tableBuilder.setCacheable(true);
        tableBuilder.setImmutable(false);
        tableBuilder.setReadOnly(false);
        tableBuilder.setStateless(false);
        tableBuilder.setView(false);
        // The factory is how requery obtains a fresh FetchItem when it needs one, through the
        // public constructor.
        tableBuilder.setFactory(new Supplier<FetchItem>() {
            @Override
            public FetchItem get() {
                return new FetchItem();
            }
        });
        // Hands requery the instance's own $proxy, so requery's reads and writes and equals,
        // hashCode and toString all use the same values and state.
        tableBuilder.setProxyProvider(new Function<FetchItem, EntityProxy<FetchItem>>() {
            @Override
            public EntityProxy<FetchItem> apply(FetchItem item) {
                return item.$proxy;
            }
        });
        // All thirteen attributes are registered here; one left out would be missing from $TYPE
        // even though its constant and accessors exist.
        tableBuilder.addAttribute(ID);
        tableBuilder.addAttribute(ACTUAL_PHOTO);
        tableBuilder.addAttribute(ITEM_DESCRIPTION);
        tableBuilder.addAttribute(MESSAGE);
        tableBuilder.addAttribute(NAME);
        tableBuilder.addAttribute(SHOP_NAME);
        tableBuilder.addAttribute(ACTUAL_DESCRIPTION);
        tableBuilder.addAttribute(ACTUAL_NAME);
        tableBuilder.addAttribute(PAID);
        tableBuilder.addAttribute(STATUS);
        tableBuilder.addAttribute(MATCH_TYPE);
        tableBuilder.addAttribute(ACTUAL_PRICE);
        tableBuilder.addAttribute(APPROX_PRICE);
        $TYPE = tableBuilder.build();
    }

    /**
     * One PropertyState per attribute, reached only through the state Properties in the static
     * block; each starts null until the proxy sets it.
     */
    private PropertyState $id_state;
    private PropertyState $actualPhoto_state;
    private PropertyState $itemDescription_state;
    private PropertyState $message_state;
    private PropertyState $name_state;
    private PropertyState $shopName_state;
    private PropertyState $actualDescription_state;
    private PropertyState $actualName_state;
    private PropertyState $paid_state;
    private PropertyState $status_state;
    private PropertyState $matchType_state;
    private PropertyState $actualPrice_state;
    private PropertyState $approxPrice_state;

    /**
     * Built last in the static block from the registered attributes; every instance's $proxy is
     * created from it.
     */
    public static final Type<FetchItem> $TYPE;
}
