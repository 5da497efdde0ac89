/*
 * Renders the import-threshold column of a FreightStoreLimitsView table, right-aligned with
 * thousands separators. It leaves the cell blank when the row has no threshold and paints it
 * yellow when the row's load is below the threshold. Each branch sets both colours because the
 * renderer component is reused for every cell.
 */
package diaspora.freight;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer which highlights a cell based on a non-null threshold
 * value.
 */
public class ImportThresholdRenderer extends DefaultTableCellRenderer {

	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");

	private final Color COL_TRIGGERED = Color.YELLOW;
	private final Color COL_TRIGGERED_SELECTED = COL_TRIGGERED.darker();
	
	public ImportThresholdRenderer() {
		super();
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);
		// The table's model must be a FreightStoreLimitsView, otherwise this cast throws
		// ClassCastException.
		FreightStoreLimitsView view = (FreightStoreLimitsView) table.getModel();
		// Converts the view row to a model row so sorting or filtering cannot fetch another row's
		// threshold and load.
		int modelRow = table.convertRowIndexToModel(row);
		Long threshold = view.getImportThreshold(modelRow);
		long load = view.getLoad(modelRow);
		
		if (threshold == null) {
			setText("");
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
		} else {
			setText(DECIMAL_FORMAT.format(threshold));
			// Strictly below: load 40 with threshold 50 highlights, while load 50 with threshold
			// 50 renders normally.
			if (load < threshold) {
				setForeground(Color.BLACK);
				if (isSelected) {
					setBackground(COL_TRIGGERED_SELECTED);
				} else {
					setBackground(COL_TRIGGERED);
				}
			} else {
				if (isSelected) {
					setBackground(table.getSelectionBackground());
					setForeground(table.getSelectionForeground());
				} else {
					setBackground(table.getBackground());
					setForeground(table.getForeground());
				}
			}
		}
		return c;
	}

}
