package com.alnolin.commonbase.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alnolin.stub.server.StandInServer;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ApiClient reaches the stand-in backend through the app.server setting and reads its answers. */
@RunWith(RobolectricTestRunner.class)
public class StandInBackendTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer("stubs/data/app-data.json", 0);
        server.start();
        System.setProperty("app.server", server.getUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("app.server");
        server.stop();
    }

    /** Runs one ApiClient call and the handler's verdict on its response, on the main looper. */
    private static NetCacheConfig.ResultCode call(Consumer<com.ralrolor.projectframe.http.ResultCallback> request,
                                                  AtomicReference<ResponseData> response) throws Exception {
        AtomicReference<NetCacheConfig.ResultCode> result = new AtomicReference<>();
        request.accept(data -> {
            response.set(data);
            ApiClient.getInstance().handleResponse(data, result::set);
        });
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", result.get());
        return result.get();
    }

    @Test
    public void signInWithTheIssuedCodeSucceedsAndAWrongCodeFailsWithTheServersMessage() throws Exception {
        AtomicReference<ResponseData> response = new AtomicReference<>();
        ApiClient api = ApiClient.getInstance();

        assertEquals(NetCacheConfig.ResultCode.SUCCESS,
                call(cb -> api.checkPhone("check", "13800000000", cb), response));
        assertEquals(NetCacheConfig.ResultCode.SUCCESS,
                call(cb -> api.sendPhoneCode("code", "13800000000", cb), response));
        String code = server.issuedCode("13800000000");
        assertNotNull(code);

        NetCacheConfig.ResultCode wrong = call(cb -> api.loginByPhone("login", "13800000000", "000000x", cb), response);
        assertEquals(NetCacheConfig.ResultCode.FAIL, wrong);
        assertEquals(JsonMapUtils.getString(response.get().getResultMap(), "message"), wrong.getMessage());

        assertEquals(NetCacheConfig.ResultCode.SUCCESS,
                call(cb -> api.loginByPhone("login", "13800000000", code, cb), response));
        assertEquals("login", response.get().getTaskId());
        assertEquals(false, JsonMapUtils.getString(response.get().getResultMap(), "token").isEmpty());
    }
}
