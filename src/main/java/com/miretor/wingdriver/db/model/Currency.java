package com.miretor.wingdriver.db.model;

import android.os.Parcel;

import io.requery.meta.AttributeBuilder;
import io.requery.meta.StringAttribute;
import io.requery.meta.Type;
import io.requery.meta.TypeBuilder;
import io.requery.proxy.EntityProxy;
import io.requery.proxy.Property;
import io.requery.proxy.PropertyState;
import io.requery.util.function.Function;
import io.requery.util.function.Supplier;

/**
 * Entity stored in table "Currency", with "code" as a key taken from the data itself. Each column
 * value lives in the field of AbstractCurrency and is reached through $proxy, which also keeps its
 * PropertyState.
 */
public class Currency extends AbstractCurrency {
    protected Currency(Parcel in) {
        super(in);
    }

    public Currency() {
    }

    public static final StringAttribute<Currency, String> CODE;

    /**
     * Reads $TYPE, which the static block has set before any instance can exist. Being transient,
     * the proxy is left out of Java serialization and out of Gson's JSON.
     */
    private final transient EntityProxy<Currency> $proxy = new EntityProxy<>(this, $TYPE);

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both come from the proxy, which keeps the two consistent.
        return obj instanceof Currency && ((Currency) obj).$proxy.equals($proxy);
    }

    @Override
    public int hashCode() {
        return $proxy.hashCode();
    }

    @Override
    public String toString() {
        return $proxy.toString();
    }

    public String getCode() {
        return $proxy.get(CODE);
    }

    public void setCode(String code) {
        $proxy.set(CODE, code);
    }

    static {
        final AttributeBuilder<Currency, String> codeBuilder = new AttributeBuilder<>("code", String.class);
        codeBuilder.setProperty(new Property<Currency, String>() {
            @Override
            public String get(Currency item) {
                return item.code;
            }

            @Override
            public void set(Currency item, String code) {
                item.code = code;
            }
        });
        codeBuilder.setPropertyName("code");
        codeBuilder.setPropertyState(new Property<Currency, PropertyState>() {
            @Override
            public PropertyState get(Currency item) {
                return item.$code_state;
            }

            @Override
            public void set(Currency item, PropertyState state) {
                item.$code_state = state;
            }
        });
        codeBuilder.setKey(true);
        codeBuilder.setGenerated(false);
        codeBuilder.setReadOnly(false);
        codeBuilder.setLazy(false);
        codeBuilder.setNullable(true);
        codeBuilder.setUnique(false);
        CODE = codeBuilder.buildString();

        final TypeBuilder<Currency> tableBuilder = new TypeBuilder<>(Currency.class, "Currency");
        tableBuilder.setBaseType(AbstractCurrency.class);
        tableBuilder.setCacheable(true);
        tableBuilder.setImmutable(false);
        tableBuilder.setReadOnly(false);
        tableBuilder.setStateless(false);
        tableBuilder.setView(false);
        tableBuilder.setFactory(new Supplier<Currency>() {
            @Override
            public Currency get() {
                return new Currency();
            }
        });
        tableBuilder.setProxyProvider(new Function<Currency, EntityProxy<Currency>>() {
            @Override
            public EntityProxy<Currency> apply(Currency item) {
                return item.$proxy;
            }
        });
        tableBuilder.addAttribute(CODE);
        $TYPE = tableBuilder.build();
    }

    private PropertyState $code_state;

    public static final Type<Currency> $TYPE;
}
