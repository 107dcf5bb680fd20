/*
 * Turns an OkHttp response into a status plus a payload. The one-argument constructor reads the
 * body with org.json into status, data, code and message. The typed constructor maps the body with
 * the shared Gson into an instance of the given class and takes its status from that instance.
 * Both constructors throw RequestException for HTTP 401 and 500 before reading the body, and both
 * close the response afterwards. The is* checks read the resulting Status and treat null as error,
 * fail and unknown, but never as success.
 */
package com.miretor.wingdriver.data;

import android.text.TextUtils;

import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.di.module.ApiModule;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse<T> {
    /**
     * Set only when the envelope's "data" is a JSON array.
     */
    private JSONArray jsonArray;
    private Status status;
    private JSONObject data;
    private String message;
    private String code;
    /**
     * Raw "data" value as org.json returned it: a JSONObject, a JSONArray, a primitive,
     * JSONObject.NULL, or null when absent.
     */
    private Object dataObject;

    private T object;

    public ApiResponse(Response response) throws JSONException, IOException {
        if (response.code() == 401) {
            throw new RequestException("You need to be authorized", 401);
        }
        if (response.code() == 500) {
            throw new RequestException("Internal server error", 500);
        }
        try {
            // string() consumes the body, so it is read only once, and the parsed copy is used
            // from then on.
            String json = response.body().string();
            if (json.length() > 0) {
                JSONObject jsonObject = new JSONObject(json);
                // The envelope is read only when "status" or "data" is present and non-null. If
                // only "data" exists, optString gives "", fromString maps that to UNKNOWN, and the
                // HTTP fallback below is skipped.
                if (!jsonObject.isNull("status") || !jsonObject.isNull("data")) {
                    status = Status.fromString(jsonObject.optString("status"));
                    dataObject = jsonObject.opt("data");
                    if (dataObject instanceof JSONObject) {
                        data = jsonObject.getJSONObject("data");
                    }
                    if (dataObject instanceof JSONArray) {
                        jsonArray = jsonObject.getJSONArray("data");
                    }
                    code = jsonObject.optString("code");
                    message = jsonObject.optString("message");
                    // Any empty message becomes "Bad Request", even on a success envelope.
                    if (TextUtils.isEmpty(message)) {
                        message = "Bad Request";
                    }
                }
            }
            // Reached when the body is empty or has neither key. For example, a 204 with an empty
            // body becomes SUCCESS and a 404 becomes ERROR.
            if (status == null) {
                status = (response.isSuccessful() ? Status.SUCCESS : Status.ERROR);
            }
        } finally {
            try {
                // Closing in finally releases the connection even when a JSONException escapes
                // from the parse above.
                response.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The class must be a ResponseItem subtype, because the parsed object is cast to ResponseItem
     * to get its status.
     */
    public ApiResponse(Response response, Class<T> responseClass) throws IOException {
        if (response.code() == 401) {
            throw new RequestException("You need to be authorized", 401);
        }
        if (response.code() == 500) {
            throw new RequestException("Internal server error", 500);
        }

        // This first guess from the HTTP code is overwritten below when the parsed item carries a
        // status.
        status = response.isSuccessful() ? Status.SUCCESS : Status.ERROR;
        try {
            String json = response.body().string();
            Gson gson = ApiModule.gson;
            try {
                object = gson.fromJson(json, responseClass);
                logging.util.Logger.log(json);
                if (object != null) {
                    status = ((ResponseItem) object).getStatus();
                }
                // Covers an empty body, for which Gson returns null, and an item whose status
                // field is absent.
                if (status == null) {
                    status = (response.isSuccessful() ? Status.SUCCESS : Status.ERROR);
                }
            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
                status = Status.ERROR;
            }
        } catch (IOException e) {
            e.printStackTrace();
            status = Status.ERROR;
        } finally {
            try {
                response.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public Boolean getBoolean() {
        return JSON.toBoolean(dataObject);
    }

    public String getCode() {
        return code;
    }

    public JSONObject getData() {
        return data;
    }

    public JSONArray getJSONArray() {
        // Reads dataObject directly, so it gives the same array that the constructor stored in
        // jsonArray.
        if (dataObject instanceof JSONArray) {
            return (JSONArray) dataObject;
        }
        return null;
    }

    public JSONObject getJSONObject() {
        if (dataObject instanceof JSONObject) {
            // Re-copies from dataObject, so when "data" was an object this replaces any value that
            // was set through setData.
            this.data = (JSONObject) dataObject;
        }

        return this.data;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public String getMessage() {
        return message;
    }

    public T getObject() {
        return object;
    }

    public Status getStatus() {
        return status;
    }

    public String getString() {
        return JSON.toString(dataObject);
    }

    public boolean isError() {
        // A null status counts as an error here, and likewise as fail and unknown below. isSuccess
        // alone requires a non-null SUCCESS.
        return status == null || status.isError();
    }

    public boolean isFail() {
        return status == null || status.isFail();
    }

    public boolean isSuccess() {
        return status != null && status.isSuccess();
    }

    public boolean isUnknown() {
        return status == null || status.isUnknown();
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public enum Status {

        @SerializedName("success")
        SUCCESS("success"),
        @SerializedName("fail")
        FAIL("fail"),
        @SerializedName("error")
        ERROR("error"),
        @SerializedName("unknown")
        UNKNOWN("unknown");

        private final String value;

        Status(String value) {
            this.value = value;
        }

        /**
         * Matches case-insensitively, and falls back to UNKNOWN rather than null for null or
         * unrecognised text.
         */
        public static Status fromString(String text) {
            if (text != null) {
                for (Status b : Status.values()) {
                    if (text.equalsIgnoreCase(b.value)) {
                        return b;
                    }
                }
            }
            return UNKNOWN;
        }

        public String getValue() {
            return value;
        }

        public boolean isError() {
            return equals(ERROR);
        }

        public boolean isFail() {
            return equals(FAIL);
        }

        public boolean isSuccess() {
            return equals(SUCCESS);
        }

        public boolean isUnknown() {
            return equals(UNKNOWN);
        }
    }

}
