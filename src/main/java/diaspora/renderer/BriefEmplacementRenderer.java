/*
 * Table renderer that puts an Emplacement's type in the cell and the emplacement's full toString
 * in the tooltip.
 */
package diaspora.renderer;

import diaspora.hardpoint.Emplacement;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows only an emplacement's type, for narrow columns; the full emplacement is the tooltip.
 */
public class BriefEmplacementRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		final Emplacement emplacement = (Emplacement) value;
		if (emplacement == null) {
			setText("--");
			// The tooltip is cleared for null because this one component draws every cell and
			// would otherwise keep the previous cell's tooltip.
			setToolTipText(null);
		} else {
			setText(emplacement.getType().toString());
			setToolTipText(emplacement.toString());
		}

		return this;
	}
}
