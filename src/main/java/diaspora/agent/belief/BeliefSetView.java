/*
 * Table model that mirrors a BeliefSet's beliefs for a JTable, one row per belief, with columns
 * for name, type and value. Each listener callback defers both its list change and the matching
 * table event to the Swing thread through invokeLater. So beliefs is only changed there, and
 * changes apply in the order the callbacks arrived. Updates and removals find their row by belief
 * key. dispose unregisters, after which the rows stay as they were.
 */
package diaspora.agent.belief;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Table model of the beliefs of a belief set: name, type and value. It follows the set until
 * disposed; changes reach the table on the Swing thread.
 */
public class BeliefSetView extends AbstractTableModel implements BeliefSetListener {

	public static final int COL_NAME = 0;

	public static final int COL_TYPE = 1;

	public static final int COL_VALUE = 2;

	private final BeliefSet beliefSet;

	private final List<Belief> beliefs = new ArrayList<Belief>();

	/**
	 * Per the listener contract, the set answers this registration with beliefImage. The rows fill
	 * once that queued runnable runs; until then the table is empty.
	 */
	public BeliefSetView(BeliefSet beliefSet) {
		this.beliefSet = beliefSet;
		beliefSet.addBeliefSetListener(this);
	}

	public void dispose() {
		beliefSet.removeBeliefSetListener(this);
	}

	public Belief getBelief(int rowIndex) {
		return beliefs.get(rowIndex);
	}

	@Override
	public int getRowCount() {
		return beliefs.size();
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case COL_NAME:
			return "Name";
		case COL_TYPE:
			return "Type";
		case COL_VALUE:
			return "Value";
		}
		return "col " + column;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Every column is declared String, so each cell gets the default text renderer.
		return String.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Belief belief = beliefs.get(rowIndex);
		switch (columnIndex) {
		case COL_NAME:
			return belief.getKey();
		case COL_TYPE:
			return belief.getType().toString();
		case COL_VALUE:
			// An unset belief yields null, which the default renderer shows as an empty cell.
			return belief.getTerm() == null ? null : belief.getTerm().toString();
		}
		return null;
	}

	/**
	 * Linear search by key that returns the first match, or -1 when no row has that key.
	 */
	private int indexOf(String key) {
		for (int i = 0; i < beliefs.size(); i++) {
			if (beliefs.get(i).getKey().equals(key)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void beliefImage(BeliefSet source, final List<Belief> image) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				beliefs.clear();
				beliefs.addAll(image);
				fireTableDataChanged();
			}
		});
	}

	@Override
	public void beliefAdded(BeliefSet source, final Belief belief) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				beliefs.add(belief);
				// The belief is appended, so the inserted row is always the last index.
				fireTableRowsInserted(beliefs.size() - 1, beliefs.size() - 1);
			}
		});
	}

	@Override
	public void beliefUpdated(BeliefSet source, final Belief belief) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				int index = indexOf(belief.getKey());
				// A key that has no row is ignored rather than added.
				if (index >= 0) {
					beliefs.set(index, belief);
					fireTableRowsUpdated(index, index);
				}
			}
		});
	}

	@Override
	public void beliefRemoved(BeliefSet source, final Belief belief) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				int index = indexOf(belief.getKey());
				// A removal for a key that has no row changes nothing and fires no event.
				if (index >= 0) {
					beliefs.remove(index);
					fireTableRowsDeleted(index, index);
				}
			}
		});
	}
}
