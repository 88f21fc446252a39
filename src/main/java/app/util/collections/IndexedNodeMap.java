/*
 * Adds a hash index from key to node over the linked list, so lookups skip the linear scan while
 * iteration keeps insertion order.
 */
package app.util.collections;

import java.util.HashMap;

public final class IndexedNodeMap extends NodeList {
	public final HashMap index;

	public IndexedNodeMap() {
		index = new HashMap();
	}

	@Override
	public final Node findNode(Object key) {
		return (Node) index.get(key);
	}

	@Override
	public final Object remove(Object key) {
		// super.remove finds the node through this index, so the index entry can only be dropped
		// afterwards.
		Object val = super.remove(key);
		index.remove(key);
		return val;
	}

	/**
	 * An absent key is appended at the tail and yields null; an existing key keeps its value,
	 * which is returned.
	 */
	public final Object putIfAbsent(Object key, Object value) {
		Node node = findNode(key);
		if (node == null) {
			Node newNode = new Node(key, value);
			size++;
			Node tail = this.tail;
			if (tail == null) {
				head = newNode;
			} else {
				tail.next = newNode;
				newNode.prev = tail;
			}
			this.tail = newNode;
			index.put(key, newNode);
			return null;
		}
		return node.value;
	}
}
