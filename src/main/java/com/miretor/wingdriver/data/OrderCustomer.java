package com.miretor.wingdriver.data;

/**
 * Customer of a sorted order. OrderItemSorted only holds the reference; no field is read.
 */
public class OrderCustomer {
}
