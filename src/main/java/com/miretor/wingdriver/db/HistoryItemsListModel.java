package com.miretor.wingdriver.db;

import com.miretor.wingdriver.db.model.HistoryItem;

import java.util.Spliterator;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Concrete list of HistoryItem rows, stored as one JSON column. Each override below passes the call to
 * the ArrayList implementation.
 */
public class HistoryItemsListModel extends ArrayList<HistoryItem> {

    @Override
    public void forEach(Consumer consumer) {
        super.forEach(consumer);
    }

    /**
     * The stream methods return the raw Stream type, which still overrides the typed ArrayList
     * methods.
     */
    @Override
    public Stream parallelStream() {
        return super.parallelStream();
    }

    @Override
    public boolean removeIf(Predicate predicate) {
        return super.removeIf(predicate);
    }

    @Override
    public void replaceAll(UnaryOperator operator) {
        super.replaceAll(operator);
    }

    @Override
    public void sort(Comparator comparator) {
        super.sort(comparator);
    }

    @Override
    public Spliterator spliterator() {
        return super.spliterator();
    }

    @Override
    public Stream stream() {
        return super.stream();
    }
}
