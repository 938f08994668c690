package com.ralrolor.projectframe.util;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonMapUtilsTest {

    @Test
    public void aKeyIsFoundAtAnyDepthAndAMissingOneIsEmpty() throws Exception {
        HashMap<String, Object> map = JsonMapUtils.parseJson(
                "{\"code\":\"200\",\"data\":{\"user\":{\"nickname\":\"Ann\",\"age\":30}},"
                        + "\"list\":[{\"id\":1},{\"id\":2}]}");

        assertEquals("Ann", JsonMapUtils.getString(map, "nickname"));
        assertEquals("30", JsonMapUtils.getString(map, "age"));
        assertEquals("", JsonMapUtils.getString(map, "missing"));
        List<?> list = JsonMapUtils.getArrayList(map, "list");
        assertEquals(2, list.size());
    }
}
