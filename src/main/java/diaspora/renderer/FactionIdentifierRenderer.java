package diaspora.renderer;

import diaspora.faction.FactionIdentifier;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a faction by name in the faction's colours.
 */
public class FactionIdentifierRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		final Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		final FactionIdentifier identifier = (FactionIdentifier) value;

		// With nothing to show there are no colours to use, so the cell takes the table's own.
		if (identifier == null) {
			setText("--");
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
		} else {
			setText(identifier.getName());
			if (isSelected) {
				setBackground(identifier.getFactionColours().getPrimaryColor().darker());
			} else {
				setBackground(identifier.getFactionColours().getPrimaryColor());
			}
			setForeground(identifier.getFactionColours().getSecondaryColor());
		}
		return lab;
	}
}
