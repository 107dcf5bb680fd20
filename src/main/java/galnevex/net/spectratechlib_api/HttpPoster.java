/*
 * Sends form-encoded POST requests to a URL resolved by ServiceHosts and returns the response body
 * as a string. postData encodes the parameter map, writes it with a 15-second connect and read
 * timeout, and maps the status code to a body, an UnauthorizedException or a
 * DataUnavailableException. Other network errors become TimeOutException. An unknown host is the
 * exception: it is returned as a marker string instead of being thrown.
 */
package galnevex.net.spectratechlib_api;

import android.util.Log;

import galnevex.net.spectratechlib_api.exceptions.DataUnavailableException;
import galnevex.net.spectratechlib_api.exceptions.TimeOutException;
import galnevex.net.spectratechlib_api.exceptions.UnauthorizedException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.IOUtils;

class HttpPoster {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Builds key=value pairs joined by &, with each part URL-encoded as UTF-8, so a value of 1 2
     * becomes 1+2. The HashMap's iteration order decides the pair order, and an empty map gives an
     * empty string.
     */
    private String encodeParams(HashMap<String, String> obj) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for(Map.Entry<String, String> entry : obj.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    public String postData(String urlPath, HashMap<String, String> params) throws DataUnavailableException, TimeOutException, UnauthorizedException {
        Log.i(TAG, "" + Calendar.getInstance().getTime());
        URL url;
        HttpURLConnection conn = null;
        String response = null;
        try {
            url = new URL(ServiceHosts.resolveUrl(urlPath));
            Log.i(TAG, urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");

            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("charset", "UTF-8");

            String content = encodeParams(params);

            // content.length() counts characters, which equals the byte count here because
            // URL-encoded output is ASCII and writeBytes writes one byte per character.
            conn.setRequestProperty("Content-Length", String.format(Locale.ENGLISH, "%d", content.length()));
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            int timeoutMilli = 15000;

            conn.setReadTimeout(timeoutMilli);
            conn.setConnectTimeout(timeoutMilli);

            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.writeBytes(content);
            wr.flush();
            wr.close();

            Log.v("Communication", "" + conn.getResponseCode());

            // Any 2xx status reads the body. 401 and every other status read the error stream into
            // the exception message.
            if (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
                response = IOUtils.toString(conn.getInputStream());
                Log.i(TAG, "    " + Calendar.getInstance().getTime());
                if (response != null) {
                    Log.e(TAG, response);
                }
            } else if(conn.getResponseCode() == 401) {
                throw new UnauthorizedException(String.format("%s", IOUtils.toString(conn.getErrorStream())));
            } else {
                throw new DataUnavailableException(String.format("%s", IOUtils.toString(conn.getErrorStream())));
            }
        } catch (UnknownHostException unknownHostException) {
            Log.e("HOST EXCEPTION", unknownHostException.toString());
            // Callers receive this text as the response rather than an exception, so they must
            // compare against it to tell an unknown host from a real body.
            response = "java.net.UnknownHostException";
        } catch (DataUnavailableException|UnauthorizedException serviceException) {
            throw serviceException;
        } catch (IOException eIO) {
            throw new TimeOutException(eIO.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
            throw new DataUnavailableException(t.toString());
        } finally {
            // The connection is released on every path, including thrown exceptions.
            if(conn != null)
                conn.disconnect();
        }

        return response;
    }
}
