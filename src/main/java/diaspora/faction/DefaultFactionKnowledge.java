/*
 * Keeps a faction's proficiency levels and tells listeners when one changes. Reads and writes take
 * the global BigLock. An unset proficiency reads as its type's initial level without being stored.
 * A new listener first gets a copy of the stored levels, then each later change.
 */
package diaspora.faction;

import diaspora.BigLock;

import java.math.BigDecimal;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Proficiency levels kept in an EnumMap. Listeners hear only real changes; setting a level equal
 * to the current one tells nobody.
 */
public class DefaultFactionKnowledge implements FactionKnowledge {
	private final Map<Proficiency, ProficiencyLevel> proficiencyLevels = new EnumMap<>(Proficiency.class);
	private final List<FactionKnowledgeListener> listeners = new CopyOnWriteArrayList<>();

	public DefaultFactionKnowledge() {
	}

	public DefaultFactionKnowledge(Map<Proficiency, ProficiencyLevel> proficiencyLevels) {
		this.proficiencyLevels.putAll(proficiencyLevels);
	}

	@Override
	public ProficiencyLevel get(Proficiency proficiency) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			final ProficiencyLevel level = proficiencyLevels.get(proficiency);

			if (level == null) {
				// The default is built fresh on each call and never stored, so getProficiencies
				// leaves out proficiencies that were never set.
				return new ProficiencyLevel(proficiency, proficiency.getType().getInitialLevel());
			}

			return level;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void set(Proficiency proficiency, BigDecimal level) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			// Taking the lock again through get is allowed by the reentrant lock. An unset
			// proficiency is compared against its type's initial level.
			final ProficiencyLevel oldLevel = get(proficiency);

			// compareTo ignores scale, so setting 1.00 where 1.0 is stored changes nothing and
			// fires no event.
			if ((oldLevel != null) && (oldLevel.get().compareTo(level) == 0)) {
				return;
			}

			final ProficiencyLevel newLevel = new ProficiencyLevel(proficiency, level);
			proficiencyLevels.put(proficiency, newLevel);

			// Listeners run while the lock is held. The copy-on-write list lets a listener remove
			// itself during this loop.
			for (FactionKnowledgeListener listener : listeners) {
				listener.factionProficiencyChanged(this, proficiency, newLevel);
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void set(Proficiency proficiency, double level) {
		set(proficiency, BigDecimal.valueOf(level));
	}

	@Override
	public void set(Proficiency proficiency, long level) {
		set(proficiency, BigDecimal.valueOf(level));
	}

	@Override
	public Map<Proficiency, ProficiencyLevel> getProficiencies() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return new EnumMap<>(proficiencyLevels);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void addFactionKnowledgeListener(FactionKnowledgeListener listener) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			listeners.add(listener);
			// The image is sent under the lock, so no change can fall between registering and the
			// snapshot.
			listener.factionKnowledgeImage(this, getProficiencies());
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void removeFactionKnowledgeListener(FactionKnowledgeListener listener) {
		listeners.remove(listener);
	}

	private ReentrantLock getLock() {
		return BigLock.getLock();
	}
}
