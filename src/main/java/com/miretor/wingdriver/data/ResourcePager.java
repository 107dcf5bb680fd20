/*
 * Accumulates paged results into an insertion-ordered map keyed by each item's id, so a later page
 * that repeats an id replaces the earlier entry in place. Subclasses supply createIterator to
 * fetch one page and getId for the key. next fetches the current page, advances the page number
 * and sets hasMore from whether the reported total exceeds the items held.
 */
package com.miretor.wingdriver.data;

import android.os.Bundle;

import com.miretor.wingdriver.data.client.NoSuchPageException;
import com.miretor.wingdriver.data.client.PageIterator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ResourcePager<E> {
    protected final Map<Object, E> resources = new LinkedHashMap<Object, E>();
    protected int count   = 0;
    protected int page    = 0;
    protected int total   = 0;
    protected boolean hasMore;

    protected E register(E resource) {
        return resource;
    }

    protected abstract Object getId(E resource);

    public abstract PageIterator<E> createIterator(int page, Bundle params) throws Exception;

    public ResourcePager<E> clear() {
        page = 0;
        count = 0;
        total = 0;
        resources.clear();
        hasMore = true;
        return this;
    }

    public List<E> getResources() {
        return new ArrayList<E>(resources.values());
    }

    public int getTotal() {
        return total;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * A null iterator throws IOException before page advances. Page is advanced before items load,
     * so a failure in getItems still moves to the next page. A NoSuchPageException sets hasMore
     * false and rethrows its cause.
     */
    public boolean next(Bundle params) throws Exception {
        PageIterator<E> iter = createIterator(page, params);
        if (iter == null) {
            throw new IOException("Network not available");
        }
        page++;
        total = iter.getTotal();
        try {
            for (E resource : iter.getItems()) {
                Object id = getId(resource);
                resources.put(id, resource);
            }
        } catch (NoSuchPageException e) {
            hasMore = false;
            throw e.getCause();
        }
        // For example, total 45 with 40 distinct ids held gives true. Duplicate ids do not raise
        // size.
        hasMore = total <= size() ? false : true;
        return hasMore;
    }

    public ResourcePager<E> reset() {
        return clear();
    }

    public int size() {
        return resources.size();
    }
}
