/*
 * Right-aligned table renderer that unwraps a BasisPointsPercentage cell and formats its value
 * through a DecimalFormat held by each renderer.
 */
package diaspora.renderer;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows basis points as a percentage with two decimals, so 1234 shows as "12.34%". A missing or
 * negative value shows "--".
 */
public class BasisPointsPercentageRenderer extends DefaultTableCellRenderer {
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0.00");

	public BasisPointsPercentageRenderer() {
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		final Integer val = (value == null) ? null : ((BasisPointsPercentage) value).getValue();
		// Zero passes the check and shows "0.00%"; only null and negative values fall back to
		// "--".
		if (val == null || val < 0) {
			setText("--");
		} else {
			// Dividing by 100.0 turns basis points into percent, so 5 shows "0.05%" and 1234567
			// shows "12,345.67%" with grouping.
			setText(DECIMAL_FORMAT.format(val / 100.0) + "%");
		}

		return lab;
	}
}
