/*
 * Wraps one SharedPreferences file, named by NetCacheConfig.prefsName, as a process-wide singleton
 * with typed getters and setters. The constructor keeps a single shared Editor, and every put goes
 * through it and commits synchronously, returning whether the write succeeded. Getters fall back
 * to fixed defaults when a key is absent, and release drops the instance so the next getInstance
 * reopens the file.
 */
package com.ralrolor.projectframe.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrolor.projectframe.NetCacheConfig;

import java.util.Map;

/**
 * Preference存取
 *
 */
public class PreferenceStore {

    private static PreferenceStore instance;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private PreferenceStore(Context context) {
        this.prefs = context.getSharedPreferences(NetCacheConfig.prefsName,
                Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        this.editor = prefs.edit();
        editor.apply();
    }

    // 单例懒加载；线程安全
    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    // Only the first call's context is used to open the file; contexts passed
                    // later are ignored until release.
                    instance = new PreferenceStore(context);
                }
            }
        }
        return instance;
    }

    public boolean putInt(String key, int value) {
        editor.putInt(key, value);
        return editor.commit();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public int getInt(String key) {
        // A missing key gives -1, so a stored -1 cannot be told apart from absence;
        // getIntOrDefault lets the caller pick another default.
        return prefs.getInt(key, -1);
    }

    public void release() {
        editor = null;
        prefs = null;
        // A released store is dead; the next getInstance builds a new one.
        instance = null;
    }

    public boolean putString(String key, String value) {
        editor.putString(key, value);
        return editor.commit();
    }

    public int getIntOrDefault(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public boolean putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * Every value is written as a string, so an Integer 5 becomes "5" and must be read back with
     * getString; a null value is passed to putString as null, which removes that key.
     */
    public boolean putAll(Map<?, ?> all) {
        for (Map.Entry<?, ?> entry : all.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                editor.putString(entry.getKey().toString(), null);
            } else {
                editor.putString(entry.getKey().toString(), String.valueOf(value));
            }
        }
        return editor.commit();
    }

    /**
     * Removes every key in the file, including ones written by other code through the same file
     * name.
     */
    public boolean clear() {
        editor.clear();
        return editor.commit();
    }
}
