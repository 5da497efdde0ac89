package diaspora.faction.diplomacy;

import diaspora.DiasporaContext;
import diaspora.faction.Attitude;
import diaspora.faction.Faction;
import diaspora.solar.SolarModel;

import java.util.Collection;

/**
 * Represents the relation of one faction towards another.
 * Faction A does not need to have the same relation towards faction B as B
 * has towards A.
 */
public interface FactionRelation {

	/**
	 * Influence is capped at 65535, the largest value in 16 bits.
	 */
	public static final int MAX_INFLUENCE = (1 << 16) - 1;
	
	/**
	 * Bit flag indicating the owning faction has had
	 * some form of contact.
	 */
	public static final int FLAG_SEEN = 1;

	/**
	 * This object must first be initialized by means of this
	 * method before it is usable.
	 */
	public void init(DiasporaContext context, Faction owner, Faction target);
	
	/**
	 * Adds a faction relation listener.
	 */
	public void addFactionRelationListener(FactionRelationListener listener);
	
	/**
	 * Removes a faction relation listener.
	 */
	public void removeFactionRelationListener(FactionRelationListener listener);
	
	/**
	 * The faction that is hostile, friendly, etc.
	 */
	public Faction getOwner();

	/**
	 * The victim of the attitude.
	 */
	public Faction getTarget();
	
	/**
	 * The attitude that this faction has towards the other.
	 */
	public Attitude getAttitude();
	
	/**
	 * @return the flags of this relation
	 */
	public int getFlags();
	
	/**
	 * Sets the seen flag of the relation.
	 * 
	 * @return the old value
	 */
	public boolean setSeen(boolean b);
	
	/**
	 * Sets the seen flag owner the relation towards the given solar system.
	 * 
	 * @param b is seen
	 * @param solarModel the solar system to mark the relation as seen
	 * @return the old value
	 */
	public boolean setSeen(boolean b, SolarModel solarModel);
	
	/**
	 * Answers if the two have had any interaction what-so-ever.
	 * 
	 * @return if any government has made contact with another's
	 */
	public boolean isSeen();

	/**
	 * True when the owner is hostile towards the target; relations are one-directional.
	 */
	public boolean isHostile();

	public boolean isAllied();
	
	/**
	 * True when the owner has a non-aggression pact with the target.
	 */
	public boolean isNonAggressionPact();
	
	/**
	 * @see Faction#setOpinionModifier(OpinionModifierTrigger, int)
	 */
	public void setOpinionModifier(OpinionModifierTrigger trigger, int millansLeft);

	/**
	 * @see Faction#incrementOpinionModifier(OpinionModifierTrigger, int)
	 */
	public void incrementOpinionModifier(OpinionModifierTrigger trigger, int millansLeftDelta);

	/**
	 * Shrinks the opinion modifier of the given trigger.
	 */
	public void shrinkOpinionModifier(OpinionModifierTrigger trigger,
	        int millansLeftDelta);

	/**
	 * @return the opinion modifier of the given trigger.
	 */
	public int getOpinionModifier(OpinionModifierTrigger trigger);

	/**
	 * @see Faction#getAndIncOpinionModifier(OpinionModifierTrigger, int)
	 */
	public int getAndIncOpinionModifier(OpinionModifierTrigger trigger,
			int millansLeftDelta);

	/**
	 * @see Faction#getOpinion()
	 */
	public int getOpinion();

	/**
	 * Indicative opinion of the target faction.
	 */
	public OpinionValue getOpinionValue();

	/**
	 * @see Faction#getOpinionDescriptor()
	 */
	public OpinionDescriptor getOpinionDescriptor();

	/**
	 * @see Faction#getOpinionModifiers()
	 */
	public Collection<OpinionModifier> getOpinionModifiers();

	/**
	 * Ticks all the opinion modifiers and updates them.
	 */
	public void tick();
	
	/**
	 * @return influence amount this faction has in the opposing faction.
	 */
	public int getInfluence();

	/**
	 * Changes the influence without surpassing the limit.
	 * @link #MAX_INFLUENCE
	 */
	public void incrementInfluence(int deltaInfluence);

	/**
	 * @return the current active treaties.
	 */
	public Collection<Treaty> getActiveTreaties();

	/**
	 * @return the current possible treaties.
	 */
	public Collection<PossibleTreaty> getPossibleTreaties();

	/**
	 * @param treaty the new treaty to add
	 * @return if the treaty was added
	 */
	public boolean addActiveTreaty(Treaty treaty);

	/**
	 * @param treatyType the treaty to remove.
	 * @return if the treaty was removed
	 */
	public boolean removeActiveTreaty(TreatyType treatyType);
	
	/**
	 * @param treatyType the treaty type to check
	 * @return if the given treaty is active.
	 */
	public boolean isActiveTreaty(TreatyType treatyType);

	/**
	 * @param treaty proposed treaty
	 */
	public boolean addPossibleTreaty(PossibleTreaty treaty);

	/**
	 * @param treatyType
	 */
	public boolean removePossibleTreaty(TreatyType treatyType);
	
	/**
	 * @param treatyType the treaty type to check
	 * @return if the given treaty is possible.
	 */
	public boolean isPossibleTreaty(TreatyType treatyType);
	
	/**
	 * @param treatyType
	 * @return the active treaty of the given type.
	 */
	public Treaty getActiveTreaty(TreatyType treatyType);
	
	/**
	 * Returns the possible treaty of the given type, mirroring getActiveTreaty.
	 */
	public PossibleTreaty getPossibleTreaty(TreatyType treatyType);
	
	/**
	 * @return a brief summary of this faction's relations from the
	 * perspective of the government.
	 */
	public RelationSummary getRelationSummary();
	
}
