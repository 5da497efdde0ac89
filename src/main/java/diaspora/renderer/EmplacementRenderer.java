/*
 * Renders an Emplacement cell as its toString text, with its volume as a grouped whole number
 * followed by SCU in the tooltip.
 */
package diaspora.renderer;

import diaspora.hardpoint.Emplacement;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an emplacement in full, for example "antimatter 2x800", with its volume as a tooltip.
 */
public class EmplacementRenderer extends DefaultTableCellRenderer {
	/**
	 * The pattern #,##0 groups thousands and drops decimals by rounding, so a volume of 12345.6
	 * shows as 12,346 SCU in an English locale.
	 */
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		final Emplacement emplacement = (Emplacement) value;
		if (emplacement == null) {
			setText("--");
			// The tooltip is cleared because the label is reused and would otherwise keep the
			// previous emplacement's volume.
			setToolTipText(null);
		} else {
			setText(emplacement.toString());
			setToolTipText(DECIMAL_FORMAT.format(emplacement.getVolume()) + " SCU");
		}

		return this;
	}
}
