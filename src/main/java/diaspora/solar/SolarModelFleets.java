package diaspora.solar;

import diaspora.faction.Faction;
import diaspora.solar.object.fleet.Fleet;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The fleets in a system, grouped by faction. The sets handed out are copy-on-write views, so
 * callers can iterate them while fleets come and go. The faction sequence number changes whenever
 * a faction arrives or its last fleet leaves. No fleet or faction is called while this object's
 * own lock is held.
 */
public class SolarModelFleets {
	private final CopyOnWriteArraySet<Fleet> fleets = new CopyOnWriteArraySet<Fleet>();
	private final Map<Faction, CopyOnWriteArraySet<Fleet>> factionFleets = new TreeMap<Faction, CopyOnWriteArraySet<Fleet>>();
	private long factionSequenceNumber = 0L;

	public synchronized void add(Fleet fleet) {
		fleets.add(fleet);
		CopyOnWriteArraySet<Fleet> set = factionFleets.get(fleet.getFaction());
		if (set == null) {
			set = new CopyOnWriteArraySet<Fleet>();
			factionFleets.put(fleet.getFaction(), set);
			factionSequenceNumber++;
		}
		set.add(fleet);
	}

	public synchronized void remove(Fleet fleet) {
		fleets.remove(fleet);
		final CopyOnWriteArraySet<Fleet> set = factionFleets.get(fleet.getFaction());
		if (set != null) {
			set.remove(fleet);
			if (set.isEmpty()) {
				factionFleets.remove(fleet.getFaction());
				factionSequenceNumber++;
			}
		}
	}

	public synchronized long getFactionSequenceNumber() {
		return factionSequenceNumber;
	}

	public int size() {
		return fleets.size();
	}

	public Set<Fleet> getFleets() {
		return Collections.unmodifiableSet(fleets);
	}

	/**
	 * @return a copy of the fleets present by faction
	 */
	public synchronized Map<Faction, Set<Fleet>> getFactionFleets() {
		final Map<Faction, Set<Fleet>> copy = new TreeMap<Faction, Set<Fleet>>();
		for (Map.Entry<Faction, CopyOnWriteArraySet<Fleet>> e : factionFleets.entrySet()) {
			copy.put(e.getKey(), Collections.unmodifiableSet(e.getValue()));
		}
		return copy;
	}

	public synchronized Set<Fleet> getFactionFleets(Faction faction) {
		final CopyOnWriteArraySet<Fleet> set = factionFleets.get(faction);
		if (set == null) {
			return Collections.emptySet();
		}
		return Collections.unmodifiableSet(set);
	}

	public synchronized boolean hasFactionFleets(Faction faction) {
		return factionFleets.containsKey(faction);
	}

	/**
	 * @return a copy of the factions present
	 */
	public synchronized Set<Faction> getFactions() {
		return new TreeSet<Faction>(factionFleets.keySet());
	}

	/**
	 * @return the fleets of the factions whose relation to the friendly faction is hostile
	 */
	public Set<Fleet> getHostileFleets(Faction friendlyFaction) {
		final Set<Fleet> hostile = new TreeSet<Fleet>();
		for (Map.Entry<Faction, Set<Fleet>> e : getFactionFleets().entrySet()) {
			if (e.getKey().getRelationTo(friendlyFaction).isHostile()) {
				hostile.addAll(e.getValue());
			}
		}
		return hostile;
	}

	public boolean hasHostileFleets(Faction friendlyFaction) {
		for (Faction faction : getFactions()) {
			if (faction.getRelationTo(friendlyFaction).isHostile()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the summed threat of the fleets hostile to the friendly faction
	 */
	public double getHostileThreat(Faction friendlyFaction) {
		double threat = 0.0;
		for (Fleet fleet : getHostileFleets(friendlyFaction)) {
			threat += fleet.getThreat();
		}
		return threat;
	}

	/**
	 * @return true if the faction has a static fleet here, such as a base, whose presence alerts
	 *         it to hostile arrivals
	 */
	public boolean hasHostileAlertingFleets(Faction faction) {
		for (Fleet fleet : getFactionFleets(faction)) {
			if (!fleet.isMobile()) {
				return true;
			}
		}
		return false;
	}
}
