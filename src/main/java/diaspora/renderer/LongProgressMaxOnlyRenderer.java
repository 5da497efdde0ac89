package diaspora.renderer;

import diaspora.swing.DProgressBar;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a progress bar based on a LongProgress instance, showing only the max as text
 * (or the value if the max is negative).
 * 
 */
public class LongProgressMaxOnlyRenderer extends DProgressBar implements TableCellRenderer {
	// Progress bar needs int
	private final int MAX = 10000;
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");

	public LongProgressMaxOnlyRenderer() {
		this.setStringPainted(true);
	}

	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		if (value == null) {

			// Case value is null
			this.setMaximum(1);
			this.setValue(0);
			this.setString("--");
			
		} else {
		final LongProgress pro = (LongProgress) value;
		
		final long v = pro.getValue();
		final long m = pro.getMax();
		
		if (m <= 0 && v <= 0) {

			// Special case where max and value are not positive:
			// show an empty bar with placeholder text
			this.setMaximum(1);
			this.setValue(0);
			this.setString("--");

		} else {

			// Otherwise non-zero values
			this.setMaximum(MAX);

			// For a negative max, the bar is empty and the value is shown instead.
			if(m<0) {
				this.setValue(0);
				this.setString(DECIMAL_FORMAT.format(v));
			} else {
			// Get value/max into range 0 to MAX
			final int val = (int) ((v * (double) MAX) / m);

			this.setValue(val);
			// Only the max is shown, for example "1,000".
			this.setString(DECIMAL_FORMAT.format(m));
			}
		}

		}
		return this;
	}

}
