package diaspora.faction;

/**
 * An alert's place in the alert list, from its level and whether it is pacified. The constants run
 * from the least to the most pressing, so a descending sort puts live warnings first.
 */
public enum FactionAlertPrecedence {
	PacifiedInfo("Info", FactionAlertLevel.INFO, true),
	PacifiedWarning("Warning", FactionAlertLevel.WARNING, true),
	Info("Info", FactionAlertLevel.INFO, false),
	Warning("Warning", FactionAlertLevel.WARNING, false);

	private final String description;
	private final FactionAlertLevel level;
	private final boolean pacified;

	private FactionAlertPrecedence(String description, FactionAlertLevel level, boolean pacified) {
		this.description = description;
		this.level = level;
		this.pacified = pacified;
	}

	public static FactionAlertPrecedence getPrecedence(FactionAlertLevel level, boolean pacified) {
		for (FactionAlertPrecedence precedence : values()) {
			if ((precedence.level == level) && (precedence.pacified == pacified)) {
				return precedence;
			}
		}

		return null;
	}

	public FactionAlertLevel getLevel() {
		return level;
	}

	public boolean isPacified() {
		return pacified;
	}

	@Override
	public String toString() {
		return description;
	}
}
