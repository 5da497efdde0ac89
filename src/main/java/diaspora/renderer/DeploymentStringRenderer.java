package diaspora.renderer;

import diaspora.solar.object.fleet.engagement.DeploymentArea;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a deployment area as plain text in the table's colours, for tables where the coloured
 * DeploymentRenderer would be too loud.
 */
public class DeploymentStringRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		final DeploymentArea area = (DeploymentArea) value;
		if (area == null) {
			setText("--");
		} else {
			setText(area.toString());
		}

		return this;
	}
}
