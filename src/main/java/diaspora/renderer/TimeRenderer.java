package diaspora.renderer;

import diaspora.time.TimeUtil;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a game time in millans as a date, for example "year 2 day 17 06:45".
 */
public class TimeRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		if (value == null) {
			setText("--");
		} else {
			setText(TimeUtil.timeToString(((Number) value).longValue()));
		}

		return lab;
	}
}
