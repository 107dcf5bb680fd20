/*
 * Lists the order states with their display string resources and sorts them into fixed groups for
 * the order tabs, pickup checks, closing a visit, the active-order query and in-progress checks.
 * Text becomes a status through get, which compares against getValue (the lower-case constant
 * name), and a stored number becomes one through getStatusByOrdinal. The groups are built once
 * when the enum loads and handed out as shared read-only lists. A status can sit in several
 * groups: ON_PICK_UP is in the pickup, active and both in-progress lists.
 */
package com.miretor.wingdriver.data;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.shipox.driver.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Order states as the server names them: the wire value is the lower-case constant name. Parcels
 * and the reason list carry ordinals, so the constant order must stay the same on both sides.
 */
public enum OrderStatus {

    /**
     * Ordinals follow declaration order, so UNASSIGNED is 0 and NEW_ORDER 1; a constant inserted
     * here would shift every later ordinal and make stored ordinals decode to the wrong status,
     * while one added after LOST_OR_DAMAGED keeps them.
     */
    @SerializedName("unassigned")
    UNASSIGNED(R.string.status_unassigned),
    @SerializedName("new_order")
    NEW_ORDER(R.string.new_order),
    @SerializedName("pending_assign_to_courier")
    PENDING_ASSIGN_TO_COURIER(R.string.status_pending_assign_to_courier),
    @SerializedName("assigned_to_courier")
    ASSIGNED_TO_COURIER(R.string.assigned_courier),
    @SerializedName("ready_for_pickup")
    READY_FOR_PICKUP(R.string.status_ready_for_pickup),
    /**
     * Shares the status_unassigned text with UNASSIGNED, so getName shows both alike, but it
     * belongs to none of the four tab lists and isPickup returns false for it.
     */
    @SerializedName("driver_unassigned")
    DRIVER_UNASSIGNED(R.string.status_unassigned),
    @SerializedName("accepted")
    ACCEPTED(R.string.status_accept),
    /**
     * REJECTED is also in no tab list; the close list checks PICKUP_REJECTED and DELIVERY_REJECTED
     * instead.
     */
    @SerializedName("rejected")
    REJECTED(R.string.btn_driver_rejected),
    @SerializedName("on_pick_up")
    ON_PICK_UP(R.string.status_on_his_way),
    @SerializedName("arrived")
    ARRIVED(R.string.arrived),
    @SerializedName("pick_up_attempt")
    PICK_UP_ATTEMPT(R.string.pick_up_attempt),
    @SerializedName("first_pickup_attempt")
    FIRST_PICKUP_ATTEMPT(R.string.status_first_pickup_attempt),
    @SerializedName("second_pickup_attempt")
    SECOND_PICKUP_ATTEMPT(R.string.status_second_pickup_attempt),
    @SerializedName("third_pickup_attempt")
    THIRD_PICKUP_ATTEMPT(R.string.status_third_pickup_attempt),
    @SerializedName("pickup_failed")
    PICKUP_FAILED(R.string.status_pickup_attempt),
    @SerializedName("pickup_on_hold")
    PICKUP_ON_HOLD(R.string.status_pickup_on_hold),
    @SerializedName("pickup_rejected")
    PICKUP_REJECTED(R.string.status_pickup_rejected),
    @SerializedName("bad_sender_address")
    BAD_SENDER_ADDRESS(R.string.status_bad_sender_address),
    @SerializedName("sender_not_available")
    SENDER_NOT_AVAILABLE(R.string.status_sender_not_available),
    @SerializedName("parcel_not_ready")
    PARCEL_NOT_READY(R.string.status_parcel_not_ready),
    @SerializedName("sender_mobile_switched_off")
    SENDER_MOBILE_SWITCHED_OFF(R.string.status_sender_mobile_switched_off),
    @SerializedName("sender_mobile_wrong")
    SENDER_MOBILE_WRONG(R.string.status_sender_mobile_wrong),
    @SerializedName("sender_mobile_no_response")
    SENDER_MOBILE_NO_RESPONSE(R.string.sender_phone_response),
    @SerializedName("out_of_pickup_area")
    OUT_OF_PICKUP_AREA(R.string.out_pickup_area),
    @SerializedName("future_pickup_requested")
    FUTURE_PICKUP_REQUESTED(R.string.future_pickup_request),
    @SerializedName("sender_address_change_requested")
    SENDER_ADDRESS_CHANGE_REQUESTED(R.string.status_sender_address_change_requested),
    @SerializedName("unable_to_access_sender_premises")
    UNABLE_TO_ACCESS_SENDER_PREMISES(R.string.unable_access_sender_premises),
    @SerializedName("prohibited_items")
    PROHIBITED_ITEMS(R.string.prohibeted_items),
    @SerializedName("incorrect_packing")
    INCORRECT_PACKING(R.string.incorrect_packing),
    @SerializedName("no_awb_printed")
    NO_AWB_PRINTED(R.string.no_awb_printed),
    @SerializedName("pickup_delay_due_to_late_booking")
    PICKUP_DELAY_DUE_TO_LATE_BOOKING(R.string.pickup_delay_late),
    @SerializedName("bad_weather_during_pickup")
    BAD_WEATHER_DURING_PICKUP(R.string.bad_weather_pickup),
    @SerializedName("sender_name_missing")
    SENDER_NAME_MISSING(R.string.sender_name_missing),
    @SerializedName("no_capacity")
    NO_CAPACITY(R.string.status_no_capacity),
    /**
     * PICKED_UP opens the delivery list: from here isPickup is false and the order falls under tab
     * 2.
     */
    @SerializedName("picked_up")
    PICKED_UP(R.string.status_picked_up),
    @SerializedName("in_sorting_facility")
    IN_SORTING_FACILITY(R.string.btn_item_sorting_facility),
    @SerializedName("prepared_for_transit")
    PREPARED_FOR_TRANSIT(R.string.status_prepared_for_transit),
    @SerializedName("in_transit")
    IN_TRANSIT(R.string.status_in_transit),
    /**
     * DISPATCHED is in the active list but in neither in-progress list.
     */
    @SerializedName("dispatched")
    DISPATCHED(R.string.status_dispatched),
    @SerializedName("out_for_delivery")
    OUT_FOR_DELIVERY(R.string.btn_item_out_for_delivery),
    @SerializedName("arrived_to_delivery_address")
    ARRIVED_TO_DELIVERY_ADDRESS(R.string.arrived_delivery_address),
    @SerializedName("delivery_scheduled")
    DELIVERY_SCHEDULED(R.string.status_delivery_scheduled),
    @SerializedName("first_delivery_attempt")
    FIRST_DELIVERY_ATTEMPT(R.string.status_first_delivery_attempt),
    @SerializedName("second_delivery_attempt")
    SECOND_DELIVERY_ATTEMPT(R.string.status_second_delivery_attempt),
    @SerializedName("third_delivery_attempt")
    THIRD_DELIVERY_ATTEMPT(R.string.status_third_delivery_attempt),
    /**
     * The wire value is deliver_failed, not delivery_failed; get matches against the constant
     * name, so incoming text must be spelled the same way.
     */
    @SerializedName("deliver_failed")
    DELIVER_FAILED(R.string.status_delivery_attempt),
    @SerializedName("delivery_rejected")
    DELIVERY_REJECTED(R.string.status_delivery_rejected),
    @SerializedName("bad_recipient_address")
    BAD_RECIPIENT_ADDRESS(R.string.status_bad_recipient_address),
    @SerializedName("recipient_not_available")
    RECIPIENT_NOT_AVAILABLE(R.string.status_recipient_not_available),
    @SerializedName("recipient_mobile_switched_off")
    RECIPIENT_MOBILE_SWITCHED_OFF(R.string.status_recipient_mobile_switched_off),
    @SerializedName("recipient_mobile_wrong")
    RECIPIENT_MOBILE_WRONG(R.string.status_recipient_mobile_wrong),
    @SerializedName("recipient_mobile_no_response")
    RECIPIENT_MOBILE_NO_RESPONSE(R.string.recipient_phone_response),
    @SerializedName("recipient_address_change_requested")
    RECIPIENT_ADDRESS_CHANGE_REQUESTED(R.string.status_recipient_address_change_requested),
    @SerializedName("cod_not_ready")
    COD_NOT_READY(R.string.status_cod_not_ready),
    @SerializedName("future_delivery_requested")
    FUTURE_DELIVERY_REQUESTED(R.string.future_deliver_request),
    @SerializedName("out_of_delivery_area")
    OUT_OF_DELIVERY_AREA(R.string.out_deliver_area),
    @SerializedName("unable_to_access_recipient_premises")
    UNABLE_TO_ACCESS_RECIPIENT_PREMISES(R.string.unable_access_recipient),
    @SerializedName("no_capacity_for_delivery")
    NO_CAPACITY_FOR_DELIVERY(R.string.no_capacity_delivery),
    @SerializedName("id_or_document_required_missing")
    ID_OR_DOCUMENT_REQUIRED_MISSING(R.string.id_document_required_missing),
    @SerializedName("bad_weather_during_delivery")
    BAD_WEATHER_DURING_DELIVERY(R.string.bad_weather_delivery),
    @SerializedName("recipient_name_missing")
    RECIPIENT_NAME_MISSING(R.string.recipient_name_missing),
    @SerializedName("collection_arranged_or_requested")
    COLLECTION_ARRANGED_OR_REQUESTED(R.string.collection_arranged),
    @SerializedName("wrong_shipment")
    WRONG_SHIPMENT(R.string.wrong_shipment),
    @SerializedName("incomplete_parcel")
    INCOMPLETE_PARCEL(R.string.incomplete_parcel),
    @SerializedName("delivery_delay_due_to_late_booking")
    DELIVERY_DELAY_DUE_TO_LATE_BOOKING(R.string.delivery_delay),
    @SerializedName("no_time_for_delivery")
    NO_TIME_FOR_DELIVERY(R.string.no_time_delivery),
    @SerializedName("office_closed")
    OFFICE_CLOSED(R.string.status_office_closed),
    @SerializedName("recipient_wants_inspect_item")
    RECIPIENT_WANTS_INSPECT_ITEM(R.string.status_recipient_wants_inspect_item),
    @SerializedName("other_reason")
    OTHER_REASON(R.string.status_other_reason),
    /**
     * TO_BE_RETURNED and OUT_FOR_RETURN stay in the delivery list, while RETURNED_TO_ORIGIN,
     * declared after them, is a completed status.
     */
    @SerializedName("to_be_returned")
    TO_BE_RETURNED(R.string.status_to_be_returned),
    @SerializedName("out_for_return")
    OUT_FOR_RETURN(R.string.status_out_for_return),
    @SerializedName("returned_to_origin")
    RETURNED_TO_ORIGIN(R.string.status_returned_to_origin),
    /**
     * COMPLETED is the only status in both the completed list and the close list.
     */
    @SerializedName("completed")
    COMPLETED(R.string.status_completed),
    @SerializedName("partial_complete")
    PARTIAL_COMPLETE(R.string.status_partial_complete),
    @SerializedName("all_failed")
    ALL_FAILED(R.string.status_all_failed),
    @SerializedName("cancelled")
    CANCELLED(R.string.status_cancelled),
    @SerializedName("driver_cancelled")
    DRIVER_CANCELLED(R.string.btn_driver_cancelled),
    @SerializedName("cancelled_due_to_out_of_delivery_area")
    CANCELLED_DUE_TO_OUT_OF_DELIVERY_AREA(R.string.cancelled_out_delivery_area),
    @SerializedName("destroyed_on_customer_request")
    DESTROYED_ON_CUSTOMER_REQUEST(R.string.destroyed_customer),
    @SerializedName("lost")
    LOST(R.string.status_lost),
    @SerializedName("damaged")
    DAMAGED(R.string.status_damaged),
    /**
     * Last constant: the static lists below are initialised after every constant exists, which is
     * why they can name any of them.
     */
    @SerializedName("lost_or_damaged")
    LOST_OR_DAMAGED(R.string.lost_or_damaged);

    /**
     * Read by Kotlin callers as OrderStatus.inProgressStatuses: the driver is on the way or at
     * the address. The settings subset holds the two statuses that come before an arrival.
     */
    public static final List<OrderStatus> inProgressStatuses = Collections.unmodifiableList(Arrays.asList(
            ON_PICK_UP, ARRIVED, OUT_FOR_DELIVERY, ARRIVED_TO_DELIVERY_ADDRESS));
    /**
     * Both of these also appear in the active list.
     */
    public static final List<OrderStatus> inProgressStatusesForSettigs = Collections.unmodifiableList(Arrays.asList(
            ON_PICK_UP, OUT_FOR_DELIVERY));

    /**
     * Statuses before the driver accepts: tab 1, and counted as pickups by isPickup.
     */
    private static final List<OrderStatus> NEW_STATUSES = Collections.unmodifiableList(Arrays.asList(
            UNASSIGNED, NEW_ORDER, PENDING_ASSIGN_TO_COURIER, ASSIGNED_TO_COURIER, READY_FOR_PICKUP));

    // Accepted orders up to the pickup, with every pickup problem the driver can retry.
    private static final List<OrderStatus> PICKUP_STATUSES = Collections.unmodifiableList(Arrays.asList(
            ACCEPTED, ON_PICK_UP, ARRIVED, PICK_UP_ATTEMPT, FIRST_PICKUP_ATTEMPT, SECOND_PICKUP_ATTEMPT,
            THIRD_PICKUP_ATTEMPT, PICKUP_FAILED, PICKUP_ON_HOLD, PICKUP_REJECTED, BAD_SENDER_ADDRESS,
            SENDER_NOT_AVAILABLE, PARCEL_NOT_READY, SENDER_MOBILE_SWITCHED_OFF, SENDER_MOBILE_WRONG,
            SENDER_MOBILE_NO_RESPONSE, OUT_OF_PICKUP_AREA, FUTURE_PICKUP_REQUESTED,
            SENDER_ADDRESS_CHANGE_REQUESTED, UNABLE_TO_ACCESS_SENDER_PREMISES, PROHIBITED_ITEMS,
            INCORRECT_PACKING, NO_AWB_PRINTED, PICKUP_DELAY_DUE_TO_LATE_BOOKING, BAD_WEATHER_DURING_PICKUP,
            SENDER_NAME_MISSING, NO_CAPACITY));

    // Parcels the driver holds: from pickup to delivery or return, with the delivery problems.
    private static final List<OrderStatus> DELIVERY_STATUSES = Collections.unmodifiableList(Arrays.asList(
            PICKED_UP, IN_SORTING_FACILITY, PREPARED_FOR_TRANSIT, IN_TRANSIT, DISPATCHED, OUT_FOR_DELIVERY,
            ARRIVED_TO_DELIVERY_ADDRESS, DELIVERY_SCHEDULED, FIRST_DELIVERY_ATTEMPT, SECOND_DELIVERY_ATTEMPT,
            THIRD_DELIVERY_ATTEMPT, DELIVER_FAILED, DELIVERY_REJECTED, BAD_RECIPIENT_ADDRESS,
            RECIPIENT_NOT_AVAILABLE, RECIPIENT_MOBILE_SWITCHED_OFF, RECIPIENT_MOBILE_WRONG,
            RECIPIENT_MOBILE_NO_RESPONSE, RECIPIENT_ADDRESS_CHANGE_REQUESTED, COD_NOT_READY,
            FUTURE_DELIVERY_REQUESTED, OUT_OF_DELIVERY_AREA, UNABLE_TO_ACCESS_RECIPIENT_PREMISES,
            NO_CAPACITY_FOR_DELIVERY, ID_OR_DOCUMENT_REQUIRED_MISSING, BAD_WEATHER_DURING_DELIVERY,
            RECIPIENT_NAME_MISSING, COLLECTION_ARRANGED_OR_REQUESTED, WRONG_SHIPMENT, INCOMPLETE_PARCEL,
            DELIVERY_DELAY_DUE_TO_LATE_BOOKING, NO_TIME_FOR_DELIVERY, OFFICE_CLOSED,
            RECIPIENT_WANTS_INSPECT_ITEM, OTHER_REASON, TO_BE_RETURNED, OUT_FOR_RETURN));

    /**
     * Tab 4: finished, returned, cancelled, destroyed, lost and damaged orders.
     */
    private static final List<OrderStatus> COMPLETED_STATUSES = Collections.unmodifiableList(Arrays.asList(
            COMPLETED, PARTIAL_COMPLETE, ALL_FAILED, RETURNED_TO_ORIGIN, CANCELLED, DRIVER_CANCELLED,
            CANCELLED_DUE_TO_OUT_OF_DELIVERY_AREA, DESTROYED_ON_CUSTOMER_REQUEST, LOST, DAMAGED, LOST_OR_DAMAGED));

    // A visit ends with these: the order is done or the other side turned it down.
    private static final List<OrderStatus> CLOSE_STATUSES = Collections.unmodifiableList(Arrays.asList(
            COMPLETED, DELIVERY_REJECTED, PICKUP_REJECTED));

    // The same four the server's has_active check is asked about.
    private static final List<OrderStatus> ACTIVE_STATUSES = Collections.unmodifiableList(Arrays.asList(
            ON_PICK_UP, DISPATCHED, ARRIVED_TO_DELIVERY_ADDRESS, OUT_FOR_DELIVERY));

    /**
     * A string resource id, resolved only in getName with a Context, so the shown text follows the
     * app's current language.
     */
    private final int nameRes;

    OrderStatus(int nameRes) {
        this.nameRes = nameRes;
    }

    /**
     * Case-insensitive match on the wire value; null or unmatched text gives null.
     */
    public static OrderStatus get(String value) {
        // A null value skips the loop and returns null instead of throwing.
        if (value != null) {
            for (OrderStatus status : values()) {
                // Compared with getValue rather than the Gson name, so "Picked_Up" and "PICKED_UP"
                // both give PICKED_UP; any text not among the constants gives null, which callers
                // must handle.
                if (value.equalsIgnoreCase(status.getValue())) {
                    return status;
                }
            }
        }
        return null;
    }

    /**
     * An ordinal outside the constants gives null.
     */
    public static OrderStatus getStatusByOrdinal(int ordinal) {
        // values() returns a new copy of the array on each call, so this method and get allocate
        // on every lookup.
        OrderStatus[] statuses = values();
        // Example: 0 gives UNASSIGNED and 1 NEW_ORDER, while -1 or values().length give null
        // instead of an ArrayIndexOutOfBoundsException.
        return ordinal >= 0 && ordinal < statuses.length ? statuses[ordinal] : null;
    }

    /**
     * A null status gives "".
     */
    public static String getName(Context context, OrderStatus status) {
        // The enum holds only the id, so the text is looked up in the context's resources on each
        // call.
        return status == null ? "" : context.getString(status.nameRes);
    }

    /**
     * New orders count as pickups too: the driver goes to the sender first.
     */
    public static boolean isPickup(OrderStatus status) {
        // Null, and statuses in neither list such as PICKED_UP or REJECTED, give false; ACCEPTED
        // gives true through the pickup list.
        return NEW_STATUSES.contains(status) || PICKUP_STATUSES.contains(status);
    }

    /**
     * Tab 1 new, 2 delivery, 3 pickup, 4 completed; any other tab gives an empty list, which sends
     * no status filter.
     */
    public static List<OrderStatus> getStatusesByTabPageNumber(int tabPageNumber) {
        // Example: tab 3 returns PICKUP_STATUSES alone, so new orders are not on the pickup tab
        // even though isPickup counts them as pickups.
        switch (tabPageNumber) {
            case 1:
                return getNewStatuses();
            case 2:
                return getDeliveryStatuses();
            case 3:
                return getPickupsStatuses();
            case 4:
                return getCompletedStatuses();
        }
        // A fresh mutable list here, unlike the shared read-only ones for tabs 1 to 4: adding to a
        // tab list throws UnsupportedOperationException, while adding to this one changes nothing
        // shared.
        return new ArrayList<>();
    }

    /**
     * These getters hand out the same unmodifiable wrappers each time, with no copy, so callers
     * cannot change them and may keep them.
     */
    public static List<OrderStatus> getNewStatuses() {
        return NEW_STATUSES;
    }

    public static List<OrderStatus> getPickupsStatuses() {
        return PICKUP_STATUSES;
    }

    public static List<OrderStatus> getDeliveryStatuses() {
        return DELIVERY_STATUSES;
    }

    public static List<OrderStatus> getCompletedStatuses() {
        return COMPLETED_STATUSES;
    }

    public static List<OrderStatus> getCloseStatuses() {
        return CLOSE_STATUSES;
    }

    public static List<OrderStatus> getActiveStatuses() {
        return ACTIVE_STATUSES;
    }

    /**
     * The same object as the public inProgressStatuses field, so Java and Kotlin callers see one
     * list.
     */
    public static List<OrderStatus> getInProgressStatuses() {
        return inProgressStatuses;
    }

    public static List<OrderStatus> getInProgressStatusesForSettigs() {
        return inProgressStatusesForSettigs;
    }

    /**
     * Transfers hand over parcels the driver already holds, so these are the delivery statuses.
     */
    public static List<OrderStatus> getStatusesForTransfer() {
        // Returns the delivery list object itself, so a transfer filter and tab 2 always hold the
        // same statuses.
        return DELIVERY_STATUSES;
    }

    public String getValue() {
        // Locale.US keeps lower-casing independent of the device language; under a Turkish
        // default, PICKED_UP would lower-case with a dotless ı and no longer match "picked_up".
        return name().toLowerCase(Locale.US);
    }
}
