/*
 * Right-aligned renderer that shows an Integer with thousands grouping and a literal percent sign,
 * with no scaling: 1500 shows as "1,500%".
 */
package diaspora.renderer;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class IntegerPercentRenderer extends DefaultTableCellRenderer {
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0'%'");
	
	public IntegerPercentRenderer() {
		setHorizontalAlignment(SwingConstants.RIGHT);
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// A null cell keeps the empty text set by the superclass.
		Integer num = (Integer) value;
		// The cast just above accepts only Integer or null; a Long or Double in the column would
		// throw ClassCastException.
		if (num != null) {
			setText(DECIMAL_FORMAT.format(num));
		}
		
		return lab;
	}

}
