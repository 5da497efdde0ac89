package diaspora.swing;

/**
 * Told when a history changes: an item added or removed, or the current item updated.
 */
public interface HistoryListener<T extends HistoryItem> {
	public void historyUpdated(History<T> history);
}
