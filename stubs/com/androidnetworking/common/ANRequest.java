// Stand-in for Fast Android Networking's request and its builder (com.androidnetworking.common.ANRequest), over OkHttp.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Builds one POST from the builder's values and runs it through OkHttp, handing the body text or
 * an ANError to the listener on the main thread. Bytes given with addByteBody take precedence over
 * the form fields.
 */
public class ANRequest {

    private static final OkHttpClient DEFAULT_CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final PostRequestBuilder b;

    private ANRequest(PostRequestBuilder b) {
        this.b = b;
    }

    public static class PostRequestBuilder {
        private final String url;
        private final Map<String, String> bodyParameters = new LinkedHashMap<>();
        private byte[] bytes;
        private String contentType;
        private Object tag;
        private OkHttpClient okHttpClient;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addByteBody(byte[] bytes) {
            this.bytes = bytes;
            return this;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            bodyParameters.put(key, value);
            return this;
        }

        /** Adds the fields of an object (or the entries of a map) as form fields. */
        public PostRequestBuilder addBodyParameter(Object object) {
            if (object instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) object).entrySet()) {
                    bodyParameters.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            } else if (object != null) {
                JsonElement tree = new Gson().toJsonTree(object);
                if (tree.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : tree.getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        bodyParameters.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            }
            return this;
        }

        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** OkHttp's dispatcher runs calls in the order they come; the priority only ordered the library's own queue. */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public PostRequestBuilder setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    /** Posts asynchronously; the answer body (or the failure) reaches the listener on the main looper. */
    public void getAsString(final StringRequestListener listener) {
        Call call;
        try {
            OkHttpClient client = redirected(b.okHttpClient != null ? b.okHttpClient : DEFAULT_CLIENT);
            call = client.newCall(new Request.Builder().url(b.url).tag(b.tag).post(body()).build());
        } catch (RuntimeException e) {
            final ANError error = new ANError(e);
            MAIN.post(() -> listener.onError(error));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final ANError error = new ANError(e);
                MAIN.post(() -> listener.onError(error));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    final String text = r.body() != null ? r.body().string() : "";
                    if (r.isSuccessful()) {
                        MAIN.post(() -> listener.onResponse(text));
                    } else {
                        final ANError error = new ANError(r.code(), text);
                        MAIN.post(() -> listener.onError(error));
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }

    private RequestBody body() {
        if (b.bytes != null) {
            MediaType type = MediaType.parse(b.contentType != null ? b.contentType : "application/octet-stream");
            return RequestBody.create(b.bytes, type);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : b.bodyParameters.entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return form.build();
    }

    /** The redirect setting: with system property portal.url set, scheme, host and port are replaced by it. */
    private static OkHttpClient redirected(OkHttpClient client) {
        // Unlike the library, every request made here passes through this interceptor, which reads
        // the property anew on each call.
        return client.newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            String portal = System.getProperty("portal.url");
            HttpUrl to = portal == null || portal.isEmpty() ? null : HttpUrl.parse(portal);
            if (to == null) {
                return chain.proceed(request);
            }
            HttpUrl url = request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }).build();
    }
}
