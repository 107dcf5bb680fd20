/*
 * Sends the driver app's requests to its REST backend over a shared OkHttpClient and turns the
 * replies into app models: driver sign-up and profile update, app version check, call logs,
 * reference lists, sorted orders, active-order check, email check, password reset, location
 * tracking and file uploads. Most blocking methods follow one pattern: build a JSON body or query,
 * execute the call synchronously, wrap the reply in ApiResponse, and accept it only when both the
 * HTTP status and the ApiResponse flag report success. When ApiResponse reports an error, they
 * throw RequestException with the server message and HTTP code. Otherwise they fall through to
 * null, false or an empty list. The Rx variants run the same work on the io scheduler, and the
 * location methods enqueue asynchronously and report through the caller's Callback.
 */
package com.miretor.wingdriver.data.client;

import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.miretor.wingdriver.data.ApiResponse;
import com.miretor.wingdriver.data.AppVersion;
import com.miretor.wingdriver.data.CallLogItem;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.FileUploadData;
import com.miretor.wingdriver.data.FileUploadMultipleData;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.OrdersWrapper;
import com.miretor.wingdriver.data.SelectItem;
import com.miretor.wingdriver.data.SortedOrder;
import com.miretor.wingdriver.data.Vehicle;
import com.miretor.wingdriver.db.model.PhoneRecord;
import com.miretor.wingdriver.location.TrackingPoint;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.BackgroundTask;
import com.miretor.wingdriver.utility.AppUtils;
import com.miretor.wingdriver.utility.DateUtils;
import com.miretor.wingdriver.utility.JsonParser;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every call builds its request through the inherited getRequestBuilder and runs it on
 * getHttpClient(), so headers and base address come from WingService; blocking methods must not
 * run on the main thread.
 */
public class PublicService extends WingService {

    public PublicService(OkHttpClient okHttpClient) {
        super(okHttpClient);
    }

    /**
     * Registers a new driver when its id is null, otherwise updates it, and returns the same
     * Driver instance with server ids filled in, or null when the reply is neither a success nor
     * an error; driver.getVehicle() must not be null here.
     */
    public Driver applyAsDriver(Driver driver) throws JSONException, IOException {
        String url = "/api/v1/driver/register/" + "fleetco";

        JSONObject jsonObject = new JSONObject();

        // Built alongside the driver fields and always attached under "vehicle", even when no
        // vehicle field was set, in which case an empty object is sent.
        JSONObject vehicleJson = new JSONObject();
        if (driver.getVehicleId() != null) {
            jsonObject.putOpt("vehicle_id", driver.getVehicleId());
        }
        // Gender is always sent; a driver with isMale() false is sent as "female".
        jsonObject.putOpt("gender", driver.isMale() ? "male" : "female");
        if (!TextUtils.isEmpty(driver.getFirstName())) {
            jsonObject.putOpt("first_name", driver.getFirstName());
        }
        if (!TextUtils.isEmpty(driver.getLastName())) {
            jsonObject.putOpt("last_name", driver.getLastName());
        }
        if (!TextUtils.isEmpty(driver.getEmail())) {
            jsonObject.putOpt("email", driver.getEmail());
        }
        if (!StringUtils.isEmpty(driver.getLogin())) {
            jsonObject.putOpt("login", driver.getLogin());
        }
        if (!TextUtils.isEmpty(driver.getPhone())) {
            jsonObject.putOpt("phone", driver.getPhone());
        }
        if (!TextUtils.isEmpty(driver.getPassword())) {
            jsonObject.putOpt("password", driver.getPassword());
        }
        if (!TextUtils.isEmpty(driver.getRtaCard())) {
            jsonObject.putOpt("rta_card", driver.getRtaCard());
        }
        if (!TextUtils.isEmpty(driver.getCompanyTradeLicense())) {
            jsonObject.putOpt("company_trade_license", driver.getCompanyTradeLicense());
        }
        if (driver.getBirthDate() != null) {
            jsonObject.putOpt("birth_date", DateUtils.formatDate(driver.getBirthDate()));
        }
        // putOpt skips a null value, so these image ids are omitted when the getters return null,
        // but are sent as they are otherwise.
        jsonObject.putOpt("emirates_id_front_id", driver.getEmiratesIdFrontId());
        jsonObject.putOpt("emirates_id_back_id", driver.getEmiratesIdBackId());
        jsonObject.putOpt("license_image_id", driver.getLicenseImageId());
        jsonObject.putOpt("image_id", driver.getImageId());
        // Both notification flags are forced on for every sign-up or update.
        jsonObject.putOpt("push_status", true);
        jsonObject.putOpt("sms_status", true);

        Vehicle vehicle = driver.getVehicle();
        if (vehicle.getId() != null) {
            vehicleJson.put("id", vehicle.getId());
        }
        if (!TextUtils.isEmpty(vehicle.getCarImage())) {
            vehicleJson.put("car_image", vehicle.getCarImage());
        }
        if (vehicle.getModel() != null) {
            vehicleJson.put("model", vehicle.getModel().toJSON());
        }
        if (vehicle.getMake() != null) {
            vehicleJson.put("make", vehicle.getMake().toJSON());
        }
        if (vehicle.getBodyType() != null) {
            vehicleJson.put("body_type", vehicle.getBodyType().toJSON());
        }
        if (!TextUtils.isEmpty(vehicle.getCargoCapacity())) {
            vehicleJson.put("cargo_capacity", vehicle.getCargoCapacity());
        }
        if (!TextUtils.isEmpty(vehicle.getCarRegistrationCardImage())) {
            vehicleJson.put("car_registration_card_image", vehicle.getCarRegistrationCardImage());
        }
        if (vehicle.getRegYear() != null) {
            vehicleJson.put("reg_year", vehicle.getRegYear());
        }
        if (!TextUtils.isEmpty(vehicle.getPlateNumber())) {
            vehicleJson.put("plate_number", vehicle.getPlateNumber());
        }
        if (vehicle.getSeatsAvailable() != null) {
            vehicleJson.put("seats_available", vehicle.getSeatsAvailable());
        }
        if (vehicle.getNumberOfBags() != null) {
            vehicleJson.putOpt("number_of_bags", vehicle.getNumberOfBags());
        }
        if (vehicle.getColor() != null) {
            vehicleJson.putOpt("color", vehicle.getColor().toJSON());
        }

        jsonObject.put("vehicle", vehicleJson);
        jsonObject.put("dispatchable", driver.isDispatchable());
        // The marketplace comes from stored preferences, not from the Driver object.
        jsonObject.put("marketplace_id", AppPreferences.resolveMarketplaceId());

        // A language list such as [en, ar] is sent as the single string "en,ar"; an empty or null
        // list leaves the key out.
        if (driver.getLanguages() != null && !driver.getLanguages().isEmpty()) {
            jsonObject.putOpt("languages", StringUtils.join(driver.getLanguages(), ","));
        }

        Request.Builder builder;
        if (driver.getId() == null) {
            // String.format with no arguments returns url unchanged because it contains no format
            // specifiers.
            builder = getRequestBuilder(String.format(url));
        } else {
            // Updates go to a different endpoint than registration.
            url = "/api/v1/driver/update";
            builder = getRequestBuilder(url);
        }

        RequestBody body = RequestBody.create(JSON_2, jsonObject.toString());
        // The id decides the verb too: POST to register, PUT to update, so the endpoint and method
        // always change together.
        Request request = driver.getId() == null ?
                builder.post(body).build() : builder.put(body).build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);

        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            // Only when the reply carries "driver_id" are both the driver id and the user id
            // copied onto the driver; otherwise the passed object comes back unchanged.
            if (data.has("driver_id")) {
                driver.setDriverId(data.getLong("driver_id"));
                driver.setId(data.getInt("user_id"));
            }
            return driver;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        // Reached when the call failed but ApiResponse did not flag an error, so callers must
        // handle a null result.
        return null;
    }

    /**
     * Same sign-up or update as applyAsDriver, but deferred until subscription and run on the io
     * scheduler; any exception thrown inside call() reaches the subscriber as the Single's error
     * rather than being thrown to the caller.
     */
    public Single<Driver> applyAsDriverRx(Driver driver) {
        return Single.defer(new BackgroundTask<SingleSource<? extends Driver>>() {
            @Override
            public SingleSource<? extends Driver> call() throws JSONException, IOException {
                String url = "/api/v1/driver/register/" + "fleetco";

                JSONObject jsonObject = new JSONObject();

                JSONObject vehicleJson = new JSONObject();
                // Unlike the blocking version, a vehicle id of zero or less is treated as absent.
                if (driver.getVehicleId() != null && driver.getVehicleId() > 0) {
                    jsonObject.putOpt("vehicle_id", driver.getVehicleId());
                }
                jsonObject.putOpt("gender", driver.isMale() ? "male" : "female");
                if (!TextUtils.isEmpty(driver.getFirstName())) {
                    jsonObject.putOpt("first_name", driver.getFirstName());
                }
                if (!TextUtils.isEmpty(driver.getLastName())) {
                    jsonObject.putOpt("last_name", driver.getLastName());
                }
                if (!TextUtils.isEmpty(driver.getEmail())) {
                    jsonObject.putOpt("email", driver.getEmail());
                }
                if (!StringUtils.isEmpty(driver.getLogin())) {
                    jsonObject.putOpt("login", driver.getLogin());
                }
                if (!TextUtils.isEmpty(driver.getPhone())) {
                    jsonObject.putOpt("phone", driver.getPhone());
                }
                if (!TextUtils.isEmpty(driver.getPassword())) {
                    jsonObject.putOpt("password", driver.getPassword());
                }
                if (!TextUtils.isEmpty(driver.getRtaCard())) {
                    jsonObject.putOpt("rta_card", driver.getRtaCard());
                }
                if (!TextUtils.isEmpty(driver.getCompanyTradeLicense())) {
                    jsonObject.putOpt("company_trade_license", driver.getCompanyTradeLicense());
                }
                if (driver.getBirthDate() != null) {
                    jsonObject.putOpt("birth_date", DateUtils.formatDate(driver.getBirthDate()));
                }
                // An id of 0 is mapped to null so putOpt leaves the key out; for example a front
                // id of 0 sends no "emirates_id_front_id", while 57 sends 57.
                jsonObject.putOpt("emirates_id_front_id", driver.getEmiratesIdFrontId() == 0 ? null : driver.getEmiratesIdFrontId());
                jsonObject.putOpt("emirates_id_back_id", driver.getEmiratesIdBackId() == 0 ? null : driver.getEmiratesIdBackId());
                jsonObject.putOpt("license_image_id", driver.getLicenseImageId() == 0 ? null : driver.getLicenseImageId());
                jsonObject.putOpt("image_id", driver.getImageId() == 0 ? null : driver.getImageId());
                jsonObject.putOpt("push_status", true);
                jsonObject.putOpt("sms_status", true);

                Vehicle vehicle = driver.getVehicle();
                // A driver with no vehicle still sends an empty "vehicle" object below instead of
                // failing.
                if (vehicle != null) {
                    if (vehicle.getId() != null) {
                        vehicleJson.put("id", vehicle.getId());
                    }
                    if (!TextUtils.isEmpty(vehicle.getCarImage())) {
                        vehicleJson.put("car_image", vehicle.getCarImage());
                    }
                    if (vehicle.getModel() != null) {
                        vehicleJson.put("model", vehicle.getModel().toJSON());
                    }
                    if (vehicle.getMake() != null) {
                        vehicleJson.put("make", vehicle.getMake().toJSON());
                    }
                    if (vehicle.getBodyType() != null) {
                        vehicleJson.put("body_type", vehicle.getBodyType().toJSON());
                    }
                    if (!TextUtils.isEmpty(vehicle.getCargoCapacity())) {
                        vehicleJson.put("cargo_capacity", vehicle.getCargoCapacity());
                    }
                    if (!TextUtils.isEmpty(vehicle.getCarRegistrationCardImage())) {
                        vehicleJson.put("car_registration_card_image", vehicle.getCarRegistrationCardImage());
                    }
                    if (vehicle.getRegYear() != null) {
                        vehicleJson.put("reg_year", vehicle.getRegYear());
                    }
                    if (!TextUtils.isEmpty(vehicle.getPlateNumber())) {
                        vehicleJson.put("plate_number", vehicle.getPlateNumber());
                    }
                    if (vehicle.getSeatsAvailable() != null) {
                        vehicleJson.put("seats_available", vehicle.getSeatsAvailable());
                    }
                    if (vehicle.getNumberOfBags() != null) {
                        vehicleJson.putOpt("number_of_bags", vehicle.getNumberOfBags());
                    }
                    if (vehicle.getColor() != null) {
                        vehicleJson.putOpt("color", vehicle.getColor().toJSON());
                    }
                }

                jsonObject.put("vehicle", vehicleJson);
                jsonObject.put("dispatchable", driver.isDispatchable());
                jsonObject.put("marketplace_id", AppPreferences.resolveMarketplaceId());

                if (driver.getLanguages() != null && !driver.getLanguages().isEmpty()) {
                    jsonObject.putOpt("languages", StringUtils.join(driver.getLanguages(), ","));
                }

                Request.Builder builder;
                if (driver.getId() == null) {
                    builder = getRequestBuilder(String.format(url));
                } else {
                    url = "/api/v1/driver/update";
                    builder = getRequestBuilder(url);
                }

                RequestBody body = RequestBody.create(JSON_2, jsonObject.toString());
                Request request = driver.getId() == null ?
                        builder.post(body).build() : builder.put(body).build();

                Response response = getHttpClient().newCall(request).execute();
                ApiResponse apiResponse = new ApiResponse(response);

                if (response.isSuccessful() && apiResponse.isSuccess()) {
                    JSONObject data = apiResponse.getData();
                    if (data.has("driver_id")) {
                        driver.setDriverId(data.getLong("driver_id"));
                        driver.setId(data.getInt("user_id"));
                    }
                    // Emits the same driver instance that was passed in, mutated with the new ids
                    // when the reply has them.
                    return Single.just(driver);
                } else if (apiResponse.isError()) {
                    return Single.error(new RequestException(apiResponse.getMessage(), response.code()));
                }

                // Where the blocking version returns null, this one also emits a RequestException,
                // so a non-success reply always ends in an error.
                return Single.error(new RequestException(apiResponse.getMessage(), response.code()));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Asks the server for version entries for this app, keyed by the value from
     * AppUtils.getDefaultId() in the path, and returns them as a list that is empty when the reply
     * has no array or is neither success nor error.
     */
    public List<AppVersion> checkVersion() throws IOException, JSONException {
        String version = String.valueOf(AppUtils.getDefaultId());
        String url = "/api/v1/check_version/driver_android/" + version;

        Request.Builder builder = getRequestBuilder(String.format(url)).get();
        Request request = builder.get().build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);

        List<AppVersion> versions = new ArrayList<>();

        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONArray data = apiResponse.getJSONArray();
            if (data != null) {
                // Each array element becomes one AppVersion in server order.
                for (int i = 0, size = data.length(); i < size; i++) {
                    versions.add(new AppVersion(data.getJSONObject(i)));
                }
            }
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return versions;
    }

    /**
     * Turns a locally recorded phone call into a CallLogItem using the stored driver and last GPS
     * location, then sends it through createOrUpdateCallLog; a stored driver must exist, since its
     * fields are read without a null check.
     */
    public Boolean createCallLog(PhoneRecord record) throws IOException, JSONException {
        Driver driver = AppPreferences.getDriver();
        CallLogItem callLogItem = new CallLogItem();
        callLogItem.setCalledNumber(record.getNumber());
        callLogItem.setCallerNumber(driver.getPhone());
        callLogItem.setDriverId(driver.getDriverId());
        callLogItem.setDriverPhone(driver.getPhone());
        callLogItem.setDriverName(driver.getFirstName());
        Date callLogDate = new Date(record.getDate());
        // The same epoch millis give both the Date sent as "log_date" and the Date.toString() text
        // kept as the log date string.
        callLogItem.setCallLogDate(new Date(record.getDate()));
        callLogItem.setLogDate(callLogDate.toString());
        callLogItem.setDuration(record.getDuration());
        callLogItem.setMemberName(record.getCallerName());
        callLogItem.setOrderId(record.getOrderId());

        Location location = AppPreferences.getGpsLocation();
        // Coordinates are left unset when no GPS fix is stored, and putOpt later omits them if
        // they are null.
        if (location != null) {
            callLogItem.setLatitude(location.getLatitude());
            callLogItem.setLongitude(location.getLongitude());
        }

        callLogItem.setRecordFileUrl(record.getFilePath());
        // The unique id is the called name followed directly by the number, with no separator.
        callLogItem.setUniqueId(record.getCalledName() + record.getNumber());
        callLogItem.setSourceType("driver_app");

        // A call counts as "hangup" only with a non-null, non-zero duration; a duration of null or
        // 0 gives "noanswer".
        callLogItem.setLastAction(record.getDuration() != null && record.getDuration() != 0 ?
                "hangup" : "noanswer");
        callLogItem.setType(record.getCallDirection());
        return createOrUpdateCallLog(callLogItem);
    }

    /**
     * Creates a call log, or updates it when the item has a positive id, on one endpoint, and
     * reports only whether the HTTP status was successful; the reply body is not read.
     */
    public Boolean createOrUpdateCallLog(CallLogItem callLogItem) throws JSONException, IOException {
        JSONObject jsonObject = new JSONObject();
        // Zero or negative ids are treated as new records, so no id is sent and the request below
        // uses POST.
        if (callLogItem.getId() != null && callLogItem.getId() > 0) {
            jsonObject.putOpt("id", callLogItem.getId());
        }
        jsonObject.putOpt("called_number", callLogItem.getCalledNumber());
        jsonObject.putOpt("caller_number", callLogItem.getCallerNumber());
        jsonObject.putOpt("duration", callLogItem.getDuration());
        jsonObject.putOpt("last_action", callLogItem.getLastAction());
        jsonObject.putOpt("log_date", DateUtils.formatDate(callLogItem.getCallLogDate()));
        jsonObject.putOpt("member_name", callLogItem.getMemberName());
        jsonObject.putOpt("order_id", callLogItem.getOrderId());
        // The pin and status fields are always sent as empty strings.
        jsonObject.putOpt("pin", "");
        jsonObject.putOpt("recorded_file", callLogItem.getRecordFileUrl());
        jsonObject.putOpt("source_type", callLogItem.getSourceType());
        jsonObject.putOpt("status", "");
        jsonObject.putOpt("type", callLogItem.getType());
        jsonObject.putOpt("unique_id", callLogItem.getUniqueId());
        jsonObject.putOpt("lat", callLogItem.getLatitude());
        jsonObject.putOpt("lng", callLogItem.getLongitude());
        JSONObject driver = new JSONObject();
        driver.putOpt("id", callLogItem.getDriverId());
        driver.putOpt("name", callLogItem.getDriverName());
        // The driver's phone fills both the nested description and phone fields.
        driver.putOpt("description", callLogItem.getDriverPhone());
        driver.putOpt("phone", callLogItem.getDriverPhone());
        jsonObject.putOpt("driver", driver);
        // The driver name doubles as the caller name and the member name as the called name,
        // mirroring the nested driver object.
        jsonObject.putOpt("caller_name", callLogItem.getDriverName());
        jsonObject.putOpt("called_name", callLogItem.getMemberName());

        Request.Builder builder = getRequestBuilder("/api/v1/call-logs");
        RequestBody body = RequestBody.create(JSON_2, jsonObject.toString());
        // The same positive-id test picks PUT for an existing log and POST for a new one.
        Request request = callLogItem.getId() != null && callLogItem.getId() > 0 ?
                builder.put(body).build() : builder.post(body).build();
        Response response = getHttpClient().newCall(request).execute();
        // The body is closed at once because only the status is needed; isSuccessful() reads the
        // status code, which stays available after closing.
        response.close();
        return response.isSuccessful();
    }

    /**
     * Looks up the URL for an attachment id, stores it as the user's image in preferences and
     * returns it; a null id returns null without any request.
     */
    public String getProfilePhoto(Long id) throws JSONException, IOException {

        if (id == null) {
            return null;
        }

        // %s formats the Long as its decimal digits, e.g. id 42 gives ".../attachment-url/42".
        String url = String.format("/api/v1/file/attachment-url/%s", id);
        Request request = getRequestBuilder(url).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            // The preference is written before returning, so the cached image follows every
            // successful lookup.
            AppPreferences.saveUserImage(apiResponse.getString());
            return apiResponse.getString();
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    /**
     * Loads the reference items below a parent, and optionally a grandparent, code; blank codes
     * are left out of the query, and an empty list comes back on a reply that is neither success
     * nor error.
     */
    public List<SelectItem> getReferences(SelectItem ref) throws IOException, JSONException {
        Map<String, Object> options = new HashMap<>();
        if (!StringUtils.isEmpty(ref.getCode())) {
            options.put("parent_code", ref.getCode());
        }
        if (!StringUtils.isEmpty(ref.getGparentCode())) {
            options.put("gparent_code", ref.getGparentCode());
        }

        // A page size of 1000 is requested so one call returns the whole list for ordinary
        // reference sets.
        options.put("size", 1000);
        Request request = getRequestBuilder("/api/v1/references", options).get().build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        List<SelectItem> items = new ArrayList<>();
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            // Items are read from the "list" array inside the data object.
            JSONArray itemsArray = apiResponse.getData().getJSONArray("list");
            for (int i = 0, size = itemsArray.length(); i < size; i++) {
                items.add(new SelectItem(itemsArray.getJSONObject(i)));
            }
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return items;
    }

    /**
     * Fetches the driver's delivery and pickup orders sorted against the given position, on the io
     * scheduler; any non-success reply emits an empty SortedOrder rather than an error, while
     * exceptions from the call or parsing become the Single's error.
     */
    public Single<SortedOrder> getSortedOrders(final double lat, final double lng) {
        return Single.defer(new BackgroundTask<SingleSource<? extends SortedOrder>>() {
            @Override
            public SingleSource<? extends SortedOrder> call() throws JSONException, IOException {

                SortedOrder singleOrder = new SortedOrder();

                // %s on a double uses its default text, so lat 25.2 and lng 55.3 give
                // current_lat=25.2&current_lng=55.3 in the query string.
                String url = String.format("/api/v2/driver/full/orders/v2?types=%s&current_lat=%s&current_lng=%s",
                        "delivery,pickup", lat, lng);
                Log.d("TrackOrder", "Building API = "+url);
                Request request = getRequestBuilder(url).get().build();
                Response response = getHttpClient().newCall(request).execute();
                Log.d("TrackOrder", "API Executed successfully");
                // Passing OrdersWrapper.class makes ApiResponse parse the body into that type,
                // which getObject() then returns for the casts below.
                ApiResponse apiResponse = new ApiResponse(response, OrdersWrapper.class);
                if (response.isSuccessful() && apiResponse.isSuccess()) {
                    // Total and items come from the same parsed wrapper, so the count and list
                    // describe one reply.
                    singleOrder.setTotal(((OrdersWrapper) apiResponse.getObject()).getData().getTotal());
                    singleOrder.setItems(((OrdersWrapper) apiResponse.getObject()).getData().getList());
                    return Single.just(singleOrder);
                } else if (apiResponse.isError()) {
                    return Single.just(singleOrder);
                }

                return Single.just(singleOrder);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Asks the server whether the driver has an order in any of four in-progress statuses, sent as
     * one comma-separated status parameter.
     */
    @Deprecated
    public boolean hasActiveOrders() throws JSONException, IOException {
        String status = "";
        List<OrderStatus> statuses = new ArrayList<>();
        statuses.add(OrderStatus.ON_PICK_UP);
        statuses.add(OrderStatus.DISPATCHED);
        statuses.add(OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS);
        statuses.add(OrderStatus.OUT_FOR_DELIVERY);
        // The first value is added without a comma and each later one with a leading comma, so
        // values A, B, C, D build "A,B,C,D".
        for (OrderStatus s : statuses) {
            status = status + (!TextUtils.isEmpty(status) ? "," + s.getValue() : s.getValue());
        }

        Map<String, Object> options = new HashMap<>();
        options.put("status", status);
        Request request = getRequestBuilder("/api/v1/driver/order/has_active", options)
                .get().build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            // The answer is the boolean carried in the reply data; a reply that is neither success
            // nor error gives false.
            return apiResponse.getBoolean();
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return false;
    }

    /**
     * Puts the email into the path of a validation endpoint and returns only whether the HTTP
     * status was successful; the body is closed unread.
     */
    public Boolean hasSameEmail(String email) throws IOException {
        String url = String.format("/api/v1/driver/validation_email/%s", email);
        Request request = getRequestBuilder(url).get().build();
        Response response = getHttpClient().newCall(request).execute();
        response.close();
        return response.isSuccessful();
    }

    /**
     * Requests a password reset email, choosing the redirect address from the stored app profile
     * number; returns true on success, false on a reply that is neither success nor error, and
     * throws RequestException when ApiResponse flags an error.
     */
    public Boolean passwordRecovery(String email) throws JSONException, IOException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("email", email);

        Integer profile = AppPreferences.getAppProfileNumber();
        // Profiles 1, 2 and 3 each select their own reset page; any other number sends no page
        // address.
        jsonObject.putOpt("redirect_url", profile == 1 ?
                "https://my.fleetco.example/change-password/" :
                profile == 2 ?
                        "https://my-qa.fleetco.example/change-password/" :
                        profile == 3 ?
                                "https://my-staging.fleetco.example/change-password/" :
                                "");

        RequestBody body = RequestBody.create(JSON_2, jsonObject.toString());
        Request request = getRequestBuilder("/api/v1/user/password/request-reset").post(body).build();
        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            return true;
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return false;
    }

    /**
     * Posts one position with its heading without blocking; the result arrives on OkHttp's thread
     * through the callback, and JSONException can be thrown only while building the body.
     */
    public void updateLocation2(Location location, float angle, Callback callback) throws JSONException {
        JSONObject args = new JSONObject();
        args.put("lat", location.getLatitude());
        args.put("lon", location.getLongitude());
        args.put("angle", angle);


        Request request = getRequestBuilder("/api/v1/driver/location")
                .post(RequestBody.create(JSON_2, args.toString()))
                .build();

        getHttpClient().newCall(request).enqueue(callback);
    }
    /**
     * Posts a batch of tracking points asynchronously in one JSON array; with a null list it
     * instead sends a single point taken from the stored GPS location.
     */
    public void updateLocationList(ArrayList<TrackingPoint> locations, Callback callback) throws JSONException {
        JSONArray trackingPointsArray = new JSONArray();

        if(null != locations) {
            for (int i = 0; i < locations.size(); i++) {
                // A point is skipped when either coordinate is exactly 0.0; if every point is
                // skipped, an empty array is still posted.
                if (locations.get(i).getLat() == 0.0 || locations.get(i).getLon() == 0.0)
                    continue;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("lat", locations.get(i).getLat());
                jsonObject.put("lon", locations.get(i).getLon());
                jsonObject.put("angle", locations.get(i).getAngle());
                jsonObject.put("distance", locations.get(i).getDistance());
                trackingPointsArray.put(jsonObject);
            }
            Request request = getRequestBuilder("/api/v1/driver/locations")
                    .post(RequestBody.create(JSON_2, trackingPointsArray.toString()))
                    .build();

            getHttpClient().newCall(request).enqueue(callback);
        }
        else{
            // This branch reads the stored GPS location twice and needs it to be non-null.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lat", AppPreferences.getGpsLocation().getLatitude());
            jsonObject.put("lon", AppPreferences.getGpsLocation().getLongitude());
            // Angle and distance are sent as the string "00" here rather than as numbers.
            jsonObject.put("angle", "00");
            jsonObject.put("distance", "00");
            trackingPointsArray.put(jsonObject);
            Request request = getRequestBuilder("/api/v1/driver/locations")
                    .post(RequestBody.create(JSON_2, trackingPointsArray.toString()))
                    .build();
            getHttpClient().newCall(request).enqueue(callback);
        }
    }
    /**
     * Uploads one audio file as a multipart form and returns the server's upload record, or null
     * on a reply that is neither success nor error.
     */
    public FileUploadData uploadAudioFile(File file) throws IOException, JSONException {

        FileInputStream fis = new FileInputStream(file);
        // The buffer holds at most 1024 bytes: a 5000-byte file gives size 1024, a 300-byte file
        // gives 300.
        int size = Math.min(fis.available(), 1024);
        byte[] buffer = new byte[size];
        int bytesRead;
        try {
            bytesRead = fis.read(buffer, 0, size);
        } finally {
            // Closing in finally releases the stream even if the read throws; the file is read
            // again by RequestBody when the request is sent.
            fis.close();
        }

        Request request = getRequestBuilder("/api/v1/file/upload")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("title", "Square Logo")
                        .addFormDataPart("uploadFile", file.getName(),
                                RequestBody.create(AUDIO_FILE_1, file))
                        .build())
                .addHeader("Accept", "*/*")
                .addHeader("Content-Type", "application/octet-stream")
                .addHeader("Content-Length", String.valueOf(bytesRead))
                .build();

        Response response = getHttpClient().newCall(request).execute();
        ApiResponse apiResponse = new ApiResponse(response);
        if (response.isSuccessful() && apiResponse.isSuccess()) {
            JSONObject data = apiResponse.getData();
            return new FileUploadData(data);
        } else if (apiResponse.isError()) {
            throw new RequestException(apiResponse.getMessage(), response.code());
        }

        return null;
    }

    /**
     * Uploads images or audio, picking the media type from the image flag, and returns one upload
     * record per uploaded file, or null on a reply that is neither success nor error.
     */
    public ArrayList<FileUploadMultipleData> uploadFile(ArrayList<File> paths, Boolean image) throws IOException, JSONException {

        // The marketplace setting decides the mode: when enabled, all files go in one request;
        // otherwise only the first path is uploaded and paths must hold at least one file.
        if (AppPreferences.getMarketplaceSettings().getEnableMultipleImages()) {
            Request.Builder builder = getRequestBuilder("/api/v1/file/upload_multiple");
            MultipartBody.Builder built = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (File file : paths) {
                // Every file is added under the same "uploadFiles" part name, so the server
                // receives them as a repeated field in list order.
                built.addFormDataPart("uploadFiles", file.getName(),
                        RequestBody.create(image ? IMAGE_FILE : AUDIO_FILE, file));
            }
            Request request = builder.post(built.build())
                    .addHeader("Accept", "*/*")
                    .build();
            Response response = getHttpClient().newCall(request).execute();
            ApiResponse apiResponse = new ApiResponse(response);
            if (response.isSuccessful() && apiResponse.isSuccess()) {
                JSONArray data = apiResponse.getJsonArray();
                Log.d("Respone", apiResponse.getJsonArray().toString());
                // The data array is parsed straight into FileUploadMultipleData records and copied
                // into a resizable ArrayList.
                return new ArrayList(Arrays.asList(JsonParser.fromJson(data.toString(), FileUploadMultipleData[].class)));
            } else if (apiResponse.isError()) {
                Log.d("Respone", apiResponse.getMessage());
                throw new RequestException(apiResponse.getMessage(), response.code());
            }
        } else {

            Request request = getRequestBuilder("/api/v1/file/upload")
                    .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("title", paths.get(0).getName())
                            .addFormDataPart("uploadFile", paths.get(0).getName(),
                                    image ? RequestBody.create(IMAGE_FILE, paths.get(0)) : RequestBody.create(AUDIO_FILE, paths.get(0)))
                            .build())
                    .addHeader("Accept", "*/*")
                    .build();

            Response response = getHttpClient().newCall(request).execute();
            ApiResponse apiResponse = new ApiResponse(response);
            if (response.isSuccessful() && apiResponse.isSuccess()) {
                JSONObject data = apiResponse.getJSONObject();
                ArrayList<FileUploadMultipleData> obj = new ArrayList<>();
                // The single upload reply is parsed into the same record type and wrapped in a
                // one-element list, so callers get one shape in both modes.
                obj.add(JsonParser.fromJson(data.toString(), FileUploadMultipleData.class));
                return obj;
            } else if (apiResponse.isError()) {
                Log.d("Respone", apiResponse.getMessage());
                throw new RequestException(apiResponse.getMessage(), response.code());
            }
        }

        return null;
    }
}
