/*
 * Wraps a single list of active order details. The list is stored and returned by reference, so
 * changes made through it are seen by every holder of this object.
 */
package com.miretor.wingdriver.data.deliveryRoute;

import java.util.ArrayList;

public class activeDeliveryOrder {

    public activeDeliveryOrder(ArrayList<activeOrderDetail> activeOrders){
        this.activeOrders = activeOrders;

    }

    public ArrayList<activeOrderDetail> getActiveOrders() {
        return activeOrders;
    }

    public void setActiveOrders(ArrayList<activeOrderDetail> activeOrders) {
        this.activeOrders = activeOrders;
    }

    /**
     * Field initializers run before the constructor body, so this null is always replaced by the
     * constructor's argument. It stays null only when null is passed.
     */
    private ArrayList<activeOrderDetail> activeOrders = null;
}
