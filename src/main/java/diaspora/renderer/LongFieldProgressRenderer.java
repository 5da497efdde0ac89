package diaspora.renderer;

import diaspora.swing.DProgressBar;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class LongFieldProgressRenderer extends DProgressBar implements TableCellRenderer {
	private final int MAX = 10000;
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");

	public LongFieldProgressRenderer() {
		this.setStringPainted(true);
	}

	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		if (value == null) {

			// Case value is null
			this.setMaximum(1);
			this.setValue(0);
			this.setString("--");
			
		} else {
		final LongFieldProgress pro = (LongFieldProgress) value;
		
		final long v = pro.getValue();
		final long m = pro.getMax();
		final long f = pro.getFieldStrength();
		
		// Guards against dividing by zero when max is 0 and value is 0.
		if (m <= 0 && v <= 0) {

			// Special case where max and value are not positive:
			// show an empty bar with placeholder text
			this.setMaximum(1);
			this.setValue(0);
			this.setString("--");

		} else {

			// Otherwise non-zero values
			this.setMaximum(MAX);

			// Get value/max into range 0 to MAX
			final int val = (int) ((v * (double) MAX) / m);

			this.setValue(val);
			// The text shows the field strength, not the value or max that drive the bar.
			this.setString(DECIMAL_FORMAT.format(f));
			
		}

		}
		return this;
	}

}
