/*
 * Keeps serialized values in an app-private directory, one file per key, each file holding the key
 * object and then the value. fileOf finds a key's file under the hex hash of the key, using _1, _2
 * suffixes for other keys with the same hash, and reads each candidate to compare the stored key.
 * When none matches it returns the first free name. Every public method is synchronized on the
 * store.
 */
package com.tencent.thumbplayer.tcmedia.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// Reports kept on disk until they are sent: one file per key, holding the key and the report.
public class ReportStore {
    private final File dir;

    public ReportStore(Context context, String name) {
        this.dir = context.getDir(name, Context.MODE_PRIVATE);
    }

    private File fileOf(String key) {
        // E.g. a key with hash 255 maps to "ff"; a different key with the same hash stored later
        // goes to "ff_1".
        String base = Integer.toHexString(key.hashCode());
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                // Candidates that cannot be read, or that hold a different key, are passed over.
                if (!name.equals(base) && !name.startsWith(base + "_")) continue;
                Object[] entry = read(file);
                if (entry != null && key.equals(entry[0])) return file;
            }
        }
        File file = new File(dir, base);
        // Stops at the first unused name, so an existing file, even one that cannot be read, is
        // never picked as the new file.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "_" + i);
        }
        return file;
    }

    private static Object[] read(File file) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return new Object[]{in.readObject(), in.readObject()};
        } catch (IOException | ClassNotFoundException e) {
            TPLogUtil.e(file.getName(), e);
            return null;
        }
    }

    public synchronized List<String> keys() {
        List<String> keys = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) return keys;
        for (File file : files) {
            Object[] entry = read(file);
            // Files that cannot be read are left out, so the list can be shorter than the file
            // count.
            if (entry != null) keys.add((String) entry[0]);
        }
        return keys;
    }

    public synchronized Object get(String key) {
        File file = fileOf(key);
        Object[] entry = file.exists() ? read(file) : null;
        // A missing file, an unreadable file or a different stored key all give null, as does a
        // stored null value.
        return entry != null && key.equals(entry[0]) ? entry[1] : null;
    }

    public synchronized void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(key)))) {
            out.writeObject(key);
            out.writeObject(value);
        } catch (IOException e) {
            TPLogUtil.e(key, e);
        }
    }

    public synchronized void remove(String key) {
        // When no file holds the key, fileOf returns a name that does not exist, so nothing is
        // deleted.
        fileOf(key).delete();
    }

    public synchronized void clear() {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            file.delete();
        }
    }
}
