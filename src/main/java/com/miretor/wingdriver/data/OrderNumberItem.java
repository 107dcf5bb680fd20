package com.miretor.wingdriver.data;

/**
 * One scanned order number of a batch update. updated stays null until the server answers; TRUE
 * means it was updated and is not sent again.
 */
public class OrderNumberItem {
    public String number;
    public Boolean updated;
}
