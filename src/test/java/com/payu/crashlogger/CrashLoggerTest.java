/*
 * Saves one crash report in the logger's cache, takes it out again and sends it through
 * NetworkClient to the portal's gateway handlers. The first take must return the report and a
 * second take an empty array, so taking also empties the cache. The send is then checked on the
 * server side. There must be one stored report with the matching exception value, and the answer's
 * id must equal the report's event_id.
 */
package com.payu.crashlogger;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.norvalia.TestSupport;
import com.payu.crashlogger.cache.LogCache;
import com.payu.crashlogger.network.NetworkClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PayuHandlers;

/** The crash logger: reports are cached, taken out once and sent to the crash server. */
@RunWith(RobolectricTestRunner.class)
public class CrashLoggerTest {

    private static final String STORE = "https://crash.gateway.example/api/7/store/";

    @Test
    public void cachedReportIsTakenOnceAndSent() throws Exception {
        PayuHandlers server = PayuHandlers.of(TestSupport.portal());
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        LogCache cache = LogCache.Companion.getInstance(app);
        JSONObject report = new JSONObject()
                .put("event_id", "5f1c0a3e9b2d4c7e8a6b1d2c3e4f5a6b")
                .put("exception", new JSONObject().put("values", new JSONArray()
                        .put(new JSONObject().put("type", "java.lang.IllegalStateException").put("value", "card form"))));

        // saveLogs takes an array, so the single report is wrapped in one.
        cache.saveLogs(new JSONArray().put(report));
        JSONArray taken = cache.takeLogs();
        assertEquals(1, taken.length());
        assertEquals(0, cache.takeLogs().length());

        JSONObject answer = NetworkClient.INSTANCE.sendRequest(STORE, taken.getJSONObject(0), -1, PayuHandlers.CRASH_KEY);

        assertEquals("5f1c0a3e9b2d4c7e8a6b1d2c3e4f5a6b", answer.getString("id"));
        assertEquals(1, server.crashReports.size());
        assertEquals("card form", server.crashReports.get(0).getJSONObject("exception").getJSONArray("values")
                .getJSONObject(0).getString("value"));

        // A send with a key other than CRASH_KEY stores nothing, so the count stays at one.
        NetworkClient.INSTANCE.sendRequest(STORE, report, -1, "notTheKey");
        assertEquals(1, server.crashReports.size());
    }
}
