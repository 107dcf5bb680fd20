/*
 * Groups FlagHolder instances in insertion order; add appends each one to the list the holder
 * creates at construction.
 */
package com.galvevik.mpossdk.api;

import java.util.ArrayList;
import java.util.List;

public class ItemHolder {
    List<FlagHolder> items = new ArrayList();

    public void add(FlagHolder item) {
        items.add(item);
    }

    public void handleText(String text) {

    }

    public void handleNote(String text) {

    }
}
