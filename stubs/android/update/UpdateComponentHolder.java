// Stand-in for the app store's holder of the shared update component.
package update;

public final class UpdateComponentHolder {
    public static UpdateComponent component;
}
