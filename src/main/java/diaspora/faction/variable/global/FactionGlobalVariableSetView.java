/*
 * Shows a faction's global variables as a three-column Swing table. The model never reads the
 * set's map directly: it keeps its own snapshot list of the variables, taken on construction and
 * taken again after each change event. Each refresh swaps in the whole list and fires a full data
 * change. getVariable maps a selected row back to its variable through that same snapshot.
 */
package diaspora.faction.variable.global;

import diaspora.agent.term.TermType;

import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * Table model of a global variable set: name, type and value. It registers with the set on
 * construction, so dispose must be called to release it. Rows change only on the Swing event
 * thread.
 */
public class FactionGlobalVariableSetView extends AbstractTableModel implements ChangeListener {
	private final FactionGlobalVariableSet variableSet;
	/**
	 * This list is replaced wholesale and never edited in place, so a row index stays valid until
	 * the next queued refresh runs.
	 */
	private ArrayList<FactionGlobalVariable> variables;

	public static final int COL_KEY = 0;
	public static final int COL_TYPE = 1;
	public static final int COL_VALUE = 2;

	public FactionGlobalVariableSetView(FactionGlobalVariableSet variableSet) {
		this.variableSet = variableSet;
		// Rows follow the iteration order of the map that getFactionGlobalVariables returns.
		this.variables = new ArrayList<>(variableSet.getFactionGlobalVariables().values());
		variableSet.addChangeListener(this);
	}

	public FactionGlobalVariable getVariable(int row) {
		return variables.get(row);
	}

	public void dispose() {
		variableSet.removeChangeListener(this);
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		// invokeLater moves both the re-read and the event onto the Swing event thread, whatever
		// thread delivered the change. The set is read when the Runnable runs, so several quick
		// events each pick up the latest state.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				variables = new ArrayList<>(variableSet.getFactionGlobalVariables().values());
				fireTableDataChanged();
			}
		});
	}

	@Override
	public int getRowCount() {
		return variables.size();
	}

	@Override
	public int getColumnCount() {
		// This must match the three COL_ constants, 0 to 2.
		return 3;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case COL_KEY:
			return "Name";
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
		case COL_KEY:
			return String.class;
		case COL_TYPE:
			return TermType.class;
		case COL_VALUE:
			return String.class;
		default:
			return Object.class;
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		final FactionGlobalVariable variable = variables.get(row);

		switch (column) {
		case COL_KEY:
			return variable.getKey().getDefinition().getKey();
		case COL_TYPE:
			return variable.getKey().getDefinition().getType();
		case COL_VALUE:
			// A variable with no value yet gives a null cell, which a default renderer draws
			// blank.
			return (variable.getTerm() != null) ? variable.getTerm().toString() : null;
		default:
			return null;
		}
	}
}
