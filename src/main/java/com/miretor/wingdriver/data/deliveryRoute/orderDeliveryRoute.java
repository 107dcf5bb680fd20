/*
 * Pairs an order id and status with the list of GeoPoint positions on that order's route. The list
 * is kept by reference, so edits the caller makes later show through getArrayListLatLng.
 */
package com.miretor.wingdriver.data.deliveryRoute;

import com.miretor.wingdriver.location.GeoPoint;

import java.util.ArrayList;

public class orderDeliveryRoute {
        /**
         * The constructor and setOrderId assign this capitalized field without "this." because no
         * parameter shares its exact name.
         */
        private String OrderId = "";
        /**
         * Holds whatever list the constructor or setter supplies, including null.
         */
        private ArrayList<GeoPoint> arrayListLatLng = null;
        private String orderStatus="";

    public orderDeliveryRoute(String orderId, ArrayList<GeoPoint> latLngArrayList, String orderStatus) {
        OrderId = orderId;
        arrayListLatLng = latLngArrayList;
        this.orderStatus = orderStatus;
    }

    public ArrayList<GeoPoint> getArrayListLatLng() {
        return arrayListLatLng;
    }

    public String getOrderId() {
        return OrderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setArrayListLatLng(ArrayList<GeoPoint> arrayListLatLng) {
        this.arrayListLatLng = arrayListLatLng;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
}
