// Stand-in for Google Maps' MarkerOptions: position, title and icon.
package d1;

import com.google.android.gms.maps.model.LatLng;

public final class f_2 {
    public LatLng i;
    public String j;
    public o2.c_2 l;
}
