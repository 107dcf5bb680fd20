/*
 * Holds one order as a flat record whose snake_case fields mirror JSON keys. Every number defaults
 * to 0 and every string to "", so unset values read as empty rather than null. customer and
 * locations are the exceptions and start null. Fields are public and also exposed through getters
 * and setters, which read and write the same state, so changes made either way are seen by both.
 */
package com.miretor.wingdriver.data;

import java.util.List;

public class OrderItemSorted {
    /**
     * Defaults to 0 until set.
     */
    public long id = 0;
    /**
     * Separate from the order_numbers string below. Nothing here keeps the two consistent.
     */
    public long order_count = 0;
    public String order_number = "";
    public String shipment_number = "";
    public String reference_number = "";
    /**
     * Kept as raw text, with no mapping to an enum.
     */
    public String status = "";
    public String order_type = "";
    public String created_date = "";
    public String pickup_time = "";
    public String deadline_time = "";
    /**
     * Yes/no style flags such as this one and id_card_required are stored as strings, so callers
     * must interpret the text themselves.
     */
    public String fragile = "";
    public String id_card_required = "";
    /**
     * A string like pickup_time. No date parsing or comparison happens in this class.
     */
    public String pickup_time_now = "";
    public String note = "";
    /**
     * The amount is text, so any arithmetic needs parsing by the caller, and "" stands for no
     * value.
     */
    public String amount = "";
    /**
     * Raw text. PaymentType.get can map it, falling back to CASH for "" or unknown values.
     */
    public String payment_type = "";
    public String recipient_not_available = "";
    public String payer = "";
    public String delivered_to = "";
    public String delivered_to_phone = "";
    public String sender_from = "";
    public String sender_phone = "";
    public String pick_up_driver = "";
    /**
     * A plural string distinct from order_number, stored as given.
     */
    public String order_numbers = "";
    /**
     * These counts are plain ints with no range checks, so negatives are accepted.
     */
    public int delivery_attempt_count = 0;
    public int pick_up_attempt_count = 0;
    public int piece_count = 0;
    /**
     * Raw text. ParcelSizeEnum.get maps it, giving NO_SIZE for "" or unknown values.
     */
    public String size = "";

    /**
     * Starts null, so callers must null-check it even though the scalar fields never start null.
     */
    public OrderCustomer customer = null;

    /**
     * Untyped and initially null, so readers must check for null and cast each element themselves.
     */
    public List<Object> locations = null;

    /**
     * Leaves every field at its declared default.
     */
    public OrderItemSorted() {
    }

    public String getAmount() {
        return amount;
    }

    public String getCreated_date() {
        return created_date;
    }

    public OrderCustomer getCustomer() {
        return customer;
    }

    public String getDeadline_time() {
        return deadline_time;
    }

    public String getDelivered_to() {
        return delivered_to;
    }

    public String getDelivered_to_phone() {
        return delivered_to_phone;
    }

    public int getDelivery_attempt_count() {
        return delivery_attempt_count;
    }

    public String getFragile() {
        return fragile;
    }

    public long getId() {
        return id;
    }

    public String getId_card_required() {
        return id_card_required;
    }

    public List<Object> getLocations() {
        return locations;
    }

    public String getNote() {
        return note;
    }

    public long getOrder_count() {
        return order_count;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getOrder_numbers() {
        return order_numbers;
    }

    public String getOrder_type() {
        return order_type;
    }

    public String getPayer() {
        return payer;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public int getPick_up_attempt_count() {
        return pick_up_attempt_count;
    }

    public String getPick_up_driver() {
        return pick_up_driver;
    }

    public String getPickup_time() {
        return pickup_time;
    }

    public String getPickup_time_now() {
        return pickup_time_now;
    }

    public int getPiece_count() {
        return piece_count;
    }

    public String getRecipient_not_available() {
        return recipient_not_available;
    }

    public String getReference_number() {
        return reference_number;
    }

    public String getSender_from() {
        return sender_from;
    }

    public String getSender_phone() {
        return sender_phone;
    }

    public String getShipment_number() {
        return shipment_number;
    }

    public String getSize() {
        return size;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Stores the argument as is, so passing null replaces the "" default and readers can then see
     * null.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public void setCustomer(OrderCustomer customer) {
        this.customer = customer;
    }

    public void setDeadline_time(String deadline_time) {
        this.deadline_time = deadline_time;
    }

    public void setDelivered_to(String delivered_to) {
        this.delivered_to = delivered_to;
    }

    public void setDelivered_to_phone(String delivered_to_phone) {
        this.delivered_to_phone = delivered_to_phone;
    }

    public void setDelivery_attempt_count(int delivery_attempt_count) {
        this.delivery_attempt_count = delivery_attempt_count;
    }

    public void setFragile(String fragile) {
        this.fragile = fragile;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setId_card_required(String id_card_required) {
        this.id_card_required = id_card_required;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getLocations.
     */
    public void setLocations(List<Object> locations) {
        this.locations = locations;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOrder_count(long order_count) {
        this.order_count = order_count;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public void setOrder_numbers(String order_numbers) {
        this.order_numbers = order_numbers;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public void setPick_up_attempt_count(int pick_up_attempt_count) {
        this.pick_up_attempt_count = pick_up_attempt_count;
    }

    public void setPick_up_driver(String pick_up_driver) {
        this.pick_up_driver = pick_up_driver;
    }

    public void setPickup_time(String pickup_time) {
        this.pickup_time = pickup_time;
    }

    public void setPickup_time_now(String pickup_time_now) {
        this.pickup_time_now = pickup_time_now;
    }

    public void setPiece_count(int piece_count) {
        this.piece_count = piece_count;
    }

    public void setRecipient_not_available(String recipient_not_available) {
        this.recipient_not_available = recipient_not_available;
    }

    public void setReference_number(String reference_number) {
        this.reference_number = reference_number;
    }

    public void setSender_from(String sender_from) {
        this.sender_from = sender_from;
    }

    public void setSender_phone(String sender_phone) {
        this.sender_phone = sender_phone;
    }

    public void setShipment_number(String shipment_number) {
        this.shipment_number = shipment_number;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Accepts any text, including null, with no validation.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
