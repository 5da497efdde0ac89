/*
 * Right-aligned renderer that shows any Number as a whole number with thousands grouping; a null
 * cell shows a placeholder set at construction.
 */
package diaspora.renderer;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class IntegerRenderer extends DefaultTableCellRenderer {
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");
	private final String nullDisplay;
	
	public IntegerRenderer() {
		// The default placeholder for null cells is "--".
		this("--");
	}
	
	public IntegerRenderer(String nullDisplay) {
		setHorizontalAlignment(SwingConstants.RIGHT);
		this.nullDisplay = nullDisplay;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		if (value == null) {
			setText(nullDisplay);
		} else {
			Number num = (Number) value;
			// Fractions are rounded, not cut, under DecimalFormat's default half-even mode: 2.5
			// gives "2" and 3.5 gives "4".
			setText(DECIMAL_FORMAT.format(num));
		}

		return lab;
	}
}
