/*
 * Process-wide registry of IBroadcast callbacks keyed by string. add keeps the first registration
 * for a key, dispose fires one key, and disposeGroup fires every key with a given prefix.
 * Callbacks are gathered under the map lock but invoked after it is released, so a callback that
 * adds or removes entries does not disturb an iteration in progress.
 */
package com.ixvilio.zhubaotuan.base;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BroadcastHelper {

    /**
     * Insertion order is kept, so disposeGroup fires matching callbacks in registration order.
     */
    private static Map<String, IBroadcast> cache = Collections
            .synchronizedMap(new LinkedHashMap<String, IBroadcast>());

    public static void add(String key, IBroadcast broadcast) {
        synchronized (cache) {
            // A duplicate key is ignored; remove the old entry first to replace it.
            if (!cache.containsKey(key)) {
                cache.put(key, broadcast);
            }
        }
    }

    public static void remove(String key) {
        synchronized (cache) {
            if (cache.containsKey(key)) {
                cache.remove(key);
                System.gc();
            }
            cache.notifyAll();
        }
    }

    public static boolean dispose(String key, Object... args) {
        IBroadcast broadcast = null;
        synchronized (cache) {
            if (cache.containsKey(key)) {
                broadcast = cache.get(key);
            }
        }
        boolean bool = false;
        if (broadcast != null) {
            broadcast.callback(args);
            bool = true;
        }
        return bool;
    }

    /**
     * Prefix match: keys "cart_1" and "cart_2" both fire for "cart"; empty keys are skipped, and
     * the result is true when at least one matched.
     */
    public static boolean disposeGroup(String key, Object... args) {
        List<IBroadcast> tempList = new ArrayList<IBroadcast>();
        // Iterating a synchronizedMap's key set requires holding the map's lock by hand.
        synchronized (cache) {
            Set<String> keySet = cache.keySet();
            for (String k : keySet) {
                if (!TextUtils.isEmpty(k)) {
                    if (k.startsWith(key)) {
                        tempList.add(cache.get(k));
                    }
                }
            }
        }
        boolean bool = false;
        if (!tempList.isEmpty()) {
            for (IBroadcast broadcast : tempList) {
                broadcast.callback(args);
            }
            bool = true;
        }
        return bool;
    }
}
