/*
 * Draws a dock's load against its capacity as a progress bar labelled "load/capacity", using one
 * component for every cell.
 */
package diaspora.solar.object.fleet.member;

import diaspora.swing.DProgressBar;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a DockSummary as a bar of load against capacity, or "--" for a member without a dock.
 */
public class DockSummaryRenderer extends DProgressBar implements TableCellRenderer
{
	/**
	 * Number of bar steps for a full dock: a load of 250 with a capacity of 1000 sets the bar to
	 * 2500 of 10000.
	 */
	private final int MAX = 10000;
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");

	public DockSummaryRenderer()
	{
		this.setStringPainted(true);
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column)
	{
		final DockSummary summary = (DockSummary) value;
		// A missing summary, or a capacity of zero or less, shows "--" on an empty bar, which also
		// avoids dividing by zero.
		if (summary == null || summary.getDockCapacity() <= 0)
		{
			this.setMaximum(1);
			this.setValue(0);
			this.setString("--");
		}
		else
		{
			final long load = summary.getDockLoad();
			final long capacity = summary.getDockCapacity();
			this.setMaximum(MAX);
			this.setValue((int) ((load * (double) MAX) / capacity));
			this.setString(DECIMAL_FORMAT.format(load) + "/" + DECIMAL_FORMAT.format(capacity));
		}
		return this;
	}
}
