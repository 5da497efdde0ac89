package diaspora.solar.object.fleet.engagement;

import diaspora.renderer.EffectorResultString;
import diaspora.renderer.EffectorStateString;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table of the effectors shown for a force: those of the selected participants, or any given
 * list. Each row shows the effector, its state with target and EPM field, and its last result.
 */
public class EffectorView extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;

	private List<Effector> effectors = new ArrayList<Effector>();

	public void setParticipants(final List<Participant> participants)
	{
		final List<Effector> list = new ArrayList<Effector>();
		for (final Participant participant : participants)
		{
			list.addAll(participant.getEffectors());
		}
		setEffectors(list);
	}

	public void setEffectors(final List<Effector> effectors)
	{
		this.effectors = new ArrayList<Effector>(effectors);
		fireTableDataChanged();
	}

	public Effector getEffector(final int row)
	{
		return effectors.get(row);
	}

	public void update()
	{
		// An empty range would make the table's row sorter throw.
		if (effectors.size() > 0)
		{
			fireTableRowsUpdated(0, effectors.size() - 1);
		}
	}

	@Override
	public int getRowCount()
	{
		return effectors.size();
	}

	@Override
	public int getColumnCount()
	{
		return 3;
	}

	@Override
	public String getColumnName(final int column)
	{
		switch (column)
		{
			case 0: return "Effector";
			case 1: return "State";
			default: return "Result";
		}
	}

	@Override
	public Class<?> getColumnClass(final int column)
	{
		switch (column)
		{
			case 0: return Effector.class;
			case 1: return EffectorStateString.class;
			default: return EffectorResultString.class;
		}
	}

	@Override
	public Object getValueAt(final int row, final int column)
	{
		final Effector effector = effectors.get(row);
		switch (column)
		{
			case 0:
				return effector;
			case 1:
			{
				final Participant target = effector.getTarget();
				return new EffectorStateString(effector.getState(), target == null ? "" : target.toString(), effector.getEPM());
			}
			default:
				return effector.getResultString();
		}
	}
}
