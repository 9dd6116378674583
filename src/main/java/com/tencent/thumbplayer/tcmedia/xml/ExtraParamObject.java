/*
 * Collects key/value parameters in insertion order and joins them into one string: each entry is
 * the key, a separator and the value, with another separator between entries.
 */
package com.tencent.thumbplayer.tcmedia.xml;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaAssetOrderedMap;

import java.util.LinkedHashMap;
import java.util.Map;

// Extra key/value parameters of an asset, written in the order they were put.
public class ExtraParamObject implements ITPMediaAssetOrderedMap {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        // Putting an existing key replaces its value but keeps its first position.
        values.put(key, value);
    }

    @Override
    public String getKeyValueStr() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // The entry separator goes only between entries, so one entry has none and an empty
            // map gives an empty string.
            if (builder.length() > 0) builder.append(StringDecoder._se_v1("").intern());
            builder.append(entry.getKey()).append(StringDecoder._se_v1("").intern()).append(entry.getValue());
        }
        return builder.toString();
    }
}
