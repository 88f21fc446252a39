/*
 * Checks the insertion-ordered map. putIfAbsent keeps the first value and returns it, and toString
 * lists entries in insertion order. A live iterator keeps going past nodes removed after it was
 * made. equals and hashCode compare the entries.
 */
package app.util.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class IndexedNodeMapTest {
    /**
     * Builds a map whose values are the upper-cased keys, so a maps to A.
     */
    private static IndexedNodeMap of(String... keys) {
        IndexedNodeMap map = new IndexedNodeMap();
        for (String key : keys) {
            map.putIfAbsent(key, key.toUpperCase());
        }
        return map;
    }

    /**
     * Collects the keys the iterator still yields.
     */
    private static List<Object> rest(Iterator iterator) {
        List<Object> keys = new ArrayList<>();
        iterator.forEachRemaining(entry -> keys.add(((Map.Entry) entry).getKey()));
        return keys;
    }

    @Test
    public void putIfAbsentKeepsTheFirstValue() {
        IndexedNodeMap map = of("a");
        assertEquals("A", map.putIfAbsent("a", "other"));
        assertNull(map.putIfAbsent("b", "B"));
        assertEquals("[a=A, b=B]", map.toString());
    }

    @Test
    public void iterationGoesOnPastRemovedNodes() {
        IndexedNodeMap map = of("a", "b", "c", "d");
        Iterator iterator = map.iterator();
        iterator.next();
        // The iterator has returned a; removing b ahead of it is skipped over, leaving c and d.
        map.remove("b");
        assertEquals(List.of("c", "d"), rest(iterator));

        iterator = map.iterator();
        iterator.next();
        // The map is now a, c, d; removing the tail d after reading a leaves only c.
        map.remove("d");
        assertEquals(List.of("c"), rest(iterator));

        iterator = map.iterator();
        iterator.next();
        iterator.next();
        // After a and c, removing c, the node the iterator last returned, leaves nothing more to
        // yield.
        map.remove("c");
        assertFalse(iterator.hasNext());
        assertEquals("[a=A]", map.toString());
    }

    @Test
    public void equalsAndHashCodeGoOverTheEntries() {
        assertEquals(of("a", "b"), of("a", "b"));
        assertEquals(of("a", "b").hashCode(), of("a", "b").hashCode());
        assertNotEquals(of("a", "b"), of("a", "c"));
        // A shorter map is unequal even though all its entries appear in the longer one.
        assertNotEquals(of("a", "b"), of("a"));
    }
}
