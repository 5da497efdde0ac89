/*
 * Renders market key cells by description, with colours that FreightClassUtil picks from the key's
 * freight class, and darkens the background on selected rows.
 */
package diaspora.renderer;

import diaspora.freight.MarketKey;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a market key by its description, in the colour of its freight type's class.
 */
public class MarketKeyRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		final Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		final MarketKey key = (MarketKey) value;

		if (key == null) {
			setText("--");
			FreightClassUtil.applyColor(this, null);
		} else {
			setText(key.getDescription());
			FreightClassUtil.applyColor(this, key.getType().getFreightClass());
		}

		// Darkening whatever background applyColor left keeps the class colour visible on selected
		// rows while setting them apart.
		if (isSelected) {
			setBackground(getBackground().darker());
		}
		return lab;
	}
}
