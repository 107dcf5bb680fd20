/*
 * Holds one item of a fetch order, either filled through setters after the no-argument constructor
 * or parsed from a server JSON object by the JSONObject constructor. Parsing copies the plain
 * fields directly and turns the status and match_type strings into FetchItemStatus and
 * MatchTypeEnum through their get lookups, which fall back to CREATED and EXACT_ITEM for unknown
 * text. The class implements Serializable, so every field type it holds must stay serializable
 * too.
 */
package com.miretor.wingdriver.ui.order.fetch;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchItem implements Serializable {
    private String actualDesc;
    private String actualImgUrl;
    private String actualName;
    private double actualPrice;
    private double approxPrice;
    /**
     * Boxed, so it is null only on an instance built with the no-argument constructor and never
     * given an id; the JSON constructor always sets it.
     */
    private Integer id;
    private String itemDescription;
    private String itemName;
    private MatchTypeEnum matchTypeEnum;
    private String message;
    /**
     * The JSON constructor always stores true or false here, defaulting to false; only
     * setter-built instances can hold null.
     */
    private Boolean paid;

    public FetchItem() {
    }

    /**
     * Null unless the JSON had a non-null photos array; then a new list holding the array's
     * strings in order, possibly empty.
     */
    private ArrayList<String> photos;
    private String shopName;
    private FetchItemStatus status;

    public String getActualDesc() {
        return this.actualDesc;
    }

    public String getActualImgUrl() {
        return this.actualImgUrl;
    }

    public String getActualName() {
        return this.actualName;
    }

    public double getActualPrice() {
        return this.actualPrice;
    }

    public double getApproxPrice() {
        return this.approxPrice;
    }

    public Integer getId() {
        return this.id;
    }

    public String getItemDescription() {
        return this.itemDescription;
    }

    public String getItemName() {
        return this.itemName;
    }

    public MatchTypeEnum getMatchTypeEnum() {
        return this.matchTypeEnum;
    }

    public String getMessage() {
        return this.message;
    }

    public Boolean getPaid() {
        return this.paid;
    }

    public ArrayList<String> getPhotos() {
        return this.photos;
    }

    public String getShopName() {
        return this.shopName;
    }

    public FetchItemStatus getStatus() {
        return this.status;
    }

    public void setActualDesc(String str) {
        this.actualDesc = str;
    }

    public void setActualImgUrl(String str) {
        this.actualImgUrl = str;
    }

    public void setActualName(String str) {
        this.actualName = str;
    }

    public void setActualPrice(double d) {
        this.actualPrice = d;
    }

    public void setApproxPrice(double d) {
        this.approxPrice = d;
    }

    public void setId(Integer num) {
        this.id = num;
    }

    public void setItemDescription(String str) {
        this.itemDescription = str;
    }

    public void setItemName(String str) {
        this.itemName = str;
    }

    public void setMatchTypeEnum(MatchTypeEnum matchTypeEnum) {
        this.matchTypeEnum = matchTypeEnum;
    }

    public void setMessage(String str) {
        this.message = str;
    }

    public void setPaid(Boolean bool) {
        this.paid = bool;
    }

    public void setPhotos(ArrayList<String> arrayList) {
        this.photos = arrayList;
    }

    public void setShopName(String str) {
        this.shopName = str;
    }

    public void setStatus(FetchItemStatus fetchItemStatus) {
        this.status = fetchItemStatus;
    }

    /**
     * Reads id with getInt, so a missing or non-numeric id throws JSONException and no item is
     * built. Each string field is guarded by isNull, which is true for an absent key or a JSON
     * null, so such keys leave the field null instead of storing a coerced text.
     */
    public FetchItem(JSONObject jSONObject) throws JSONException {
        this.id = jSONObject.getInt("id");
        if (!jSONObject.isNull("actual_photo")) {
            this.actualImgUrl = jSONObject.optString("actual_photo");
        }
        // optDouble yields the 0.0 fallback for an absent or non-numeric price, so zero also
        // stands for an unknown price.
        this.actualPrice = jSONObject.optDouble("actual_price", 0.0d);
        this.approxPrice = jSONObject.optDouble("approx_price", 0.0d);
        if (!jSONObject.isNull("desc")) {
            this.itemDescription = jSONObject.optString("desc");
        }
        if (!jSONObject.isNull("message")) {
            this.message = jSONObject.optString("message");
        }
        if (!jSONObject.isNull("name")) {
            this.itemName = jSONObject.optString("name");
        }
        if (!jSONObject.isNull("photos")) {
            // getJSONArray throws JSONException when photos is present but is not an array.
            JSONArray jSONArray = jSONObject.getJSONArray("photos");
            int length = jSONArray.length();
            this.photos = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                this.photos.add(jSONArray.getString(i));
            }
        }
        if (!jSONObject.isNull("shop_name")) {
            this.shopName = jSONObject.optString("shop_name");
        }
        if (!jSONObject.isNull("actual_description")) {
            this.actualDesc = jSONObject.optString("actual_description");
        }
        if (!jSONObject.isNull("actual_name")) {
            this.actualName = jSONObject.optString("actual_name");
        }
        if (!jSONObject.isNull("status")) {
            // FetchItemStatus.get compares ignoring case, so "Confirmed" becomes CONFIRMED and any
            // unknown text becomes CREATED.
            this.status = FetchItemStatus.get(jSONObject.optString("status"));
        }
        if (!jSONObject.isNull("match_type")) {
            // MatchTypeEnum.get compares case-sensitively, so "Similar_Item" falls back to
            // EXACT_ITEM.
            this.matchTypeEnum = MatchTypeEnum.get(jSONObject.optString("match_type"));
        }
        this.paid = jSONObject.optBoolean("paid", false);
    }
}
