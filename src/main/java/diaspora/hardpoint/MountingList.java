/*
 * Holds a container's ordered hardpoints, starts Pending ones when the container's volume and
 * count limits allow, and derives capability figures from the active ones. include tallies
 * specified volume and count (hardpoints wanted) and allocated volume and count (hardpoints
 * holding room). checkPendingHardpoints queues a task that, under BigLock, starts construction
 * while room remains. Listeners hear of additions and removals. calcAbilities must be called to
 * refresh the values that the getters return.
 */
package diaspora.hardpoint;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.installation.equipment.EquipmentDesign;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class MountingList implements Iterable<HardpointModel> {

	/**
	 * Goes through add, so each hardpoint is tallied; the new list has no context, so none is
	 * initialized.
	 */
	public static MountingList asList(List<HardpointModel> hardpoints) {
		MountingList result = new MountingList();
		for (HardpointModel model : hardpoints) {
			result.add(model);
		}
		return result;
	}
	
	private final List<HardpointModel> hardpoints;
	
	/**
	 * Set only by calcAbilities, at 400 per volume unit.
	 */
	private long activeMaintenance = 0L;
	private long specifiedMaintenance = 0L;
	
	private double sewRange = 0.0D;
	private double dredgeFactor = 0.0D;
	private double infrastructureFactor = 0.0D;
	private double warpBoost = 0.0D;
	private boolean hasEM = false;
	private boolean hasBarrage = false;
	private boolean hasPD = false;
	
	/**
	 * The copy-on-write list lets listeners register or unregister during notification.
	 */
	private final CopyOnWriteArrayList<HardpointListListener> listeners = new CopyOnWriteArrayList<HardpointListListener>();
	
	/**
	 * Volume and count of hardpoints meant to exist.
	 */
	private long specifiedVolume = 0L;
	private int specifiedCount = 0; 

	/**
	 * Volume and count counted against the container's limits.
	 */
	private long allocatedVolume = 0L;
	private int allocatedCount = 0;
	
	private DiasporaContext context;
	private HardpointContainer container;
	
	private final PendingHardpointsTask checkPending = new PendingHardpointsTask();
	
	public MountingList() {
		super();
		hardpoints = new LinkedList<HardpointModel>();
	}

	/**
	 * The given list becomes the backing list as is, and the tallies stay zero until recover.
	 */
	public MountingList(List<HardpointModel> hardpoints) {
		super();
		this.hardpoints = hardpoints;
	}
	
	public void init(DiasporaContext context, HardpointContainer container) {
		this.context = context;
		this.container = container;
		for (HardpointModel model : hardpoints) {
			model.init(context, container);
		}
	}
	
	/**
	 * Recovers all hardpoints, and then checks to see if more can be added
	 */
	public void recover() {
		// The counters are reset before include rebuilds them, so recover can safely run more than
		// once.
		specifiedVolume = 0L;
		allocatedVolume = 0L;
		allocatedCount = 0;
		specifiedCount = 0;
		for (HardpointModel hardpoint : hardpoints) {
			hardpoint.recover();
			include(hardpoint);
		}
		checkPendingHardpoints();
	}

	/**
	 * Pending counts only as specified; Constructing, Active and Repairing fall through to count
	 * as both; Deconstructing counts only as allocated, since it still holds room but is no longer
	 * wanted. For example, an Active hardpoint of 500 adds 500 to both volumes.
	 */
	private void include(HardpointModel hardpoint) {
		switch (hardpoint.getStatus()) {
		case Pending:
			specifiedVolume += hardpoint.getVolume();
			specifiedCount++;
			break;			
		case Constructing:
		case Active:
		case Repairing:
			specifiedVolume += hardpoint.getVolume();
			specifiedCount++;
			// no break!
		case Deconstructing:
			allocatedVolume += hardpoint.getVolume();
			allocatedCount++;
			break;
		default:
			break;
		}
	}
	
	public void destroy() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			for (HardpointModel hardpoint : hardpoints) {
				hardpoint.destroy();
			}
		}
		finally {
			lock.unlock();
		}
	}
	
	public void add(HardpointModel hardpoint) {
		hardpoints.add(hardpoint);
		// The hardpoint is initialized and recovered only once this list is bound to a context and
		// container.
		if (context != null && container != null) {
			hardpoint.init(context, container);
			hardpoint.recover();
		}
		include(hardpoint);
		for (HardpointListListener listener : listeners) {
			listener.hardpointAdded(this, hardpoint);
		}	
		checkPendingHardpoints();
	}
	
	public void checkPendingHardpoints() {
		if (context == null) {
			return;
		}
		// The check runs as a task rather than inline; it takes BigLock itself.
		context.getTaskManager().execute(checkPending);
	}
	
	private void checkPendingHardpointsImpl() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (context == null || container == null) {
				return;
			}
			// Slots are filled first-fit in list order; with a limit of 10000 and 7000 allocated,
			// a Pending 4000 is skipped but a later 2000 starts.
			long volumeLimit = container.getHardpointVolumeLimit();
			long roomAvailable = volumeLimit - allocatedVolume;
			int countLimit = container.getHardpointCountLimit();
			int countAvailable = countLimit - allocatedCount;
			for (HardpointModel hardpoint : hardpoints) {
				if (hardpoint.getStatus() == HardpointStatus.Pending) {
					if (countAvailable > 0 && roomAvailable >= hardpoint.getVolume()) {
						hardpoint.initializeConstruction();
						allocatedVolume += hardpoint.getVolume();
						allocatedCount++;
						countAvailable--;
						roomAvailable -= hardpoint.getVolume();
					}
				}
			}
		}
		finally {
			lock.unlock();
		}
	}
	
	public void deconstruct(HardpointModel hardpoint) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Pending and live hardpoints leave the specified tallies; allocation is released only
			// in remove.
			switch (hardpoint.getStatus()) {
			case Pending:
			case Constructing:
			case Active:
			case Repairing:
				specifiedVolume -= hardpoint.getVolume();
				specifiedCount--;
				hardpoint.initializeDeconstruction();
				break;
			default:
				break;
			}
		}
		finally {
			lock.unlock();
		}
	}
	
	/**
	 * Removes the HardpointModel if it is present
	 * 
	 * @param hardpoint
	 */
	public boolean remove(HardpointModel hardpoint) {
		// Allocation is released here only for Constructing and Deconstructing; afterwards, the
		// pending check can use any freed room.
		if (hardpoints.remove(hardpoint)) {
			switch (hardpoint.getStatus()) {
			case Constructing:
			case Deconstructing:
				allocatedVolume -= hardpoint.getVolume();	
				allocatedCount--;
				break;
			default:
				break;
			}
			for (HardpointListListener listener : listeners) {
				listener.hardpointRemoved(this, hardpoint);
			}
			checkPendingHardpoints();
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the backing list of the current hardpoints
	 */
	public List<HardpointModel> getHardpoints() {
		// Changes made through this list skip the tallies and listeners.
		return hardpoints;
	}
	
	public void addHardpointListListener(HardpointListListener listener) {
		listeners.add(listener);
	}
	
	public void removeHardpointListListener(HardpointListListener listener) {
		listeners.remove(listener);
	}

	public int size() {
		return hardpoints.size();
	}
	
	@Override
	public Iterator<HardpointModel> iterator() {
		return hardpoints.iterator();
	}
	
	/**
	 * totalEffectiveVolume adds each active hardpoint's full volume, while the capability sums use
	 * damage-reduced effective volume.
	 */
	public void calcAbilities() {
		long sevVolume = 0L;
		long extractorVolume = 0L;
		long infraVolume = 0L;
		long warpVolume = 0L;
		long totalVolume = 0L;
		long totalEffectiveVolume = 0L;
		hasBarrage = false;
		hasEM = false;
		hasPD = false;
		for (HardpointModel model : hardpoints) {
			totalVolume += model.getVolume();
			if (model.isActive()) {
				Emplacement emplacement = model.getEmplacement();
				totalEffectiveVolume += model.getVolume();
				if (emplacement != null) {
					switch (emplacement.getType()) {
					case ElectroMagnetic:
						hasEM = true;
						break;
					case NovaEmission:
					case AntiMatter:
						hasBarrage = true;
						break;
					case PhysicalDissociator:
						hasPD = true;
						break;
					case Extractor:
						extractorVolume += model.getEffectiveVolume();
						break;
					case Infrastructure:
						infraVolume += model.getEffectiveVolume();
						break;
					case Sensor:
						sevVolume += model.getEffectiveVolume();
						break;
					case Warp:
						warpVolume += model.getEffectiveVolume();
						break;
					default:
						break;
					}
				}
			}
		}
		// For example, 2700 sensor volume gives the cube root of 27, about 3.
		sewRange = Math.pow(sevVolume / 100D, 0.333333D);
		// For example, 1000 extractor volume gives 1000000 / 5000 = 200.
		dredgeFactor = Math.pow(extractorVolume,2D) / 5000D;
		// For example, 50 volume gives (50 / 5) squared = 100.
		infrastructureFactor = Math.pow(infraVolume / 5D,2D);
		// For example, 64 warp volume passes (64 / 16) squared = 16 to getWarpPower.
		warpBoost = EquipmentDesign.getWarpPower(Math.pow(warpVolume / 16D,2D));
		activeMaintenance = totalEffectiveVolume * 400L;
		specifiedMaintenance = totalVolume * 400L;
	}
	
	public double getSEWRange() {
		return sewRange;
	}
	
	public double getDredgeFactor() {
		return dredgeFactor;
	}

	public double getInfrastructureFactor() {
		return infrastructureFactor;
	}
	
	public double getWarpBoost() {
		return warpBoost;
	}

	public long getSpecifiedVolume() {
		return specifiedVolume;	
	}
	
	public int getSpecifiedCount() {
		return specifiedCount;	
	}
	
	public boolean hasPD() {
		return hasPD;
	}
	
	public boolean hasEM() {
		return hasEM;
	}

	public boolean hasBarrage() {
		return hasBarrage;
	}
	
	private final ReentrantLock getLock() {
		return BigLock.getLock();
	}
	
	/**
	 * The new list is unbound, so add only tallies the copies and starts no tasks.
	 */
	public MountingList copy() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			MountingList result = new MountingList();
			for (HardpointModel hardpoint : hardpoints) {
				result.add(hardpoint.copy());
			}
			return result;
		}
		finally {
			lock.unlock();
		}
	}

	/**
	 * Every copy starts Pending.
	 */
	public MountingList copyPending() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			MountingList result = new MountingList();
			for (HardpointModel hardpoint : hardpoints) {
				result.add(hardpoint.copyPending());
			}
			return result;
		}
		finally {
			lock.unlock();
		}
	}
	
	/**
	 * Designs are compared position by position, so the same hardpoints in a different order are
	 * not equal.
	 */
	public boolean designEquals(MountingList other) {
		if (hardpoints.size() != other.hardpoints.size()) {
			return false;
		}
		Iterator<HardpointModel> itThis = hardpoints.iterator();
		Iterator<HardpointModel> itThat = other.hardpoints.iterator();
		HardpointModel modThis;
		HardpointModel modThat;
		while (itThis.hasNext() && itThat.hasNext()) {
			modThis = itThis.next();
			modThat = itThat.next();
			if (!modThis.designEquals(modThat)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * One hardpoint is picked uniformly by index; the update fires only if it took damage.
	 */
	public void sparesShortfall(double shortfall) {
		if (hardpoints.size() == 0) {
			return;
		}
		Random r = context.getRandomizer();
		int index = r.nextInt(hardpoints.size());
		HardpointModel model = hardpoints.get(index);
		if (model != null) {
			if (model.sparesShortfall(shortfall)) {
				container.fireMountsUpdated();
			}
		}
	}

	/**
	 * Chances of a hardpoint receiving damage are 1 in 4.  The hit hardpoint is picked by a random
	 * position within the volume limit; if that position lies past all hardpoints, none is damaged.
	 * @param amount
	 */
	public void receiveDamage(long amount) {
		Random r = context.getRandomizer();
		if (r.nextInt(4) != 0) {
			return;
		}
		// The target falls uniformly in [0, limit) and is matched against running volume totals;
		// with volumes 300 and 500, a target of 650 hits the second, while 900 hits neither. The
		// damage is sqrt(amount) / 20, so 40000 gives 10.
		long target = (long) (r.nextDouble() * container.getHardpointVolumeLimit());
		long cumulativeVolume = 0L;
		for (HardpointModel model : hardpoints) {
			cumulativeVolume += model.getVolume();
			if (cumulativeVolume >= target) {
				model.receiveDamage((long) (Math.sqrt(amount) / 20D));
				return;
			}
		}
	}

	/**
	 * Each hardpoint gets repair's instant reset, which applies only to Active and Repairing ones.
	 */
	public void healAll() {
		for (HardpointModel model : hardpoints) {
			model.repair();
		}
	}

	/**
	 * Maintenance charged by all active hardpoints
	 */
	public long getBaseMaintenance() {
		return activeMaintenance;
	}
	
	public long getSpecifiedMaintenance() {
		return specifiedMaintenance;
	}

	/**
	 * A single instance is reused for every queued check.
	 */
	private final class PendingHardpointsTask implements Runnable {
		@Override
		public void run() {
			checkPendingHardpointsImpl();
		}
	}
}
