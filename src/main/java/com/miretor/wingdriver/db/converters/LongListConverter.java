/*
 * Stores a list of longs in one text column as a comma-separated string and parses it back when
 * the row is read.
 */
package com.miretor.wingdriver.db.converters;

import io.requery.Converter;

import java.util.ArrayList;

public class LongListConverter implements Converter<ArrayList<Long>, String> {
    @Override
    public Class<ArrayList<Long>> getMappedType() {
        // Java has no class literal for ArrayList<Long>, so the raw ArrayList class is cast
        // through Class<?> to the generic type.
        return (Class<ArrayList<Long>>) (Class<?>) ArrayList.class;
    }

    @Override
    public Class<String> getPersistedType() {
        return String.class;
    }

    @Override
    public Integer getPersistedSize() {
        return null;
    }

    @Override
    public String convertToPersisted(ArrayList<Long> value) {
        // A null list is stored as the empty string, so it reads back as an empty list and not
        // null.
        if (value == null) {
            return "";
        }
        // Joins the elements with commas and no spaces, so [3, 7, 12] becomes "3,7,12".
        StringBuilder b = new StringBuilder();
        int index = 0;
        for (Long el : value) {
            if (index > 0) {
                b.append(",");
            }
            b.append(el);
            index++;
        }
        return b.toString();
    }

    @Override
    public ArrayList<Long> convertToMapped(Class<? extends ArrayList<Long>> type, String value) {
        ArrayList<Long> list = new ArrayList<>();
        if (value != null) {
            String[] tokens = value.split(",");
            for (String token : tokens) {
                // Empty tokens are skipped, which is how "" becomes an empty list; each token is
                // trimmed, so " 5" parses as 5.
                if (token.length() > 0) {
                    list.add(Long.parseLong(token.trim()));
                }
            }
        }
        return list;
    }
}
