package diaspora.agent.postcondition;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the changes of a belief change set: variable, type and new value. The rows are a
 * snapshot taken by reload, which the owner calls after changing the set.
 */
public class BeliefChangeSetView extends AbstractTableModel
{
	public static final int COL_KEY = 0;
	public static final int COL_TYPE = 1;
	public static final int COL_VALUE = 2;

	private final BeliefChangeSet set;
	private final List<BeliefChange> changes = new ArrayList<BeliefChange>();

	public BeliefChangeSetView(BeliefChangeSet set)
	{
		this.set = set;
		reload();
	}

	public void reload()
	{
		changes.clear();
		changes.addAll(set.getChanges().values());
		fireTableDataChanged();
	}

	public BeliefChange getBeliefChange(int row)
	{
		return changes.get(row);
	}

	@Override
	public int getRowCount()
	{
		return changes.size();
	}

	@Override
	public int getColumnCount()
	{
		return 3;
	}

	@Override
	public String getColumnName(int column)
	{
		switch (column)
		{
			case COL_KEY:
				return "Variable";
			case COL_TYPE:
				return "Type";
			case COL_VALUE:
				return "New Value";
		}
		return "col " + column;
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return String.class;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		BeliefChange change = changes.get(row);
		switch (column)
		{
			case COL_KEY:
				return change.getKey();
			case COL_TYPE:
				return change.getType() == null ? null : change.getType().toString();
			case COL_VALUE:
				return change.getTerm() == null ? null : change.getTerm().toString();
		}
		return null;
	}
}
