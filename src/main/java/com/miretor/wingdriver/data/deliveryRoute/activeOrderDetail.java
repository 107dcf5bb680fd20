/*
 * Holds one order's id, status text and active flag as mutable fields. The constructor sets all
 * three, and each getter returns whatever was last assigned.
 */
package com.miretor.wingdriver.data.deliveryRoute;

public class activeOrderDetail {
    public String getOrderId() {
        return orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public activeOrderDetail(String orderId, String orderStatus, boolean isActive){
        this.orderId = orderId;
        this.orderStatus = orderStatus;
        this.isActive = isActive;
    }

    /**
     * The constructor always overwrites these defaults, since initializers run before its body.
     * Passing null for a string stores null, not the empty default.
     */
    private String orderId = "";
    private String orderStatus = "";
    private boolean isActive = false;
}
