package diaspora.renderer;

import java.awt.Color;

/**
 * The state of a factory's or facility's task, with the two colours its TaskDescriptor is drawn
 * in.
 */
public enum TaskState {
	/** Working on its task. */
	Active(new Color(0, 240, 0), Color.BLACK),
	/** Still working, but suspended once the current batch is done. */
	PendingSuspended(new Color(200, 240, 100), Color.BLACK),
	/** Switched off by the player. */
	Suspended(Color.YELLOW, Color.BLACK),
	/** Has no task. */
	Idle(new Color(0, 50, 240), Color.WHITE),
	/** Cannot go on, for example for lack of materials. */
	Blocked(new Color(220, 20, 20), Color.WHITE);

	private final Color primaryColor;
	private final Color secondaryColor;

	private TaskState(Color primaryColor, Color secondaryColor) {
		this.primaryColor = primaryColor;
		this.secondaryColor = secondaryColor;
	}

	public Color getPrimaryColor() {
		return primaryColor;
	}

	public Color getSecondaryColor() {
		return secondaryColor;
	}
}
