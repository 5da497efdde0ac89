/*
 * Mirrors a system variable set as a four-column Swing table by replaying the set's listener
 * callbacks. Callbacks run on whatever thread changed the set, with its lock held, so each one
 * only queues a Runnable. The list is read and changed solely on the event thread, in callback
 * order, which keeps each row event matched to the list. The image callback, sent on registration,
 * fills the list; the other callbacks then insert, refresh or delete single rows.
 */
package diaspora.faction.variable.system;

import diaspora.agent.term.TermType;

import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Table model of a system variable set: name, system, type and value. It registers with the set on
 * construction, so dispose must be called to release it. Rows change only on the Swing event
 * thread.
 */
public class FactionSystemVariableSetView extends AbstractTableModel implements FactionSystemVariableSetListener {
	private final FactionSystemVariableSet variableSet;
	/**
	 * The list starts empty, so the table has no rows until the queued image runs.
	 */
	private ArrayList<FactionSystemVariable> variables = new ArrayList<>();

	public static final int COL_KEY = 0;
	public static final int COL_SYSTEM = 1;
	public static final int COL_TYPE = 2;
	public static final int COL_VALUE = 3;

	public FactionSystemVariableSetView(FactionSystemVariableSet variableSet) {
		this.variableSet = variableSet;
		variableSet.addFactionSystemVariableSetListener(this);
	}

	public FactionSystemVariable getVariable(int row) {
		return variables.get(row);
	}

	public void dispose() {
		variableSet.removeFactionSystemVariableSetListener(this);
	}

	@Override
	public void factionSystemVariableImage(FactionSystemVariableSet set, final ArrayList<FactionSystemVariable> image) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The image is copied because the set hands the same list to every listener.
				variables = new ArrayList<>(image);
				fireTableDataChanged();
			}
		});
	}

	@Override
	public void factionSystemVariableAdded(FactionSystemVariableSet set, final FactionSystemVariable variable) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// New variables are appended at the end, not in key order, so rows leave the set's
				// sorted order until the next image.
				final int row = variables.size();
				variables.add(variable);
				fireTableRowsInserted(row, row);
			}
		});
	}

	@Override
	public void factionSystemVariableUpdated(FactionSystemVariableSet set, final FactionSystemVariable variable) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// FactionSystemVariable does not override equals, so indexOf matches by identity.
				// It gives -1 when the variable is not in the list, for example when no image has
				// been applied yet.
				final int row = variables.indexOf(variable);

				if (row >= 0) {
					// The shared object already holds the new term, so only a repaint of its row
					// is needed.
					fireTableRowsUpdated(row, row);
				}
			}
		});
	}

	@Override
	public void factionSystemVariableRemoved(FactionSystemVariableSet set, final FactionSystemVariable variable) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				final int row = variables.indexOf(variable);

				// A variable absent from the list is ignored, so the deleted-row event never names
				// a row that does not exist.
				if (row >= 0) {
					variables.remove(row);
					fireTableRowsDeleted(row, row);
				}
			}
		});
	}

	@Override
	public int getRowCount() {
		return variables.size();
	}

	@Override
	public int getColumnCount() {
		// This must match the four COL_ constants, 0 to 3.
		return 4;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case COL_KEY:
			return "Name";
		case COL_SYSTEM:
			return "System";
		case COL_TYPE:
			return "Type";
		case COL_VALUE:
			return "Value";
		default:
			return "col " + column;
		}
	}

	@Override
	public Class<?> getColumnClass(int column) {
		switch (column) {
		case COL_TYPE:
			return TermType.class;
		case COL_KEY:
		case COL_SYSTEM:
		case COL_VALUE:
			return String.class;
		default:
			return Object.class;
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		final FactionSystemVariable variable = variables.get(row);

		switch (column) {
		case COL_KEY:
			return variable.getKey().getDefinition().getKey();
		case COL_SYSTEM:
			// The cell shows the SystemConstant's own toString.
			return variable.getKey().getSystem().toString();
		case COL_TYPE:
			return variable.getKey().getDefinition().getType();
		case COL_VALUE:
			return (variable.getTerm() != null) ? variable.getTerm().toString() : null;
		default:
			return null;
		}
	}
}
