package app.util.collections;

import java.util.Iterator;

/**
 * Walks a NodeList from start to end (mode 0: forward), and keeps going when the nodes under it
 * are removed.
 */
public final class NodeIterator implements Iterator, RemovalListener {
	public Node next;
	public Node end;
	public final int mode;

	public NodeIterator(Node start, Node end, int mode) {
		this.next = start;
		this.end = end;
		this.mode = mode;
	}

	@Override
	public final boolean hasNext() {
		return next != null;
	}

	@Override
	public final Object next() {
		Node result = next;
		next = (result == end || end == null) ? null : result.next;
		return result;
	}

	@Override
	public final void onRemoved(Node node) {
		if (node == end && node == next) {
			next = null;
			end = null;
		}
		if (node == end) {
			end = end.prev;
		}
		if (node == next) {
			next = (next == end || end == null) ? null : next.next;
		}
	}
}
