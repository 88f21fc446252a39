package app.student.api;

import com.google.android.gms.maps.model.LatLng;

/**
 * A student's bus route: its times, its vehicle, its stops (fences) and the points of its path.
 */
public final class RouteData {
	public int routeId;
	public String number;
	public boolean routeTime;
	public String pickupStart;
	public String pickupEnd;
	public String dropStart;
	public String dropEnd;
	public Vehicle vehicle = new Vehicle();
	public FenceInfo[] fences;
	public LatLng[] points;
}
