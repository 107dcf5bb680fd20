/*
 * Holds a driver's id, name, photo URL and courier company. It is filled either through setters or
 * from a JSON object, and is Serializable for Java serialization.
 */
package com.miretor.wingdriver.data;

import java.io.Serializable;

import org.json.JSONObject;

public class DriverInfo implements Serializable {

    private Long id;

    private String photoUrl;

    private String drivername;

    private String courierCompanyName;

    private Long courierCompanyId;

    public DriverInfo() {
    }

    public Long getCourierCompanyId() {
        return courierCompanyId;
    }

    public String getCourierCompanyName() {
        return courierCompanyName;
    }

    public String getDrivername() {
        return drivername;
    }

    public Long getId() {
        return id;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setCourierCompanyId(Long courierCompanyId) {
        this.courierCompanyId = courierCompanyId;
    }

    public void setCourierCompanyName(String courierCompanyName) {
        this.courierCompanyName = courierCompanyName;
    }

    public void setDrivername(String drivername) {
        this.drivername = drivername;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * Reads only "id", "name" and "photo", so both courier-company fields stay null. A missing id
     * becomes 0 and a missing name becomes "". A missing or JSON-null photo becomes "", so
     * photoUrl is non-null after this constructor.
     */
    public DriverInfo(JSONObject js) {
        this.id = js.optLong("id");
        this.drivername = js.optString("name");
        if (!js.isNull("photo")) {
            this.photoUrl = js.optString("photo");
        } else {
            photoUrl = "";
        }
    }
}
