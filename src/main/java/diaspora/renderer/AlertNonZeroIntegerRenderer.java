package diaspora.renderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

/**
 * An IntegerRenderer that draws any non-zero value as an alert, in white on red; zero and null
 * cells keep the table's colours.
 */
public class AlertNonZeroIntegerRenderer extends IntegerRenderer {
	private static final Color BG_ALERT = new Color(220, 20, 20);
	private static final Color FG_ALERT = Color.WHITE;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		if (value != null && ((Number) value).longValue() != 0) {
			if (isSelected) {
				setBackground(BG_ALERT.darker());
			} else {
				setBackground(BG_ALERT);
			}
			setForeground(FG_ALERT);
		} else if (isSelected) {
			setBackground(table.getSelectionBackground());
			setForeground(table.getSelectionForeground());
		} else {
			// Reset explicitly, because the colours set for an alert would otherwise carry over to
			// the next cell.
			setBackground(table.getBackground());
			setForeground(table.getForeground());
		}
		return lab;
	}
}
