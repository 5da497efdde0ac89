/*
 * Shows, as a four-column Swing table, the legislation a faction's controller offers, copied into
 * a list when the model is built. The constructor fills the list; getDatum, getRowCount and
 * getValueAt all read it by row index, and the COL_ constants tie getColumnName, getColumnClass
 * and getValueAt to the same column order. Nothing refreshes the list afterwards, so a changed
 * offer needs a new model.
 */
package diaspora.faction.diplomacy;

import diaspora.faction.Faction;
import diaspora.faction.FactionController;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the legislation a faction's controller would let another faction propose, with
 * its probability and proposal cost. The list is read once, when the model is made.
 */
public class PossibleLegislationView extends AbstractTableModel
{
	private final ArrayList<PendingLegislation> data = new ArrayList<PendingLegislation>();

	/**
	 * Column indexes; JTable asks for columns by these numbers, so the three switch statements
	 * must agree with them.
	 */
	public static final int COL_POLICY = 0;
	public static final int COL_TYPE = 1;
	public static final int COL_PROBABILITY = 2;
	public static final int COL_COST = 3;

	/**
	 * A faction without a controller offers nothing.
	 */
	public PossibleLegislationView(final Faction faction)
	{
		final FactionController controller = faction.getFactionController();

		if (controller != null)
		{
			data.addAll(controller.getPossiblePendingLegislation());
		}
	}

	public PendingLegislation getDatum(final int row)
	{
		return data.get(row);
	}

	@Override
	public int getRowCount()
	{
		return data.size();
	}

	@Override
	public int getColumnCount()
	{
		return 4;
	}

	@Override
	public String getColumnName(final int col)
	{
		switch (col)
		{
			case COL_POLICY:
				return "Policy";
			case COL_TYPE:
				return "Type";
			case COL_PROBABILITY:
				return "Probability";
			case COL_COST:
				return "Cost";
			default:
				return "col " + col;
		}
	}

	@Override
	public Class<?> getColumnClass(final int col)
	{
		switch (col)
		{
			case COL_POLICY:
				return String.class;
			case COL_TYPE:
				return LegislationType.class;
			case COL_PROBABILITY:
			case COL_COST:
				// Declaring Integer lets the table render and sort these columns as numbers rather
				// than as text.
				return Integer.class;
			default:
				return Object.class;
		}
	}

	@Override
	public Object getValueAt(final int row, final int col)
	{
		final PendingLegislation o = data.get(row);

		switch (col)
		{
			case COL_POLICY:
				return o.getPolicy();
			case COL_TYPE:
				return o.getType();
			case COL_PROBABILITY:
				return o.getProbability();
			case COL_COST:
				return o.getProposalCost();
		}
		return null;
	}
}
