/*
 * Names how a found item compares with the requested one, each constant carrying a numeric id, an
 * English label and a wire value. Constants are looked up by wire text through get or by number
 * through getValue(long), both falling back to EXACT_ITEM, and getName gives the localized label
 * from string resources.
 */
package com.miretor.wingdriver.ui.order.fetch;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.shipox.driver.R;

public enum MatchTypeEnum {
    @SerializedName("exact_item")
    EXACT_ITEM(0, "Exact item", "exact_item"),
    @SerializedName("similar_item")
    SIMILAR_ITEM(1, "Similar item", "similar_item"),
    @SerializedName("failed_to_find")
    FAILED_TO_FIND(2, "Failed to find", "failed_to_find");
    
    /**
     * Package-private and mutable on shared enum constants, so setId or setValue changes them for
     * the whole process, and get then matches against the new value.
     */
    Integer id;
    String name;
    String value;

    private MatchTypeEnum(Integer id, String str, String str2) {
        this.id = id;
        this.name = str;
        this.value = str2;
    }

    public static MatchTypeEnum get(String str) {
        if (TextUtils.isEmpty(str)) {
            return EXACT_ITEM;
        }
        for (MatchTypeEnum matchTypeEnum : values()) {
            if (str.equals(matchTypeEnum.value)) {
                return matchTypeEnum;
            }
        }
        return EXACT_ITEM;
    }

    public Integer getId() {
        return this.id;
    }

    public String getName(Context context) {
        switch (this) {
            case EXACT_ITEM:
                return context.getString(R.string.exact_item_enum);
            case SIMILAR_ITEM:
                return context.getString(R.string.similar_enum);
            case FAILED_TO_FIND:
                return context.getString(R.string.failed_find_enum);
            default:
                return context.getString(R.string.exact_item_enum);
        }
    }

    public String getValue() {
        return this.value;
    }

    public void setId(Integer i) {
        this.id = i;
    }

    public void setValue(String str) {
        this.value = str;
    }

    /**
     * Truncates to int before mapping 0, 1 and 2 to their constants; any other number gives
     * EXACT_ITEM, and 4294967297 truncates to 1 and gives SIMILAR_ITEM.
     */
    public static MatchTypeEnum getValue(long j) {
        int i = (int) j;
        return i != 0 ? i != 1 ? i != 2 ? EXACT_ITEM : FAILED_TO_FIND : SIMILAR_ITEM : EXACT_ITEM;
    }
}
