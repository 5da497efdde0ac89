package diaspora.renderer;

import java.awt.Component;

import javax.swing.JTable;

/**
 * A DoubleRenderer that shows zero like an empty cell, as "--", so members without a capability
 * do not show a value of 0.00.
 */
public class ZeroIsNullDoubleRenderer extends DoubleRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value != null && ((Number) value).doubleValue() == 0) {
			value = null;
		}
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
