package diaspora.renderer;

import diaspora.swing.DProgressBar;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class LongProgressPercentageRenderer extends DProgressBar implements TableCellRenderer {

	private final int MAX = 10000;
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0.00");

	public LongProgressPercentageRenderer() {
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

			// For a max that is not positive, no percentage is possible, so the raw value is shown as text.
			if(m<=0) {
				this.setValue(0);
				this.setString(DECIMAL_FORMAT.format(v));
			} else {
			// Get value/max into range 0 to MAX
			final int val = (int) ((v * (double) MAX) / m);

			this.setValue(val);
			// For example, 1 of 3 shows as "33.33%". The text is not capped, so values above max
			// show over 100%.
			this.setString(DECIMAL_FORMAT.format( v*100.0/m )+"%");
			}
		}

		}
		return this;
	}
}
