package diaspora.faction;

/**
 * How urgent an alert is. A WARNING sounds until it is pacified and opens the Alerts tab; an INFO
 * sounds once.
 */
public enum FactionAlertLevel {
	INFO,
	WARNING,
}
