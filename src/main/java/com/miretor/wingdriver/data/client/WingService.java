/*
 * Abstract base for API clients that holds a shared OkHttpClient, common media types and static
 * helpers that build requests against a base URL taken from UrlProviderRegistry. getRequestBuilder
 * appends the path to the base URL, adds each param as a query parameter and sets any extra
 * headers. getTokenExpirationDate reads a JWT's expiry without verifying it, by dropping the
 * signature part before parsing.
 */
package com.miretor.wingdriver.data.client;

import com.miretor.wingdriver.UrlProviderRegistry;
import com.miretor.wingdriver.utility.ActivityCallbacks;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.MalformedJwtException;
import io.jsonwebtoken.SignatureException;
import io.jsonwebtoken.impl.DefaultJwtParser;

import java.util.Date;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public abstract class WingService implements ActivityCallbacks {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType JSON_2 = JSON;
    protected static final MediaType IMAGE_FILE = MediaType.parse("image/jpeg");
    protected static final MediaType AUDIO_FILE = MediaType.parse("audio/amr");
    protected static final MediaType AUDIO_FILE_1 = MediaType.parse("application/octet-stream");

    protected OkHttpClient httpClient;

    public WingService(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    private static String getBaseUrl() {
        return UrlProviderRegistry.getUrlProviderInterface().getBaseUrl();
    }

    /**
     * Public shortcut with no query parameters and no extra headers.
     */
    public static Request.Builder getRequestBuilder(String path) {
        return getRequestBuilder(path, null);
    }

    protected static Request.Builder getRequestBuilder(String path, Map<String, Object> params) {
        return getRequestBuilder(path, params, null);
    }

    protected static Request.Builder getRequestBuilder(String path, Map<String, Object> params, Map<String, String> headers) {
        // The path is appended to the base URL as-is, so the separating slash must come from one
        // of them. HttpUrl.parse returns null for an unparseable URL, which makes newBuilder throw
        // NullPointerException. Values go through String.valueOf; for example {page: 2} adds
        // "?page=2", and a null value becomes "null".
        final HttpUrl.Builder urlBuilder = HttpUrl.parse(getBaseUrl() + path).newBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                urlBuilder.addQueryParameter(key, String.valueOf(params.get(key)));
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header replaces earlier values of the same name.
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder;
    }

    /**
     * Keeping only the header and payload and ending with a dot forms an unsigned JWT, which the
     * parser accepts without a key. Caught parse errors are printed and give null. A token with
     * fewer than two dot-separated parts throws ArrayIndexOutOfBoundsException.
     */
    private Claims decodeTokenClaims(String token) {
        String[] splitToken = token.split("\\.");
        String unsignedToken = splitToken[0] + "." + splitToken[1] + ".";
        DefaultJwtParser parser = new DefaultJwtParser();

        Claims claims = null;
        try {
            claims = (Claims) parser.parse(unsignedToken).getBody();
        } catch (ExpiredJwtException e) {
            e.printStackTrace();
        } catch (MalformedJwtException e) {
            e.printStackTrace();
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        return claims;
    }

    protected <V> PageIterator<V> createPageIterator() {
        return new PageIterator<V>();
    }

    protected OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * The parser throws ExpiredJwtException for an expired token, so null is returned for expired
     * tokens as well as malformed ones.
     */
    public Date getTokenExpirationDate(String token) {
        Claims claims = decodeTokenClaims(token);
        if (claims != null)
            return claims.getExpiration();
        else
            return null;
    }
}
