/*
 * Formats a fleet member's abilities as text in a two-column table. The row index picks both the
 * label from NAMES and the getter in getValueAt, so the array order and the switch cases must stay
 * in step. Values are read from the member on every call. update() posts the repaint with
 * invokeLater, so it can be called from any thread.
 */
package diaspora.solar.object.fleet.member;

import java.text.DecimalFormat;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Table of a member's abilities, one row each, read afresh on every paint. update() repaints it
 * after the member's hull or equipment changed, on the event thread.
 */
public class CapabilitiesView extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Groups thousands and keeps at most two decimals. For example, 1234.567 becomes "1,234.57"
	 * and 2.0 becomes "2".
	 */
	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0.##");

	private static final String[] NAMES = { "Acceleration (G)", "Jump range", "Sensor range", "Armour",
			"Deflector field", "EPM field", "Targetting bonus", "Evasion bonus", "Cargo capacity",
			"Inhabitant capacity", "Threat" };

	private final FleetMember member;

	public CapabilitiesView(final FleetMember member)
	{
		this.member = member;
	}

	public void update()
	{
		// Queues the event on the Swing event thread. fireTableDataChanged repaints every row,
		// since any ability may have changed.
		SwingUtilities.invokeLater(this::fireTableDataChanged);
	}

	@Override
	public int getRowCount()
	{
		return NAMES.length;
	}

	@Override
	public int getColumnCount()
	{
		return 2;
	}

	@Override
	public String getColumnName(final int column)
	{
		return column == 0 ? "Capability" : "Value";
	}

	@Override
	public Object getValueAt(final int row, final int column)
	{
		if (column == 0)
		{
			return NAMES[row];
		}
		// Each case number is the index of its label in NAMES. For example, row 3 is "Armour".
		switch (row)
		{
			case 0: return DECIMAL_FORMAT.format(member.getAccelerationInG());
			case 1: return DECIMAL_FORMAT.format(member.getJumpDriveRange());
			case 2: return DECIMAL_FORMAT.format(member.getSEWRange());
			case 3: return DECIMAL_FORMAT.format(member.getArmourStrength());
			case 4: return DECIMAL_FORMAT.format(member.getDeflectorFieldStrength());
			case 5: return DECIMAL_FORMAT.format(member.getEPMStrength());
			case 6: return DECIMAL_FORMAT.format(member.getTargettingBonus());
			case 7: return DECIMAL_FORMAT.format(member.getEvasionBonus());
			case 8: return DECIMAL_FORMAT.format(member.getCargoCapacity());
			case 9: return DECIMAL_FORMAT.format(member.getInhabitantCapacity());
			// The default branch covers row 10, "Threat".
			default: return DECIMAL_FORMAT.format(member.getThreatValue());
		}
	}
}
