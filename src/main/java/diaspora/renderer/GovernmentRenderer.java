/*
 * Renders a Government cell with its toString text, taking the background and foreground from the
 * government's colours. An empty cell shows -- in the table's normal or selection colours.
 */
package diaspora.renderer;

import diaspora.faction.Government;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a government in its colours.
 */
public class GovernmentRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		final Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		final Government government = (Government) value;

		// With nothing to show there are no colours to use, so the cell takes the table's own.
		if (government == null) {
			setText("--");
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
		} else {
			setText(government.toString());
			// Selected rows darken the government's primary colour instead of using the table's
			// selection colour, so the government stays recognisable while selected.
			if (isSelected) {
				setBackground(government.getColours().getPrimaryColor().darker());
			} else {
				setBackground(government.getColours().getPrimaryColor());
			}
			// The foreground is the secondary colour whether or not the row is selected; only the
			// background changes.
			setForeground(government.getColours().getSecondaryColor());
		}
		return lab;
	}
}
