// Stand-in for the SVGA player library's dynamic entity: the layers to hide, by key.
package svga;

import java.util.HashMap;
import java.util.Map;

public class DynamicEntity {
    private final Map<String, Boolean> hidden = new HashMap<>();

    public void add(boolean hide, String key) {
        hidden.put(key, hide);
    }
}
