/*
 * Renders a FreightType cell by its label, coloured through FreightClassUtil according to the
 * type's freight class.
 */
package diaspora.renderer;

import diaspora.freight.FreightType;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a freight type by its label, in the colour of its freight class.
 */
public class FreightTypeRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		final Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		final FreightType type = (FreightType) value;

		if (type == null) {
			setText("--");
			// An empty cell gets the no-class grey, which also replaces the colours left behind by
			// the previous cell.
			FreightClassUtil.applyColor(this, null);
		} else {
			setText(type.toString());
			FreightClassUtil.applyColor(this, type.getFreightClass());
		}

		// Darkening reads back the background that applyColor has just set, so a selected cell
		// shows a darker shade of its class colour.
		if (isSelected) {
			setBackground(getBackground().darker());
		}
		return lab;
	}
}
