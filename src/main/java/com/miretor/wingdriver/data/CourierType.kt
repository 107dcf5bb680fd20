/*
 * Lists the courier service types. Gson maps each @SerializedName code to its constant, get()
 * looks up a code ignoring case, and getSubjectMessage and getText turn a type into its label from
 * string resources.
 */
package com.miretor.wingdriver.data

import android.content.Context
import com.miretor.wingdriver.App
import com.google.gson.annotations.SerializedName
import com.shipox.driver.R
import org.apache.commons.lang3.StringUtils

enum class CourierType (private val code: String) {
    @SerializedName("IN_5_DAYS") IN_5_DAYS("IN_5_DAYS"),
    @SerializedName("NEXT_DAY") NEXT_DAY("NEXT_DAY"),
    @SerializedName("SAME_DAY") SAME_DAY("SAME_DAY"),
    @SerializedName("BULLET") BULLET("BULLET"),
    @SerializedName("FBS") FBS("FBS");

    companion object {

        fun get(code: String): CourierType? {
            // StringUtils.isEmpty treats "" as empty, so get("") returns null without scanning.
            // For example, get("next_day") returns NEXT_DAY and get("x") returns null.
            if (StringUtils.isEmpty(code)) return null

            for (type in values()) {
                if (type.code.equals(code, ignoreCase = true)) {
                    return type
                }
            }
            return null
        }

        fun getSubjectMessage(courierType: CourierType, context: Context?): String {

            // A null context falls back to the application context, so the lookup still works
            // outside an activity.
            val ctx: Context = context ?: App.getAppContext()
            return when (courierType) {
                BULLET -> ctx.getString(R.string.urgent)
                SAME_DAY -> ctx.getString(R.string.same_day)
                NEXT_DAY -> ctx.getString(R.string.next_day)
                IN_5_DAYS -> ctx.getString(R.string.saver)
                FBS -> ctx.getString(R.string.fbs)
                else -> "Saver"
            }
        }
    }

    /**
     * Takes a non-null context and passes it on, so the App fallback is never used here.
     */
    fun getText(context:Context) : String {
        return getSubjectMessage(this, context)
    }
}
