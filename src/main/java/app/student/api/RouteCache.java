/*
 * A lazily created, process-wide singleton that keeps students by id and each route's stops by
 * route id. put fills both maps, and getRoute scans the stored students for a route with the given
 * id.
 */
package app.student.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process's cache of students (by student id), route stops (by route id) and geocoded
 * addresses.
 */
public final class RouteCache {
	private static RouteCache instance;

	public final ConcurrentHashMap records = new ConcurrentHashMap();
	public final ConcurrentHashMap fenceCache = new ConcurrentHashMap();
	public final ArrayList addresses = new ArrayList();

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized RouteCache getInstance(Context context) {
		if (instance == null) {
			instance = new RouteCache();
		}
		return instance;
	}

	public void put(int studentId, StudentRecord record) {
		records.put(studentId, record);
		// A route without stops leaves fenceCache untouched, so an earlier entry for the same
		// route id stays.
		if (record.route.fences != null) {
			fenceCache.put(record.route.routeId, record.route.fences);
		}
	}

	public RouteData getRoute(int routeId) {
		// Linear scan: routes without stops are skipped, and null is returned when no student's
		// route matches.
		for (Object record : records.values()) {
			RouteData route = ((StudentRecord) record).route;
			if (route.routeId == routeId && route.fences != null) {
				return route;
			}
		}
		return null;
	}
}
