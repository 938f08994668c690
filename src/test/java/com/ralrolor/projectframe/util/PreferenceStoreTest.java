package com.ralrolor.projectframe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void aStoredValueIsReadBackAndClearRemovesIt() {
        PreferenceStore store = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());

        assertTrue(store.putString("nickname", "Ann"));
        store.putInt("age", 30);
        assertEquals("Ann", store.getString("nickname"));
        assertEquals(30, store.getInt("age"));

        store.clear();
        assertEquals("", store.getString("nickname"));
        assertEquals(-1, store.getInt("age"));
    }
}
