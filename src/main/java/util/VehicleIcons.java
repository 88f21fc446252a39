package util;

public final class VehicleIcons {
	/**
	 * The name of the n-th icon of a set: getIconName(2, "ic_vhl_bus_") gives "ic_vhl_bus_2".
	 */
	public static String getIconName(int n, String prefix) {
		return prefix + n;
	}
}
