/*
 * Stores Serializable values as files under the app cache directory, one file per key, named from
 * the key's hashCode. put overwrites, getAsObject reads back and remove deletes. Failures are
 * printed and reported as false or null.
 */
package com.ixtaro.newtennis.utils.acache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件缓存：每个键一个文件，放在应用缓存目录的 ACache/ 下，值用 Java 序列化保存。
 */
public class ACache {

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * Each call builds a new instance over the same directory and creates the directory on first
     * use.
     */
    public static ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new ACache(dir);
    }

    /**
     * 保存成功时为 true。
     */
    public boolean put(String key, Serializable value) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(newFile(key)));
            out.writeObject(value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes the stream whether writing succeeded or not. A null key throws from hashCode
            // inside the try, so put returns false for it.
            close(out);
        }
    }

    /**
     * 没有缓存或读取失败时为 null。
     */
    public Object getAsObject(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(file);
            in = new ObjectInputStream(fileIn);
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
            // fileIn is closed separately because the ObjectInputStream constructor reads a header
            // and can throw after the file is open, which leaves in null.
            close(fileIn);
        }
    }

    public boolean remove(String key) {
        // Returns false when no file exists for the key.
        return newFile(key).delete();
    }

    private File newFile(String key) {
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
