/*
 * Mirrors a definition set as a two-column table of name and type. It keeps its own copy of the
 * list, taken at construction and retaken on the Swing event thread after each change event, so
 * the row count and getValueAt read a list that never changes under the table. The COL_ constants
 * fix the column order the switch statements use.
 */
package diaspora.faction.variable.definition;

import diaspora.agent.term.TermType;

import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * Table model of a definition set: key and type. It registers with the set on construction, so
 * dispose must be called to release it. Rows change only on the Swing event thread.
 */
public class FactionVariableDefinitionSetView extends AbstractTableModel implements ChangeListener {
	private final FactionVariableDefinitionSet definitionSet;
	private ArrayList<FactionVariableDefinition> definitions;

	public static final int COL_KEY = 0;
	public static final int COL_TYPE = 1;

	public FactionVariableDefinitionSetView(FactionVariableDefinitionSet definitionSet) {
		this.definitionSet = definitionSet;
		this.definitions = new ArrayList<>(definitionSet.getDefinitions());
		// Registering keeps this model reachable from the set until dispose removes it.
		definitionSet.addChangeListener(this);
	}

	public FactionVariableDefinition getDefinition(int row) {
		return definitions.get(row);
	}

	public void dispose() {
		definitionSet.removeChangeListener(this);
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		// The change event arrives on whatever thread altered the set, still holding its lock;
		// deferring the reload lets that thread go on and keeps the list replacement and
		// fireTableDataChanged on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				definitions = new ArrayList<>(definitionSet.getDefinitions());
				fireTableDataChanged();
			}
		});
	}

	@Override
	public int getRowCount() {
		return definitions.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case COL_KEY:
			return "Name";
		case COL_TYPE:
			return "Type";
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
		default:
			return Object.class;
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		final FactionVariableDefinition definition = definitions.get(row);

		switch (column) {
		case COL_KEY:
			return definition.getKey();
		case COL_TYPE:
			return definition.getType();
		default:
			return null;
		}
	}
}
