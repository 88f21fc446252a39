// Stand-in for AppCompat's VectorEnabledTintResources switch; the framework draws vectors itself.
package androidx.appcompat.widget;

public final class VectorEnabledTintResources {
    public static boolean compatVectorFromResourcesEnabled;

    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
        compatVectorFromResourcesEnabled = enabled;
    }
}
