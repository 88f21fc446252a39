package app.student.api;

/**
 * One student of the logged-in parent, as the API gives it.
 */
public final class StudentRecord {
	public int studentId;
	public String studentName;
	public long tagId;
	public RouteData route = new RouteData();
}
