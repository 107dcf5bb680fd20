package galnevex.net.spectratechlib_api.logging

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Base64
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Small helpers shared by the SDK: trace line numbers, device id, the card-record key and the GSDK
 * signature.
 */
object SdkUtils {

    /**
     * Card records are stored under "RRN|ECR reference" (the RRN alone when there is no
     * reference), so the same RRN can be kept for two orders.
     */
    const val RRN_ECR_SEPARATOR = "|"

    /**
     * Line number of the code that asks for it, for the "[Path: ..., Line: #n]" trace prefixes.
     */
    @JvmStatic
    val lineNumber: Int
        @JvmName("lineNumberOfCaller")
        get() = callerLine()

    @JvmStatic
    fun getLineNumber(): Int = callerLine()

    private fun callerLine(): Int {
        // The first frame outside this class is the caller.
        for (element in Throwable().stackTrace) {
            if (element.className != SdkUtils::class.java.name) {
                return element.lineNumber
            }
        }
        return -1
    }

    /**
     * The IMEI when the phone permission allows reading it, otherwise the Android id.
     */
    @JvmStatic
    @SuppressLint("HardwareIds", "MissingPermission")
    fun getDeviceId(context: Context): String {
        var deviceId: String? = null
        try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            deviceId = telephonyManager?.deviceId
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
        if (deviceId.isNullOrEmpty()) {
            deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }
        return deviceId ?: ""
    }

    /**
     * defaultValue when value is null or empty, else value.
     */
    @JvmStatic
    fun getValueOrDefault(value: String?, defaultValue: String): String {
        return if (value.isNullOrEmpty()) defaultValue else value
    }

    /**
     * The RRN part of a stored card-record key.
     */
    @JvmStatic
    fun getRRNFromDB(rrn: String?): String {
        if (rrn == null) return ""
        val index = rrn.indexOf(RRN_ECR_SEPARATOR)
        return if (index < 0) rrn else rrn.substring(0, index)
    }

    /**
     * The ECR reference part of a stored card-record key, "" when it has none.
     */
    @JvmStatic
    fun getECRReferenceNumber(rrn: String?): String {
        if (rrn == null) return ""
        val index = rrn.indexOf(RRN_ECR_SEPARATOR)
        return if (index < 0) "" else rrn.substring(index + RRN_ECR_SEPARATOR.length)
    }

    /**
     * Reads a local date-time written with pattern and writes it again in UTC with the same
     * pattern. Text that does not match the pattern is returned unchanged ("" for null).
     */
    @JvmStatic
    fun formatUTC(pattern: String, dateTime: String?): String {
        if (dateTime == null) return ""
        return try {
            val localFormat = SimpleDateFormat(pattern, Locale.ENGLISH)
            val date = localFormat.parse(dateTime) ?: return dateTime
            val utcFormat = SimpleDateFormat(pattern, Locale.ENGLISH)
            utcFormat.timeZone = TimeZone.getTimeZone("UTC")
            utcFormat.format(date)
        } catch (e: ParseException) {
            dateTime
        }
    }

    /**
     * Keyed hash of message (for example HmacSHA256), Base64 encoded. Base64.DEFAULT ends the
     * text with a line break, which the callers strip.
     */
    @JvmStatic
    fun createHmac(algorithm: String, key: ByteArray, message: ByteArray): String {
        val mac = Mac.getInstance(algorithm)
        mac.init(SecretKeySpec(key, algorithm))
        return Base64.encodeToString(mac.doFinal(message), Base64.DEFAULT)
    }
}
