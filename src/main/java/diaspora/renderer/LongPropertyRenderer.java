/*
 * Renders LongProperty table cells right-aligned as grouped whole numbers, and shows "--" for an
 * empty cell.
 */
package diaspora.renderer;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a LongProperty's current value, followed by the desired value when the two differ, for
 * example "1,500/2,000".
 */
public class LongPropertyRenderer extends DefaultTableCellRenderer {
	/**
	 * Each renderer instance has its own format. "#,##0" drops decimals and groups thousands, so
	 * 1500 shows as "1,500".
	 */
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");

	public LongPropertyRenderer() {
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The super call applies the table's selection, focus colours and border and sets a
		// default text, which the branches below replace.
		Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// The column may hold only LongProperty or null. Any other type fails this cast with a
		// ClassCastException.
		LongProperty property = (LongProperty) value;
		if (property == null) {
			setText("--");
		} else if (property.getCurrent() == property.getDesired()) {
			setText(DECIMAL_FORMAT.format(property.getCurrent()));
		} else {
			// When the values differ, both are shown; for example current 0 and desired 750 show
			// as "0/750".
			setText(DECIMAL_FORMAT.format(property.getCurrent()) + "/" + DECIMAL_FORMAT.format(property.getDesired()));
		}

		// lab is this renderer itself, now carrying the text set above.
		return lab;
	}
}
