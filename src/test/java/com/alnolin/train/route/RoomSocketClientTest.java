package com.alnolin.train.route;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room socket goes where the app.server setting points, as requests do. */
@RunWith(RobolectricTestRunner.class)
public class RoomSocketClientTest {

    private static final String ROOM = "ws://api.sportapp.example/sportapp/onlineSocket/7/1";

    @Before
    @After
    public void clearSetting() {
        System.clearProperty("app.server");
    }

    @Test
    public void withoutTheSettingTheUrlStays() {
        assertEquals(ROOM, RoomSocketClient.resolve(ROOM));
    }

    @Test
    public void theSettingsSchemeHostAndPortReplaceTheUrlsAndHttpBecomesWs() {
        System.setProperty("app.server", "http://127.0.0.1:8080/");
        assertEquals("ws://127.0.0.1:8080/sportapp/onlineSocket/7/1", RoomSocketClient.resolve(ROOM));
        System.setProperty("app.server", "https://backend.test");
        assertEquals("wss://backend.test/sportapp/onlineSocket/7/1", RoomSocketClient.resolve(ROOM));
    }
}
