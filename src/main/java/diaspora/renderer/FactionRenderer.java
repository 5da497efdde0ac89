package diaspora.renderer;

import diaspora.faction.Faction;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a faction by name in the faction's colours.
 */
public class FactionRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		final Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		final Faction faction = (Faction) value;

		// With nothing to show there are no colours to use, so the cell takes the table's own.
		if (faction == null) {
			setText("--");
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
		} else {
			setText(faction.getName());
			if (isSelected) {
				setBackground(faction.getFactionColours().getPrimaryColor().darker());
			} else {
				setBackground(faction.getFactionColours().getPrimaryColor());
			}
			setForeground(faction.getFactionColours().getSecondaryColor());
		}
		return lab;
	}
}
