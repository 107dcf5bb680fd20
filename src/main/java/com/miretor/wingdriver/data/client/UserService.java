/*
 * Issues the driver app's REST calls on the OkHttp client passed to the WingService base class.
 * Each method builds a request through getRequestBuilder, executes it on the calling thread, wraps
 * the reply in ApiResponse and turns it into a model object, a flag or a list. Most methods share
 * one pattern: a 2xx code with a success envelope gives the result, an error envelope becomes a
 * RequestException with the server message and HTTP code, and anything else gives null or false.
 * Order listing goes through getOrders, which either reuses its own response for the completed tab
 * or hands off to orderFragmentSync for a second fetch. acceptOrder and the HistoryItem overload
 * of updateOrderStatus both end in the private updateOrderStatus, and the HistoryItem variant
 * first reads a stored signature and deletes it once the server accepts.
 */
package com.miretor.wingdriver.data.client;

import android.location.Location;
import android.text.TextUtils;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.ApiResponse;
import com.miretor.wingdriver.data.CallLogItem;
import com.miretor.wingdriver.data.ChargeItemsWrapper;
import com.miretor.wingdriver.data.ContactWing;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.DriverInfo;
import com.miretor.wingdriver.data.JobUpdateDTO;
import com.miretor.wingdriver.data.MarketPlaceItem;
import com.miretor.wingdriver.data.MarketplaceSettings;
import com.miretor.wingdriver.data.OrderNumberItem;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.OrderType;
import com.miretor.wingdriver.data.OrderWrapper;
import com.miretor.wingdriver.data.OrdersWrapper;
import com.miretor.wingdriver.data.ReasonMessagesWrapper;
import com.miretor.wingdriver.data.Review;
import com.miretor.wingdriver.data.SelectItem;
import com.miretor.wingdriver.data.User;
import com.miretor.wingdriver.data.request.ChargeItemDTO;
import com.miretor.wingdriver.data.request.PaymentType;
import com.miretor.wingdriver.data.request.ProofPaymentRequest;
import com.miretor.wingdriver.db.model.AbstractOrderItem;
import com.miretor.wingdriver.db.model.AbstractSignatureItem;
import com.miretor.wingdriver.db.model.BarcodeItem;
import com.miretor.wingdriver.db.model.ChargeItem;
import com.miretor.wingdriver.db.model.HistoryItem;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.db.model.ReasonMessageItem;
import com.miretor.wingdriver.db.model.ReceiveChargeItem;
import com.miretor.wingdriver.db.model.SignatureItem;
import com.miretor.wingdriver.di.module.ApiModule;
import com.miretor.wingdriver.ui.order.fetch.FetchItem;
import com.miretor.wingdriver.ui.order.fetch.FetchItemStatus;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.RxSchedulers;
import com.miretor.wingdriver.utility.DateUtils;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.Observer;

import timber.log.Timber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state of its own beyond what WingService holds. The methods that send requests call
 * execute() rather than enqueue(), so they block the calling thread until the server answers.
 */
public class UserService extends WingService {

    public UserService(OkHttpClient httpClient) {
        super(httpClient);
    }

    /**
     * Sends only a status field, whose value is the lowercased enum name, so ACCEPTED goes out as
     * "accepted". The shared private updateOrderStatus performs the PUT and chooses between true,
     * false and RequestException.
     */
    public Boolean acceptOrder(Long id) throws JSONException, IOException {
        JSONObject json = new JSONObject();
        json.putOpt("status", OrderStatus.ACCEPTED.name().toLowerCase());
        return updateOrderStatus(id, json.toString());
    }

    /**
     * The barcode and its type travel as query parameters on a PUT whose JSON body is empty, and
     * the order id from the item forms the path. Returns true on success, throws RequestException
     * on an error envelope and returns false otherwise.
     */
    public Boolean barcodeUpdate(BarcodeItem item) throws JSONException, IOException {
        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("barcode", item.getBarcode());
        queryParams.put("barcodeType", item.getType());
        Request request = getRequestBuilder(String.format("/api/v1/driver/order/%s/barcode", item.getOrderId()), queryParams)
                .put(RequestBody.create(JSON, ""))
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONObject> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return false;
    }

    /**
     * Posts one status change for many orders at once and returns the numbers the server reports
     * as failed. Unlike most methods here, any non-success reply throws, using the message "Bad
     * request" when the envelope carries no error of its own.
     */
    public List<String> batchUpdateOrders(List<OrderNumberItem> numbers, Long signatureId, Long photoId, OrderStatus status) throws JSONException, IOException {
        JSONObject json = new JSONObject();
        JSONArray arrayNumbers = new JSONArray();
        // Numbers already flagged as updated are skipped, so a retry with the same list resends
        // only the ones still pending. An item whose flag is null counts as not updated.
        for (OrderNumberItem item : numbers) {
            if (item.updated != null && item.updated) {
                continue;
            }
            arrayNumbers.put(item.number);
        }
        json.putOpt("order_numbers", arrayNumbers);
        json.putOpt("order_status", status);
        JSONObject orderSignature = new JSONObject();
        // The signature type follows the status: PICKED_UP sends sender_signature, COMPLETED sends
        // delivery_signature, and any other status leaves the type as an empty string.
        String type = "";
        if (status == OrderStatus.PICKED_UP) {
            type = "sender_signature";
        } else if (status == OrderStatus.COMPLETED) {
            type = "delivery_signature";
        }

        orderSignature.putOpt("signature_id", signatureId);
        if (photoId != 1) {
            orderSignature.putOpt("photo_id", photoId);
        }
        orderSignature.putOpt("type", type);
        json.putOpt("order_signature", orderSignature);
        Request request = getRequestBuilder("/api/v1/driver/order/batch_update_status")
                .post(RequestBody.create(JSON, json.toString()))
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONObject> apiResponse = new ApiResponse<>(response);
        // Both a non-2xx code and a 2xx reply without a success envelope end here, so reaching the
        // parsing below means the batch call itself was accepted.
        if (!response.isSuccessful() || !apiResponse.isSuccess()) {
            if (apiResponse.isError()) {
                throw new RequestException(apiResponse.getMessage(), response.code());
            } else {
                throw new RequestException("Bad request", response.code());
            }
        }

        // Returns an empty list, not null, when data is missing or has no failed_order_numbers
        // key, so an empty result means no order was reported as failed.
        List<String> failedNumbers = new ArrayList<>();
        if (apiResponse.getData() != null && apiResponse.getData().has("failed_order_numbers")) {
            JSONArray orders = apiResponse.getData().getJSONArray("failed_order_numbers");
            int length = orders.length();
            for (int i = 0; i < length; i++) {
                String ordersList = orders.getString(i);
                failedNumbers.add(ordersList);
            }
        }
        return failedNumbers;
    }

    /**
     * Asks the server which status a scanned order number should move to. The raw envelope is
     * returned both on success and on a failure without an error envelope, so callers must inspect
     * it themselves; only an error envelope throws.
     */
    public ApiResponse batchUpdateOrdersStatusChange(String scannedOrderNumber, OrderStatus currentOrderStatus) throws JSONException, IOException {
        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("orderNumber", scannedOrderNumber);
        // A null or UNASSIGNED current status is left out of the query, so the server receives
        // only the order number in that case.
        if(currentOrderStatus != null && !currentOrderStatus.equals(OrderStatus.UNASSIGNED)){
            queryParams.put("status", currentOrderStatus.getValue());
        }
        Request request = getRequestBuilder("/api/v1/driver/order/detect_status", queryParams)
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONArray> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return apiResponse;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return apiResponse;
    }

    /**
     * Fetches the cancellation reasons for a status and flattens them into one comma-separated
     * string, or returns null on a failure without an error envelope.
     */
    public String cancelReasonList(OrderStatus status) throws JSONException, IOException {
        Request request = getRequestBuilder("/api/v1/driver/cancellation_reasons/" + status.getValue())
                .get()
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONArray> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray orders = apiResponse.getJSONArray();
            int length = orders.length();
            String ordersList = "";
            // Joins without a trailing comma: reasons "A", "B" and "C" give "A,B,C", and an empty
            // array returns an empty string rather than null.
            for (int i = 0; i < length; i++) {
                ordersList = ordersList + orders.get(i);
                if (i != length -1) {
                    ordersList = ordersList + ",";
                }
            }
            return ordersList;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Registers a new driver account and returns it built from the response data, or null. Its
     * error handling differs from the rest of the class because the raw body is parsed here
     * instead of going through ApiResponse.
     */
    public Driver createProfile(User user) throws IOException {
        // A non-empty session id on the user becomes a Bearer Authorization header. Otherwise null
        // headers are passed and getRequestBuilder decides what to attach.
        Map<String, String> headers = !TextUtils.isEmpty(user.getSessionId()) ? new HashMap<String, String>() {{
            put("Authorization", "Bearer " + user.getSessionId());
        }} : null;

        JSONObject json = new JSONObject();
        // A JSONException while filling the body is only printed, so the request still goes out
        // with whichever fields were set before it.
        try {
            json.putOpt("login", user.getLogin());
            json.putOpt("first_name", user.getFirstName());
            json.putOpt("last_name", user.getLastName());
            json.putOpt("activated", true);
            json.putOpt("lang_key", AppPreferences.getLocale());
            json.putOpt("email", user.getEmail());
            json.putOpt("phone", user.getPhone());
            json.putOpt("password", user.getPassword());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request request = getRequestBuilder("/api/v1/driver/create", null, headers)
                .post(RequestBody.create(JSON, json.toString()))
                .build();

        Response response = getHttpClient().newCall(request).execute();
        // A 2xx reply whose data is null, or whose body is not valid JSON, falls through to return
        // null. In this method only a 404 is turned into an exception. Every other error code also
        // returns null.
        if (response.isSuccessful()) {
            try {
                JSONObject resp = new JSONObject(response.body().string());
                if (!resp.isNull("data")) {
                    return new Driver(resp.optJSONObject("data"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (response.code() == 404) {
            // If the 404 body is not JSON or has no message field, the JSONException is printed
            // and the method returns null instead of throwing.
            try {
                JSONObject resp = new JSONObject(response.body().string());
                throw new RequestException(resp.getString("message"), response.code());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Creates or edits the driver's review of an order. On success the review passed in is
     * returned unchanged, not one parsed from the server's reply.
     */
    public Review createReview(Review review) throws JSONException, IOException {
        JSONObject json = new JSONObject();
        if (review.getId() != null) {
            json.putOpt("id", review.getId());
        }
        json.putOpt("note", review.getComment());
        json.putOpt("order_id", review.getOrderId());
        json.putOpt("star", review.getStar());
        json.putOpt("type", "driver_review");

        Request.Builder requestBuilder = getRequestBuilder(String.format("/api/v1/order/%s/review", review.getOrderId()));

        RequestBody requestEntity = RequestBody.create(JSON, json.toString());

        Request request;
        // A review without an id is POSTed. One with an id is PUT to the same path and also
        // carries that id in the body.
        if (review.getId() == null) {
            request = requestBuilder.post(requestEntity).build();
        } else {
            request = requestBuilder.put(requestEntity).build();
        }

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONObject> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return review;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Checks the driver in against a warehouse with a POST whose body is zero bytes and has no
     * media type, and returns the SelectItem built from the response data.
     */
    public SelectItem driverCheckInToWarehouse(String orderId) throws JSONException, IOException {
        Request request = getRequestBuilder(String.format("/api/v1/driver/check_in/warehouse/%s", orderId))
                .post(RequestBody.create(null, new byte[0]))
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONObject> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return new SelectItem(apiResponse.getData());
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Wraps the blocking getProfile in an Observable: each subscription runs the request once,
     * emits one Driver and completes, or passes a JSONException or IOException to onError. The
     * schedulers are attached by RxSchedulers.applySingleSchedulers.
     */
    public Observable<Driver> getAccounts() {
        return RxSchedulers.applySingleSchedulers(new Observable<Driver>() {
            @Override
            protected void subscribeActual(Observer<? super Driver> observer) {
                try {
                    observer.onNext(getProfile());
                    observer.onComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                    observer.onError(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        });
    }

    /**
     * Fetches a value for one order id from the airwaybill-zebra endpoint, passing the id as the
     * ids query parameter. optString yields an empty string when the data has no value field.
     */
    public String getAirWayBill(Long orderId) throws JSONException, IOException {
        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("ids", orderId);
        Request request = getRequestBuilder("/api/v1/admin/orders/airwaybill-zebra/", queryParams)
                .get()
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONObject> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return apiResponse.getData().optString("value");
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Exchanges login and password for a token and returns the id_token field of the data. A
     * non-2xx reply returns null without throwing.
     */
    public String getAuthToken(String login, String password) throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("username", login);
        json.putOpt("password", password);
        json.putOpt("remember_me", true);

        Request request = getRequestBuilder("/api/v1/driver/authenticate")
                .post(RequestBody.create(JSON, json.toString()))
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONObject> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful()) {
            JSONObject auth = apiResponse.getData();

            // On a 2xx reply, a fail envelope with data throws, a success envelope with data
            // returns the token, and a reply without data returns null.
            if (apiResponse.isFail() && auth != null) {
                throw new RequestException(apiResponse.getMessage(), response.code());
            } else if (apiResponse.isSuccess() && auth != null) {
                return auth.optString("id_token");
            }
        }
        return null;
    }

    /**
     * Looks up the outgoing driver-app call logs for an order and returns the first entry of the
     * list. A null id returns null before any request is made.
     */
    public CallLogItem getCallLogOrder(Long orderId) throws JSONException, IOException {
        if (orderId == null) {
            return null;
        }

        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("orderId", orderId);
        queryParams.put("callSourceType", "driver_app");
        queryParams.put("callType", "outgoing");
        Request request = getRequestBuilder(String.format("/api/v1/order/%s/call-logs", orderId), queryParams)
                .get()
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONObject> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            // Only the first element is read. An empty list makes getJSONObject(0) throw
            // JSONException instead of returning null.
            JSONArray arrayList = apiResponse.getData().getJSONArray("list");
            return new CallLogItem(arrayList.getJSONObject(0));
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Loads the supported countries as MarketPlaceItem objects in the server's order. A failure
     * without an error envelope returns null rather than an empty list.
     */
    public ArrayList<MarketPlaceItem> getCountry() throws JSONException, IOException {
        Request request = getRequestBuilder("/api/v1/public/supported_countries")
                .get()
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONArray> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray orders = apiResponse.getJSONArray();
            ArrayList<MarketPlaceItem> ordersList = new ArrayList<>();
            int length = orders.length();
            for (int i = 0; i < length; i++) {
                JSONObject data = orders.getJSONObject(i);
                MarketPlaceItem marketPlaceItem = new MarketPlaceItem(data);
                ordersList.add(marketPlaceItem);
            }
            return ordersList;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Fetches the driver account. A null or empty token means null headers are passed and
     * getRequestBuilder decides the authorization. Only the HTTP code is checked on the success
     * path, not the envelope.
     */
    public Driver getDriverProfileWithToken(String token) throws IOException, JSONException {
        Map<String, String> headers = !TextUtils.isEmpty(token) ? new HashMap<String, String>() {{
            put("Authorization", "Bearer " + token);
        }} : null;

        Request request = getRequestBuilder("/api/v1/driver/account", null, headers)
                .get()
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONObject> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful()) {
            JSONObject profile = apiResponse.getData();
            Driver driver = new Driver(profile);
            // The server's session id is kept when present. Otherwise the token passed in is
            // stored on the driver, so a token from a fresh login travels with the profile.
            if (driver.getSessionId() == null) {
                driver.setSessionId(token);
            }
            return driver;
        } else if (apiResponse.isError()) {
        }
        return null;
    }

    /**
     * Lists active drivers in the current marketplace, 20 per page, filtered by the search name.
     * The TreeMap keeps the query parameters sorted by key.
     */
    public List<DriverInfo> getDrivers(int page, String queryName) throws IOException, JSONException {
        List<DriverInfo> drivers = new ArrayList<>();

        Map<String, Object> queryParams = new TreeMap<>();
        queryParams.put("page", page);
        queryParams.put("size", 20);
        queryParams.put("search", queryName);
        queryParams.put("status", "active");
        queryParams.put("marketplaceId", AppPreferences.resolveMarketplaceId());
        Request request = getRequestBuilder("/api/v1/driver/drivers", queryParams)
                .get()
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONObject> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            // Every driver on the page is tagged with the supplier id and name from the same
            // response. transferOrders later sends these back as the supplier object.
            JSONObject supplier = data.getJSONObject("supplier");
            String name = supplier.optString("name");
            Long supplierId = supplier.optLong("id");

            JSONObject details = data.getJSONObject("drivers");
            JSONArray driverList = details.getJSONArray("list");
            int length = driverList.length();
            for (int i = 0; i < length; i++) {
                DriverInfo driverInfo = new DriverInfo(driverList.getJSONObject(i));
                driverInfo.setCourierCompanyId(supplierId);
                driverInfo.setCourierCompanyName(name);
                //hides own accounts from the list of drivers
                if (!driverInfo.getId().equals(AppPreferences.getDriver().getDriverId()))
                    drivers.add(driverInfo);
            }

            return drivers;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Resolves one attachment id to a URL and returns null for a null id without a request. Unlike
     * getProfilePhoto, an id of 0 is still sent.
     */
    public String getImageUrl(Long photoId) throws JSONException, IOException {
        if (photoId == null)
            return null;

        Request request = getRequestBuilder(String.format("/api/v1/file/attachment-url/%s", photoId))
                .get()
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONObject> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return apiResponse.getString();
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Resolves several attachment ids in one request and returns the URLs in the order the server
     * lists them. A null or empty list returns null without a request.
     */
    public ArrayList<String> getImageUrls(ArrayList<Long> photoIds) throws JSONException, IOException {
        if (photoIds == null || photoIds.isEmpty()) {
            return null;
        }

        String ids = "";
        // Builds a comma-separated id list with no leading comma: ids 5, 7 and 9 give "5,7,9".
        for (Long id : photoIds) {
            ids = ids + (!TextUtils.isEmpty(ids) ? "," + id : id);
        }

        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("attachment_ids", ids);
        Request request = getRequestBuilder("/api/v1/file/multiple-attachment-url", queryParams)
                .get()
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONArray> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray arrayList = apiResponse.getJSONArray();
            ArrayList<String> imageList = new ArrayList<>();
            int length = arrayList.length();
            for (int i = 0; i < length; i++) {
                imageList.add(arrayList.getString(i));
            }
            return imageList;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Fetches the orders belonging to a job, parsed through OrdersWrapper. A failure without an
     * error envelope returns null.
     */
    public ArrayList<OrderItem> getJobItems(Long jobId) throws IOException {
        Request request = getRequestBuilder(String.format("/api/v1/driver/job_orders/%s", jobId))
                .get()
                .build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<OrdersWrapper> apiResponse = new ApiResponse<>(response, OrdersWrapper.class);
        if (!response.isSuccessful() || !apiResponse.isSuccess()) {
            if (apiResponse.isError()) {
                throw new RequestException(apiResponse.getMessage(), response.code());
            } else {
                return null;
            }
        }

        return apiResponse.getObject().getData().getList();
    }

    /**
     * Makes two calls in order: first the active map provider for the DRIVER_ANDROID device type,
     * then the driver settings. Only when both succeed are they combined into MarketplaceSettings.
     */
    public MarketplaceSettings getMarketplaceSettings() throws IOException, JSONException {
        Request request = getRequestBuilder("/api/v1/map_geo_provider/mobile/active_map_provider?device_type=DRIVER_ANDROID")
                .get()
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONObject> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            Request requestSetting = getRequestBuilder("/api/v1/driver/m_settings")
                    .get()
                    .build();

            // The settings call is sent only after the map provider call succeeded. If the first
            // call fails without an error envelope, the second is never sent and null is returned.
            Response responseSetting = getHttpClient().newCall(requestSetting).execute();
            ApiResponse<JSONObject> settingsResponse = new ApiResponse<>(responseSetting);
            if (responseSetting.isSuccessful() && settingsResponse.isSuccess()) {
                JSONObject settings = settingsResponse.getData();
                return new MarketplaceSettings(settings, data);
            } else if (settingsResponse.isError()) {
                throw new RequestException(settingsResponse.getMessage(), responseSetting.code());
            }
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Loads one order from the v2 endpoint by id. It copies the order id onto each history item,
     * so every parsed history entry carries the id of its order.
     */
    public OrderItem getOrder(Long orderNumberId) throws IOException {
        Request request = getRequestBuilder(String.format("/api/v2/driver/order/%s", orderNumberId))
                .get()
                .build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<OrderWrapper> apiResponse = new ApiResponse<>(response, OrderWrapper.class);
        if (!response.isSuccessful() || !apiResponse.isSuccess()) {
            if (apiResponse.isError()) {
                throw new RequestException(apiResponse.getMessage(), response.code());
            } else {
                return null;
            }
        }
        OrderItem orderItem = apiResponse.getObject().getData();
        if (orderItem != null) {
            if (orderItem.getHistoryItems() != null) {
                for (HistoryItem historyItem : orderItem.getHistoryItems()) {
                    historyItem.setOrderId(orderItem.getId());
                }
            }
        }

        return orderItem;
    }

    /**
     * Checks the local database first and returns a stored order for the barcode without touching
     * the network. Only when nothing is stored does it ask the server.
     */
    public OrderItem getOrderByBarcode(String barcode) throws IOException {
        OrderItem orderItem = AbstractOrderItem.getByIdBarcode(barcode);
        if (orderItem != null) {
            return orderItem;
        }

        Request request = getRequestBuilder("/api/v1/driver/order/barcode/" + barcode)
                .get()
                .build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<OrderWrapper> apiResponse = new ApiResponse<>(response, OrderWrapper.class);
        if (!response.isSuccessful() || !apiResponse.isSuccess()) {
            if (apiResponse.isError()) {
                throw new RequestException(apiResponse.getMessage(), response.code());
            } else {
                return null;
            }
        }
        // Server results get the same history-item linking as getOrder before they are returned.
        orderItem = apiResponse.getObject().getData();
        if (orderItem != null) {
            if (orderItem.getHistoryItems() != null) {
                for (HistoryItem historyItem : orderItem.getHistoryItems()) {
                    historyItem.setOrderId(orderItem.getId());
                }
            }
        }

        return orderItem;
    }

    /**
     * Lists plain orders only, by fixing the type filter to OrderType.ORDER.
     */
    public PageIterator<OrderItem> getOrders(int page, int tabIndex, Collection<OrderStatus> statuses, int size) throws IOException {
        return getOrders(page, tabIndex, statuses, Collections.singletonList(OrderType.ORDER), size);
    }

    /**
     * Lowers the page number by one but keeps it unchanged if that would go negative: page 3
     * becomes 2, page 1 becomes 0, and page 0 stays 0.
     */
    public PageIterator<OrderItem> getOrdersNew(int page, int tabIndex, Collection<OrderStatus> statuses, int size) throws IOException {
        int newPage = page - 1;
        if (newPage < 0) {
            newPage = page;
        }
        return getOrders(newPage, tabIndex, statuses, Collections.singletonList(OrderType.ORDER), size);
    }

    /**
     * Builds the list query, runs it, and then takes one of two paths to the returned
     * PageIterator, depending on the tab and size.
     */
    public PageIterator<OrderItem> getOrders(int page, int tabIndex, Collection<OrderStatus> statuses, Collection<OrderType> types, int size) throws IOException {
        PageIterator<OrderItem> pageIterator = createPageIterator();

        String statusParam = "";
        if (statuses != null && !statuses.isEmpty()) {
            // Statuses and types are joined into comma-separated values with no leading comma. An
            // empty status collection sends no status parameter. The types parameter is sent in
            // every case, as an empty string when the collection is empty.
            for (OrderStatus status : statuses) {
                statusParam = statusParam + (!TextUtils.isEmpty(statusParam) ? "," + status.getValue() : status.getValue());
            }
        }

        String typeParam = "";
        for (OrderType type : types) {
            typeParam = typeParam + (!TextUtils.isEmpty(typeParam) ? "," + type.getValue() : type.getValue());
        }

        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("size", size);
        queryParams.put("page", page);
        queryParams.put("tab", tabIndex);
        if (!TextUtils.isEmpty(statusParam)) {
            queryParams.put("status", statusParam);
        }
        // Tab 4 sorts by completed date with no direction. Every other tab sorts by created date,
        // descending.
        if (tabIndex == 4) {
            queryParams.put("order_by", "completed_date");
        } else {
            queryParams.put("order_by", "created_date");
            queryParams.put("order_by_direction", "desc");
        }
        queryParams.put("types", typeParam);

        Request request = getRequestBuilder("/api/v2/driver/full/orders", queryParams)
                .get()
                .build();

        Response response = getHttpClient().newCall(request).execute();

        ApiResponse<OrdersWrapper> apiResponse = new ApiResponse<>(response, OrdersWrapper.class);
        // A failed fetch only logs at debug level and returns null. It does not raise a
        // RequestException the way most methods here do.
        if (!response.isSuccessful() || !apiResponse.isSuccess()) {
            if (apiResponse.isError()) {
                Timber.d("OrderFetching exception");
            }
            return null;
        }

        // With size 20 on tab 4, the response just fetched becomes the page. Any other combination
        // calls orderFragmentSync, which repeats the query with total passed as the size. For
        // example, a total of 57 leads to a second request for up to 57 orders at the same page
        // index.
        int total = apiResponse.getObject().getData().getTotal();
        if (size == 20 && tabIndex == 4) {
            return completedOrderFragmentSync(pageIterator, apiResponse, page, tabIndex, statuses, types, size);
        } else {
            return orderFragmentSync(page, tabIndex, statuses, types, total);
        }
    }

    /**
     * Delegates with a null token, so no Authorization header is built here, and the driver's
     * session id stays null unless the server sends one.
     */
    public Driver getProfile() throws JSONException, IOException {
        return getDriverProfileWithToken(null);
    }

    /**
     * Resolves the profile photo URL and saves it through AppPreferences.saveUserImage before
     * returning it. A null or zero id returns null with neither a request nor a save.
     */
    public String getProfilePhoto(Long photoId) throws JSONException, IOException {
        if (photoId == null || photoId == 0) {
            return null;
        }

        Request request = getRequestBuilder(String.format("/api/v1/file/attachment-url/%s", photoId))
                .get()
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONObject> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            String image = apiResponse.getString();
            AppPreferences.saveUserImage(image);
            return image;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Fetches the driver status reason messages. A failure without an error envelope returns null.
     */
    public List<ReasonMessageItem> getReasonMessageList() throws IOException {
        Request request = getRequestBuilder("/api/v1/driver/status/messages")
                .get()
                .build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<ReasonMessagesWrapper> apiResponse = new ApiResponse<>(response, ReasonMessagesWrapper.class);
        if (!response.isSuccessful() || !apiResponse.isSuccess()) {
            if (apiResponse.isError()) {
                throw new RequestException(apiResponse.getMessage(), response.code());
            } else {
                return null;
            }
        }

        return apiResponse.getObject().data.getList();
    }

    /**
     * Returns the contact email, phone and address from the data. optString turns a missing field
     * into an empty string rather than null.
     */
    public ContactWing getWingPhoneNumber() throws JSONException, IOException {
        Request request = getRequestBuilder("/api/v1/contact_us")
                .get()
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONObject> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            ContactWing contactWing = new ContactWing();
            contactWing.setEmail(data.optString("email"));
            contactWing.setPhoneNumber(data.optString("phone"));
            contactWing.setAddress(data.optString("address"));
            return contactWing;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Only the HTTP code is checked. The response is closed here because its body is never read,
     * which releases the connection.
     */
    public boolean logout() throws IOException {
        Request request = getRequestBuilder("/api/v1/logout").get().build();
        Response response = getHttpClient().newCall(request).execute();
        boolean success = response.isSuccessful();
        response.close();
        return success;
    }

    /**
     * Asks the server to resend the SMS verification code for an order, using a PUT with an empty
     * JSON body.
     */
    public boolean otpGenerate(String orderId) throws JSONException, IOException {
        Request request = getRequestBuilder(String.format("/api/v1/resend_order_sms_verification/%s", orderId))
                .put(RequestBody.create(JSON, ""))
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONObject> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return false;
    }

    /**
     * Uploads a recipient signature record. Name and phone are sent only when non-empty, and the
     * signature and photo ids only when positive, so a null or zero id is left out rather than
     * sent as 0.
     */
    public Boolean recipientSignatureUpdate(SignatureItem item) throws JSONException, IOException {
        JSONObject json = new JSONObject();
        json.putOpt("order_id", item.getOrderId());
        if (!TextUtils.isEmpty(item.getName()))
            json.putOpt("name", item.getName());
        if (item.getSignatureId() != null && item.getSignatureId() > 0)
            json.putOpt("signature_id", item.getSignatureId());
        if (item.getPhotoId() != null && item.getPhotoId() > 0)
            json.putOpt("photo_id", item.getPhotoId());
        if (!TextUtils.isEmpty(item.getPhone()))
            json.putOpt("phone", item.getPhone());

        json.putOpt("type", item.getType());

        Request request = getRequestBuilder(String.format("/api/v1/driver/order/%s/signature", item.getOrderId()))
                .put(RequestBody.create(JSON, json.toString()))
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONObject> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return false;
    }

    /**
     * An empty or null registration id marks the id as not saved and returns without a request. On
     * success the saved flag is set to true. A failure without an error envelope leaves the flag
     * as it was.
     */
    public void registerDeviceId(String regId) throws JSONException, IOException {
        if (TextUtils.isEmpty(regId)) {
            AppPreferences.saveGcmIdSaved(false);
            return;
        }

        JSONObject json = new JSONObject();
        json.putOpt("reg_id", regId);
        json.putOpt("device_type", "DRIVER_ANDROID");
        json.putOpt("device_uuid", App.getInstance().getDeviceUuid());
        json.putOpt("project_id", App.getInstance().getFirebaseToken());

        Request request = getRequestBuilder("/api/v1/driver/register_device")
                .post(RequestBody.create(JSON, json.toString()))
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONObject> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            AppPreferences.saveGcmIdSaved(true);
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
    }

    public Boolean sendCustomerFeedback(Long orderId, Integer star, String feedback) {
        return false;
    }

    /**
     * Requests the sender's location when isSender is true and the recipient's otherwise. isSender
     * must not be null, because it is unboxed to choose the path.
     */
    public Boolean sendRequestLocation(Long orderNumberId, Boolean isSender) throws IOException, JSONException {
        Request request = getRequestBuilder(String.format(isSender ? "/api/v1/driver/order/%s/sender/location" : "/api/v1/driver/order/%s/recipient/location", orderNumberId))
                .get()
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONObject> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return false;
    }

    /**
     * Submits a verification code for an order in the verification_code query string and returns
     * the server's verified flag. getBoolean throws JSONException when the data has no verified
     * field.
     */
    public boolean smsVerification(String orderNumberId, String code) throws JSONException, IOException {
        Request request = getRequestBuilder(String.format("/api/v1/driver/order_sms_verification/%s?verification_code=" + code, orderNumberId))
                .post(RequestBody.create(JSON, ""))
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONObject> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject object = apiResponse.getData();
            return object.getBoolean("verified");
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return false;
    }

    /**
     * Hands orders over to another driver. An empty list returns false without a request.
     */
    public Boolean transferOrders(DriverInfo driver, List<OrderItem> orders) throws JSONException, IOException {
        if(orders.size() <= 0)
            return false;
        JSONArray arrOrderNumber = new JSONArray();
        for(OrderItem order : orders){
            arrOrderNumber.put(order.getOrderNumber());
        }
        // The body pairs the target driver's id and name with the supplier fields that getDrivers
        // set on it, plus the order numbers to move.
        JSONObject json = new JSONObject();
        JSONObject jsonDriver = new JSONObject();
        jsonDriver.putOpt("id", driver.getId());
        jsonDriver.putOpt("name", driver.getDrivername());
        json.putOpt("driver", jsonDriver);
        JSONObject jsonSupplier = new JSONObject();
        jsonSupplier.putOpt("id", driver.getCourierCompanyId());
        jsonSupplier.putOpt("name", driver.getCourierCompanyName());
        json.putOpt("supplier", jsonSupplier);
        json.putOpt("order_numbers", arrOrderNumber);

        Request request = getRequestBuilder(String.format("/api/v1/driver/warehouse"))
                .post(RequestBody.create(JSON, json.toString()))
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONObject> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return false;
    }

    /**
     * Records a cash payment for the given charges. A null list returns null without a request. On
     * success the server's updated charge list is returned.
     */
    public List<ChargeItem> updateChargeItemsStatus(Long orderNumberId, List<ReceiveChargeItem> items) throws JSONException, IOException {
        if (items == null)
            return null;

        JSONArray json = new JSONArray();
        for (ReceiveChargeItem item : items) {
            json.put(com.miretor.wingdriver.data.JSON.chargeItemToJson(item));
        }

        List<ChargeItemDTO> list = new ArrayList<>();
        // Each charge becomes a ChargeItemDTO marked as received, with only its id and charge type
        // set. Gson serialises the list inside a ProofPaymentRequest of type CASH.
        for (ReceiveChargeItem item : items) {
            list.add(
                    new ChargeItemDTO(item.getChargeId(),
                            null,
                            null,
                            true,
                            null,
                            item.getChargeType())
            );
        }

        ProofPaymentRequest paymentRequest = new ProofPaymentRequest( PaymentType.CASH, list);
        Request request = getRequestBuilder(String.format("/api/v2/driver/order/%s/receive_payment", orderNumberId))
                .put(RequestBody.create(JSON, new Gson().toJson(paymentRequest)))
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<ChargeItemsWrapper> apiResponse = new ApiResponse<>(response, ChargeItemsWrapper.class);
        if (!response.isSuccessful() || !apiResponse.isSuccess()) {
            if (apiResponse.isError()) {
                throw new RequestException(apiResponse.getMessage(), response.code());
            }
            return null;
        }
        return apiResponse.getObject().getData().getList();
    }

    /**
     * Sets the duty status, sending it both as the last path segment and as the status field of
     * the body. Returns TRUE on success, throws on an error envelope and returns FALSE otherwise.
     */
    public Boolean updateDutyStatus(String status) throws JSONException, IOException {
        JSONObject json = new JSONObject();
        json.putOpt("status", status);

        Request request = getRequestBuilder(String.format("/api/v1/driver/update/duty_status/%s", status))
                .post(RequestBody.create(JSON, json.toString()))
                .build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONObject> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return Boolean.TRUE;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return Boolean.FALSE;
    }

    /**
     * Posts the current coordinates with an address supplied by the caller. location must be
     * non-null, because its latitude and longitude are read directly.
     */
    public boolean updateDutyStatusByLocation(Location location, String address) throws JSONException, IOException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("lat", location.getLatitude());
        jsonObject.put("lon", location.getLongitude());
        jsonObject.put("address", address);

        Request request = getRequestBuilder("/api/v1/driver/update/duty_status/location")
            .post(RequestBody.create(JSON, jsonObject.toString()))
            .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONObject> apiResponse = new ApiResponse<>(response);
        if (!(response.isSuccessful() && apiResponse.isSuccess())) {
            if (apiResponse.isError()) {
                throw new RequestException(apiResponse.getMessage(), response.code());
            }
            return false;

        }
        return true;
    }

    /**
     * Reports what the driver actually found against the requested item. The item is marked as
     * awaiting confirmation whatever status it had before.
     */
    public Boolean updateFetchItem(Long orderNumberId, FetchItem fetchItem) throws JSONException, IOException {
        JSONObject json = new JSONObject();
        json.put("actual_photo", fetchItem.getActualImgUrl());
        json.put("actual_price", fetchItem.getActualPrice());
        json.put("approx_price", fetchItem.getApproxPrice());
        json.put("desc", fetchItem.getItemDescription());
        json.put("actual_description", fetchItem.getActualDesc());
        json.put("id", fetchItem.getId());
        json.put("message", fetchItem.getMessage());
        json.put("name", fetchItem.getItemName());
        json.put("actual_name", fetchItem.getActualName());
        json.put("shop_name", fetchItem.getShopName());
        json.put("status", FetchItemStatus.AWAITING_CONFIRMATION);
        json.put("match_type", fetchItem.getMatchTypeEnum());

        Request request = getRequestBuilder(String.format("/api/v1/driver/order/%s/fetch_item", orderNumberId))
                .put(RequestBody.create(JSON, json.toString()))
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONObject> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return Boolean.TRUE;
        } else if (apiResponse.isError() || apiResponse.isFail()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return Boolean.FALSE;
    }

    /**
     * Records payment for charges across job orders in one PUT of a JSON array, each charge
     * converted by JSON.chargeItemToJson. A null list returns false without a request. The charges
     * the server returns are not read; only success or failure is reported.
     */
    public boolean updateJobOrdersChargeItemsStatus(List<ReceiveChargeItem> items) throws JSONException, IOException {
        if (items == null)
            return false;

        JSONArray json = new JSONArray();
        for (ReceiveChargeItem item : items) {
            json.put(com.miretor.wingdriver.data.JSON.chargeItemToJson(item));
        }

        Request request = getRequestBuilder("/api/v1/driver/job_orders/receive_payment")
                .put(RequestBody.create(JSON, json.toString()))
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<ChargeItemsWrapper> apiResponse = new ApiResponse<>(response, ChargeItemsWrapper.class);
        if (!response.isSuccessful() || !apiResponse.isSuccess()) {
            if (apiResponse.isError()) {
                throw new RequestException(apiResponse.getMessage(), response.code());
            }
            return false;
        }
        return true;
    }

    /**
     * Serialises the whole job with the shared Gson from ApiModule and PUTs it to the job's path.
     * A null status returns FALSE without a request.
     */
    public Boolean updateJobStatus(JobUpdateDTO job) throws JSONException, IOException {
        if (job.getStatus() == null) {
            return Boolean.FALSE;
        }

        String body = ApiModule.gson.toJson(job);
        Request request = getRequestBuilder(String.format("/api/v1/driver/job/%s", job.getId()))
                .put(RequestBody.create(JSON, body))
                .build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONObject> apiResponse = new ApiResponse<>(response);
        // Success here depends only on the HTTP code; the envelope is consulted only to decide
        // whether a failure throws.
        if (response.isSuccessful()) {
            return Boolean.TRUE;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return Boolean.FALSE;
    }

    /**
     * Records a POS payment in which each charge carries the merchant transaction id and the md5
     * value. Only the HTTP code decides the result, and the response is closed because its body is
     * not read.
     */
    public Boolean updateOrderPaymentMPOS(OrderItem item, ArrayList<ReceiveChargeItem> items, String merchantTransID, String md5) throws IOException {
        List<ChargeItemDTO> list = new ArrayList<>();
        for (ReceiveChargeItem item1 : items) {
            list.add(
                    new ChargeItemDTO(item1.getChargeId(),
                            null,
                            merchantTransID,
                            true,
                            md5,
                            item1.getChargeType())
            );
        }
        ProofPaymentRequest paymentRequest = new ProofPaymentRequest(PaymentType.POS, list);
        Request request = getRequestBuilder(String.format("/api/v2/driver/order/%s/receive_payment", item.getId()))
                .put(RequestBody.create(JSON, new Gson().toJson(paymentRequest)))
                .build();

        Response response = getHttpClient().newCall(request).execute();
        boolean success = response.isSuccessful();
        response.close();
        return success;
    }

    /**
     * Sends one history event as a status change, adding the fields that status needs and any
     * stored signature. A null status returns FALSE without a request.
     */
    public Boolean updateOrderStatus(HistoryItem item) throws JSONException, IOException {
        if (item.getStatus() == null) {
            return Boolean.FALSE;
        }

        JSONObject json = new JSONObject();
        json.putOpt("status", item.getStatus().getValue());
        // A history item without a date is stamped with the current time before DateUtils formats
        // it.
        Date eventDate = item.getDate() != null ? item.getDate() : new Date();
        String date = DateUtils.formatDate(eventDate);
        json.putOpt("event_date", date);
        // DRIVER_CANCELLED, PICKUP_FAILED and DELIVER_FAILED send the driver note and the chosen
        // cancellation reason as separate fields.
        if (Arrays.asList(OrderStatus.DRIVER_CANCELLED, OrderStatus.PICKUP_FAILED, OrderStatus.DELIVER_FAILED).contains(item.getStatus())) {
            json.putOpt("driver_cancellation_note", item.getDriverCancellationNote());
            json.putOpt("cancellation_reason", item.getCancellationReason());
        }
        // For DELIVERY_REJECTED, FUTURE_DELIVERY_REQUESTED and OTHER_REASON, the driver note fills
        // both driver_cancellation_note and cancellation_reason.
        if (item.getStatus() == OrderStatus.DELIVERY_REJECTED ||
                item.getStatus() == OrderStatus.FUTURE_DELIVERY_REQUESTED||
                item.getStatus() == OrderStatus.OTHER_REASON) {
            json.putOpt("driver_cancellation_note", item.getDriverCancellationNote());
            json.putOpt("cancellation_reason", item.getDriverCancellationNote());
        }
        // REJECTED sends only the driver note.
        if (item.getStatus() == OrderStatus.REJECTED) {
            json.putOpt("driver_cancellation_note", item.getDriverCancellationNote());
        }
        // The actual delivery option is sent only for COMPLETED, and only when one is set.
        if (item.getStatus() == OrderStatus.COMPLETED &&
                item.getActualDeliveryOption() != null) {
            json.put("actual_delivery_option", item.getActualDeliveryOption().getJsonValue());
        }

        SignatureItem signatureItem = null;
        // COMPLETED and RETURNED_TO_ORIGIN look up the stored delivery_signature, and PICKED_UP
        // looks up the sender_signature. Any other status sends no signature.
        if (item.getStatus() == OrderStatus.COMPLETED || item.getStatus() == OrderStatus.RETURNED_TO_ORIGIN) {
            try {
                // blockingLast takes the last signature the query emits and throws
                // NoSuchElementException when it emits none. That case is logged and treated as no
                // signature.
                signatureItem = AbstractSignatureItem.getSignatureItemByOrderIdAndType(item.getOrderId(), "delivery_signature").blockingLast();
            } catch (NoSuchElementException e) {
                Timber.e(e);
            }
            // A signature still marked local is not attached, and it is also not deleted
            // afterwards.
            if (signatureItem != null && !signatureItem.isLocal()) {
                json.putOpt("signature", signatureObject(signatureItem));
            }
        } else if (item.getStatus() == OrderStatus.PICKED_UP) {
            try {
                signatureItem = AbstractSignatureItem.getSignatureItemByOrderIdAndType(item.getOrderId(), "sender_signature").blockingLast();
            } catch (NoSuchElementException e) {
                Timber.e(e);
            }
            if (signatureItem != null && !signatureItem.isLocal()) {
                json.putOpt("signature", signatureObject(signatureItem));
            }
        }

        // The signature attached above is deleted only after the server accepts the status. If the
        // update fails or throws, the row is kept so a later retry can send it again.
        boolean result = updateOrderStatus(item.getOrderId(), json.toString());
        if (result && signatureItem != null && !signatureItem.isLocal()) {
            AbstractSignatureItem.delete(signatureItem);
        }

        return result;
    }

    /**
     * Updates the driver's SMS setting. Only the HTTP code decides the result, and the response is
     * closed unread.
     */
    public Boolean updateSmsStatus(boolean value) throws JSONException, IOException {
        JSONObject json = new JSONObject();
        json.putOpt("sms_status", value);

        Request request = getRequestBuilder("/api/v1/driver/settings")
                .put(RequestBody.create(JSON, json.toString()))
                .build();

        Response response = getHttpClient().newCall(request).execute();
        boolean success = response.isSuccessful();
        response.close();
        return success;
    }

    /**
     * Parses the body itself instead of using ApiResponse. Any 2xx reply returns TRUE, and every
     * other reply ends in an exception.
     */
    public Boolean warehouseCheck(String warehouseId) throws JSONException, IOException {
        JSONObject json = new JSONObject();
        json.putOpt("warehouse", warehouseId);

        Request request = getRequestBuilder("Put api")
                .post(RequestBody.create(JSON, json.toString()))
                .build();

        Response response = getHttpClient().newCall(request).execute();
        if (response.isSuccessful()) {
            return Boolean.TRUE;
        }
        // An empty body throws "Bad request". A body that is not JSON raises JSONException from
        // the JSONObject constructor instead.
        String resBody = response.body().string();
        if (TextUtils.isEmpty(resBody)) {
            throw new RequestException("Bad request", response.code());
        }
        JSONObject object = new JSONObject(resBody);
        // The server message is used only when the body's status is "error". Any other JSON body
        // falls through to "Bad request".
        if (object.optString("status").equals("error")) {
            throw new RequestException(object.optString("message"), response.code());
        }
        throw new RequestException("Bad request", response.code());
    }

    /**
     * Fetches a list and joins its entries with commas in the same way as cancelReasonList.
     * Returns null on a failure without an error envelope.
     */
    public String warehouseList() throws JSONException, IOException {

        Request request = getRequestBuilder("Put api")
                .get()
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONArray> apiResponse = new ApiResponse<>(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray orders = apiResponse.getJSONArray();
            int length = orders.length();
            String ordersList = "";
            for (int i = 0; i < length; i++) {
                ordersList = ordersList + orders.get(i);
                if (i != length -1) {
                    ordersList = ordersList + ",";
                }
            }
            return ordersList;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }
        return null;
    }

    /**
     * Runs the order list query again with the given size and returns it as a PageIterator,
     * linking each history item to its order. An IOException here is printed and yields null
     * instead of propagating, and a non-success reply only logs at debug level.
     */
    private PageIterator<OrderItem> orderFragmentSync(int page, int tabIndex, Collection<OrderStatus> statuses, Collection<OrderType> types, int size) {
        PageIterator<OrderItem> pageIterator = createPageIterator();

        String statusParam = "";
        if (statuses != null && !statuses.isEmpty()) {
            for (OrderStatus status : statuses) {
                statusParam = statusParam + (!TextUtils.isEmpty(statusParam) ? "," + status.getValue() : status.getValue());
            }
        }

        String typeParam = "";
        for (OrderType type : types) {
            typeParam = typeParam + (!TextUtils.isEmpty(typeParam) ? "," + type.getValue() : type.getValue());
        }

        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("size", size);
        queryParams.put("page", page);
        queryParams.put("tab", tabIndex);
        if (!TextUtils.isEmpty(statusParam)) {
            queryParams.put("status", statusParam);
        }
        if (tabIndex == 4) {
            queryParams.put("order_by", "completed_date");
        } else {
            queryParams.put("order_by", "created_date");
            queryParams.put("order_by_direction", "desc");
        }
        queryParams.put("types", typeParam);

        Request request = getRequestBuilder("/api/v2/driver/full/orders", queryParams)
                .get()
                .build();

        Response response = null;
        try {
            response = getHttpClient().newCall(request).execute();

            ApiResponse<OrdersWrapper> apiResponse = new ApiResponse<>(response, OrdersWrapper.class);

            if (!response.isSuccessful() || !apiResponse.isSuccess()) {
                if (apiResponse.isError()) {
                    Timber.d("OrderFetching exception");
                }
                return null;
            }
            // The item list is taken straight from the parsed wrapper. The history linking below
            // gives each entry its order's id.
            pageIterator.setItems(apiResponse.getObject().getData().getList());

            if (pageIterator.getItems() != null) {
                for (OrderItem item : pageIterator.getItems()) {
                    if (item.getHistoryItems() != null) {
                        for (HistoryItem historyItem : item.getHistoryItems()) {
                            historyItem.setOrderId(item.getId());
                        }
                    }
                }
            }
            // The server's total is used only when it exceeds the requested size; otherwise the
            // count of items received is used. With size 50, a server total of 120 gives 120,
            // while a total of 30 with 30 items gives 30.
            int filteredOrders = pageIterator.getItems().size();
            if (apiResponse.getObject().getData().getTotal() > size)
                pageIterator.setTotal(apiResponse.getObject().getData().getTotal());
            else
                pageIterator.setTotal(filteredOrders);

            return pageIterator;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds the page from the response getOrders already parsed, so no second request is made. It
     * links each history item to its order in the same way as orderFragmentSync.
     */
    private PageIterator<OrderItem> completedOrderFragmentSync(PageIterator<OrderItem> pageIterator, ApiResponse<OrdersWrapper> apiResponse,
                                        int page, int tabIndex, Collection<OrderStatus> statuses, Collection<OrderType> types, int size) {
        pageIterator.setItems(apiResponse.getObject().getData().getList());
        if (pageIterator.getItems() != null) {
            for (OrderItem item : pageIterator.getItems()) {
                if (item.getHistoryItems() != null) {
                    for (HistoryItem historyItem : item.getHistoryItems()) {
                        historyItem.setOrderId(item.getId());
                    }
                }
            }
            int filteredOrders = pageIterator.getItems().size();
            // Same total rule as orderFragmentSync: with size 20, a server total of 45 is kept,
            // while a total of 12 becomes the item count.
            if (apiResponse.getObject().getData().getTotal() > size) {
                pageIterator.setTotal(apiResponse.getObject().getData().getTotal());
            } else {
                pageIterator.setTotal(filteredOrders);
            }
            return pageIterator;
        } else {
            // A null item list returns null in both branches; the error case only logs at debug
            // level first.
            if (apiResponse.isError()) {
                Timber.d("OrderFetching exception");
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * General form of the payment call: the caller chooses the payment type, and every charge
     * shares the same payment method id, merchant transaction id and approval code. A null list
     * returns null without a request.
     */
    public List<ChargeItem> updateChargeItemsStatus(Long orderNumberId, List<ReceiveChargeItem> items, PaymentType paymentType,
                                                    String merchantTransId, Long paymentMethodId, String approvalCode) throws JSONException, IOException {
        if (items == null)
            return null;

        List<ChargeItemDTO> list = new ArrayList<>();
        for (ReceiveChargeItem item : items) {
            list.add(
                    new ChargeItemDTO(item.getChargeId(),
                            paymentMethodId,
                            merchantTransId,
                            true,
                            approvalCode,
                            item.getChargeType())
            );
        }
        ProofPaymentRequest paymentRequest = new ProofPaymentRequest( paymentType, list);
        Request request = getRequestBuilder(String.format("/api/v2/driver/order/%s/receive_payment", orderNumberId))
                .put(RequestBody.create(JSON, new Gson().toJson(paymentRequest)))
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<ChargeItemsWrapper> apiResponse = new ApiResponse<>(response, ChargeItemsWrapper.class);
        if (!response.isSuccessful() || !apiResponse.isSuccess()) {
            if (apiResponse.isError()) {
                throw new RequestException(apiResponse.getMessage(), response.code());
            }
            return null;
        }
        return apiResponse.getObject().getData().getList();
    }

    /**
     * Single status PUT on the v2 endpoint, shared by acceptOrder and the HistoryItem overload.
     * Returns true on success, throws RequestException on an error envelope and returns false on
     * any other failure.
     */
    private boolean updateOrderStatus(Long orderId, String json) throws IOException, JSONException {
        Request request = getRequestBuilder(String.format("/api/v2/driver/order/%s/status", orderId))
                .put(RequestBody.create(JSON, json))
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse<JSONObject> apiResponse = new ApiResponse<>(response);
        if (!response.isSuccessful() || !apiResponse.isSuccess()) {
            if (apiResponse.isError()) {
                throw new RequestException(apiResponse.getMessage(), response.code());
            }
            return false;
        }
        return true;
    }

    /**
     * Builds the signature object placed in a status update. Unlike recipientSignatureUpdate, it
     * sends no single photo_id; it expands the photo id string into a photo_ids array instead.
     */
    private JSONObject signatureObject(SignatureItem item) throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("order_id", item.getOrderId());
        if (!TextUtils.isEmpty(item.getName()))
            json.putOpt("name", item.getName());
        if (item.getSignatureId() != null && item.getSignatureId() > 0)
            json.putOpt("signature_id", item.getSignatureId());
        if (!TextUtils.isEmpty(item.getPhone()))
            json.putOpt("phone", item.getPhone());
        json.putOpt("type", item.getType());

        if (!TextUtils.isEmpty(item.getPhotoIds())) {
            // The string is split on the pipe character and empty pieces are dropped, so
            // "12|34||56" gives 12, 34 and 56. ArrayList.toString renders "[12, 34, 56]", which
            // JSONArray parses back into a numeric array. A piece that is not a number makes
            // Long.parseLong throw NumberFormatException.
            String[] photoIds = item.getPhotoIds().split("\\|");
            ArrayList<Long> photoInputs = new ArrayList<Long>();
            for (int i = 0; i < photoIds.length; i++) {
                if (!TextUtils.isEmpty(photoIds[i])) {
                    photoInputs.add(Long.parseLong(photoIds[i]));
                }
            }
            json.putOpt("photo_ids", new JSONArray(photoInputs.toString()));
        }
        return json;
    }


}
