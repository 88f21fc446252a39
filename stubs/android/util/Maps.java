// Stand-in for the map helpers of Firebase encoders (Kotlin's collection helpers).
package util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Maps {
    public static HashMap hashMapOf(Object key, Object value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    public static Map wrap(Map map) {
        return Collections.unmodifiableMap(map);
    }

    public static Object check(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
