/*
 * Keeps a process-wide set of supported DRM type ids, held as decimal strings so it can be saved
 * in SharedPreferences as a string set. load fills the set from the saved preferences and then
 * starts a background native query that replaces both the saved and in-memory set when it reports
 * anything. Types added through excludeDrmType are removed from the set on load, after each
 * refresh and when they are excluded, so an exclusion survives later refreshes. isSupported and
 * toIntArray parse the strings back to ints and read them under the class monitor, which the
 * background task also holds while it swaps in a new set.
 */
package com.tencent.thumbplayer.tcmedia.adapter.capability.drm;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.thumbplayer.tcmedia.adapter.strategy.utils.TPNativeKeyMap;
import com.tencent.thumbplayer.tcmedia.adapter.strategy.utils.TPNativeKeyMapUtil;
import com.tencent.thumbplayer.tcmedia.api.TPCommonEnum;
import com.tencent.thumbplayer.tcmedia.core.common.TPNativeLibraryException;
import com.tencent.thumbplayer.tcmedia.core.common.TPThumbplayerCapabilityHelper;
import com.tencent.thumbplayer.tcmedia.utils.CollectionUtils;
import com.tencent.thumbplayer.tcmedia.utils.ThreadManager;
import com.tencent.thumbplayer.tcmedia.utils.TPLogUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DrmCapabilityCache {
    /**
     * Starts empty, so isSupported answers false for every type until load or a refresh fills it.
     */
    private static Set<String> drmTypes = new HashSet();
    /**
     * Only excludeDrmType adds to this set, and entries are never removed from it.
     */
    private static Set<String> excludedDrmTypes = new HashSet();

    public static Set setDrmTypes(Set set) {
        drmTypes = set;
        return set;
    }

    public static synchronized void load(Context context) {
        TPLogUtil.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        TPLogUtil.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        SharedPreferences sharedPreferences = context.getSharedPreferences(StringDecoder._se_v1("").intern(), 0);
        try {
            // When the key is missing the current set is kept as the default; a stored value of
            // another type throws ClassCastException, which is logged and leaves drmTypes
            // unchanged.
            drmTypes = sharedPreferences.getStringSet(StringDecoder._se_v1("").intern(), drmTypes);
        } catch (ClassCastException e) {
            TPLogUtil.e(StringDecoder._se_v1("").intern(), e);
        }
        // Applies exclusions made before load so the saved set cannot bring them back.
        drmTypes.removeAll(excludedDrmTypes);
        // The refresh runs on another thread, so load returns with the saved values while the
        // native ones are still pending.
        refreshDrmCapabilities(sharedPreferences);
    }

    // Queries the native DRM capabilities in the background and stores them in the preferences.
    private static void refreshDrmCapabilities(final SharedPreferences sharedPreferences) {
        ThreadManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                // A native library failure leaves this array empty, which skips the update below
                // and keeps the saved set.
                int[] iArr = new int[0];
                try {
                    iArr = TPThumbplayerCapabilityHelper.getDRMCapabilities();
                } catch (TPNativeLibraryException e) {
                    // treated as no DRM capability
                }
                TPLogUtil.i(StringDecoder._se_v1("").intern(),
                        new StringBuilder(StringDecoder._se_v1("").intern()).append(Arrays.toString(iArr)).toString());
                if (iArr.length != 0) {
                    Set<String> hashSet = new HashSet<>();
                    int length = iArr.length;
                    int i = 0;
                    while (i < length) {
                        // Each native code is mapped to its TP_DRM_TYPE value through
                        // TPNativeKeyMap.MapDrmType; codes that map to the same value collapse
                        // into one entry.
                        hashSet.add(String.valueOf(TPNativeKeyMapUtil.toTPIntValue(TPNativeKeyMap.MapDrmType.class, iArr[i])));
                        i++;
                    }
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putStringSet(StringDecoder._se_v1("").intern(), hashSet);
                    // Saving the fresh set lets the next load start from these values.
                    edit.apply();
                    // Holding the class monitor keeps the swap and filtering from interleaving
                    // with the synchronized readers.
                    synchronized (DrmCapabilityCache.class) {
                        DrmCapabilityCache.drmTypes = DrmCapabilityCache.setDrmTypes(hashSet);
                        DrmCapabilityCache.drmTypes.removeAll(DrmCapabilityCache.excludedDrmTypes);
                    }
                }
            }
        });
    }

    public static synchronized boolean isSupported(@TPCommonEnum.TP_DRM_TYPE int i) {
        if (i == -1) {
            return false;
        }
        for (String str : drmTypes) {
            // Entries that do not parse become -1, so they never match a valid type.
            if (CollectionUtils.parseInt(str, -1) == i) {
                return true;
            }
        }
        return false;
    }

    public static synchronized int[] toIntArray() {
        int[] iArr;
        iArr = new int[drmTypes.size()];
        int i = 0;
        for (String str : drmTypes) {
            // Order follows HashSet iteration, not any priority, and unparsable entries come out
            // as -1.
            iArr[i] = CollectionUtils.parseInt(str, -1);
            i++;
        }
        return iArr;
    }

    public static Set getExcludedDrmTypes() {
        return excludedDrmTypes;
    }

    public static synchronized void excludeDrmType(@TPCommonEnum.TP_DRM_TYPE int i) {
        if (i != -1) {
            excludedDrmTypes.add(String.valueOf(i));
            // Removing right away makes isSupported return false for this type at once.
            drmTypes.removeAll(excludedDrmTypes);
        }
    }

    public static Set getDrmTypes() {
        return drmTypes;
    }
}
