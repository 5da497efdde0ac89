/*
 * Renders a Designation table cell. The default renderer sets up the label first, then the text
 * and colours are overwritten from the designation, or from the table when the cell is empty.
 * Selected rows darken the designation's primary colour instead of using the table's selection
 * colours, so the designation stays recognisable.
 */
package diaspora.renderer;

import diaspora.solar.object.fleet.member.Designation;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a designation in its own colours, or "--" in the table's colours when there is none.
 */
public class DesignationRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		final Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		final Designation designation = (Designation) value;

		// Both branches set the background and the foreground, because this one label is reused
		// for every cell and would otherwise keep the previous cell's colours.
		if (designation == null) {
			setText("--");
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
		} else {
			setText(designation.toString());
			if (isSelected) {
				setBackground(designation.getPrimaryColor().darker());
			} else {
				setBackground(designation.getPrimaryColor());
			}
			setForeground(designation.getSecondaryColor());
		}
		return lab;
	}
}
