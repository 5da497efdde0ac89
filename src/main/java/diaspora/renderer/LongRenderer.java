/*
 * Renders any Number cell right-aligned as a whole number with thousands separators, or "--" when
 * the cell is empty.
 */
package diaspora.renderer;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class LongRenderer extends DefaultTableCellRenderer {
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");

	public LongRenderer() {
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// Non-null values are cast to Number below. Fractions round with DecimalFormat's default
		// half-even mode, so 2.5 shows as "2".
		if (value == null) {
			setText("--");
		} else {
			// Grouped with no decimals, so 1234567 shows as "1,234,567".
			setText(DECIMAL_FORMAT.format((Number) value));
		}

		return lab;
	}
}
