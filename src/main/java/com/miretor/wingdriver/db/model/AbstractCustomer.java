/*
 * Holds a customer's name, description and phone, stored as Customer rows and passed as a Parcel.
 * getCustomer streams the row with a given id, and save upserts one through the project's Rx
 * scheduler wrapper. Unlike the models with a primitive id, the id here is a nullable Long, so it
 * is written with a type tag and not as a plain long.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.utility.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.Single;

public abstract class AbstractCustomer implements Parcelable {

    Long id;

    String name;

    String description;

    String phone;

    public static final Parcelable.Creator<Customer> CREATOR = new Parcelable.Creator<Customer>() {

        @Override
        public Customer createFromParcel(Parcel in) {
            return new Customer(in);
        }

        @Override
        public Customer[] newArray(int size) {
            return new Customer[size];
        }
    };

    public static Observable<Customer> getCustomer(long id) {
        // The Observable completes with no items when no customer has this id.
        return App.getInstance().getDataStore().select(Customer.class).where(Customer.ID.eq(id)).get().observable();
    }

    public Single<Customer> save(Customer customer) {


        return RxSchedulers.applyObservableSchedulers(App.getInstance().getDataStore()
                .upsert(customer)
        );
    }


    protected AbstractCustomer(Parcel in) {
        // id may be null, e.g. for a customer that has not been saved yet.
        id = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        description = in.readString();
        phone = in.readString();

    }


    protected AbstractCustomer() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeValue records the value's type before the value, which lets a null id round-trip
        // through readValue.
        out.writeValue(id);
        out.writeString(name);
        out.writeString(description);
        out.writeString(phone);
    }
}
