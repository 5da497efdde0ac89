/*
 * Renders a FactionAlertType cell in the type's primary and secondary colours, or as -- in the
 * table's colours when the cell is empty. Selection darkens the primary colour.
 */
package diaspora.renderer;

import diaspora.faction.FactionAlertType;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an alert type in its own colours.
 */
public class FactionAlertTypeRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		final FactionAlertType type = (FactionAlertType) value;
		// Both branches set both colours, since the label is reused across cells and would
		// otherwise keep the last cell's colours.
		if (type == null) {
			setText("--");
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
		} else {
			setText(type.toString());
			if (isSelected) {
				setBackground(type.getPrimaryColor().darker());
			} else {
				setBackground(type.getPrimaryColor());
			}
			setForeground(type.getSecondaryColor());
		}

		// The component returned is this renderer itself, the label that the superclass call
		// configured.
		return this;
	}
}
