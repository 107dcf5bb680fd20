package com.miretor.wingdriver.db.converters;

import com.google.gson.Gson;

import io.requery.Converter;

/**
 * Stores a whole object in one text column as its JSON form. Subclasses name the mapped class,
 * because the type argument is erased at runtime.
 */
public abstract class BaseConverter<T> implements Converter<T, String> {

    private static final Gson gson = new Gson();

    protected abstract Class<? extends T> getTypeClass();

    @SuppressWarnings("unchecked")
    @Override
    public Class<T> getMappedType() {
        return (Class<T>) getTypeClass();
    }

    @Override
    public Class<String> getPersistedType() {
        return String.class;
    }

    @Override
    public Integer getPersistedSize() {
        // Null means no fixed column size is declared.
        return null;
    }

    @Override
    public String convertToPersisted(T value) {
        // A null object is stored as a null column, and reads back as null.
        if (value == null) {
            return null;
        }
        return gson.toJson(value);
    }

    @Override
    public T convertToMapped(Class<? extends T> type, String value) {
        if (value == null) {
            return null;
        }
        return gson.fromJson(value, getTypeClass());
    }
}
