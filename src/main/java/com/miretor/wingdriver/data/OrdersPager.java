package com.miretor.wingdriver.data;

import com.miretor.wingdriver.db.model.OrderItem;

/**
 * Pager of orders keyed by order id; subclasses say how a page is fetched.
 */
public abstract class OrdersPager extends ResourcePager<OrderItem> {

    @Override
    protected Object getId(OrderItem resource) {
        return resource.getId();
    }
}
