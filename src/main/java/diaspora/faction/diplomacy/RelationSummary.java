/*
 * Immutable record of one faction relation: its attitude, hostility flag and opinion score, plus
 * the relation it describes. The values are fixed at construction and have no setters.
 */
package diaspora.faction.diplomacy;

import diaspora.faction.Attitude;

public class RelationSummary
{
	private final FactionRelation relation;
	private final Attitude attitude;
	private final boolean hostile;
	private final int opinion;
	
	public RelationSummary(final FactionRelation relation, final Attitude attitude, final boolean hostile, final int opinion)
	{
		this.relation = relation;
		this.attitude = attitude;
		this.hostile = hostile;
		this.opinion = opinion;
	}

	public FactionRelation getRelation()
	{
		return relation;
	}

	public Attitude getAttitude()
	{
		return attitude;
	}

	public boolean isHostile()
	{
		return hostile;
	}

	public int getOpinion()
	{
		return opinion;
	}

	@Override
	public String toString()
	{
		// Leaves out the relation. For example, hostile false and opinion 100 give
		// "[<attitude>,false,100]".
		return String.format("[%s,%s,%d]", attitude, hostile, opinion);
	}
}
