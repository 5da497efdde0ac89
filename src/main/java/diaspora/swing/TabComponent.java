package diaspora.swing;

import java.awt.EventQueue;

import javax.swing.JLabel;

/**
 * The header of a tab. Its component name stays the tab's name, by which tabs are found, while
 * the label shown may change, for example to show a count of unread items.
 */
@SuppressWarnings("serial")
public class TabComponent extends JLabel {
	
	public TabComponent(String name) {
		super(name);
		setName(name);
	}
	
	/**
	 * Changes the text shown; may be called from any thread.
	 */
	public void updateLabel(final String label) {
		if (EventQueue.isDispatchThread()) {
			setText(label);
		} else {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					setText(label);
				}
			});
		}
	}
}
