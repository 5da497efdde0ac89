package diaspora.renderer;

import diaspora.solar.object.fleet.member.Designation;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a DesignatedString's text in the colours of its designation. Without a designation the
 * table's own colours are used.
 */
public class DesignatedStringRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		final Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		final DesignatedString ds = (DesignatedString) value;
		final Designation designation = (ds == null) ? null : ds.getDesignation();

		setText((ds == null || ds.getValue() == null) ? "--" : ds.getValue());

		// The colours are always set, because this component is reused and may still carry the
		// colours of a previous cell.
		if (designation == null) {
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
		} else {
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
