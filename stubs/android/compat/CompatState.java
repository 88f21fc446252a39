// Stand-in for the static state AppCompatDelegate keeps for the process.
package compat;

public final class CompatState {
}
