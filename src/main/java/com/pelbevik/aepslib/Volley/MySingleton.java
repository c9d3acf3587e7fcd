/*
 * getInstance hands out one shared instance; the queue is built lazily on the first request, and
 * every request URL passes through redirect before it is sent.
 */
package com.pelbevik.aepslib.Volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley request queue of the AEPS library. When the system property portal.url is set,
 * every request's scheme://host:port is replaced by it (path and query kept).
 */
public class MySingleton {

    private static MySingleton instance;
    private RequestQueue requestQueue;
    private final Context context;

    private MySingleton(Context context) {
        // The application context keeps the static instance from holding an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized MySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new MySingleton(context);
        }
        return instance;
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // HurlStack applies redirect to each URL before it connects.
            requestQueue = Volley.newRequestQueue(context, new HurlStack(MySingleton::redirect));
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    static String redirect(String url) {
        String base = System.getProperty("portal.url");
        int scheme = url.indexOf("://");
        if (base == null || base.isEmpty() || scheme < 0) {
            return url;
        }
        int i = scheme + 3;
        // Stops at the first slash, question mark or hash after "://", which is past the host and
        // port.
        while (i < url.length() && "/?#".indexOf(url.charAt(i)) < 0) {
            i++;
        }
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + url.substring(i);
    }
}
