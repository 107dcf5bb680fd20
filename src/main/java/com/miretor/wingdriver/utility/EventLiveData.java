package com.miretor.wingdriver.utility;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * LiveData for events that view models and managers hand to their screens: an observer gets each value set after it
 * started observing, once; a value set before (an event for an earlier screen) is not handed to it. sendEvent and
 * postEvent post the value to the main thread, so they may be called from any thread.
 */
public class EventLiveData<T> extends MutableLiveData<T> {
    private int version;

    @Override
    public void setValue(T value) {
        version++;
        super.setValue(value);
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        int[] seen = {version};
        super.observe(owner, value -> {
            if (seen[0] < version) {
                seen[0] = version;
                observer.onChanged(value);
            }
        });
    }

    public void sendEvent(T value) {
        postValue(value);
    }

    public void postEvent(T value) {
        postValue(value);
    }
}
