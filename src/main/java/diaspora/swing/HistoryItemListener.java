package diaspora.swing;

/**
 * Told when a history item changes, for example when it is renamed or removed.
 */
public interface HistoryItemListener {
	public void historyItemUpdated(HistoryItem item);
}
