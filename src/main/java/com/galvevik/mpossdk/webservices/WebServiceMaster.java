/*
 * Performs one HTTP request per call and turns the reply into an APIResult. callWebRequest,
 * synchronized on the instance, delegates to executeRequest. executeRequest opens the connection,
 * applies headers except for DELETE, writes any body as UTF-8 and reads the reply line by line. A
 * 200 or 201 gives code 0 with the body, any other status gives that status code, its message and
 * the error body, and exceptions are converted by ConnectionErrors. The latest connection and
 * stream live in fields these methods share, so closeConnection acts on the most recent request.
 */
package com.galvevik.mpossdk.webservices;

import android.util.Log;

import com.galvevik.mpossdk.util.APIResult;
import com.galvevik.mpossdk.util.ApiUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * 
 * WebServiceMaster class used for contacting server and executing web requests
 */
public class WebServiceMaster implements Serializable {

	/**
	 * Replaced by every executeRequest, and locked by callWebRequest; it always refers to the last
	 * connection opened.
	 */
	private HttpURLConnection httpsConnection = null;
	private InputStream connectionInputStream = null;

	/**
	 * Applied to every non-DELETE request; HashMap iteration gives no fixed header order.
	 */
	protected HashMap<String, String> headers = new HashMap<String, String>();

	/**
	 * The applyHeaders method will apply all request headers that do exist
	 * 
	 * @param httpsURLConnection
	 */
	private void applyHeaders(HttpURLConnection httpsURLConnection) {

		for (String key : headers.keySet()) {

			String value = headers.get(key);

			httpsURLConnection.setRequestProperty(key, value);
			Log.d(key + " : ", "set");
		}
	}

	/**
	 * Opens a connection, sends the request and reads the response.
	 * A failure while reading a successful response is only logged.
	 */
	private APIResult executeRequest(String endpoint,
												  HTTPMethod requestMethod, HttpContentType contentType, String request) {

		APIResult connResult;

		ApiUtil.v("request : " + request);
		ApiUtil.v("URL : " + endpoint);
		BufferedReader bufferedReader;
		List<String> stringBuilder = null;

		try {
			httpsConnection = (HttpURLConnection) new URL(endpoint)
					.openConnection();

			httpsConnection.setConnectTimeout(InternetConstants.connectionTimeout);
			httpsConnection.setReadTimeout(InternetConstants.connectionReadTimeout);

			// DELETE requests get no custom headers, but still get Content-Type below when one is
			// given.
			if (HTTPMethod.DELETE != requestMethod) {


				applyHeaders(httpsConnection);
			}

			// Set after applyHeaders, so this value overrides any "Content-Type" entry in headers.
			if (contentType != null) {
				httpsConnection.setRequestProperty("Content-Type",
						contentType.getName());
			}

			httpsConnection.setRequestMethod(requestMethod.name());

			httpsConnection.setUseCaches(false);
			httpsConnection.setDoInput(true);
			if (HTTPMethod.GET == requestMethod)
				httpsConnection.setDoOutput(false);
			else
				httpsConnection.setDoOutput(true);

			if(request != null){
				// Content-Length counts UTF-8 bytes, not characters; "é" is one character but two
				// bytes.
				byte[] body = request.getBytes("UTF-8");
				String contentLength = Integer.toString(body.length);
				httpsConnection.setRequestProperty("Content-Length", contentLength);

				DataOutputStream out = new DataOutputStream(httpsConnection.getOutputStream());
				out.write(body);

				out.flush();
				out.close();
			}

			int responseCode = httpsConnection.getResponseCode();

			// Both 200 and 201 map to result code 0; every other status keeps its HTTP number.
			if (responseCode == HttpsURLConnection.HTTP_OK
					|| responseCode == HttpsURLConnection.HTTP_CREATED) {

				try {
					stringBuilder = new ArrayList<String>();
					ApiUtil.i("200 : Got Response From Webserver");
					connectionInputStream = httpsConnection.getInputStream();
					bufferedReader = new BufferedReader(new InputStreamReader(
							connectionInputStream));
					String line = "";
					try {
						while ((line = bufferedReader.readLine()) != null) {
							stringBuilder.add(line);
							// Each line gets "\r" appended, so a body "a\nb" comes back as
							// "a\rb\r".
							stringBuilder.add("\r");
						}
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						stringBuilder.add("\r");
					} catch (Exception e) {
						e.printStackTrace();
						stringBuilder.add(line);
						stringBuilder.add("\r");
					}

					bufferedReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				String response = "";
				try {
					response = ApiUtil.concatenateStrings(stringBuilder);
				} catch (Exception e) {
					e.printStackTrace();
				}
				connResult = APIResult.newInstance(0, "Success", response);

			} else {

				connectionInputStream = httpsConnection.getErrorStream();
				// getErrorStream returns null when the server sent no error body; an empty stream
				// lets the loop end at once and yields an empty response.
				if (connectionInputStream == null) {
					connectionInputStream = new ByteArrayInputStream(new byte[0]);
				}
				bufferedReader = new BufferedReader(new InputStreamReader(
						connectionInputStream));
				StringBuffer stringBuilderError = new StringBuffer();
				String lineError = "";
				try {
					while ((lineError = bufferedReader.readLine()) != null) {
						stringBuilderError.append(lineError);
						stringBuilderError.append('\r');
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					stringBuilderError.append('\r');
				} catch (Exception e) {
					e.printStackTrace();
					stringBuilderError.append(lineError);
					stringBuilderError.append('\r');
				}
				bufferedReader.close();

				// For example a 404 gives code 404 with the server's status message and the error
				// body as response.
				connResult = APIResult
						.newInstance(responseCode, httpsConnection.getResponseMessage(),
								stringBuilderError.toString());

			}

			connectionInputStream.close();

		} catch (Exception e) {
			e.printStackTrace();
			// Timeouts, unknown hosts and stream errors are turned into a result by
			// ConnectionErrors instead of being thrown.
			connResult = ConnectionErrors.getExceptionResult(e);
		}

		if (connResult != null) {
			ApiUtil.v("Response : "+ connResult.response);
		}
		return connResult;
	}

	/**
	 * Synchronized so that only one call is executed per request.
	 */
	protected synchronized APIResult callWebRequest(String endpoint,
			HTTPMethod requestMethod, HttpContentType contentType, String request) {

		APIResult response;

		// Making sure to create a connection with each web service call
		if (httpsConnection == null) {
			ApiUtil.v("httpsConnection : NULL");
			response = executeRequest(endpoint, requestMethod, contentType,
					request);

		} else {
			ApiUtil.v("httpsConnection : NOT NULL");
			// Now that both URL and connection exist, we make sure that the web
			// call request and response are not interrupted.
			synchronized (httpsConnection) {
				response = executeRequest(endpoint, requestMethod, contentType,
						request);
			}
		}
		return response;
	}

	/**
	 * This methods closes the connection
	 */
	protected void closeConnection() {
		try {

			// Disconnects the most recent connection and closes its stream; any failure is only
			// printed.
			if (httpsConnection != null)
				httpsConnection.disconnect();

			if (connectionInputStream != null)
				connectionInputStream.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
