// Stand-in for androidx.activity's OnBackPressedDispatcher: holds the callback a back press runs.
package compat;

public final class BackPressDispatcher {
    public BackPressCallback callback;

    public void addCallback(Object owner, BackPressCallback callback) {
        this.callback = callback;
    }
}
