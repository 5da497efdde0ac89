/*
 * Leaves the name and removal state to subclasses and supplies only the listener bookkeeping of
 * HistoryItem.
 */
package diaspora.swing;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of a history item and tells them of updates.
 */
public abstract class AbstractHistoryItem implements HistoryItem {
	/**
	 * Copy-on-write lets a listener remove itself during fireUpdated, as History's listener does
	 * for a removed item.
	 */
	private final CopyOnWriteArrayList<HistoryItemListener> listeners = new CopyOnWriteArrayList<HistoryItemListener>();
	
	@Override
	public void addHistoryItemListener(HistoryItemListener listener) {
		listeners.addIfAbsent(listener);
	}
	
	@Override
	public void removeHistoryItemListener(HistoryItemListener listener) {
		listeners.remove(listener);
	}
	
	@Override
	public void fireUpdated() {
		for (HistoryItemListener listener : listeners) {
			listener.historyItemUpdated(this);
		}
	}
}
