/*
 * An immutable key-value entry that also carries next and prev links. Lists can chain these
 * entries while they still compare and hash by key and value, like map entries.
 */
package app.util.collections;

import java.util.Map;
import java.util.Objects;

/**
 * An entry of a NodeList, linked to its neighbours.
 */
public final class Node implements Map.Entry {
	public final Object key;
	public final Object value;
	public Node next;
	public Node prev;

	public Node(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public final Object getKey() {
		return key;
	}

	@Override
	public final Object getValue() {
		return value;
	}

	@Override
	public final Object setValue(Object value) {
		// Key and value are final, so replacing the value is refused.
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (!(other instanceof Node)) {
			return false;
		}
		Node node = (Node) other;
		// Equal only to another Node. The key must be non-null or this throws, while a null value
		// on either side is compared safely.
		return key.equals(node.key) && Objects.equals(value, node.value);
	}

	@Override
	public final int hashCode() {
		// Key and value hashes are XORed as Map.Entry specifies, so a null value contributes 0.
		return key.hashCode() ^ Objects.hashCode(value);
	}

	@Override
	public final String toString() {
		return key + "=" + value;
	}
}
