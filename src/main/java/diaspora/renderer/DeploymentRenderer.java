/*
 * Table renderer that shows a DeploymentArea's text with the area's primary colour as the
 * background and its secondary colour as the text colour. The background is darkened when the row
 * is selected.
 */
package diaspora.renderer;

import diaspora.solar.object.fleet.engagement.DeploymentArea;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows where a ship is deployed in an engagement, in the colours of its deployment area.
 */
public class DeploymentRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		final DeploymentArea area = (DeploymentArea) value;
		// A null cell takes the table's colours, because this one component draws every cell and
		// would otherwise keep the last area's colours.
		if (area == null) {
			setText("--");
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
		} else {
			setText(area.toString());
			if (isSelected) {
				setBackground(area.getPrimaryColor().darker());
			} else {
				setBackground(area.getPrimaryColor());
			}
			setForeground(area.getSecondaryColor());
		}

		return this;
	}
}
