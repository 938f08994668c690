package com.ralrolor.projectframe.util;

import static org.junit.Assert.assertEquals;

import com.ralrolor.projectframe.annotation.MethodTag;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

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

    public static class Item {
        String name;

        @MethodTag("name")
        public void setName(String name) {
            this.name = name;
        }
    }

    public static class Order {
        List<String> tags;
        List<Item> items;

        @MethodTag("tags")
        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        @MethodTag("items")
        public void setItems(List<Item> items) {
            this.items = items;
        }
    }

    @Test
    public void eachListOfABeanIsFilledWithItsOwnElementType() throws Exception {
        Order order = JsonMapUtils.toObject(JsonMapUtils.parseJson(
                "{\"tags\":[\"new\",\"paid\"],\"items\":[{\"name\":\"towel\"}]}"), Order.class);

        assertEquals(Arrays.asList("new", "paid"), order.tags);
        assertEquals("towel", order.items.get(0).name);
    }

    @Test
    public void nestedMapsAreWrittenAsJsonObjects() throws Exception {
        HashMap<String, Object> user = new HashMap<>();
        user.put("nickname", "Ann");
        HashMap<String, Object> form = new HashMap<>();
        form.put("user", user);
        form.put("list", Collections.singletonList(user));

        JSONObject json = new JSONObject(JsonMapUtils.toJson(form));
        assertEquals("Ann", json.getJSONObject("user").getString("nickname"));
        assertEquals("Ann", json.getJSONArray("list").getJSONObject(0).getString("nickname"));
    }
}
