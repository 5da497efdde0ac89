package diaspora.ai;

/**
 * A running piece of AI, such as a fleet's intercept behaviour. The AI manager ticks it until it
 * is disposed, either by itself once its work is done or by its owner.
 */
public abstract class ActiveAI {

	private volatile boolean destroyed = false;

	/**
	 * Called by the AI manager under the BigLock while the AI is not disposed.
	 */
	public abstract void tick(long timeInMillans);

	public void dispose() {
		destroyed = true;
	}

	public boolean isDestroyed() {
		return destroyed;
	}
}
