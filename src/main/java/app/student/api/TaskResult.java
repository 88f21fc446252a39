package app.student.api;

/**
 * What a background task hands to its screen: data, or an error with its message.
 */
public final class TaskResult {
	public boolean error;
	public Object data;
	public String message;

	public TaskResult() {
	}

	public TaskResult(Object data) {
		this.data = data;
	}
}
