/*
 * Exposes driver-side API calls as RxJava Singles that all follow one pattern: Single.defer runs a
 * BackgroundTask whose call() builds a request with WingService.getRequestBuilder, executes it
 * synchronously on httpClient, and turns the reply into a value or an error. Because of defer plus
 * subscribeOn(Schedulers.newThread()), nothing is sent when a method is called. Each subscription
 * sends its own request on a new thread, so subscribing twice sends twice. Most methods read the
 * reply through ApiResponse and accept it only when the HTTP status is 2xx and the parsed body
 * reports success; otherwise they emit a RequestException with the server message and HTTP code.
 * Exceptions thrown inside call() end up as the Single's error, either through an explicit catch
 * or through defer itself.
 */
package com.miretor.wingdriver.data.client

import android.text.TextUtils

import com.miretor.wingdriver.data.ApiResponse
import com.miretor.wingdriver.data.FddsReport
import com.miretor.wingdriver.data.FileUploadData
import com.miretor.wingdriver.data.ListWrapper
import com.miretor.wingdriver.data.MarketPlaceItem
import com.miretor.wingdriver.data.OrdersWrapper
import com.miretor.wingdriver.data.TransferGroupResponse
import com.miretor.wingdriver.db.model.OrderItem
import com.miretor.wingdriver.utility.AppPreferences
import com.miretor.wingdriver.utility.BackgroundTask
import com.google.gson.Gson

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.TreeMap

import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONObject

/**
 * Passes the OkHttpClient to UserService and sends every request through httpClient; it declares
 * no fields of its own, so its methods need no particular call order.
 */
class RxUserService(okHttpClient: OkHttpClient) : UserService(okHttpClient) {

    /**
     * Posts the file as a multipart form with a title part and an uploadFile part, both named
     * after file.name; isImageFile picks WingService.IMAGE_FILE or AUDIO_FILE as the part's media
     * type. OkHttp reads the file while writing the body, so the file must still exist when the
     * Single is subscribed, not just when this method is called.
     */
    fun uploadFile(file: File, isImageFile: Boolean): Single<FileUploadData> {
        return Single.defer(object : BackgroundTask<SingleSource<FileUploadData>?>() {

            override fun call(): SingleSource<FileUploadData>? {
                val request = WingService.getRequestBuilder("/api/v1/file/upload").post(MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("title", file.name)
                        .addFormDataPart("uploadFile", file.name,
                                file.asRequestBody(if (isImageFile) WingService.IMAGE_FILE else WingService.AUDIO_FILE))
                        .build())
                        .addHeader("Accept", "*/*")
                        .build()
                // A success needs both a 2xx HTTP status and a success flag in the parsed body.
                // Anything else becomes a RequestException that carries the server message and the
                // HTTP code.
                val response = httpClient.newCall(request).execute()
                val apiResponse = ApiResponse<Any>(response)
                // apiResponse.data is handed to FileUploadData unchanged. There is no try block
                // here, so an IOException from execute() or a parse failure reaches the subscriber
                // through Single.defer rather than a catch.
                return when {
                    response.isSuccessful && apiResponse.isSuccess -> Single.just(FileUploadData(apiResponse.data))
                    else -> Single.error(RequestException(apiResponse.message, response.code))
                }
            }
        }).subscribeOn(Schedulers.newThread())
    }

    /**
     * Asks the server for the attachment URL of imageId and emits apiResponse.string. A non-2xx
     * status or a failure flag does not fail the Single: it emits the string "0", so callers must
     * test for that value. Only thrown exceptions become errors.
     */
    fun getImageUrlRx(imageId: Long): Single<String> {
        return Single.defer(object : BackgroundTask<SingleSource<String>?>() {
            override fun call(): SingleSource<String>? {
                try {
                    // %s formats the Long through toString, e.g. imageId 42 gives
                    // /api/v1/file/attachment-url/42.
                    val request = WingService.getRequestBuilder(String.format("/api/v1/file/attachment-url/%s", imageId))
                            .get()
                            .build()
                    val response = httpClient.newCall(request).execute()
                    val apiResponse = ApiResponse<Any>(response)
                    return if (response.isSuccessful && apiResponse.isSuccess) {
                        Single.just(apiResponse.string)
                    } else {
                        Single.just("0")
                    }
                } catch (e: Exception) {
                    return Single.error(e)
                }
            }
        }).subscribeOn(Schedulers.newThread())
    }

    /**
     * Unlike the other methods this one does not use ApiResponse: success depends on the HTTP
     * status alone, and on failure the raw body is parsed here to build the error.
     */
    fun changePassword(password: String, newPassword: String): Single<Boolean> {
        return Single.defer(object : BackgroundTask<SingleSource<Boolean>?>() {
            override fun call(): SingleSource<Boolean>? {
                try {
                    val data = JSONObject()
                    // The new password goes under "password" and the old one under
                    // "current_password"; both parameters are non-null Strings, so putOpt stores
                    // both keys.
                    data.putOpt("password", newPassword)
                    data.putOpt("current_password", password)
                    val response = httpClient.newCall(WingService.getRequestBuilder("/api/v1/account/change_password")
                            .post(data.toString().toRequestBody(WingService.JSON))
                            .build()).execute()
                    if (response.isSuccessful) {
                        // The body is not read on success, so it is closed here to release the
                        // connection back to OkHttp.
                        response.close()
                        return Single.just(true)
                    }
                    // string() reads and closes the body. A null body makes !! throw, and the
                    // catch below turns that into the error.
                    val responseBody = response.body!!.string()
                    // An empty body, e.g. a bare 400, gets the fixed message "Bad request"
                    // together with the real status code.
                    if (TextUtils.isEmpty(responseBody)) {
                        return Single.error(RequestException("Bad request", response.code))
                    }
                    // A body that is not JSON makes this constructor throw JSONException, which is
                    // emitted as the error in place of a RequestException.
                    val jsonObject = JSONObject(responseBody)
                    return Single.error(RequestException(jsonObject.optString("message"), response.code))
                } catch (e: Exception) {
                    return Single.error(e)
                }
            }
        }).subscribeOn(Schedulers.newThread())
    }

    /**
     * Fetches the driver's report for a time window. The two strings are passed through as the
     * from_date_time and to_date_time query parameters without any format check here.
     */
    fun getDriverFddReport(fromDateTime: String, toDateTime: String): Single<FddsReport> {
        return Single.defer(object : BackgroundTask<SingleSource<FddsReport>?>() {
            override fun call(): SingleSource<FddsReport>? {
                val param = HashMap<String, kotlin.Any?>()
                param["from_date_time"] = fromDateTime
                param["to_date_time"] = toDateTime
                // Built outside the try, so a failure here escapes call() and reaches the
                // subscriber only through Single.defer.
                val request = WingService.getRequestBuilder("/api/v1/dashboard/driver/report", param).get().build()
                try {
                    val response = httpClient.newCall(request).execute()
                    val apiResponse = ApiResponse<Any>(response)
                    if (response.isSuccessful && apiResponse.isSuccess) {
                        // Starts from an empty FddsReport so that a success reply with null data
                        // still emits a report. The two fields below are then filled from
                        // apiResponse.jsonObject whether or not data was present.
                        var fddsReport = FddsReport()
                        if (apiResponse.data != null) {
                            fddsReport = FddsReport(apiResponse.data)
                        }
                        // optJSONObject returns null when the key is missing or is not an object,
                        // which guards the getJSONObject call. A missing "total" inside it still
                        // throws and fails the whole report.
                        if (apiResponse.jsonObject.optJSONObject("dashboard_cod_report_dto") != null) {
                            fddsReport.pendingCOD = apiResponse.jsonObject.getJSONObject("dashboard_cod_report_dto").getInt("total")
                        }

                        // has() is also true for an explicit JSON null; in that case getDouble
                        // throws and the Single emits that exception.
                        if (apiResponse.jsonObject.has("hours")) {
                            fddsReport.hours = apiResponse.jsonObject.getDouble("hours")
                        }
                        return Single.just(fddsReport)
                    } else {
                        return Single.error(RequestException(apiResponse.message, response.code))
                    }
                } catch (e: Exception) {
                    return Single.error(e)
                }
            }
        }).subscribeOn(Schedulers.newThread())
    }

    /**
     * Reduces the overall report to a two-entry map with app-side keys: successRate from
     * over_all_success_rate and totalShipment from total_shipment_delivered. getInt throws when
     * either key is missing or not numeric, so the Single fails rather than emitting a partial
     * map. An empty HashMap is passed as the query parameters.
     */
    fun getDriverOverallReport(): Single<Map<String, Int>> {
        return Single.defer(object : BackgroundTask<SingleSource<Map<String, Int>>?>() {
            override fun call(): SingleSource<Map<String, Int>>? {
                try {
                    val request = WingService.getRequestBuilder("/api/v1/dashboard/driver/over_all_report", HashMap()).get().build()
                    val response = httpClient.newCall(request).execute()
                    val apiResponse = ApiResponse<Any>(response)
                    if (response.isSuccessful && apiResponse.isSuccess) {
                        val jsonObject = apiResponse.jsonObject
                        val map = HashMap<String, Int>()
                        map["successRate"] = jsonObject.getInt("over_all_success_rate")
                        map["totalShipment"] = jsonObject.getInt("total_shipment_delivered")
                        return Single.just(map)
                    } else {
                        return Single.error(RequestException(apiResponse.message, response.code))
                    }
                } catch (e: Exception) {
                    return Single.error(e)
                }
            }
        }).subscribeOn(Schedulers.newThread())
    }

    /**
     * Emits the score of the first element in the reply's JSON array, or 0 when the array is
     * absent or empty. A null driverId makes the !! below throw, and the catch emits that as an
     * error.
     */
    fun getDriverScoreReport(driverId: Long?): Single<Int> {
        return Single.defer(object : BackgroundTask<SingleSource<Int>?>() {
            override fun call(): SingleSource<Int>? {
                try {
                    // A TreeMap iterates in key order, so the parameters always come out as
                    // driverId, limit_weeks, ratingType.
                    val param = TreeMap<String, kotlin.Any>()
                    param["driverId"] = driverId!!
                    param["ratingType"] = "CUSTOMER_FEEDBACK"
                    // limit_weeks is fixed at 100 and ratingType at CUSTOMER_FEEDBACK; only
                    // driverId changes between calls.
                    param["limit_weeks"] = 100
                    val response = httpClient.newCall(WingService.getRequestBuilder("/api/v1/dashboard/driver/driver_score_solr", param)
                            .get()
                            .build()).execute()
                    val apiResponse = ApiResponse<Any>(response)
                    if (response.isSuccessful && apiResponse.isSuccess) {
                        // getJsonArray() is called again for each use. For example,
                        // [{"score":87},{"score":60}] emits 87 and ignores the later entries.
                        if (apiResponse.getJsonArray() != null && apiResponse.getJsonArray()!!.length() > 0) {
                            return Single.just(apiResponse.getJsonArray()!!.getJSONObject(0).getInt("score"))
                        } else {
                            return Single.just(0)
                        }
                    } else {
                        return Single.error(RequestException(apiResponse.message, response.code))
                    }
                } catch (e: Exception) {
                    return Single.error(e)
                }
            }
        }).subscribeOn(Schedulers.newThread())
    }


    /**
     * Lists the supported countries as MarketPlaceItems in the order the server sends them. There
     * is no try block: a null array makes !! throw and a non-object element makes getJSONObject
     * throw, and both reach the subscriber as errors through Single.defer.
     */
    fun getCountryRx(): Single<ArrayList<MarketPlaceItem>> {
        return Single.defer(object : BackgroundTask<SingleSource<ArrayList<MarketPlaceItem>>?>() {
            override fun call(): SingleSource<ArrayList<MarketPlaceItem>>? {

                val request = WingService.getRequestBuilder("/api/v1/public/supported_countries")
                        .get()
                        .build()
                val response = httpClient.newCall(request).execute()
                val apiResponse = ApiResponse<Any>(response)
                if (response.isSuccessful && apiResponse.isSuccess) {
                    val array = apiResponse.getJsonArray()!!
                    val list: ArrayList<MarketPlaceItem> = ArrayList()
                    for (i in 0 until array.length()) {
                        list.add(MarketPlaceItem(array.getJSONObject(i)))
                    }
                    return Single.just(list)
                } else {
                    return Single.error(RequestException(apiResponse.message, response.code))
                }
            }
        }).subscribeOn(Schedulers.newThread())
    }

    /**
     * Loads transfer groups. income is sent as the "incoming" query flag, and statuses is always
     * "pending".
     */
    fun getTransferOrdersGroup(income: Boolean): Single<TransferGroupResponse> {
        return Single.defer(object : BackgroundTask<SingleSource<TransferGroupResponse>?>() {
            override fun call(): SingleSource<TransferGroupResponse>? {
                try {
                    val param = TreeMap<String, kotlin.Any>()
                    param["incoming"] = income
                    param["statuses"] = "pending"
                    val request = WingService.getRequestBuilder("/api/v1/driver/order_transfers", param).get().build()
                    val response = httpClient.newCall(request).execute()
                    val apiResponse = ApiResponse<Any>(response)
                    return if (response.isSuccessful && apiResponse.isSuccess) {
                        // The whole jsonObject is serialised again and handed to Gson, so
                        // TransferGroupResponse has to match its field names. A new Gson instance
                        // is created on each call.
                        Single.just(Gson().fromJson(apiResponse.jsonObject.toString(), TransferGroupResponse::class.java))
                    } else {
                        Single.error(RequestException(apiResponse.message, response.code))
                    }
                } catch (e: Exception) {
                    return Single.error(e)
                }
            }

        }).subscribeOn(Schedulers.newThread())
    }

    /**
     * Fetches the orders in one transfer. ApiResponse is given OrdersWrapper so the body is parsed
     * into that type, and only its data list is emitted.
     */
    fun getTransferOrderItems(orderTransferId: Long): Single<ListWrapper<OrderItem>> {
        return Single.defer(object : BackgroundTask<SingleSource<ListWrapper<OrderItem>>>() {
            override fun call(): SingleSource<ListWrapper<OrderItem>> {
                try {
                    // %d needs an integral argument; orderTransferId 15 gives
                    // /api/v1/driver/order_transfer/15/orders.
                    val path = String.format("/api/v1/driver/order_transfer/%d/orders", orderTransferId)
                    val request = WingService.getRequestBuilder(path).get().build()
                    val response = httpClient.newCall(request).execute()
                    val apiResponse = ApiResponse(response, OrdersWrapper::class.java)
                    return if (response.isSuccessful && apiResponse.isSuccess) {
                        // The cast throws ClassCastException if `object` is not an OrdersWrapper,
                        // and the catch below turns that into an error.
                        val data = (apiResponse.`object` as OrdersWrapper).data
                        Single.just(data)
                    } else {
                        Single.error(RequestException(apiResponse.message, response.code))
                    }
                } catch (e: Exception) {
                    return Single.error(e)
                }
            }
        }).subscribeOn(Schedulers.newThread())
    }

    /**
     * Rejects transfer group groupId with a PUT to order_transfer and status "rejected". The body
     * names the logged-in driver from AppPreferences as driver and targetDriverId as
     * target_driver. On success it emits apiResponse.string.
     */
    fun rejectOrders(targetDriverId: Long, groupId: Long, orders: List<Long>): Single<Any> {
        return Single.defer(object : BackgroundTask<SingleSource<Any>?>() {
            override fun call(): SingleSource<Any>? {
                try {
                    val request = WingService.getRequestBuilder("/api/v1/driver/order_transfer")
                    val rootObj = JSONObject()
                    val driver = JSONObject()
                    // AppPreferences.getDriver() is read when the Single is subscribed, so the
                    // driver stored at that moment is used, not the one stored when the method was
                    // called.
                    driver.putOpt("id", AppPreferences.getDriver().driverId)
                    val target = JSONObject()
                    target.putOpt("id", targetDriverId)
                    val orderIds = JSONArray()
                    orders.forEach { orderIds.put(it) }
                    rootObj.putOpt("driver", driver)
                    rootObj.putOpt("target_driver", target)
                    rootObj.putOpt("status", "rejected")
                    rootObj.putOpt("id", groupId)
                    // request.put sets the method on the builder returned by getRequestBuilder. An
                    // IOException from execute() is caught below and emitted as the error.
                    val response = httpClient.newCall(request.put(rootObj.toString().toRequestBody(WingService.JSON)).build()).execute()
                    val apiResponse = ApiResponse<Any>(response)
                    return if (response.isSuccessful && apiResponse.isSuccess) {
                        Single.just(apiResponse.string)
                    } else {
                        Single.error(RequestException(apiResponse.message, response.code))
                    }
                } catch (e: Exception) {
                    return Single.error(e)
                }
            }
        }).subscribeOn(Schedulers.newThread())
    }

    /**
     * Sends the same request as rejectOrders but with status "accepted". The three status methods
     * each build the body separately, so a change to its layout has to be made in all three.
     */
    fun acceptOrders(targetDriverId: Long, groupId: Long, orders: List<Long>): Single<Any> {
        return Single.defer(object : BackgroundTask<SingleSource<Any>?>() {
            override fun call(): SingleSource<Any>? {
                try {
                    val request = WingService.getRequestBuilder("/api/v1/driver/order_transfer")
                    val rootObj = JSONObject()
                    val driver = JSONObject()
                    driver.putOpt("id", AppPreferences.getDriver().driverId)
                    val target = JSONObject()
                    target.putOpt("id", targetDriverId)
                    val orderIds = JSONArray()
                    orders.forEach { orderIds.put(it) }
                    rootObj.putOpt("driver", driver)
                    rootObj.putOpt("target_driver", target)
                    rootObj.putOpt("status", "accepted")
                    rootObj.putOpt("id", groupId)
                    val response = httpClient.newCall(request.put(rootObj.toString().toRequestBody(WingService.JSON)).build()).execute()
                    val apiResponse = ApiResponse<Any>(response)
                    return if (response.isSuccessful && apiResponse.isSuccess) {
                        Single.just(apiResponse.string)
                    } else {
                        Single.error(RequestException(apiResponse.message, response.code))
                    }
                } catch (e: Exception) {
                    return Single.error(e)
                }
            }
        }).subscribeOn(Schedulers.newThread())
    }

    /**
     * Sends the same PUT as rejectOrders and acceptOrders with status "cancelled", for groupId
     * with the current driver and targetDriverId.
     */
    fun cancelOrders(targetDriverId: Long, groupId: Long, orders: List<Long>): Single<Any> {
        return Single.defer(object : BackgroundTask<SingleSource<Any>?>() {
            override fun call(): SingleSource<Any>? {
                try {
                    val request = WingService.getRequestBuilder("/api/v1/driver/order_transfer")
                    val rootObj = JSONObject()
                    val driver = JSONObject()
                    driver.putOpt("id", AppPreferences.getDriver().driverId)
                    val target = JSONObject()
                    target.putOpt("id", targetDriverId)
                    val orderIds = JSONArray()
                    orders.forEach { orderIds.put(it) }
                    rootObj.putOpt("driver", driver)
                    rootObj.putOpt("target_driver", target)
                    rootObj.putOpt("status", "cancelled")
                    rootObj.putOpt("id", groupId)
                    val response = httpClient.newCall(request.put(rootObj.toString().toRequestBody(WingService.JSON)).build()).execute()
                    val apiResponse = ApiResponse<Any>(response)
                    return if (response.isSuccessful && apiResponse.isSuccess) {
                        Single.just(apiResponse.string)
                    } else {
                        Single.error(RequestException(apiResponse.message, response.code))
                    }
                } catch (e: Exception) {
                    return Single.error(e)
                }
            }
        }).subscribeOn(Schedulers.newThread())
    }

    /**
     * Adds orders to group groupId through a PUT to update_items. The ids are sent as the JSON
     * array add_order_ids, e.g. listOf(5L, 9L) becomes [5,9]. No status key is sent.
     */
    fun addOrderItems(targetDriverId: Long, groupId: Long, orders: List<Long>): Single<Any> {
        return Single.defer(object : BackgroundTask<SingleSource<Any>?>() {
            override fun call(): SingleSource<Any>? {
                try {
                    val request = WingService.getRequestBuilder("/api/v1/driver/order_transfer/update_items")
                    val rootObj = JSONObject()
                    val driver = JSONObject()
                    driver.putOpt("id", AppPreferences.getDriver().driverId)
                    val target = JSONObject()
                    target.putOpt("id", targetDriverId)
                    val orderIds = JSONArray()
                    orders.forEach { orderIds.put(it) }
                    rootObj.putOpt("driver", driver)
                    rootObj.putOpt("target_driver", target)
                    rootObj.putOpt("add_order_ids", orderIds)
                    rootObj.putOpt("id", groupId)
                    val response = httpClient.newCall(request.put(rootObj.toString().toRequestBody(WingService.JSON)).build()).execute()
                    val apiResponse = ApiResponse<Any>(response)
                    return if (response.isSuccessful && apiResponse.isSuccess) {
                        Single.just(apiResponse.string)
                    } else {
                        Single.error(RequestException(apiResponse.message, response.code))
                    }
                } catch (e: Exception) {
                    return Single.error(e)
                }
            }
        }).subscribeOn(Schedulers.newThread())
    }

    /**
     * Mirrors addOrderItems but sends the ids under remove_order_ids to the same update_items
     * endpoint.
     */
    fun removeOrderItems(targetDriverId: Long, groupId: Long, orders: List<Long>): Single<Any> {
        return Single.defer(object : BackgroundTask<SingleSource<Any>?>() {
            override fun call(): SingleSource<Any>? {
                try {
                    val request = WingService.getRequestBuilder("/api/v1/driver/order_transfer/update_items")
                    val rootObj = JSONObject()
                    val driver = JSONObject()
                    driver.putOpt("id", AppPreferences.getDriver().driverId)
                    val target = JSONObject()
                    target.putOpt("id", targetDriverId)
                    val orderIds = JSONArray()
                    orders.forEach { orderIds.put(it) }
                    rootObj.putOpt("driver", driver)
                    rootObj.putOpt("target_driver", target)
                    rootObj.putOpt("remove_order_ids", orderIds)
                    rootObj.putOpt("id", groupId)
                    val response = httpClient.newCall(request.put(rootObj.toString().toRequestBody(WingService.JSON)).build()).execute()
                    val apiResponse = ApiResponse<Any>(response)
                    return if (response.isSuccessful && apiResponse.isSuccess) {
                        Single.just(apiResponse.string)
                    } else {
                        Single.error(RequestException(apiResponse.message, response.code))
                    }
                } catch (e: Exception) {
                    return Single.error(e)
                }
            }
        }).subscribeOn(Schedulers.newThread())
    }

    /**
     * Starts a new transfer with POST rather than PUT, so the body has no group id. It carries
     * only the current driver, the target driver and the ids as order_ids; an empty list is sent
     * as an empty array.
     */
    fun transferOrderToDriver(targetDriverId: Long, orders: List<Long>): Single<Any> {
        return Single.defer(object : BackgroundTask<SingleSource<Any>?>() {
            override fun call(): SingleSource<Any>? {
                try {
                    val request = WingService.getRequestBuilder("/api/v1/driver/order_transfer")
                    val rootObj = JSONObject()
                    val driver = JSONObject()
                    driver.putOpt("id", AppPreferences.getDriver().driverId)
                    val target = JSONObject()
                    target.putOpt("id", targetDriverId)
                    val orderIds = JSONArray()
                    orders.forEach { orderIds.put(it) }
                    rootObj.putOpt("driver", driver)
                    rootObj.putOpt("target_driver", target)
                    rootObj.putOpt("order_ids", orderIds)
                    val response = httpClient.newCall(request.post(rootObj.toString().toRequestBody(WingService.JSON)).build()).execute()
                    val apiResponse = ApiResponse<Any>(response)
                    return if (response.isSuccessful && apiResponse.isSuccess) {
                        Single.just(apiResponse.string)
                    } else {
                        Single.error(RequestException(apiResponse.message, response.code))
                    }
                } catch (e: Exception) {
                    return Single.error(e)
                }
            }
        }).subscribeOn(Schedulers.newThread())
    }
}
