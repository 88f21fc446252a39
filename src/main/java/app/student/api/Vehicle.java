/*
 * A vehicle's name and its location, created empty with each vehicle.
 */
package app.student.api;

public final class Vehicle {
	public String name;
	public VehicleLocation location = new VehicleLocation();
}
