package com.ralrolor.projectframe.util;

import android.util.LruCache;

import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 网络数据缓存
 * Keeps request results by cache key, in memory and as serialized files in the app's cache
 * folder, so they are still there when the app starts again without a network. Expiry is left to
 * the reader (ResponseData.isExpired).
 */
public class CacheManager {

    private static CacheManager instance;

    private final LruCache<String, ResponseData> memory = new LruCache<>(64);
    private final File dir;

    private CacheManager() {
        dir = new File(ProjectContext.instance.getCacheDir(), "netcache");
        dir.mkdirs();
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * The stored result for the key, or null.
     */
    public synchronized ResponseData get(String key) {
        ResponseData data = memory.get(key);
        if (data != null) {
            return data;
        }
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            data = (ResponseData) in.readObject();
            memory.put(key, data);
            return data;
        } catch (IOException | ClassNotFoundException e) {
            // An unreadable file (e.g. from an older app version) is dropped.
            file.delete();
            return null;
        }
    }

    public synchronized void put(String key, ResponseData data) {
        memory.put(key, data);
        File file = fileOf(key);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(data);
        } catch (IOException e) {
            // Kept in memory only; a half-written file must not be read later.
            file.delete();
        }
    }

    private File fileOf(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(dir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
