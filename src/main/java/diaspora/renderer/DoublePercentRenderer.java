/*
 * Right-aligned renderer that shows a number as a whole percent with thousands grouping. The
 * quoted '%' is literal, so the value is not multiplied by 100: 1234.6 shows as "1,235%" and 0.5
 * as "0%" under half-even rounding.
 */
package diaspora.renderer;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class DoublePercentRenderer extends DefaultTableCellRenderer {
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0'%'");
	
	public DoublePercentRenderer() {
		setHorizontalAlignment(SwingConstants.RIGHT);
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// A null cell is shown as "--".
		Number num = (Number) value;
		setText(num == null ? "--" : DECIMAL_FORMAT.format(num));
		
		return lab;
	}

}
