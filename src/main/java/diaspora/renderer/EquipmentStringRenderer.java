/*
 * Renders an EquipmentString cell, colouring it through EquipmentTypeRenderer.applyColor so that
 * the text matches the colour of its equipment type.
 */
package diaspora.renderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an EquipmentString's text in the colour of its equipment type.
 */
public class EquipmentStringRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		final Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		final EquipmentString es = (EquipmentString) value;

		// A null cell still passes through applyColor, which gives the no-class grey and replaces
		// the previous cell's colours.
		if (es == null) {
			setText("--");
			EquipmentTypeRenderer.applyColor(this, null);
		} else {
			setText(es.getValue());
			EquipmentTypeRenderer.applyColor(this, es.getEquipmentType());
		}

		// Selection darkens whatever colour applyColor has just set, so this step must come after
		// the colouring.
		if (isSelected) {
			setBackground(getBackground().darker());
		}
		return lab;
	}
}
