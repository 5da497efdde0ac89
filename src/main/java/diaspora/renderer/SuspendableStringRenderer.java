package diaspora.renderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a SuspendableString's text; suspended ones get a yellow background, as in
 * SuspendableLongRenderer.
 */
public class SuspendableStringRenderer extends DefaultTableCellRenderer {

	private Color BG_SUSPENDED = Color.YELLOW;
	private Color BG_SUSPENDED_SELECTED = Color.YELLOW.darker();

	@Override
	public Component getTableCellRendererComponent(JTable jtable, Object object, boolean isSelected, boolean hasFocus, int row, int col) {

		Component c = super.getTableCellRendererComponent(jtable, object, isSelected, hasFocus, row, col);

		boolean suspended = false;

		SuspendableString ss = (SuspendableString) object;
		if (ss == null || ss.getValue() == null) {
			setText("--");
		}
		else {
			setText(ss.getValue());
		}
		if (ss != null) {
			suspended = ss.isSuspended();
		}

		if (suspended) {
			setToolTipText("Suspended");
			setForeground(Color.BLACK);
			if (isSelected) {
				setBackground(BG_SUSPENDED_SELECTED);
			}
			else {
				setBackground(BG_SUSPENDED);
			}
		}
		else {
			setToolTipText(null);
			// The colours are reset because the renderer is reused across cells and a previous
			// suspended cell would otherwise leave yellow behind.
			if (isSelected) {
				setForeground(jtable.getSelectionForeground());
				setBackground(jtable.getSelectionBackground());
			} else {
				setForeground(jtable.getForeground());
				setBackground(jtable.getBackground());
			}
		}

		return c;
	}
}
