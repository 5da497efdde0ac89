package diaspora.renderer;

import diaspora.freight.FreightClass;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a freight class by name, in its class colour.
 */
public class FreightClassRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		final Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		final FreightClass freightClass = (FreightClass) value;

		if (freightClass == null) {
			setText("--");
		} else {
			// RAW_RESOURCES shows as "raw resources", in the lower case of the freight type labels.
			setText(freightClass.name().toLowerCase().replace('_', ' '));
		}
		FreightClassUtil.applyColor(this, freightClass);

		if (isSelected) {
			setBackground(getBackground().darker());
		}
		return lab;
	}
}
