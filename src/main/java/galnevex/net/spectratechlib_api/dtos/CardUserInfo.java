/*
 * Gson maps the private userId field to the JSON key UserID.
 */
package galnevex.net.spectratechlib_api.dtos;

import com.google.gson.annotations.SerializedName;

public class CardUserInfo {
    public static String cardType = "CARD";
    @SerializedName("UserID")
    private String userId;
}
