/*
 * Table model listing the active treaties of one faction relation in a single Type column. It
 * subscribes to the relation in its constructor and replaces its rows whenever the relation sends
 * a treaty image. Possible treaties and every other callback are ignored. Call dispose to
 * unsubscribe, or the relation keeps referring to this model.
 */
package diaspora.faction.diplomacy;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class TreatyView extends AbstractTableModel implements FactionRelationListener
{
	private final FactionRelation factionRelation;
	private ArrayList<Treaty> data = new ArrayList<Treaty>();
	
	public TreatyView(final FactionRelation factionRelation)
	{
		this.factionRelation = factionRelation;
		// Registers during construction. A treaty image sent in response is queued with
		// invokeLater, so it is applied later on the event dispatch thread.
		factionRelation.addFactionRelationListener(this);
	}
	
	/**
	 * The row is a model index into the current treaty list.
	 */
	public Treaty getDatum(final int row)
	{
		return data.get(row);
	}
	
	public void dispose()
	{
		factionRelation.removeFactionRelationListener(this);
	}

	public static final int
		COL_TYPE = 0
		;
	
	@Override
	public int getRowCount()
	{
		return data.size();
	}

	@Override
	public int getColumnCount()
	{
		return 1;
	}

	@Override
	public String getColumnName(final int column)
	{
		switch (column)
		{
			case COL_TYPE:
				return "Type";
			default:
				return "col " + column;
		}
	}

	@Override
	public Class<?> getColumnClass(final int columnIndex)
	{
		switch (columnIndex)
		{
			case COL_TYPE:
				return TreatyType.class;
			default:
				return Object.class;
		}
	}

	@Override
	public Object getValueAt(final int row, final int column)
	{
		final Treaty datum = data.get(row);
		
		switch (column)
		{
			case COL_TYPE:
				return datum.getType();
			default:
				return null;
		}
	}

	@Override
	public void opinionModifierImage(FactionRelation factionRelation,
			Collection<OpinionModifier> opinionModifiers)
	{
	}

	@Override
	public void opinionModifierUpdated(FactionRelation factionRelation,
			Collection<OpinionModifier> opinionModifiers, int changedIndex,
			int totalValue)
	{
	}

	@Override
	public void treatyImage(final FactionRelation factionRelation,
			final Collection<Treaty> treaties, final Collection<PossibleTreaty> possibleTreaties)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				// Copies the collection so later changes to the caller's collection do not alter
				// the rows. The swap and the change event both run on the event dispatch thread,
				// where Swing expects table models to change.
				data = new ArrayList<>(treaties);
				fireTableDataChanged();
			}
		});
	}// treatyImage

	@Override
	public void influenceImage(FactionRelation factionRelation, int influence)
	{
	}

	@Override
	public void influenceUpdated(FactionRelation factionRelation,
			int oldInfluence, int newInfluence)
	{
	}
	
	@Override
	public String toString()
	{
		return getClass().getName() + " [" + factionRelation + "]";
	}
}
