package diaspora.renderer;

import diaspora.alliance.Alliance;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an alliance by name in the alliance's colours.
 */
public class AllianceRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		final Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		final Alliance alliance = (Alliance) value;

		// With nothing to show there are no colours to use, so the cell takes the table's own.
		if (alliance == null) {
			setText("--");
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
		} else {
			setText(alliance.getName());
			if (isSelected) {
				setBackground(alliance.getAllianceColours().getPrimaryColor().darker());
			} else {
				setBackground(alliance.getAllianceColours().getPrimaryColor());
			}
			setForeground(alliance.getAllianceColours().getSecondaryColor());
		}
		return lab;
	}
}
