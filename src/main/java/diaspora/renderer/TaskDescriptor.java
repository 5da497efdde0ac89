/*
 * An immutable value pairing a description with a TaskState. equals matches both fields, hashCode
 * uses only the description, and compareTo sorts first by the declaration order of the TaskState
 * constants.
 */
package diaspora.renderer;

/**
 * What a factory or facility is doing, as a description and a state. Orders by state, then
 * description.
 */
public class TaskDescriptor implements Comparable<TaskDescriptor> {
	private final String description;
	private final TaskState state;

	public TaskDescriptor(String description, TaskState state) {
		this.description = description;
		this.state = state;
	}

	public String getDescription() {
		return description;
	}

	public TaskState getState() {
		return state;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof TaskDescriptor) {
			TaskDescriptor other = (TaskDescriptor) o;
			// String.valueOf turns a null description into "null", so two null descriptions count
			// as equal.
			return other.state == state && String.valueOf(other.description).equals(String.valueOf(description));
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Using only the description keeps the equals contract, since equal objects always share a
		// description.
		return String.valueOf(description).hashCode();
	}

	@Override
	public int compareTo(TaskDescriptor other) {
		// Enum compareTo follows declaration order: Active, PendingSuspended, Suspended, Idle,
		// then Blocked. A null state throws NullPointerException.
		int diff = state.compareTo(other.state);
		if (diff != 0) {
			return diff;
		} else {
			return String.valueOf(description).compareTo(String.valueOf(other.description));
		}
	}

	@Override
	public String toString() {
		return description;
	}
}
