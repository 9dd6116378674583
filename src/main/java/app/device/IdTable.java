package app.device;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;

public class IdTable {
    public final String tableName;
    public final int mode;
    public final HashMap nameToId;
    public final HashMap idToName;

    public int maxId;
    public String prefix;
    public boolean strict;

    public IdTable(String tableName, int mode) {
        this.tableName = tableName;
        this.mode = mode;
        this.nameToId = new HashMap();
        this.idToName = new HashMap();
        this.maxId = Integer.MAX_VALUE;
    }

    public void checkId(int id) {
        if (id < 0 || id > maxId) {
            throw new IllegalArgumentException(
                tableName + StringDecoder._se_v1("").intern() + id +
                        StringDecoder._se_v1("").intern()
            );
        }
    }

    public void register(int id, String name) {
        checkId(id);
        String key = normalize(name);
        nameToId.put(key, id);
        idToName.put(id, key);
    }

    public void setSuffix(String prefix) {
        this.prefix = normalize(prefix);
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    // mode 2 stores names upper case, mode 3 lower case, anything else unchanged
    public final String normalize(String s) {
        if (mode == 2) {
            return s.toUpperCase();
        } else if (mode == 3) {
            return s.toLowerCase();
        } else {
            return s;
        }
    }

    public void setMaxId(int maxId) {
        this.maxId = maxId;
    }

    public void registerName(int id, String name) {
        checkId(id);
        String key = normalize(name);
        nameToId.put(key, id);
    }

    public String nameOf(int id) {
        checkId(id);
        String name = (String) idToName.get(id);
        if (name != null) return name;

        String fallback = Integer.toString(id);
        return (prefix != null) ? (prefix + fallback) : fallback;
    }
}
