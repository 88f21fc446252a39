// Stand-in for AppCompat's AppCompatDelegate and its static state.
package compat;

public final class CompatDelegate {
    public static final CompatState state = new CompatState();
}
