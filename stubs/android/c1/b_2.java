// Stand-in for Google Maps' BitmapDescriptorFactory, initialized at class load.
package c1;

public final class b_2 {
    public static final Y0.j_2 a = new Y0.h_2();
}
