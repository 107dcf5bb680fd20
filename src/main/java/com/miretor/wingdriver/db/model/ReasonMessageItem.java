package com.miretor.wingdriver.db.model;

import android.os.Parcel;

import com.miretor.wingdriver.data.OrderStatus;

import io.requery.meta.b;
import io.requery.meta.l;
import io.requery.meta.o;
import io.requery.meta.p;
import io.requery.meta.q;
import io.requery.proxy.PropertyState;
import io.requery.proxy.g_2;
import io.requery.proxy.m;
import io.requery.proxy.u;
import io.requery.util.g.a;
import io.requery.util.g.c;

public class ReasonMessageItem extends AbstractReasonMessageItem {
    static {
        // Id alone is described with Long.TYPE. It also has an accessor with the extra primitive
        // long overloads i and b, while every other attribute uses the two-method u accessor.
        final b idBuilder = new b<ReasonMessageItem, Long>("id", Long.TYPE);
        idBuilder.F0(new m<ReasonMessageItem>() {
            // The accessors registered on the builders read and write the fields directly,
            // bypassing the proxy that the public getters and setters go through.
            public Long get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.id;
            }

            public void i(final ReasonMessageItem reasonMessageItem, final long id) {
                reasonMessageItem.id = id;
            }

            public void l(final ReasonMessageItem reasonMessageItem, final Long id) {
                reasonMessageItem.id = id;
            }

            public long b(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.id;
            }
        });
        // The name given here repeats the one passed to the builder constructor, and each block
        // below does the same. Renaming a column means changing both strings.
        idBuilder.G0("id");
        idBuilder.H0(new u<ReasonMessageItem, PropertyState>() {
            public PropertyState get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.$id_state;
            }

            public void l(final ReasonMessageItem reasonMessageItem, final PropertyState $id_state) {
                reasonMessageItem.$id_state = $id_state;
            }
        });
        // Id is the only attribute that calls C0, and it has B0 and I0 true and E0 false. The
        // other ten attributes all use the opposite B0, I0 and E0 pattern, so copying an id block
        // for a new column, or the reverse, carries the wrong settings over.
        idBuilder.C0(true);
        idBuilder.B0(true);
        idBuilder.I0(true);
        idBuilder.D0(false);
        idBuilder.E0(false);
        idBuilder.J0(false);
        // Id is finished with x0, the String attributes with y0 and status with w0. This matches
        // the three static field types l, o and io.requery.meta.m that they are assigned to.
        ID = idBuilder.x0();
        final b descriptionUrBuilder = new b<ReasonMessageItem, String>("descriptionUr", String.class);
        descriptionUrBuilder.F0(new u<ReasonMessageItem, String>() {
            public String get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.descriptionUr;
            }

            public void l(final ReasonMessageItem reasonMessageItem, final String descriptionUr) {
                reasonMessageItem.descriptionUr = descriptionUr;
            }
        });
        descriptionUrBuilder.G0("descriptionUr");
        descriptionUrBuilder.H0(new u<ReasonMessageItem, PropertyState>() {
            public PropertyState get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.$descriptionUr_state;
            }

            public void l(final ReasonMessageItem reasonMessageItem, final PropertyState $descriptionUr_state) {
                reasonMessageItem.$descriptionUr_state = $descriptionUr_state;
            }
        });
        descriptionUrBuilder.B0(false);
        descriptionUrBuilder.I0(false);
        descriptionUrBuilder.D0(false);
        descriptionUrBuilder.E0(true);
        descriptionUrBuilder.J0(false);
        DESCRIPTION_UR = descriptionUrBuilder.y0();
        final b useItHinBuilder = new b<ReasonMessageItem, String>("useItHin", String.class);
        useItHinBuilder.F0(new u<ReasonMessageItem, String>() {
            public String get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.useItHin;
            }

            public void l(final ReasonMessageItem reasonMessageItem, final String useItHin) {
                reasonMessageItem.useItHin = useItHin;
            }
        });
        useItHinBuilder.G0("useItHin");
        useItHinBuilder.H0(new u<ReasonMessageItem, PropertyState>() {
            public PropertyState get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.$useItHin_state;
            }

            public void l(final ReasonMessageItem reasonMessageItem, final PropertyState $useItHin_state) {
                reasonMessageItem.$useItHin_state = $useItHin_state;
            }
        });
        useItHinBuilder.B0(false);
        useItHinBuilder.I0(false);
        useItHinBuilder.D0(false);
        useItHinBuilder.E0(true);
        useItHinBuilder.J0(false);
        USE_IT_HIN = useItHinBuilder.y0();
        final b useItUrBuilder = new b<ReasonMessageItem, String>("useItUr", String.class);
        useItUrBuilder.F0(new u<ReasonMessageItem, String>() {
            public String get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.useItUr;
            }

            public void l(final ReasonMessageItem reasonMessageItem, final String useItUr) {
                reasonMessageItem.useItUr = useItUr;
            }
        });
        useItUrBuilder.G0("useItUr");
        useItUrBuilder.H0(new u<ReasonMessageItem, PropertyState>() {
            public PropertyState get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.$useItUr_state;
            }

            public void l(final ReasonMessageItem reasonMessageItem, final PropertyState $useItUr_state) {
                reasonMessageItem.$useItUr_state = $useItUr_state;
            }
        });
        useItUrBuilder.B0(false);
        useItUrBuilder.I0(false);
        useItUrBuilder.D0(false);
        useItUrBuilder.E0(true);
        useItUrBuilder.J0(false);
        USE_IT_UR = useItUrBuilder.y0();
        final b doNotUseItHinBuilder = new b<ReasonMessageItem, String>("doNotUseItHin", String.class);
        doNotUseItHinBuilder.F0(new u<ReasonMessageItem, String>() {
            public String get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.doNotUseItHin;
            }

            public void l(final ReasonMessageItem reasonMessageItem, final String doNotUseItHin) {
                reasonMessageItem.doNotUseItHin = doNotUseItHin;
            }
        });
        doNotUseItHinBuilder.G0("doNotUseItHin");
        doNotUseItHinBuilder.H0(new u<ReasonMessageItem, PropertyState>() {
            public PropertyState get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.$doNotUseItHin_state;
            }

            public void l(final ReasonMessageItem reasonMessageItem, final PropertyState $doNotUseItHin_state) {
                reasonMessageItem.$doNotUseItHin_state = $doNotUseItHin_state;
            }
        });
        doNotUseItHinBuilder.B0(false);
        doNotUseItHinBuilder.I0(false);
        doNotUseItHinBuilder.D0(false);
        doNotUseItHinBuilder.E0(true);
        doNotUseItHinBuilder.J0(false);
        DO_NOT_USE_IT_HIN = doNotUseItHinBuilder.y0();
        final b doNotUseItUrBuilder = new b<ReasonMessageItem, String>("doNotUseItUr", String.class);
        doNotUseItUrBuilder.F0(new u<ReasonMessageItem, String>() {
            public String get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.doNotUseItUr;
            }

            public void l(final ReasonMessageItem reasonMessageItem, final String doNotUseItUr) {
                reasonMessageItem.doNotUseItUr = doNotUseItUr;
            }
        });
        doNotUseItUrBuilder.G0("doNotUseItUr");
        doNotUseItUrBuilder.H0(new u<ReasonMessageItem, PropertyState>() {
            public PropertyState get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.$doNotUseItUr_state;
            }

            public void l(final ReasonMessageItem reasonMessageItem, final PropertyState $doNotUseItUr_state) {
                reasonMessageItem.$doNotUseItUr_state = $doNotUseItUr_state;
            }
        });
        doNotUseItUrBuilder.B0(false);
        doNotUseItUrBuilder.I0(false);
        doNotUseItUrBuilder.D0(false);
        doNotUseItUrBuilder.E0(true);
        doNotUseItUrBuilder.J0(false);
        DO_NOT_USE_IT_UR = doNotUseItUrBuilder.y0();
        final b useItEnBuilder = new b<ReasonMessageItem, String>("useItEn", String.class);
        useItEnBuilder.F0(new u<ReasonMessageItem, String>() {
            public String get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.useItEn;
            }

            public void l(final ReasonMessageItem reasonMessageItem, final String useItEn) {
                reasonMessageItem.useItEn = useItEn;
            }
        });
        useItEnBuilder.G0("useItEn");
        useItEnBuilder.H0(new u<ReasonMessageItem, PropertyState>() {
            public PropertyState get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.$useItEn_state;
            }

            public void l(final ReasonMessageItem reasonMessageItem, final PropertyState $useItEn_state) {
                reasonMessageItem.$useItEn_state = $useItEn_state;
            }
        });
        useItEnBuilder.B0(false);
        useItEnBuilder.I0(false);
        useItEnBuilder.D0(false);
        useItEnBuilder.E0(true);
        useItEnBuilder.J0(false);
        USE_IT_EN = useItEnBuilder.y0();
        final b descriptionHinBuilder = new b<ReasonMessageItem, String>("descriptionHin", String.class);
        descriptionHinBuilder.F0(new u<ReasonMessageItem, String>() {
            public String get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.descriptionHin;
            }

            public void l(final ReasonMessageItem reasonMessageItem, final String descriptionHin) {
                reasonMessageItem.descriptionHin = descriptionHin;
            }
        });
        descriptionHinBuilder.G0("descriptionHin");
        descriptionHinBuilder.H0(new u<ReasonMessageItem, PropertyState>() {
            public PropertyState get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.$descriptionHin_state;
            }

            public void l(final ReasonMessageItem reasonMessageItem, final PropertyState $descriptionHin_state) {
                reasonMessageItem.$descriptionHin_state = $descriptionHin_state;
            }
        });
        descriptionHinBuilder.B0(false);
        descriptionHinBuilder.I0(false);
        descriptionHinBuilder.D0(false);
        descriptionHinBuilder.E0(true);
        descriptionHinBuilder.J0(false);
        DESCRIPTION_HIN = descriptionHinBuilder.y0();
        final b doNotUseItEnBuilder = new b<ReasonMessageItem, String>("doNotUseItEn", String.class);
        doNotUseItEnBuilder.F0(new u<ReasonMessageItem, String>() {
            public String get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.doNotUseItEn;
            }

            public void l(final ReasonMessageItem reasonMessageItem, final String doNotUseItEn) {
                reasonMessageItem.doNotUseItEn = doNotUseItEn;
            }
        });
        doNotUseItEnBuilder.G0("doNotUseItEn");
        doNotUseItEnBuilder.H0(new u<ReasonMessageItem, PropertyState>() {
            public PropertyState get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.$doNotUseItEn_state;
            }

            public void l(final ReasonMessageItem reasonMessageItem, final PropertyState $doNotUseItEn_state) {
                reasonMessageItem.$doNotUseItEn_state = $doNotUseItEn_state;
            }
        });
        doNotUseItEnBuilder.B0(false);
        doNotUseItEnBuilder.I0(false);
        doNotUseItEnBuilder.D0(false);
        doNotUseItEnBuilder.E0(true);
        doNotUseItEnBuilder.J0(false);
        DO_NOT_USE_IT_EN = doNotUseItEnBuilder.y0();
        // Status is the only attribute that is not a String. It is typed by the OrderStatus class
        // and exposed as io.requery.meta.m rather than o.
        final b statusBuilder = new b<ReasonMessageItem, OrderStatus>("status", OrderStatus.class);
        statusBuilder.F0(new u<ReasonMessageItem, OrderStatus>() {
            public OrderStatus get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.status;
            }

            public void l(final ReasonMessageItem reasonMessageItem, final OrderStatus status) {
                reasonMessageItem.status = status;
            }
        });
        statusBuilder.G0("status");
        statusBuilder.H0(new u<ReasonMessageItem, PropertyState>() {
            public PropertyState get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.$status_state;
            }

            public void l(final ReasonMessageItem reasonMessageItem, final PropertyState $status_state) {
                reasonMessageItem.$status_state = $status_state;
            }
        });
        statusBuilder.B0(false);
        statusBuilder.I0(false);
        statusBuilder.D0(false);
        statusBuilder.E0(true);
        statusBuilder.J0(false);
        STATUS = statusBuilder.w0();
        final b descriptionEnBuilder = new b<ReasonMessageItem, String>("descriptionEn", String.class);
        descriptionEnBuilder.F0(new u<ReasonMessageItem, String>() {
            public String get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.descriptionEn;
            }

            public void l(final ReasonMessageItem reasonMessageItem, final String descriptionEn) {
                reasonMessageItem.descriptionEn = descriptionEn;
            }
        });
        descriptionEnBuilder.G0("descriptionEn");
        descriptionEnBuilder.H0(new u<ReasonMessageItem, PropertyState>() {
            public PropertyState get(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.$descriptionEn_state;
            }

            public void l(final ReasonMessageItem reasonMessageItem, final PropertyState $descriptionEn_state) {
                reasonMessageItem.$descriptionEn_state = $descriptionEn_state;
            }
        });
        descriptionEnBuilder.B0(false);
        descriptionEnBuilder.I0(false);
        descriptionEnBuilder.D0(false);
        descriptionEnBuilder.E0(true);
        descriptionEnBuilder.J0(false);
        DESCRIPTION_EN = descriptionEnBuilder.y0();
        // Every attribute constant must be assigned before this point because the type is
        // assembled from them. $TYPE is assigned last and both constructors read it, so no
        // instance may be created in this block before $TYPE is set.
        final q typeBuilder = new q(ReasonMessageItem.class, "reason_message_table");
        typeBuilder.e(AbstractReasonMessageItem.class);
        typeBuilder.g(true);
        typeBuilder.i(false);
        typeBuilder.m(false);
        typeBuilder.n(false);
        typeBuilder.o(false);
        // Instances are built through the no-argument constructor, so each one gets its own proxy
        // bound to $TYPE.
        typeBuilder.h(new c<ReasonMessageItem>() {
            public ReasonMessageItem get() {
                return new ReasonMessageItem();
            }
        });
        // Maps an instance to its own $proxy field, the same object the getters, setters, equals
        // and hashCode use.
        typeBuilder.k(new a<ReasonMessageItem, g_2<ReasonMessageItem>>() {
            public g_2<ReasonMessageItem> apply(final ReasonMessageItem reasonMessageItem) {
                return reasonMessageItem.$proxy;
            }
        });
        // Each of the eleven constants built above is passed to a exactly once, in an order
        // unrelated to the builder order. A new column needs its own call here, in addition to its
        // builder block, its value and state fields, and its getter and setter.
        typeBuilder.a(ReasonMessageItem.DESCRIPTION_UR);
        typeBuilder.a(ReasonMessageItem.USE_IT_HIN);
        typeBuilder.a(ReasonMessageItem.STATUS);
        typeBuilder.a(ReasonMessageItem.DO_NOT_USE_IT_UR);
        typeBuilder.a(ReasonMessageItem.USE_IT_EN);
        typeBuilder.a(ReasonMessageItem.DESCRIPTION_HIN);
        typeBuilder.a(ReasonMessageItem.USE_IT_UR);
        typeBuilder.a(ReasonMessageItem.DO_NOT_USE_IT_EN);
        typeBuilder.a(ReasonMessageItem.DO_NOT_USE_IT_HIN);
        typeBuilder.a(ReasonMessageItem.ID);
        typeBuilder.a(ReasonMessageItem.DESCRIPTION_EN);
        $TYPE = typeBuilder.d();
    }

    /**
     * There is one PropertyState field per attribute. Each one is read and written only through
     * the H0 accessor of the matching builder in the static block.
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
    public static final o<ReasonMessageItem, String> DESCRIPTION_EN;
    public static final o<ReasonMessageItem, String> DESCRIPTION_HIN;
    public static final o<ReasonMessageItem, String> DESCRIPTION_UR;
    public static final o<ReasonMessageItem, String> DO_NOT_USE_IT_EN;
    public static final o<ReasonMessageItem, String> DO_NOT_USE_IT_HIN;
    public static final o<ReasonMessageItem, String> DO_NOT_USE_IT_UR;
    public static final l<ReasonMessageItem, Long> ID;
    public static final io.requery.meta.m<ReasonMessageItem, OrderStatus> STATUS;
    public static final o<ReasonMessageItem, String> USE_IT_EN;
    public static final o<ReasonMessageItem, String> USE_IT_HIN;
    public static final o<ReasonMessageItem, String> USE_IT_UR;
    public static final p<ReasonMessageItem> $TYPE;
    /**
     * Because the field is transient, Java serialization skips it. Both constructors create a
     * fresh proxy instead of restoring one.
     */
    private final transient g_2<ReasonMessageItem> $proxy;

    /**
     * Each instance gets its own proxy tied to the shared $TYPE. The static block has always
     * finished before any constructor runs, so $TYPE is set here.
     */
    public ReasonMessageItem() {
        this.$proxy = new g_2<>(this, ReasonMessageItem.$TYPE);
    }

    /**
     * The proxy is attached only after super(parcel) returns, so the superclass constructor runs
     * while $proxy is still null. Any getter or setter reached from there would throw
     * NullPointerException.
     */
    protected ReasonMessageItem(final Parcel parcel) {
        super(parcel);
        this.$proxy = new g_2<>(this, ReasonMessageItem.$TYPE);
    }

    /**
     * Equality depends only on the two proxies. Null, or any object that is not a
     * ReasonMessageItem, is never equal.
     */
    @Override
    public boolean equals(final Object o) {
        return o instanceof ReasonMessageItem && ((ReasonMessageItem) o).$proxy.equals(this.$proxy);
    }

    /**
     * The getters read through the proxy rather than the backing field. A value written straight
     * into a field is only seen here if the proxy returns it.
     */
    public String getDescriptionEn() {
        return (String) this.$proxy.g(ReasonMessageItem.DESCRIPTION_EN);
    }

    public String getDescriptionHin() {
        return (String) this.$proxy.g(ReasonMessageItem.DESCRIPTION_HIN);
    }

    public String getDescriptionUr() {
        return (String) this.$proxy.g(ReasonMessageItem.DESCRIPTION_UR);
    }

    public String getDoNotUseItEn() {
        return (String) this.$proxy.g(ReasonMessageItem.DO_NOT_USE_IT_EN);
    }

    public String getDoNotUseItHin() {
        return (String) this.$proxy.g(ReasonMessageItem.DO_NOT_USE_IT_HIN);
    }

    public String getDoNotUseItUr() {
        return (String) this.$proxy.g(ReasonMessageItem.DO_NOT_USE_IT_UR);
    }

    /**
     * The Long read through the proxy is unboxed on return, so a null id throws
     * NullPointerException instead of returning 0.
     */
    public long getId() {
        return (Long) this.$proxy.g(ReasonMessageItem.ID);
    }

    public OrderStatus getStatus() {
        return (OrderStatus) this.$proxy.g(ReasonMessageItem.STATUS);
    }

    public String getUseItEn() {
        return (String) this.$proxy.g(ReasonMessageItem.USE_IT_EN);
    }

    public String getUseItHin() {
        return (String) this.$proxy.g(ReasonMessageItem.USE_IT_HIN);
    }

    public String getUseItUr() {
        return (String) this.$proxy.g(ReasonMessageItem.USE_IT_UR);
    }

    /**
     * This delegates to the proxy just as equals does, so both methods rest on the same object.
     */
    @Override
    public int hashCode() {
        return this.$proxy.hashCode();
    }

    /**
     * The setters also go through the proxy. Id has no public setter; it is written only by the
     * accessor registered on the id builder.
     */
    public void setDescriptionEn(final String s) {
        this.$proxy.v(ReasonMessageItem.DESCRIPTION_EN, s);
    }

    public void setDescriptionHin(final String s) {
        this.$proxy.v(ReasonMessageItem.DESCRIPTION_HIN, s);
    }

    public void setDescriptionUr(final String s) {
        this.$proxy.v(ReasonMessageItem.DESCRIPTION_UR, s);
    }

    public void setDoNotUseItEn(final String s) {
        this.$proxy.v(ReasonMessageItem.DO_NOT_USE_IT_EN, s);
    }

    public void setDoNotUseItHin(final String s) {
        this.$proxy.v(ReasonMessageItem.DO_NOT_USE_IT_HIN, s);
    }

    public void setDoNotUseItUr(final String s) {
        this.$proxy.v(ReasonMessageItem.DO_NOT_USE_IT_UR, s);
    }

    public void setStatus(final OrderStatus status) {
        this.$proxy.v(ReasonMessageItem.STATUS, status);
    }

    public void setUseItEn(final String s) {
        this.$proxy.v(ReasonMessageItem.USE_IT_EN, s);
    }

    public void setUseItHin(final String s) {
        this.$proxy.v(ReasonMessageItem.USE_IT_HIN, s);
    }

    public void setUseItUr(final String s) {
        this.$proxy.v(ReasonMessageItem.USE_IT_UR, s);
    }

    /**
     * The text comes entirely from the proxy, not from the fields declared in this class.
     */
    @Override
    public String toString() {
        return this.$proxy.toString();
    }
}
