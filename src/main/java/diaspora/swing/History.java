package diaspora.swing;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The back and forward history of a view. Adding an item drops the forward entries and any
 * earlier entry of the same item, and makes it current. Items that report themselves removed are
 * dropped; listeners are told of every change but moves through prev and next, whose callers
 * show the item themselves.
 */
public class History<T extends HistoryItem> {
	private final List<T> items = new ArrayList<T>();
	/** Index of the current item, -1 when the history is empty. */
	private int index = -1;
	private final List<HistoryListener<T>> listeners = new CopyOnWriteArrayList<HistoryListener<T>>();
	private final HistoryItemListener itemListener = new HistoryItemListener() {
		@Override
		public void historyItemUpdated(HistoryItem item) {
			if (item.isRemoved()) {
				synchronized (History.this) {
					int i;
					while ((i = items.indexOf(item)) >= 0) {
						items.remove(i);
						if (i <= index) {
							index--;
						}
					}
					if (index < 0 && !items.isEmpty()) {
						index = 0;
					}
				}
				item.removeHistoryItemListener(this);
			}
			fireUpdated();
		}
	};
	
	public void add(T item) {
		synchronized (this) {
			if (index >= 0 && items.get(index) == item) {
				return;
			}
			while (items.size() > index + 1) {
				items.remove(items.size() - 1);
			}
			items.remove(item);
			items.add(item);
			index = items.size() - 1;
		}
		item.addHistoryItemListener(itemListener);
		fireUpdated();
	}
	
	/**
	 * Removes the current item; the one before it, if any, becomes current.
	 */
	public void remove() {
		T item;
		synchronized (this) {
			if (index < 0) {
				return;
			}
			item = items.remove(index);
			if (index > 0 || items.isEmpty()) {
				index--;
			}
			if (items.contains(item)) {
				item = null;
			}
		}
		if (item != null) {
			item.removeHistoryItemListener(itemListener);
		}
		fireUpdated();
	}
	
	/**
	 * Moves back one item and returns it, or returns null at the first item.
	 */
	public synchronized T prev() {
		if (index > 0) {
			return items.get(--index);
		}
		return null;
	}
	
	/**
	 * Moves forward one item and returns it, or returns null at the last item.
	 */
	public synchronized T next() {
		if (index < items.size() - 1) {
			return items.get(++index);
		}
		return null;
	}
	
	public synchronized T current() {
		return index >= 0 ? items.get(index) : null;
	}
	
	public synchronized boolean hasPrev() {
		return index > 0;
	}
	
	public synchronized boolean hasNext() {
		return index < items.size() - 1;
	}
	
	public void addHistoryListener(HistoryListener<T> listener) {
		listeners.add(listener);
	}
	
	public void removeHistoryListener(HistoryListener<T> listener) {
		listeners.remove(listener);
	}
	
	private void fireUpdated() {
		for (HistoryListener<T> listener : listeners) {
			listener.historyUpdated(this);
		}
	}
}
