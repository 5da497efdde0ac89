package diaspora.renderer;

import diaspora.alliance.AllianceIdentifier;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an alliance by name in the alliance's colours; a faction outside any alliance shows "--".
 */
public class AllianceIdentifierRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		final Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		final AllianceIdentifier identifier = (AllianceIdentifier) value;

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
				setBackground(identifier.getAllianceColours().getPrimaryColor().darker());
			} else {
				setBackground(identifier.getAllianceColours().getPrimaryColor());
			}
			setForeground(identifier.getAllianceColours().getSecondaryColor());
		}
		return lab;
	}
}
