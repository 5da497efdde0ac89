/*
 * Renders an EffectorResultString as two centred lines in the colours of its EffectorResult, and
 * darkens the result's primary colour for selected rows.
 */
package diaspora.renderer;

import diaspora.solar.object.fleet.engagement.EffectorResult;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an effector's last result over its description, in the result's colours. An empty cell
 * takes the colours of no result.
 */
public class EffectorResultStringRenderer extends DefaultTableCellRenderer {

	public EffectorResultStringRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		final EffectorResultString ers = (EffectorResultString) value;
		final EffectorResult result;
		// An empty cell falls back to EffectorResult.None, so the colouring below needs no
		// separate branch for it.
		if (ers == null) {
			setText("--");
			result = EffectorResult.None;
		} else {
			// The HTML wrapper with a br tag makes the label break into two lines: result Hit with
			// description [hull 120] shows Hit above [hull 120]. An empty description leaves the
			// second line blank.
			setText(String.format("<html><center>%s<br>%s</center></html>", ers.getResult(), ers.getDescription()));
			result = ers.getEffectorResult();
		}

		if (isSelected) {
			setBackground(result.getPrimaryColor().darker());
		} else {
			setBackground(result.getPrimaryColor());
		}
		setForeground(result.getSecondaryColor());

		return this;
	}
}
