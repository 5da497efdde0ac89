package diaspora.renderer;

import diaspora.faction.Group;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a group in the group's colours.
 */
public class GroupRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		final Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		final Group group = (Group) value;

		// With nothing to show there are no colours to use, so the cell takes the table's own.
		if (group == null) {
			setText("--");
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
		} else {
			setText(group.toString());
			if (isSelected) {
				setBackground(group.getPrimaryColor().darker());
			} else {
				setBackground(group.getPrimaryColor());
			}
			setForeground(group.getSecondaryColor());
		}
		return lab;
	}
}
