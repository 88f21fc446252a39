// Stand-in for Google Maps' IBitmapDescriptorFactory.
package Y0;

public interface j_2 {
}
