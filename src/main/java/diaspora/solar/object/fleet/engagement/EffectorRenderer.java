/*
 * Table cell renderer that draws an Effector on two lines: the effector's own text above the name
 * of the participant carrying it. It keeps the default look for selection and focus.
 */
package diaspora.solar.object.fleet.engagement;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an effector's emplacement over the name of the participant carrying it.
 */
public class EffectorRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Cells in this column must hold an Effector or null, and null shows as two dashes.
		final Effector effector = (Effector) value;
		if (effector == null)
		{
			setText("--");
		}
		else
		{
			setText(String.format("<html>%s<br>%s</html>", effector, effector.getParticipant()));
		}
		return this;
	}
}
