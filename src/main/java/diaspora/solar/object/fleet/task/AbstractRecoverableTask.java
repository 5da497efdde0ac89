package diaspora.solar.object.fleet.task;

/**
 * Base of the saved forms of fleet tasks, holding the behaviour UID and the saved chained task.
 */
public abstract class AbstractRecoverableTask implements RecoverableTask {

	protected final String behaviourUID;
	protected final RecoverableTask chainedTask;

	public AbstractRecoverableTask(String behaviourUID, RecoverableTask chainedTask) {
		this.behaviourUID = behaviourUID;
		this.chainedTask = chainedTask;
	}

	@Override
	public String getBehaviourUID() {
		return behaviourUID;
	}

	public RecoverableTask getChainedTask() {
		return chainedTask;
	}

}
