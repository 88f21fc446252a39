package app.student.api;

import com.google.android.gms.maps.model.LatLng;

/**
 * The latest position the vehicle's device reported.
 */
public final class VehicleLocation {
	public LatLng latLng;
	public String address;
	public double course;
	public int status;
	public long timestamp;
}
