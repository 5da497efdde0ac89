/*
 * Renders a BasisPointsPercentage as a progress bar on which 10000 basis points fill the bar, with
 * the percentage painted to two decimals.
 */
package diaspora.renderer;

import diaspora.swing.DProgressBar;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class BasisPointsPercentageProgressRenderer extends DProgressBar implements TableCellRenderer {
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0.00");
	
	public BasisPointsPercentageProgressRenderer() {
		this.setStringPainted(true);
	}

	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		if (value == null) {

			// Case value is null
			this.setMaximum(1);
			this.setValue(0);
			this.setString("--");
			
		} else {
		BasisPointsPercentage pct = (BasisPointsPercentage) value;
		final Integer val = pct.getValue();
		this.setMaximum(10000);

		// A missing or negative count gets an empty bar and "--".
		if (val == null||val<0) {

			this.setValue(0);
			this.setString("--");

		} else {

			// Otherwise the value is a non-negative number of basis points
			this.setValue(val);
			// For example, 1234 basis points puts the bar at 1234 of 10000 and shows "12.34%".
			this.setString(DECIMAL_FORMAT.format(val/100.0)+"%");
			
		}
		}
		return this;
	}
}
