/*
 * Turns a ShipyardSummary into a progress bar whose text reads load/capacity, reusing this single
 * component for every cell. Long values are scaled into an int range of 0 to MAX.
 */
package diaspora.installation;

import diaspora.swing.DProgressBar;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a ShipyardSummary as a bar of load against capacity, showing load/capacity as text. A
 * member without shipyard capacity shows "--".
 */
public class ShipyardSummaryRenderer extends DProgressBar implements TableCellRenderer {

	private static final int MAX = 10000;
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");

	public ShipyardSummaryRenderer() {
		setStringPainted(true);
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		final ShipyardSummary summary = (ShipyardSummary) value;
		// A null value and zero capacity are handled the same way, as a member without a shipyard.
		final long capacity = summary == null ? 0 : summary.getShipyardCapacity();
		if (capacity <= 0) {
			setMaximum(1);
			setValue(0);
			setString("--");
		} else {
			final long load = summary.getShipyardLoad();
			setMaximum(MAX);
			// Example: load 150 of 600 gives 2500 out of 10000; Math.min stops the bar at full
			// even when load exceeds capacity, while the text still shows the real load.
			setValue((int) (Math.min(load, capacity) * (double) MAX / capacity));
			setString(DECIMAL_FORMAT.format(load) + "/" + DECIMAL_FORMAT.format(capacity));
		}
		return this;
	}
}
