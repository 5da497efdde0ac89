package diaspora.renderer;

import diaspora.hardpoint.Emplacement;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an emplacement on two lines, its type over its units and unit size, for the tall rows of
 * the engagement tables.
 */
public class EmplacementStringRenderer extends DefaultTableCellRenderer {

	public EmplacementStringRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		final Emplacement emplacement = (Emplacement) value;
		if (emplacement == null) {
			setText("--");
		} else {
			setText(String.format("<html><center>%s<br>%dx%d</center></html>", emplacement.getType(), emplacement.getUnits(), emplacement.getUnitSize()));
		}

		return this;
	}
}
