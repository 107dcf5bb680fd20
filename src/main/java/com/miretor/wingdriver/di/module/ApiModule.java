package com.miretor.wingdriver.di.module;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.miretor.wingdriver.accounts.LogoutService;
import com.miretor.wingdriver.data.client.ApiHeaders;
import com.miretor.wingdriver.data.client.LogoutServiceImpl;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.RxUserService;
import com.miretor.wingdriver.data.client.UserAgentProvider;
import com.miretor.wingdriver.data.client.UserService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

/**
 * Provides the HTTP client with the API headers, the REST services built on it, and the shared
 * Gson used to read server JSON (snake_case keys, as the server names them).
 */
@Module
public class ApiModule {

    /**
     * Server dates are ISO-8601 date-times (with or without milliseconds and zone) or plain
     * dates; a number is read as epoch milliseconds. Dates are written as UTC date-times.
     */
    private static final String[] DATE_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    public static final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> {
                JsonPrimitive value = json.getAsJsonPrimitive();
                if (value.isNumber()) {
                    return new Date(value.getAsLong());
                }
                String text = value.getAsString();
                for (String format : DATE_FORMATS) {
                    SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
                    parser.setLenient(false);
                    if (!format.endsWith("XXX")) {
                        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
                    }
                    try {
                        return parser.parse(text);
                    } catch (ParseException ignored) {
                        // try the next format
                    }
                }
                throw new JsonParseException("Unparseable date: " + text);
            })
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) -> {
                SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMATS[0], Locale.US);
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                return new JsonPrimitive(formatter.format(date));
            })
            .create();

    @Provides
    @Singleton
    LogoutService provideLogoutService(Context context, AccountManager accountManager) {
        return new LogoutServiceImpl(context, accountManager);
    }

    /**
     * The class loader is part of the component's graph but the user agent text does not use it.
     */
    @Provides
    @Singleton
    UserAgentProvider provideUserAgentProvider(ApplicationInfo applicationInfo, PackageInfo packageInfo,
                                               TelephonyManager telephonyManager, ClassLoader classLoader) {
        return new UserAgentProvider(applicationInfo, packageInfo, telephonyManager);
    }

    /**
     * Every request goes through ApiHeaders, which adds the device headers and the account's
     * bearer token.
     */
    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient(Context context, UserAgentProvider userAgentProvider, AccountManager accountManager) {
        return new OkHttpClient.Builder()
                .addInterceptor(new ApiHeaders(userAgentProvider, accountManager))
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    @Provides
    @Singleton
    UserService provideUserService(OkHttpClient okHttpClient) {
        return new UserService(okHttpClient);
    }

    @Provides
    @Singleton
    PublicService providePublicService(OkHttpClient okHttpClient) {
        return new PublicService(okHttpClient);
    }

    @Provides
    @Singleton
    RxUserService provideRxUserService(OkHttpClient okHttpClient) {
        return new RxUserService(okHttpClient);
    }
}
