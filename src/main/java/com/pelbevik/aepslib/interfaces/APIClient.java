package com.pelbevik.aepslib.interfaces;

import android.os.Handler;
import android.os.Looper;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

/**
 * Retrofit clients of the AEPS REST service. When the system property portal.url is set, an
 * interceptor points every request's scheme, host and port at it (path and query kept). Callbacks
 * run on the main thread, as the screens update their views in them.
 */
public class APIClient {

    /**
     * baseUrl must end with '/', or Retrofit rejects it.
     */
    public static Retrofit getClient(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // The property is read on every request, so setting it later still affects
                    // clients already built.
                    String portal = System.getProperty("portal.url");
                    // A value that does not parse as an HTTP URL leaves the request unchanged. Any
                    // path in it is ignored; only scheme, host and port are used.
                    HttpUrl target = portal == null || portal.isEmpty() ? null : HttpUrl.parse(portal);
                    if (target != null) {
                        HttpUrl url = request.url().newBuilder()
                                .scheme(target.scheme())
                                .host(target.host())
                                .port(target.port())
                                .build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                })
                .connectTimeout(80, TimeUnit.SECONDS)
                .readTimeout(80, TimeUnit.SECONDS)
                .writeTimeout(80, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
