/*
 * Carries the flags for a failed job — pickup or not, failed or not, opened from the completed
 * page — together with a signature DTO and a list of job statuses. The flags are Boolean wrappers
 * that start null, so is* getters can return null, and unboxing that result into boolean throws
 * NullPointerException.
 */
package com.miretor.wingdriver.data;

import java.util.ArrayList;

public class FailedJobReasonEvent {
    Boolean isFromCompletedPage;

    OrderSignatureDTO signatureDTO;

    Boolean isPickup;

    Boolean hasFailed;

    /**
     * Starts as an empty list, but setLists stores whatever it receives, including null.
     */
    ArrayList<OrderJobStatusDTO> lists = new ArrayList<>();

    public FailedJobReasonEvent() {
    }

    public Boolean getHasFailed() {
        return hasFailed;
    }

    public ArrayList<OrderJobStatusDTO> getLists() {
        return lists;
    }

    public OrderSignatureDTO getSignatureDTO() {
        return signatureDTO;
    }

    public Boolean isFromCompletedPage() {
        return isFromCompletedPage;
    }

    public Boolean isPickup() {
        return isPickup;
    }

    public void setFromCompletedPage(Boolean fromCompletedPage) {
        isFromCompletedPage = fromCompletedPage;
    }

    public void setHasFailed(Boolean hasFailed) {
        this.hasFailed = hasFailed;
    }

    public void setLists(ArrayList<OrderJobStatusDTO> lists) {
        this.lists = lists;
    }

    public void setPickup(Boolean pickup) {
        isPickup = pickup;
    }

    public void setSignatureDTO(OrderSignatureDTO signatureDTO) {
        this.signatureDTO = signatureDTO;
    }
}
