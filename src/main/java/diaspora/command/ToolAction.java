package diaspora.command;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * An action for toolbars, buttons and popup menus, shown by its icon (or a short text) with a
 * tooltip. Subclasses supply actionPerformed.
 */
@SuppressWarnings("serial")
public abstract class ToolAction extends AbstractAction {
	
	/**
	 * @param icon shown on buttons and menu items.
	 * @param description the tooltip.
	 */
	public ToolAction(Icon icon, String description) {
		super(null, icon);
		putValue(Action.SHORT_DESCRIPTION, description);
		putValue(Action.LONG_DESCRIPTION, description);
	}
	
	/**
	 * @param name short text shown beside the icon, such as a count.
	 * @param icon shown on buttons and menu items.
	 * @param description the tooltip.
	 */
	public ToolAction(String name, Icon icon, String description) {
		super(name, icon);
		putValue(Action.SHORT_DESCRIPTION, description);
		putValue(Action.LONG_DESCRIPTION, description);
	}
	
	/**
	 * @param name short text shown in place of an icon.
	 * @param description the tooltip.
	 */
	public ToolAction(String name, String description) {
		super(name);
		putValue(Action.SHORT_DESCRIPTION, description);
		putValue(Action.LONG_DESCRIPTION, description);
	}
	
	/**
	 * Changes the text shown on the action's buttons.
	 */
	public void setName(String name) {
		putValue(Action.NAME, name);
	}
	
	public void setTooltip(String description) {
		putValue(Action.SHORT_DESCRIPTION, description);
		putValue(Action.LONG_DESCRIPTION, description);
	}
	
	/**
	 * Changes the icon shown on the action's buttons.
	 */
	public void setIcon(Icon icon) {
		putValue(Action.SMALL_ICON, icon);
	}
}
