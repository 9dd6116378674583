// Stand-in for Fresco's common.internal.ImmutableMap (an AAR): a HashMap filled once. A repeated key
// keeps its last value, as the hidden keys are all "".
package s0;

import java.util.HashMap;

public class ImmutableMap<K, V> extends HashMap<K, V> {

    public static <K, V> ImmutableMap<K, V> of(K k1, V v1, K k2, V v2) {
        ImmutableMap<K, V> map = new ImmutableMap<>();
        map.put(k1, v1);
        map.put(k2, v2);
        return map;
    }
}
