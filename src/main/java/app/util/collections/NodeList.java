/*
 * Keeps key-value nodes in a doubly linked list in insertion order, with lookup by a linear scan
 * that subclasses can replace. Every iterator handed out is registered in a weak map, so a removal
 * can first tell live iterators about the node. Iterators that are no longer referenced drop out
 * of that map on their own.
 */
package app.util.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class NodeList implements Iterable {
	public Node head;
	public Node tail;
	/**
	 * Only the weak keys matter; the values are placeholders.
	 */
	public final WeakHashMap active;
	public int size;

	public NodeList() {
		active = new WeakHashMap();
		size = 0;
	}

	public Node findNode(Object key) {
		Node current = head;
		while (current != null) {
			if (current.key.equals(key)) {
				return current;
			}
			current = current.next;
		}
		return null;
	}

	public Object remove(Object key) {
		Node node = findNode(key);
		if (node == null) {
			return null;
		}
		size--;
		// Let live iterators step past the node before it is unlinked
		if (!active.isEmpty()) {
			Iterator it = active.keySet().iterator();
			while (it.hasNext()) {
				((RemovalListener) it.next()).onRemoved(node);
			}
		}
		Node prev = node.prev;
		Node next = node.next;
		if (prev != null) {
			prev.next = next;
		} else {
			head = next;
		}
		if (next != null) {
			next.prev = prev;
		} else {
			tail = prev;
		}
		// Clearing the removed node's links keeps it from holding onto the rest of the list.
		node.next = null;
		node.prev = null;
		// A null result means either no such key or a stored null value.
		return node.value;
	}

	@Override
	public final boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (!(other instanceof NodeList)) {
			return false;
		}
		NodeList list = (NodeList) other;
		// Lists of different size differ at once; otherwise entries are compared pairwise in
		// order, so the same pairs in another order are unequal.
		if (size != list.size) {
			return false;
		}
		Iterator it1 = iterator();
		Iterator it2 = list.iterator();
		while (true) {
			if (it1.hasNext()) {
				if (it2.hasNext()) {
					Map.Entry obj1 = (Map.Entry) it1.next();
					Object obj2 = it2.next();
					if (obj1 == null && obj2 != null) {
						return false;
					} else if (obj1 != null && !obj1.equals(obj2)) {
						return false;
					}
					continue;
				}
			}
			return !it1.hasNext() && !it2.hasNext();
		}
	}

	@Override
	public final int hashCode() {
		Iterator it = iterator();
		int result = 0;
		while (true) {
			if (!it.hasNext()) {
				return result;
			}
			Map.Entry entry = (Map.Entry) it.next();
			// Summing entry hashes ignores order, which still agrees with equals because equal
			// lists hold equal entries.
			result += entry.hashCode();
		}
	}

	@Override
	public final Iterator iterator() {
		// Each call, including those made by equals, hashCode and toString, adds one more entry to
		// active until the iterator is collected.
		Iterator iterator = new NodeIterator(head, tail, 0);
		active.put(iterator, Boolean.FALSE);
		return iterator;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder("[");
		Iterator it = iterator();
		while (true) {
			if (!it.hasNext()) {
				break;
			}
			sb.append(((Map.Entry) it.next()).toString());
			if (it.hasNext()) {
				sb.append(", ");
			}
		}
		sb.append("]");
		return sb.toString();
	}
}
