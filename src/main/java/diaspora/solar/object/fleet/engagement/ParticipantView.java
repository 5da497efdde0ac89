/*
 * Table model over a fixed copy of the participant list. Rows never change after construction, but
 * getValueAt reads every value from the participant on each call. After a turn, update() is the
 * only step needed to show the new values. getColumnClass lets the table pick a renderer and
 * comparator for each column.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.renderer.LongFieldProgress;
import diaspora.renderer.LongProgress;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table of a force's participants, one row each: the participant, its area, hull, deflector
 * field, threat and deployment cost. Values are read afresh; update() repaints after a turn.
 */
public class ParticipantView extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;

	public final static int COL_PARTICIPANT = 0;
	public final static int COL_DEPLOYMENT = 1;
	public final static int COL_HULL = 2;
	public final static int COL_DEFLECTOR = 3;
	public final static int COL_THREAT = 4;
	public final static int COL_COST = 5;

	private final List<Participant> participants;

	public ParticipantView(final List<Participant> participants)
	{
		// The list is copied, so later changes to the caller's list add or remove no rows. The row
		// count therefore stays fixed, which update() relies on.
		this.participants = new ArrayList<Participant>(participants);
	}

	public Participant getParticipant(final int row)
	{
		return participants.get(row);
	}

	public void update()
	{
		// An empty range would make the table's row sorter throw.
		if (participants.size() > 0)
		{
			// Marks every row as changed. For example, with 3 participants this covers rows 0 to
			// 2.
			fireTableRowsUpdated(0, participants.size() - 1);
		}
	}

	@Override
	public int getRowCount()
	{
		return participants.size();
	}

	@Override
	public int getColumnCount()
	{
		// Must match the six COL_ constants, 0 to 5.
		return 6;
	}

	@Override
	public String getColumnName(final int column)
	{
		switch (column)
		{
			case COL_PARTICIPANT: return "Member";
			case COL_DEPLOYMENT: return "Position";
			case COL_HULL: return "Hull";
			case COL_DEFLECTOR: return "Deflector";
			case COL_THREAT: return "Threat";
			// The default branch covers COL_COST and any other index.
			default: return "Cost";
		}
	}

	@Override
	public Class<?> getColumnClass(final int column)
	{
		switch (column)
		{
			case COL_PARTICIPANT: return Participant.class;
			case COL_DEPLOYMENT: return DeploymentArea.class;
			case COL_HULL: return LongProgress.class;
			case COL_DEFLECTOR: return LongFieldProgress.class;
			// Threat and cost both report Long, which matches the boxed values that getValueAt
			// returns.
			default: return Long.class;
		}
	}

	@Override
	public Object getValueAt(final int row, final int column)
	{
		final Participant participant = participants.get(row);
		switch (column)
		{
			case COL_PARTICIPANT: return participant;
			case COL_DEPLOYMENT: return participant.getDeployment();
			case COL_HULL: return participant.getIntegrity();
			case COL_DEFLECTOR: return participant.getDeflector();
			case COL_THREAT: return Long.valueOf(participant.getActiveThreatValue());
			default: return Long.valueOf(participant.getDeploymentCost());
		}
	}
}
