/*
 * Renders a participant table cell as two HTML lines, the member's name and then its type and
 * class, coloured from the member's designation. The same label paints every cell, so its colours
 * are reset before each paint.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a participant's name over its type and class, in the colours of its designation.
 */
public class ParticipantRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column)
	{
		// Clearing the colours first stops a designated row's colours from carrying over to a cell
		// with no designation, so the superclass falls back to the table's own colours.
		setBackground(null);
		setForeground(null);
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		final Participant participant = (Participant) value;
		if (participant == null)
		{
			// A null value shows "--" in the table's default colours.
			setText("--");
			return this;
		}
		final FleetMember member = participant.getMember();
		setText(String.format("<html>%s<br>%s %s</html>", member.getName(), member.getType(), member.getTypeClass()));
		final Designation designation = member.getDesignation();
		if (designation != null)
		{
			// A selected row darkens the primary colour, so the selection still shows over the
			// designation colour.
			setBackground(isSelected ? designation.getPrimaryColor().darker() : designation.getPrimaryColor());
			setForeground(designation.getSecondaryColor());
		}
		return this;
	}
}
