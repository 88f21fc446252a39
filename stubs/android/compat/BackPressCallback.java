// Stand-in for androidx.activity's OnBackPressedCallback.
package compat;

public abstract class BackPressCallback {
    public abstract void handleOnBackPressed();
}
