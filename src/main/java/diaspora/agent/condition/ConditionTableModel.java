package diaspora.agent.condition;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Single-column table model with one row per conjunction of a condition. The rows are a snapshot
 * taken by reload, which the owner calls after changing the condition.
 */
public class ConditionTableModel extends AbstractTableModel {

	private final Condition condition;

	private final List<Conjunction> conjunctions = new ArrayList<Conjunction>();

	public ConditionTableModel( Condition condition ) {
		this.condition = condition;
		reload();
	}

	public void reload() {
		conjunctions.clear();
		conjunctions.addAll( condition.getConjunctions() );
		fireTableDataChanged();
	}

	public Conjunction getConjunction( int rowIndex ) {
		return conjunctions.get( rowIndex );
	}

	@Override
	public int getRowCount() {
		return conjunctions.size();
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public String getColumnName( int column ) {
		return "Conjunction";
	}

	@Override
	public Class<?> getColumnClass( int columnIndex ) {
		return String.class;
	}

	@Override
	public Object getValueAt( int rowIndex, int columnIndex ) {
		return conjunctions.get( rowIndex ).toString();
	}
}
