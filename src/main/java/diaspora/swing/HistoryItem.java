package diaspora.swing;

/**
 * An entry of a History: something a view can show, with a name the user may be allowed to edit.
 */
public interface HistoryItem {
	public String getName();
	
	public void setName(String name);
	
	public boolean isNameEditable();
	
	/**
	 * True once the thing shown is gone; histories then drop the item.
	 */
	public boolean isRemoved();
	
	public void addHistoryItemListener(HistoryItemListener listener);
	
	public void removeHistoryItemListener(HistoryItemListener listener);
	
	/**
	 * Tells the listeners that the item has changed.
	 */
	public void fireUpdated();
}
