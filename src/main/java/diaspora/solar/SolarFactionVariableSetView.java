/*
 * Presents the faction system variables whose key points at one solar model as a three-column
 * Swing table of key, type and value. It registers itself on the variable set when built and keeps
 * its own filtered list. Each set callback changes that list on the Swing event thread through
 * invokeLater, so the table reads and writes it on one thread. An image replaces the list,
 * additions append, and updates and removals find the row by key equality. dispose unregisters the
 * listener.
 */
package diaspora.solar;

import diaspora.agent.term.TermType;
import diaspora.agent.term.constant.ConstantTerm;
import diaspora.faction.variable.system.FactionSystemVariable;
import diaspora.faction.variable.system.FactionSystemVariableSet;
import diaspora.faction.variable.system.FactionSystemVariableSetListener;

import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/** Table model of the faction system variables belonging to one solar system. */
public class SolarFactionVariableSetView extends AbstractTableModel implements FactionSystemVariableSetListener {

	// collection references
	private final SolarModel solarModel;
	private final FactionSystemVariableSet variableSet;
	/**
	 * Row indices of the table are positions in this list.
	 */
	private ArrayList<FactionSystemVariable> variables = new ArrayList<FactionSystemVariable>();
	
	// column indices
	private static final int COL_KEY = 0;
	private static final int COL_TYPE = 1;
	private static final int COL_VALUE = 2;
	
	public SolarFactionVariableSetView(final SolarModel solarModel, final FactionSystemVariableSet variableSet) {
		this.solarModel = solarModel;
		this.variableSet = variableSet;
		variableSet.addFactionSystemVariableSetListener(this);
	}
	
	/**
	 * Row index into the filtered list; a row out of range throws IndexOutOfBoundsException.
	 */
	public FactionSystemVariable getVariable(final int x) {
		return variables.get(x);
	}
	
	// release fsvs listener
	public void dispose() {
		variableSet.removeFactionSystemVariableSetListener(this);
	}
	
	@Override
	public int getRowCount() {
		return variables.size();
	}

	@Override
	public int getColumnCount() {
		return 3;
	}
	 
    @Override
    public String getColumnName(final int col) {
    	switch(col){
    	case COL_KEY: return "Key";
    	case COL_TYPE: return "Type";
		case COL_VALUE: return "Value";
		default: return "col " + col;
    	}
    }
	
	@Override
	public Class<?> getColumnClass(final int col) {
		switch(col){
    	case COL_KEY: return String.class;
    	case COL_TYPE: return TermType.class;
		case COL_VALUE: return ConstantTerm.class;
		default: return Object.class;
    	}
	}

	@Override
	public Object getValueAt(final int row, final int col) {
		final FactionSystemVariable fsv = variables.get(row);
		switch(col) {
		// Key and type both come from the variable key's definition; the value column is the
		// current term.
		case COL_KEY: return fsv.getKey().getDefinition().getKey();
		case COL_TYPE: return fsv.getKey().getDefinition().getType();
		case COL_VALUE: return fsv.getTerm();
		default: return null;
		}
	}

	@Override
	public void factionSystemVariableImage(FactionSystemVariableSet set, final ArrayList<FactionSystemVariable> image) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				variables.clear();
				for (FactionSystemVariable variable : image) {
					// Keeps a variable only if its key's system evaluates, with a null argument,
					// to this exact model instance; the test is identity, not equals.
					if (variable.getKey().getSystem().evaluate(null) == solarModel) {
						variables.add(variable);
					}
				}
				// A single full-data event, since the whole list was rebuilt.
				fireTableDataChanged();
            }
		});
	}

	@Override
	public void factionSystemVariableAdded(FactionSystemVariableSet set, final FactionSystemVariable variable) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if ( variable.getKey().getSystem().evaluate(null) == solarModel) {
					// New rows go at the end, so the insert event uses the old size as the index:
					// with 3 rows the new one is row 3.
					int idx = variables.size();
					variables.add(idx, variable);
					fireTableRowsInserted(idx, idx);
				}
			}
		});
	}

	@Override
	public void factionSystemVariableUpdated(FactionSystemVariableSet set, final FactionSystemVariable variable) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (int idx = 0; idx < variables.size(); idx++) {
					// Only the first row with an equal key is replaced; a key not in the list,
					// such as one from another system, changes nothing.
					if (variables.get(idx).getKey().equals(variable.getKey())) {
						variables.set(idx, variable);
						fireTableRowsUpdated(idx, idx);
						return;
					}
				}
			}
		});
	}

	@Override
	public void factionSystemVariableRemoved(FactionSystemVariableSet set, final FactionSystemVariable variable) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (int idx = 0; idx < variables.size(); idx++) {
					if (variables.get(idx).getKey().equals(variable.getKey())) {
						variables.remove(idx);
						// Fired after the removal, with the index the row had.
						fireTableRowsDeleted(idx, idx);
						return;
					}
				}
			}
		});
	}

}
