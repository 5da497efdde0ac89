/*
 * Renders TaskDescriptor cells in the two colours of the task's state, darkening the background on
 * selected rows. Empty cells get the table's normal or selection colours.
 */
package diaspora.renderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a task's description in the colours of its state.
 */
public class TaskDescriptorRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		final Component lab = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		final TaskDescriptor task = (TaskDescriptor) value;

		if (task == null) {
			setText("--");
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				// These explicit resets are needed because setBackground and setForeground also
				// store the unselected colours. Otherwise the previous cell's state colours would
				// carry over.
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
		} else {
			final TaskState state = task.getState();
			setText(task.getDescription());
			if (isSelected) {
				// For example, a Suspended task's yellow background darkens on a selected row,
				// while its text stays black.
				setBackground(state.getPrimaryColor().darker());
			} else {
				setBackground(state.getPrimaryColor());
			}
			// The state's secondary colour is used even on selected rows, in place of the table's
			// selection foreground.
			setForeground(state.getSecondaryColor());
		}
		return lab;
	}
}
