package diaspora.agent.task;

/**
 * Something whose agent task the task popup menu can replace.
 */
public interface TaskEditor {

	public void setTask(AgentTask task);
}
