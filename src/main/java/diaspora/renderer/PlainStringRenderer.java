package diaspora.renderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a PlainString's text in the table's colours, or "--" when there is none.
 */
public class PlainStringRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		PlainString ps = (PlainString) value;
		if (ps == null || ps.getValue() == null) {
			setText("--");
		} else {
			setText(ps.getValue());
		}

		return lab;
	}
}
