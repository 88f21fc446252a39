/*
 * A plain holder pairing a latitude and longitude with an address string.
 */
package app.student.api;

public final class CachedAddress {
	public double latitude;
	public double longitude;
	public String address;
}
