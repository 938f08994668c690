package com.ralrolor.projectframe.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.request.RequestSender;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests go RequestSender -> HttpClient -> OkHttp to a loopback server; results come back on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private ResponseData send(boolean netCache, Map<String, Object> forms) throws Exception {
        AtomicReference<ResponseData> result = new AtomicReference<>();
        new RequestSender().request("task-1", server.url("/service/user/getUserinfo").toString(), forms,
                netCache, true, new String[0], result::set);
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no result delivered", result.get());
        return result.get();
    }

    private static Map<String, Object> forms() {
        Map<String, Object> forms = new HashMap<>();
        forms.put("token", "abc");
        forms.put("user_id", 7);
        forms.put("skipped", null);
        return forms;
    }

    @Test
    public void formPostArrivesWithItsFieldsAndTheJsonComesBackAsAMap() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"message\":\"ok\",\"user\":{\"nickname\":\"Ann\"}}"));

        ResponseData data = send(false, forms());

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("token=abc"));
        assertTrue(body, body.contains("user_id=7"));
        assertFalse(body, body.contains("skipped"));
        assertEquals("task-1", data.getTaskId());
        assertEquals(NetCacheConfig.NetErrorCode.NET_CONNECT_SUCCESS, data.getNetResultType());
        assertEquals("200", JsonMapUtils.getString(data.getResultMap(), "code"));
        assertEquals("Ann", JsonMapUtils.getString(data.getResultMap(), "nickname"));
    }

    @Test
    public void aStatusOtherThan200IsAParseFailure() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("oops"));

        ResponseData data = send(false, forms());

        assertEquals("task-1", data.getTaskId());
        assertEquals(NetCacheConfig.NetErrorCode.NET_PARSE_FAIL, data.getNetResultType());
    }

    @Test
    public void aStatusOtherThan200OnACachedRequestComesBackOnTheMainLooperWithItsTaskId() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("oops"));
        AtomicReference<Looper> deliveredOn = new AtomicReference<>();
        AtomicReference<ResponseData> result = new AtomicReference<>();
        new RequestSender().request("task-1", server.url("/service/user/getUserinfo").toString(), forms(),
                true, true, new String[0], data -> {
                    deliveredOn.set(Looper.myLooper());
                    result.set(data);
                });
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(Looper.getMainLooper(), deliveredOn.get());
        assertEquals("task-1", result.get().getTaskId());
        assertFalse(result.get().isHasCach());
    }

    @Test
    public void offlineTheCachedResultOfTheSameRequestIsReturned() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"points\":\"42\"}"));
        send(true, forms());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ResponseData data = send(true, forms());

        assertEquals(1, server.getRequestCount());
        assertTrue(data.isHasCach());
        assertEquals(NetCacheConfig.NetErrorCode.NET_NOT_CONNECT, data.getNetResultType());
        assertEquals("42", JsonMapUtils.getString(data.getResultMap(), "points"));
    }
}
