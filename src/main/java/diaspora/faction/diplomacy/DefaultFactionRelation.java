/*
 * Tracks one faction's standing toward another: a set of per-trigger opinion modifiers whose sum
 * is cached as an opinion value, an influence score, a flag word whose bit 1 marks the target as
 * seen, and active and possible treaties keyed by treaty type. init must run before setSeen, tick
 * or any modifier change, because those read the clock and the two factions that the constructors
 * leave null. Most mutators and tick hold the BigLock lock and, when listeners exist, push fresh
 * snapshots of modifiers, treaties or influence to each one. tick decays modifiers first, then
 * moves influence according to the resulting opinion.
 */
package diaspora.faction.diplomacy;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.faction.Attitude;
import diaspora.faction.Faction;
import diaspora.faction.diplomacy.correspondence.Message;
import diaspora.solar.SolarModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Represents the default implementation of FactionRelation.
 */
public class DefaultFactionRelation implements FactionRelation {

	private DiasporaContext context;

	private Faction owner;

	private Faction target;

	/**
	 * Cached OpinionValue for the sum of all modifier values; every mutator recomputes it from
	 * that sum or adjusts it by the change in one modifier.
	 */
	private OpinionValue opinion;
	
	/**
	 * tickInfluence and incrementInfluence keep this within 0..65535; the constructor stores
	 * whatever it is given.
	 */
	private int influence;

	/**
	 * One modifier per trigger; the mutators and tickOpinion drop an entry once its value reaches
	 * zero.
	 */
	private final EnumMap<OpinionModifierTrigger, OpinionModifier> opinionModifiers = new EnumMap<OpinionModifierTrigger, OpinionModifier>(
			OpinionModifierTrigger.class);

	/**
	 * Bit value 1 is the seen flag; any other bits are only carried through getFlags.
	 */
	private int flags;

	private final EnumMap<TreatyType, Treaty> activeTreaties = new EnumMap<TreatyType, Treaty>(
			TreatyType.class);

	/**
	 * War entries here are added or removed on demand by embellishPossibleTreaties rather than
	 * only by explicit offers.
	 */
	private final EnumMap<TreatyType, PossibleTreaty> possibleTreaties = new EnumMap<TreatyType, PossibleTreaty>(
			TreatyType.class);

	/**
	 * Copy-on-write lets the notification loops iterate while another call adds or removes a
	 * listener.
	 */
	private final CopyOnWriteArrayList<FactionRelationListener> listeners = new CopyOnWriteArrayList<FactionRelationListener>();

	public DefaultFactionRelation() {
		// Starts with no flags, zero influence and no modifiers or treaties, so the opinion value
		// is built from 0.
		this(0, 0, new LinkedList<OpinionModifier>(),
				new LinkedList<Treaty>(), new LinkedList<PossibleTreaty>());
	}

	public DefaultFactionRelation(int flags, int influence,
			Collection<OpinionModifier> opinionModifiers,
			Collection<Treaty> treaties,
			Collection<PossibleTreaty> possibleTreaties) {
		this.flags = flags;
		this.influence = influence;
		int opinionValue = 0;
		// If two modifiers share a trigger, the map keeps the later one, but both values are added
		// into the starting opinion.
		for (OpinionModifier m : opinionModifiers) {
			this.opinionModifiers.put(m.getTrigger(), m);
			opinionValue += m.getModifier();
		}
		for (Treaty t : treaties) {
			this.activeTreaties.put(t.getType(), t);
		}
		for (PossibleTreaty t : possibleTreaties) {
			this.possibleTreaties.put(t.getType(), t);
		}
		this.opinion = OpinionValue.getValue(opinionValue);
	}

	@Override
	public void init(DiasporaContext context, Faction owner, Faction target) {
		this.context = context;
		this.owner = owner;
		this.target = target;
	}

	@Override
	public Attitude getAttitude() {
		// Check order decides ties: an unseen faction reports Unseen even at war, and an active
		// War treaty reports Hostile even when both share an alliance.
		if (!isSeen()) {
			return Attitude.Unseen;
		} else if (isHostile()) {
			return Attitude.Hostile;
		} else if (isAllied()) {
			return Attitude.Allied;
		} else if (isNonAggressionPact()) {
			return Attitude.Neutral;
		} else {
			return Attitude.Unregulated;
		}
	}

	@Override
	public int getFlags() {
		return flags;
	}

	private void setFlag(int flag) {
		flags |= flag;
	}

	private void clearFlag(int flag) {
		flags &= ~flag;
	}

	/**
	 * Returns true only when the bit actually changes; with flags 0, updateFlag(1, true) sets
	 * flags to 1 and returns true, and a second identical call returns false.
	 */
	private boolean updateFlag(int flag, boolean value) {
		if (value != checkFlag(flag)) {
			if (value) {
				setFlag(flag);
			} else {
				clearFlag(flag);
			}
			return true;
		} else {
			return false;
		}
	}

	private boolean checkFlag(int flag) {
		return (flags & flag) != 0;
	}

	/**
	 * Builds an HTML message body naming the target and listing what it offers the owner.
	 */
	private String getFactionDiscoveryMessageBody() {
		StringBuilder sb = new StringBuilder();
		sb.append(target.getFullName(true))
				.append(" ")
				.append(target.getPresentPerfectTense())
				.append(" been discovered.");
		Set<TreatyType> offeredTreaties = EnumSet.noneOf(TreatyType.class);
		// Reads the reverse relation (target toward owner), so that relation's getPossibleTreaties
		// also reconciles its own War entry. War is skipped, and the EnumSet lists each type once
		// in enum declaration order.
		for (PossibleTreaty p : target.getRelationTo(owner)
				.getPossibleTreaties()) {
			if (p.getType() != TreatyType.War) {
				offeredTreaties.add(p.getType());
			}
		}
		if (offeredTreaties.size() > 0) {
			sb.append("<p>The following treaties are offered:<ul>");
			for (TreatyType type : offeredTreaties) {
				sb.append("<li>").append(type.toString()).append("</li>");
			}
			sb.append("</ul>");
		}
		return sb.toString();
	}

	@Override
	public boolean setSeen(boolean seen) {
		// The message is only produced on the unseen-to-seen transition for a player owner and a
		// diplomatic target; the flag is checked here before updateFlag changes it, so reordering
		// these steps would stop the message.
		if (owner.isPlayerFaction() && seen && !checkFlag(1)
				&& target.getGroup().isDiplomatic()) {
			owner.addMessage(new Message(this.context.getClock()
					.getTimeInMillans(), target, "Faction Discovered",
					getFactionDiscoveryMessageBody(), false));
		}
		return updateFlag(1, seen);
	}

	@Override
	public boolean setSeen(boolean seen, SolarModel location) {
		// Same transition rule as the other overload, with the discovery location attached to the
		// message.
		if (owner.isPlayerFaction() && seen && !checkFlag(1)
				&& target.getGroup().isDiplomatic()) {
			owner.addMessage(new Message(this.context.getClock()
					.getTimeInMillans(), target, "Faction Discovered",
					getFactionDiscoveryMessageBody(), null, location, false));
		}
		return updateFlag(1, seen);
	}

	@Override
	public boolean isSeen() {
		return checkFlag(1);
	}

	@Override
	public boolean isHostile() {
		return isActiveTreaty(TreatyType.War);
	}

	@Override
	public boolean isAllied() {
		// The null check keeps two factions that both lack an alliance from counting as allied
		// through null == null.
		return owner.getAlliance() != null
				&& owner.getAlliance() == target.getAlliance();
	}

	@Override
	public boolean isNonAggressionPact() {
		return isActiveTreaty(TreatyType.NonAggressionPact);
	}

	@Override
	public Collection<OpinionModifier> getOpinionModifiers() {
		return opinionModifiers.values();
	}

	@Override
	public Faction getOwner() {
		return owner;
	}

	@Override
	public Faction getTarget() {
		return target;
	}

	@Override
	public void addFactionRelationListener(FactionRelationListener listener) {
		// Registering and sending the three initial images under one lock hold means the listener
		// starts from a consistent state before any later update reaches it.
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			listeners.add(listener);
			listener.opinionModifierImage(this, getOpinionModifierImage());
			listener.treatyImage(this, getActiveTreaties(),
					getPossibleTreaties());
			listener.influenceImage(this, this.getInfluence());
		} finally {
			lock.unlock();
		}
	}

	private Collection<OpinionModifier> getOpinionModifierImage() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Copies the values so listeners hold a snapshot rather than the live EnumMap view;
			// the lock is reentrant, so callers already holding it can call this.
			return new ArrayList<OpinionModifier>(opinionModifiers.values());
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void removeFactionRelationListener(FactionRelationListener listener) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			listeners.remove(listener);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns the global lock.
	 */
	private ReentrantLock getLock() {
		return BigLock.getLock();
	}
	
	/**
	 * Internal ticking logic for the opinion modifiers.
	 */
	private void tickOpinion() {
		// Rebuilds the opinion sum from scratch each tick; updated records whether any modifier
		// decayed or expired.
		boolean updated = false;
		int oldValue = opinion.getOpinion();
		int newValue = 0;
		Iterator<Map.Entry<OpinionModifierTrigger, OpinionModifier>> i = opinionModifiers
				.entrySet().iterator();
		long time = context.getClock().getTimeInMillans();
		while (i.hasNext()) {
			Map.Entry<OpinionModifierTrigger, OpinionModifier> e = i.next();
			OpinionModifier m = e.getValue();
			int modifier = m.getModifier();
			// decay yields the modifier's value at the current time; a zero result removes the
			// entry through the iterator, which avoids a ConcurrentModificationException.
			int decayed = m.decay(time);
			if (decayed == 0) {
				updated = true;
				i.remove();
			} else {
				if (decayed != modifier) {
					updated = true;
				}
			}
			newValue += decayed;
		}

		// update the opinion value
		opinion = OpinionValue.getValue(newValue);
		// The opinion is reassigned every tick, but listeners hear about it only when some
		// modifier changed.
		if (updated && this.listeners.size() > 0) {
			Collection<OpinionModifier> image = getOpinionModifierImage();
			for (FactionRelationListener l : listeners) {
				l.opinionModifierUpdated(this, image, oldValue,
						opinion.getOpinion());
			}
		}
	}

	/**
	 * Internal ticking logic for the influence.
	 */
	private void tickInfluence() {
		// The sign of the opinion picks the direction of the influence change and its square sets
		// the size; an opinion of 0 leaves influence unchanged.
		int threshold = opinion.getOpinion();
		int oldInfluence = influence;
		double ot = owner.getThreat();
		double tt = target.getThreat();
		
		/**
		 * The influence change scaling factor scales the scaling factor based
		 * on the threat level of the target faction. If the threat level of the
		 * target is higher than that of the player's faction, no scaling
		 * occurs; if the target's threat level is lower, then the scaling
		 * factor is multiplied by the ratio, scaling down the influence change
		 * by the square root amount of the ratio.
		 * 
		 */
		double relTh = ot <= 0 ? 1.0 : Math.min(1.0, Math.sqrt(tt / ot)); 
		// Example: opinion 3, owner threat 4, target threat 1 gives relTh = sqrt(0.25) = 0.5 and
		// bs = 18, so influence rises by 1 + (int)(18 * 0.5 / 2) = 5; opinion -3 with the same
		// threats lowers it by 1 + (int)(18 / 0.5) = 37.
		double bs = 2.0 * threshold * threshold;
		
		// With a target threat of 0 and a positive owner threat, relTh is 0: a positive opinion
		// still gains 1, while a negative one casts an infinite quotient to Integer.MAX_VALUE and
		// the clamp ends at 0.
		if (threshold > 0) {
			// positive influence gain
			influence = Math.max(0, Math.min(65535, influence + 1 + (int) ((bs * relTh) / 2)));
		} else if (threshold < 0) {
			// negative influence gain
			influence = Math.max(0, Math.min(65535, influence - 1 - (int) (bs / relTh)));
		}

		// An update is sent only when the clamped value moved, so influence already at 65535 with
		// a positive opinion sends nothing.
		if (influence != oldInfluence && this.listeners.size() > 0) {
			for (FactionRelationListener l : listeners) {
				l.influenceUpdated(this, oldInfluence, influence);
			}
		}
	}

	@Override
	public void tick() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Opinion is decayed first so the influence step uses this tick's opinion.
			tickOpinion();
			tickInfluence();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public int getOpinion() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return opinion.getOpinion();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public OpinionDescriptor getOpinionDescriptor() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return opinion.getDescriptor();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void setOpinionModifier(OpinionModifierTrigger trigger, int modifier) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Adjusts the cached opinion by the change in one modifier instead of re-summing; this
			// relies on the cache equalling the sum. Example: an existing modifier of 5 set to 2
			// moves the opinion by -3.
			int oldValue = opinion.getOpinion();
			int newValue = oldValue;
			long time = context.getClock().getTimeInMillans();
			OpinionModifier m = opinionModifiers.get(trigger);
			if (m != null) {
				int old = m.getModifier();
				int v = m.set(modifier, time);
				// Setting 0 removes the entry, and an absent trigger with a 0 request creates
				// nothing, so zero-valued modifiers are not stored.
				if (modifier == 0) {
					opinionModifiers.remove(trigger);
				}
				newValue += v - old;
			} else if (modifier != 0) {
				m = new OpinionModifier(trigger, modifier, time);
				opinionModifiers.put(trigger, m);
				newValue += m.getModifier();
			}

			// update the opinion value if needed
			if (newValue != oldValue) {
				opinion = OpinionValue.getValue(newValue);
				if (listeners.size() > 0) {
					Collection<OpinionModifier> image = getOpinionModifierImage();
					for (FactionRelationListener l : listeners) {
						l.opinionModifierUpdated(this, image, oldValue,
								newValue);
					}
				}
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void incrementOpinionModifier(OpinionModifierTrigger trigger,
			int modifier) {
		// Same update as getAndIncOpinionModifier; the previous value is discarded.
		getAndIncOpinionModifier(trigger, modifier);
	}

	@Override
	public int getAndIncOpinionModifier(OpinionModifierTrigger trigger,
			int modifier) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			int oldValue = opinion.getOpinion();
			int newValue = oldValue;
			// Stays 0 when the trigger has no modifier yet, so a new modifier reports a previous
			// value of 0.
			int old = 0;
			long time = context.getClock().getTimeInMillans();
			OpinionModifier m = opinionModifiers.get(trigger);
			if (m != null) {
				old = m.getModifier();
				int v = m.increment(modifier, time);
				// For example, an existing 4 incremented by -4 leaves 0, and the entry is dropped.
				if (v == 0) {
					opinionModifiers.remove(trigger);
				}
				newValue += v - old;
			} else if (modifier != 0) {
				m = new OpinionModifier(trigger, modifier, time);
				opinionModifiers.put(trigger, m);
				newValue += m.getModifier();
			}

			// update the opinion value if needed
			if (newValue != oldValue) {
				opinion = OpinionValue.getValue(newValue);
				if (listeners.size() > 0) {
					Collection<OpinionModifier> image = getOpinionModifierImage();
					for (FactionRelationListener l : listeners) {
						l.opinionModifierUpdated(this, image, oldValue,
								newValue);
					}
				}
			}
			// Returns the value from before the increment, not the new one.
			return old;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public int getOpinionModifier(OpinionModifierTrigger trigger) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			OpinionModifier m = opinionModifiers.get(trigger);
			return m == null ? 0 : m.getModifier();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void shrinkOpinionModifier(OpinionModifierTrigger trigger,
			int modifier) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			int oldValue = opinion.getOpinion();
			int newValue = oldValue;
			long time = context.getClock().getTimeInMillans();
			// Only an existing modifier can shrink; an absent trigger changes nothing and sends no
			// event.
			OpinionModifier m = opinionModifiers.get(trigger);
			if (m != null) {
				int old = m.getModifier();
				int v = m.shrink(modifier, time);
				if (v == 0) {
					opinionModifiers.remove(trigger);
				}
				newValue += v - old;
			}
			if (newValue != oldValue) {
				opinion = OpinionValue.getValue(newValue);
				if (listeners.size() > 0) {
					Collection<OpinionModifier> image = getOpinionModifierImage();
					for (FactionRelationListener l : listeners) {
						l.opinionModifierUpdated(this, image, oldValue,
								newValue);
					}
				}
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public Collection<Treaty> getActiveTreaties() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Returns a copy, so callers can iterate it without holding the lock.
			return new ArrayList<Treaty>(activeTreaties.values());
		} finally {
			lock.unlock();
		}
	}

	private void embellishPossibleTreaties() {
		// While the owner is hostile toward the target, War cannot be offered and any Armistice is
		// dropped; otherwise War is re-offered unless an Armistice is active. These map changes
		// happen inside getters and send no listener event.
		if (owner.isHostileTowards(target)) {
			possibleTreaties.remove(TreatyType.War);
			activeTreaties.remove(TreatyType.Armistice);
		} else if (!isActiveTreaty(TreatyType.Armistice)) {
			possibleTreaties.put(TreatyType.War, new PossibleTreaty(
					TreatyType.War));
		}
	}

	@Override
	public Collection<PossibleTreaty> getPossibleTreaties() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			embellishPossibleTreaties();
			return new ArrayList<PossibleTreaty>(possibleTreaties.values());
		} finally {
			lock.unlock();
		}
	}

	@Override
	public Treaty getActiveTreaty(TreatyType type) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return activeTreaties.get(type);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean isPossibleTreaty(TreatyType type) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			embellishPossibleTreaties();
			return possibleTreaties.containsKey(type);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean addActiveTreaty(Treaty treaty) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// A second treaty of an already active type is rejected without notifying anyone.
			if (activeTreaties.containsKey(treaty.getType())) {
				return false;
			} else {
				// Accepting a treaty withdraws the matching offer, so a type is not both active
				// and possible.
				possibleTreaties.remove(treaty.getType());
				activeTreaties.put(treaty.getType(), treaty);
				if (listeners.size() > 0) {
					// These locals shadow the fields; both getters return copies, and
					// getPossibleTreaties also reconciles the War offer before listeners see it.
					Collection<Treaty> activeTreaties = getActiveTreaties();
					Collection<PossibleTreaty> possibleTreaties = getPossibleTreaties();
					for (FactionRelationListener l : listeners) {
						l.treatyImage(this, activeTreaties, possibleTreaties);
					}
				}
				return true;
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean removeActiveTreaty(TreatyType type) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Listeners are notified only when a treaty of this type was actually present.
			Treaty treaty = this.activeTreaties.remove(type);
			if (treaty != null && listeners.size() > 0) {
				Collection<Treaty> activeTreaties = getActiveTreaties();
				Collection<PossibleTreaty> possibleTreaties = getPossibleTreaties();
				for (FactionRelationListener l : listeners) {
					l.treatyImage(this, activeTreaties, possibleTreaties);
				}
			}
			return treaty != null;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean addPossibleTreaty(PossibleTreaty treaty) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// A type that is already active cannot also be offered.
			if (activeTreaties.containsKey(treaty.getType())) {
				return false;
			}
			PossibleTreaty pt = possibleTreaties.get(treaty.getType());
			// An equal offer is ignored, while a different offer of the same type replaces the old
			// one and notifies listeners.
			if (pt != null && pt.equals(treaty)) {
				// we've already offered this treaty, no need to relist it
				return false;
			}
			possibleTreaties.put(treaty.getType(), treaty);
			if (listeners.size() > 0) {
				Collection<Treaty> activeTreaties = getActiveTreaties();
				Collection<PossibleTreaty> possibleTreaties = getPossibleTreaties();
				for (FactionRelationListener l : listeners) {
					l.treatyImage(this, activeTreaties, possibleTreaties);
				}
			}
			return true;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean removePossibleTreaty(TreatyType type) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			PossibleTreaty treaty = possibleTreaties.remove(type);
			if (treaty != null && listeners.size() > 0) {
				Collection<Treaty> activeTreaties = getActiveTreaties();
				Collection<PossibleTreaty> possibleTreaties = getPossibleTreaties();
				for (FactionRelationListener l : listeners) {
					l.treatyImage(this, activeTreaties, possibleTreaties);
				}
			}
			return treaty != null;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean isActiveTreaty(TreatyType type) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return activeTreaties.containsKey(type);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public String toString() {
		return getClass().getName() + " [" + owner + ":" + target + "]";
	}

	@Override
	public RelationSummary getRelationSummary() {
		// Combines attitude, hostility and current opinion into one summary object.
		return new RelationSummary(this, getAttitude(), isHostile(),
				getOpinion());
	}

	@Override
	public PossibleTreaty getPossibleTreaty(TreatyType type) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			embellishPossibleTreaties();
			return possibleTreaties.get(type);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public OpinionValue getOpinionValue() {
		return opinion;
	}

	@Override
	public int getInfluence() {
		return influence;
	}

	@Override
	public void incrementInfluence(int amount) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			int oldValue = this.influence;
			// Clamps to 0..65535: 65530 plus 10 gives 65535, and 3 minus 10 gives 0; listeners
			// hear only when the stored value moved.
			influence = Math.max(0, Math.min(65535, this.influence + amount));
			if (influence != oldValue && this.listeners.size() > 0) {
				for (FactionRelationListener l : listeners) {
					l.influenceUpdated(this, oldValue, influence);
				}
			}
		} finally {
			lock.unlock();
		}
	}
}
