/*
 * Table model used by the species-set dialog, listing species beside a ticked column. The
 * constructor chooses the rows once from the context's species manager and ticks those in the
 * given set. setSelected and setValueAt change only the tick, and getSpeciesSet collects the
 * ticked species into a new SpeciesSet.
 */
package diaspora.agent.term;

import diaspora.DiasporaContext;
import diaspora.species.Species;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class SpeciesSetView extends AbstractTableModel {

	private final ArrayList<Datum> members = new ArrayList<>();

	public static final int COL_SPECIES = 0;

	public static final int COL_SELECTED = 1;

	public SpeciesSetView(DiasporaContext context) {
		this(context, null);
	}

	public SpeciesSetView(DiasporaContext context, Set<Species> species) {
		// In wizard mode every known species is listed. Otherwise only species already seen are
		// listed, plus any in the starting set, so those can still be unticked even if unseen.
		boolean currentKnowAll = context.isWizardMode();
		if (species == null) {
			// A null set is treated as empty, so nothing starts ticked.
			species = Collections.emptySet();
		}
		for (Species s : context.getSpeciesManager().getSpecies()) {
			boolean contains = species.contains(s);
			if (currentKnowAll || contains || s.isSeen()) {
				members.add(new Datum(s, contains));
			}
		}
	}

	public SpeciesSet getSpeciesSet() {
		SpeciesSet speciesSet = new SpeciesSet();
		for (Datum datum : members) {
			if (datum.selected) {
				speciesSet.add(datum.species);
			}
		}
		return speciesSet;
	}

	@Override
	public int getRowCount() {
		return members.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case COL_SPECIES:
			return "Species";
		case COL_SELECTED:
			return "Selected";
		}
		return "col " + column;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case COL_SPECIES:
			return Species.class;
		case COL_SELECTED:
			return Boolean.class;
		}
		return Object.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Datum datum = members.get(rowIndex);
		if (datum == null) {
			return null;
		}
		switch (columnIndex) {
		case COL_SPECIES:
			// The species column returns the species' text rather than the Species object.
			return datum.species.toString();
		case COL_SELECTED:
			return datum.selected;
		}
		return null;
	}

	public void setSelected(int rowIndex, boolean flag) {

		Datum datum = members.get(rowIndex);
		if (datum != null) {
			datum.selected = flag;
			// Firing the row update makes the JTable repaint the tick after a toolbar action.
			fireTableRowsUpdated(rowIndex, rowIndex);
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		switch (columnIndex) {
		case COL_SELECTED:
			// Only the tick column can be edited in the table; the species column is read-only.
			return true;
		}
		return false;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		switch (columnIndex) {
		case COL_SELECTED:
			// Values that are not Boolean are ignored, leaving the tick unchanged.
			if (aValue instanceof Boolean) {
				Boolean flag = (Boolean) aValue;
				members.get(rowIndex).selected = flag;
				fireTableRowsUpdated(rowIndex, rowIndex);
			}
			break;
		}
		return;
	}

	/**
	 * Row record pairing a fixed species with its mutable ticked flag.
	 */
	private final class Datum {
		private final Species species;
		private boolean selected;

		public Datum(Species species) {
			this(species, false);
		}

		public Datum(Species species, boolean selected) {
			super();
			this.species = species;
			this.selected = selected;
		}

	}
}
