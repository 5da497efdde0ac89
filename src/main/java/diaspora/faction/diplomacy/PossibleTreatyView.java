/*
 * Table model listing a faction relation's possible treaties, with type and cost columns. It
 * registers with the relation on construction and unregisters in dispose(). Only treaty image
 * events matter: each replaces the list with the possible treaties on the Swing event thread and
 * fires a full data change. Opinion and influence events are ignored.
 */
package diaspora.faction.diplomacy;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class PossibleTreatyView extends AbstractTableModel
		implements FactionRelationListener {
	
	private final FactionRelation factionRelation;
	
	private ArrayList<PossibleTreaty> data = new ArrayList<PossibleTreaty>();
	
	public static final int COL_TYPE = 0;
	public static final int COL_COST = 1;
	
	public PossibleTreatyView(FactionRelation factionRelation) {
		this.factionRelation = factionRelation;
		
		// Registered immediately, unlike the opinion modifier view, which waits for show();
		// dispose() must be called to detach.
		factionRelation.addFactionRelationListener(this);
	}
	
	public PossibleTreaty getDatum(int row) {
		return data.get(row);
	}
	
	public void dispose() {
		factionRelation.removeFactionRelationListener(this);
	}
	
	@Override
	public int getRowCount() {
		return data.size();
	}
	
	@Override
	public int getColumnCount() {
		return 2;
	}
	
	@Override
	public String getColumnName(int col) {
		switch (col) {
			case COL_TYPE:
				return "Type";
			case COL_COST:
				return "Cost";
			default:
				return "col " + col;
		}
	}
	
	@Override
	public Class<?> getColumnClass(int col) {
		switch (col) {
			case COL_TYPE:
				return TreatyType.class;
			case COL_COST:
				return BigInteger.class;
			default:
				return Object.class;
		}
	}
	
	@Override
	public Object getValueAt(int row, int col) {
		final PossibleTreaty o = data.get(row);
		
		switch (col) {
			case COL_TYPE:
				return o.getType();
			case COL_COST:
				// A zero cost yields null, so the cell is left without a value; any other cost is
				// returned as the BigInteger.
				if (o.getCostDrams().compareTo(BigInteger.ZERO) == 0) {
					return null;
				}
				return o.getCostDrams();
		}
		return null;
	}
	
	@Override
	public void opinionModifierImage(FactionRelation factionRelation,
			Collection<OpinionModifier> opinionModifiers) {
	}
	
	@Override
	public void opinionModifierUpdated(FactionRelation factionRelation,
			Collection<OpinionModifier> opinionModifiers,
			int start, int end) {
	}
	
	/**
	 * The current treaties are not shown here; only the possible treaties are copied.
	 */
	@Override
	public void treatyImage(FactionRelation factionRelation,
			Collection<Treaty> treaties,
			final Collection<PossibleTreaty> possibleTreaties) {
		
		// The copy and the notification run later on the event thread, so the table model changes
		// only there.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				data = new ArrayList<PossibleTreaty>(possibleTreaties);
				fireTableDataChanged();
			}
		});
	}
	
	@Override
	public void influenceImage(FactionRelation factionRelation, int influence) {
	}
	
	@Override
	public void influenceUpdated(FactionRelation factionRelation, int influenceBefore,
			int influenceAfter) {
	}
	
	@Override
	public String toString() {
		return getClass().getName() + " [" + factionRelation + "]";
	}
}
