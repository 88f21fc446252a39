package app.student.api;

import com.google.android.gms.maps.model.LatLng;

/**
 * A stop of a route.
 */
public final class FenceInfo {
	public String name;
	public LatLng center;
}
