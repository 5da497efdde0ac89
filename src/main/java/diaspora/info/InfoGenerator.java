package diaspora.info;

import diaspora.swing.HistoryItem;

import java.util.List;

/**
 * Supplies what an info window shows about one thing: its name and the panels of its tabs.
 * 
 * @param <T> the kind of thing shown.
 */
public interface InfoGenerator<T> extends HistoryItem {
	/**
	 * The thing shown; info windows offer its actions when it is Commandable.
	 */
	public T getSource();
	
	/**
	 * Builds new panels for the tabs; the window disposes of them when done.
	 */
	public List<InfoPanel> getPanels();
	
	/**
	 * The name of what the thing belongs to, shown before its name, or null for none.
	 */
	public String getParentName();
	
	/**
	 * Shows the thing named by getParentName.
	 */
	public void showParent();
}
