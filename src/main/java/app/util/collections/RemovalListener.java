package app.util.collections;

/**
 * Told of a node before its list unlinks it.
 */
public interface RemovalListener {
	void onRemoved(Node node);
}
