// Stand-in for the data map of Firebase's RemoteMessage, with its size in a public field.
package collection;

import java.util.HashMap;

public final class PayloadData extends HashMap<String, String> {
    public int size;

    @Override
    public String put(String key, String value) {
        String old = super.put(key, value);
        size = size();
        return old;
    }
}
