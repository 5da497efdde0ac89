/*
 * Models a faction's relation with itself: owner and target are the same faction, and every query
 * answers with fixed values. These are allied, not hostile, non-aggression, seen, opinion 100 with
 * the Congenial descriptor, no treaties and zero influence. Setters, opinion modifier changes,
 * treaty changes and tick do nothing, and every boolean mutator reports false. As a result,
 * nothing but init ever changes the state of this relation.
 */
package diaspora.faction.diplomacy;

import diaspora.DiasporaContext;
import diaspora.faction.Attitude;
import diaspora.faction.Faction;
import diaspora.solar.SolarModel;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SelfFactionRelation implements FactionRelation
{
	private static final int FLAGS = 1;
	/**
	 * An instance field rather than a static one because the summary must point at this relation.
	 * Its values match getAttitude, isHostile and getOpinion.
	 */
	private final RelationSummary selfSummary = new RelationSummary(this, Attitude.Allied, false, 100);
	/**
	 * Shared by every self relation since it holds only constants.
	 */
	private static final OpinionValue SELF_OPINION = new OpinionValue(OpinionDescriptor.Congenial, 100);
	private Faction owner;
	/**
	 * Empty immutable list. Nothing adds to it, so getOpinionModifiers and new listeners always
	 * see no modifiers.
	 */
	private List<OpinionModifier> opinionModifiers = Collections.emptyList();
	
	@Override
	public void init(DiasporaContext diasporaContext, Faction owner, Faction target)
	{
		// The target is ignored because getTarget returns the owner.
		this.owner = owner;
	}

	@Override
	public int getFlags()
	{
		return FLAGS;
	}

	@Override
	public Attitude getAttitude()
	{
		return Attitude.Allied;
	}

	@Override
	public boolean isSeen()
	{
		return true;
	}

	@Override
	public boolean isHostile()
	{
		return false;
	}

	@Override
	public boolean setSeen(boolean seen)
	{
		return false;
	}

	@Override
	public boolean setSeen(boolean seen, SolarModel solarModel)
	{
		return false;
	}

	@Override
	public boolean isAllied()
	{
		return true;
	}

	@Override
	public boolean isNonAggressionPact()
	{
		return true;
	}

	@Override
	public Collection<OpinionModifier> getOpinionModifiers()
	{
		return opinionModifiers;
	}

	@Override
	public void tick()
	{
	}

	@Override
	public Faction getOwner()
	{
		return owner;
	}

	@Override
	public Faction getTarget()
	{
		return owner;
	}

	@Override
	public void addFactionRelationListener(FactionRelationListener factionRelationListener)
	{
		// Sends the empty modifier list at once and keeps no reference to the listener, so the
		// listener gets no other callbacks. A TreatyView over this relation therefore stays empty.
		factionRelationListener.opinionModifierImage(this, opinionModifiers);
	}

	@Override
	public void removeFactionRelationListener(FactionRelationListener factionRelationListener)
	{
	}

	@Override
	public int getOpinion()
	{
		return SELF_OPINION.getOpinion();
	}

	@Override
	public void setOpinionModifier(OpinionModifierTrigger opinionModifierTrigger,
			int value)
	{
	}

	@Override
	public void incrementOpinionModifier(OpinionModifierTrigger opinionModifierTrigger,
			int value)
	{
	}

	@Override
	public int getAndIncOpinionModifier(OpinionModifierTrigger opinionModifierTrigger,
			int value)
	{
		return 0;
	}

	@Override
	public OpinionDescriptor getOpinionDescriptor()
	{
		return SELF_OPINION.getDescriptor();
	}

	@Override
	public OpinionValue getOpinionValue()
	{
		return SELF_OPINION;
	}

	@Override
	public void shrinkOpinionModifier(OpinionModifierTrigger opinionModifierTrigger,
			int percent)
	{
	}

	@Override
	public Collection<Treaty> getActiveTreaties()
	{
		return Collections.emptySet();
	}

	@Override
	public Collection<PossibleTreaty> getPossibleTreaties()
	{
		return Collections.emptySet();
	}

	@Override
	public boolean addActiveTreaty(final Treaty treaty)
	{
		return false;
	}

	@Override
	public boolean removeActiveTreaty(final TreatyType treatyType)
	{
		return false;
	}

	@Override
	public boolean addPossibleTreaty(final PossibleTreaty possibleTreaty)
	{
		return false;
	}

	@Override
	public boolean removePossibleTreaty(final TreatyType treatyType)
	{
		return false;
	}

	@Override
	public Treaty getActiveTreaty(TreatyType treatyType)
	{
		return null;
	}

	@Override
	public PossibleTreaty getPossibleTreaty(TreatyType treatyType)
	{
		return null;
	}

	@Override
	public boolean isPossibleTreaty(TreatyType treatyType)
	{
		return false;
	}

	@Override
	public boolean isActiveTreaty(final TreatyType treatyType)
	{
		// Answers from the type alone: these three types count as active and every other type does
		// not. getActiveTreaty still returns null for all of them.
		switch (treatyType)
		{
			case CulturalExchange:
			case NonAggressionPact:
			case Trade:
				return true;
			default:
				return false;
		}
	}

	@Override
	public int getOpinionModifier(final OpinionModifierTrigger opinionModifierTrigger)
	{
		return 0;
	}

	@Override
	public RelationSummary getRelationSummary()
	{
		return selfSummary;
	}

	@Override
	public int getInfluence()
	{
		// Always zero, and incrementInfluence does nothing. A ProposeLegislationDialog built on
		// this relation therefore enables Ok only for legislation whose proposal cost is zero or
		// less.
		return 0;
	}

	@Override
	public void incrementInfluence(final int influence)
	{
	}
}
