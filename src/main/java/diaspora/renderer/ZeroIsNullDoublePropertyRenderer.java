package diaspora.renderer;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a DoubleProperty's current value, followed by the desired value when the two differ, for
 * example "1.20/2.00" for a drive still being built. A property that is zero both now and as
 * desired shows "--", like an empty cell.
 */
public class ZeroIsNullDoublePropertyRenderer extends DefaultTableCellRenderer {
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0.00");

	public ZeroIsNullDoublePropertyRenderer() {
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		DoubleProperty property = (DoubleProperty) value;
		if (property == null || (property.getCurrent() == 0 && property.getDesired() == 0)) {
			setText("--");
		} else if (property.getCurrent() == property.getDesired()) {
			setText(DECIMAL_FORMAT.format(property.getCurrent()));
		} else {
			setText(DECIMAL_FORMAT.format(property.getCurrent()) + "/" + DECIMAL_FORMAT.format(property.getDesired()));
		}

		return lab;
	}
}
