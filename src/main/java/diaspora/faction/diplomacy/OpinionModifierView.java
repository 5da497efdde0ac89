/*
 * Table model that shows a faction relation's opinion modifiers, refreshed from relation listener
 * events. It registers with the relation only on show() and unregisters on dispose(). A flag stops
 * repeated calls from adding or removing twice. Image and update events both replace the whole
 * list on the Swing event thread and fire a full data change; treaty and influence events are
 * ignored.
 */
package diaspora.faction.diplomacy;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class OpinionModifierView extends AbstractTableModel
		implements FactionRelationListener {
	
	private final FactionRelation factionRelation;
	/**
	 * Tracks whether this model is currently registered, making show() and dispose() idempotent.
	 */
	private boolean listener = false;
	
	private ArrayList<OpinionModifier> data = new ArrayList<OpinionModifier>();
	
	public static final int COL_TRIGGER = 0;
	public static final int COL_MODIFIER = 1;
	
	public OpinionModifierView(FactionRelation factionRelation) {
		this.factionRelation = factionRelation;
	}
	
	public OpinionModifier getDatum(int row) {
		return data.get(row);
	}
	
	public void show() {
		if (!listener) {
			factionRelation.addFactionRelationListener(this);
			listener = true;
		}
	}
	
	public void dispose() {
		if (listener) {
			factionRelation.removeFactionRelationListener(this);
			listener = false;
		}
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
			case COL_TRIGGER:
				return "Trigger";
			case COL_MODIFIER:
				return "Modifier";
			default:
				return "col " + col;
		}
	}
	
	@Override
	public Class<?> getColumnClass(int col) {
		// Both columns are typed as OpinionModifier because getValueAt hands the whole modifier to
		// each; renderers registered for that class decide what each column shows.
		switch (col) {
			case COL_TRIGGER:
			case COL_MODIFIER:
				return OpinionModifier.class;
			default:
				return Object.class;
		}
	}
	
	@Override
	public Object getValueAt(int row, int col) {
		final OpinionModifier o = data.get(row);
		
		switch (col) {
			case COL_TRIGGER:
				return o;
			case COL_MODIFIER:
				return o;
		}
		return null;
	}
	
	@Override
	public void opinionModifierImage(FactionRelation factionRelation,
			Collection<OpinionModifier> opinionModifiers) {
		update(opinionModifiers);
	}
	
	@Override
	public void opinionModifierUpdated(FactionRelation factionRelation,
			Collection<OpinionModifier> opinionModifiers,
			int start, int end) {
		// The start and end range is not used; the full collection replaces the table contents.
		update(opinionModifiers);
		
	}
	
	private final void update(Collection<OpinionModifier> opinionModifiers) {
		// The copy and the table event run later on the event thread, so the snapshot reflects the
		// collection as it is when the runnable runs, not when the event arrived.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				data = new ArrayList<OpinionModifier>(opinionModifiers);
				fireTableDataChanged();
			}
		});
	}
	
	@Override
	public void treatyImage(FactionRelation factionRelation,
			Collection<Treaty> treaties, Collection<PossibleTreaty> possibleTreaties) {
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
