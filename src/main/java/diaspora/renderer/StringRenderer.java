/*
 * The super call supplies colours and border, and only the text is replaced, so any object can sit
 * in the column and shows through its toString.
 */
package diaspora.renderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a string as it is, and "--" for an empty cell.
 */
public class StringRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		if (value == null) {
			setText("--");
		} else {
			setText(value.toString());
		}

		return lab;
	}
}
