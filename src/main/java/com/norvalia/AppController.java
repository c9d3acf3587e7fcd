package com.norvalia;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The Application: one Volley request queue for the whole app and a main-thread handler.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    /**
     * Posts to the main thread. It is set in onCreate, so it is null before that.
     */
    public static volatile Handler applicationHandler;

    private static AppController mInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity starts, so getInstance returns non-null afterwards.
        mInstance = this;
        applicationHandler = new Handler(getMainLooper());
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Created on first use with the application context, so the queue outlives any activity.
        if (mRequestQueue == null) {
            // Every request URL passes through redirect before it is sent.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return redirect(originalUrl);
                }
            }));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag lets callers cancel the request later with cancelAll(tag).
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Tagged with the class name, so cancelAll(TAG) cancels these requests.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * When the System property portal.url is set (e.g. http://127.0.0.1:41234), the scheme, host
     * and port of the URL are replaced by it; path and query stay.
     */
    static String redirect(String url) {
        String base = System.getProperty("portal.url");
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        // Looks for the first slash after "://". With no path, the base alone is returned and the
        // query is dropped.
        int path = url.indexOf('/', scheme + 3);
        // One trailing slash is dropped so the path's leading slash is not doubled.
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return path < 0 ? base : base + url.substring(path);
    }
}
