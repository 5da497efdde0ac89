/*
 * Right-aligned renderer that shows any Number with thousands grouping and exactly two decimals,
 * so 1234.567 shows as "1,234.57". A null cell shows a placeholder set at construction.
 */
package diaspora.renderer;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class DoubleRenderer extends DefaultTableCellRenderer {
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0.00");
	private final String nullDisplay;
	
	public DoubleRenderer() {
		// The default placeholder for null cells is "--".
		this("--");
	}
	
	public DoubleRenderer(String nullDisplay) {
		setHorizontalAlignment(SwingConstants.RIGHT);
		this.nullDisplay = nullDisplay;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// super applies the table's selection, focus and colour settings; only the text is
		// replaced afterwards.
		Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		if (value == null) {
			setText(nullDisplay);
		} else {
			Number num = (Number) value;
			setText(DECIMAL_FORMAT.format(num));
		}

		return lab;
	}
}
