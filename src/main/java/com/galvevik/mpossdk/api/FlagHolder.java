/*
 * Holds TotalItem entries in insertion order; add appends each one to a list that every instance
 * creates for itself.
 */
package com.galvevik.mpossdk.api;

import java.util.ArrayList;
import java.util.List;

public class FlagHolder {
    List<TotalItem> flags = new ArrayList<>();

    public void add(TotalItem f) {
        flags.add(f);
    }

    public void handleText(String text) {

    }

    public void handleNote(String text) {

    }
}
