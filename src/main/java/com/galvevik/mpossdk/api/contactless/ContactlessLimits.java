/*
 * Mutable holder for one set of contactless limits keyed by an ID string, with all four values
 * kept as strings that default to empty.
 */
package com.galvevik.mpossdk.api.contactless;

public class ContactlessLimits{
    private String ID = "";
    private String tranCtlsLimit = "";
    private String CVMCtlsReqLimit = "";
    private String ctlsFloorLimit = "";

    /**
     * Stores the argument unchanged, so null overwrites the empty default.
     */
    public void setCVMCtlsReqLimit(String CVMCtlsReqLimit) {
        this.CVMCtlsReqLimit = CVMCtlsReqLimit;
    }

    public void setCtlsFloorLimit(String ctlsFloorLimit) {
        this.ctlsFloorLimit = ctlsFloorLimit;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setTranCtlsLimit(String tranCtlsLimit) {
        this.tranCtlsLimit = tranCtlsLimit;
    }
}
