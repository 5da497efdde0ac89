/*
 * Keeps a research installation's module total and shares it out among a list of facilities.
 * Module changes go through incModules or destroyModules, which notify the hull model and then
 * call checkAllocation to move each facility's allocated count toward its specified count. Load
 * and free-module queries sum facility counts under the shared lock from getLock(), which is
 * reentrant, so these methods can call one another while holding it. User-interface work is posted
 * to the Swing event thread, where the configuration panel is refreshed once it has been built.
 * Damage from a spares shortfall or from destroyed modules is passed down to the facilities.
 */
package diaspora.installation;

import diaspora.DiasporaContext;
import diaspora.destructable.Destructable;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.installation.research.Facility;
import diaspora.util.StatisticsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.SwingUtilities;

public class InstallationResearchModel extends AbstractInstallationGenericModel implements Destructable {

	private static final long BASE_CONSTRUCTION_TIME_MILLANS = 50331648L;
	/**
	 * Filled once in the static block; getConstructionManifest hands out this same list object, so
	 * a change made by any caller is seen by every research model.
	 */
	public static final List<ManifestItem> CONSTRUCTION_MANIFEST = new LinkedList<ManifestItem>();

	/**
	 * Gives back the same freight types and counts as the construction manifest.
	 */
	private static final List<FreightItem> DECONSTRUCTION_REFUND = new LinkedList<FreightItem>();
	
	private InstallationResearchConfigurationPanel configurationPanel = null;
	private boolean destroyed = false;
	
	static {
		CONSTRUCTION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_PREFAB, 2));
		CONSTRUCTION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_COMMUNICATIONS, 1));
		CONSTRUCTION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 2));
		
		DECONSTRUCTION_REFUND.add(new FreightItem(FreightType.PRODUCTS_PREFAB, 2));
		DECONSTRUCTION_REFUND.add(new FreightItem(FreightType.PRODUCTS_COMMUNICATIONS, 1));
		DECONSTRUCTION_REFUND.add(new FreightItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 2));
	}
	
	@Override
	public void init(DiasporaContext context, Installation installation) {
		super.init(context, installation);
		for (Facility facility : this.facilities) {
			facility.init(context, installation);
		}
	}
	
	/**
	 * Must run on the Swing event thread. The panel is built on the first call and reused; until
	 * then the queued panel updates elsewhere in this class do nothing.
	 */
	public InstallationResearchConfigurationPanel getConfigurationPanel() {
		if (!SwingUtilities.isEventDispatchThread()) {
			throw new IllegalStateException("Cannot get configuration panel outside swing thread");
		}
		if (this.configurationPanel == null) {
			this.configurationPanel = new InstallationResearchConfigurationPanel(this.installation, this.context);
		}
		return this.configurationPanel;
	}
	
	@Override
	public void recover(){
		super.recover();
		for (Facility facility : this.facilities) {
			facility.recover();
		}
	}
	
	@Override
	public long getMinimumModules() {
		return 0;
	}

	/**
	 * Most methods read this under getLock(). getFacilities returns this live list rather than a
	 * copy.
	 */
	private final LinkedList<Facility> facilities = new LinkedList<Facility>();
	
	public List<Facility> getFacilities() {
		return facilities;
	}

	/**
	 * Appends to the current list rather than replacing it, and does not initialise the
	 * facilities; copy() uses it to fill a new model.
	 */
	public void setFacilities(List<Facility> facilities) {
		this.facilities.addAll(facilities);
	}

	@Override
	public String getName() {
		return "Research";
	}

	
	@Override
	protected void fireModulesUpdated() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (InstallationResearchModel.this.configurationPanel != null) {
					InstallationResearchModel.this.configurationPanel.fireTaskUpdated();
				}
			}
		});
	}
	
	@Override
	protected long getBaseConstructionTimeMillans() {
		return BASE_CONSTRUCTION_TIME_MILLANS;
	}

	@Override
	public List<ManifestItem> getConstructionManifest() {
		return CONSTRUCTION_MANIFEST;
	}

	@Override
	protected List<FreightItem> getConstructionRefund() {
		return DECONSTRUCTION_REFUND;
	}
	
	@Override
	protected long getMaxDeconstruct() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			return this.modules - this.getCurrentLoad();
		}
		finally {
			lock.unlock();
		}
	}

	@Override
	protected boolean incModules(long increment) {
		
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			// An increment of zero goes to the shrink branch: it is refused only when the
			// allocated load already exceeds the module total, and otherwise sends the same
			// notifications without changing anything.
			if (increment > 0) {
				this.modules += increment;

				// Update the parent model.
				this.installation.getInstallationContainer().fireHullModelUpdated();
				
				this.checkAllocation();
				this.fireModulesUpdated();

				return true;
				
			} else if (this.modules - this.getAllocatedLoad() < -increment) {			
				// Can't shrink more.
				return false;
			} else {
				this.modules += increment;

				// Update the parent model.
				this.installation.getInstallationContainer().fireHullModelUpdated();
				
				this.checkAllocation();
				this.fireModulesUpdated();

				return true;
			}
		} finally {
			lock.unlock();
		}
	}

	public long getAllocatedLoad() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			long load = 0;
			for (Facility facility : this.facilities) {			
				load += facility.getAllocatedModules();
			}
			return load;
		}
		finally {
			lock.unlock();
		}
	}
	
	public long getCurrentLoad() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			long load = 0;
			for (Facility facility : this.facilities) {			
				// Use the higher, so as to not increase if the allocated module count drops
				load += Math.max(facility.getAllocatedModules(), facility.getSpecifiedModules());
			}
			return load;
		}
		finally {
			lock.unlock();
		}
	}
	
	public long getSpecifiedLoad() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			long load = 0;
			for (Facility facility : this.facilities) {			
				load += facility.getSpecifiedModules();
			}
			return load;
		}
		finally {
			lock.unlock();
		}
	}
	
	/**
	 * Compares each facility's specified count to its actual modules, not to its allocation; an
	 * empty list counts as complete.
	 */
	public boolean areFacilitiesComplete() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			for (Facility fac : this.facilities) {
				if (fac.getSpecifiedModules() != fac.getModules()) {
					return false;
				}
			}
			return true;
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Uses the allocated load, so this can be larger than getMaxDeconstruct when a facility is
	 * specified above its allocation.
	 */
	public long getCurrentFreeModules() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {			
			return this.modules - this.getAllocatedLoad();
		} finally {
			lock.unlock();
		}
	}
	
	public long getSpecifiedFreeModules() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {			
			return this.specifiedModules - this.getSpecifiedLoad();
		} finally {
			lock.unlock();
		}
	}

	public void addFacility(final Facility facility) {

		if (facility == null) {
			return;
		}

		final ReentrantLock lock = getLock();
		lock.lock();
		
		try {
			if (this.context != null) {
				facility.init(this.context, this.installation);
				facility.recover();
			}
			this.facilities.add(facility);
			// The panel, the container and checkAllocation are updated later on the event thread,
			// where checkAllocation takes the lock again. Swing runs queued tasks in order, so
			// this task runs before the refresh queued by fireModulesUpdated below.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (InstallationResearchModel.this.configurationPanel != null) {
						InstallationResearchModel.this.configurationPanel.addFacility(facility);
					}
					if (InstallationResearchModel.this.installation != null) {
						InstallationResearchModel.this.installation.getInstallationContainer().fireFacilityAdded(facility);
					}
					InstallationResearchModel.this.checkAllocation();
				}
			});

			this.fireModulesUpdated();
		} finally {
			lock.unlock();
		}
	}
	
	public void removeFacility(final Facility facility) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			this.facilities.remove(facility);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (InstallationResearchModel.this.configurationPanel != null) {
						InstallationResearchModel.this.configurationPanel.removeFacility(facility);
					}
				}
			});
			// Unlike addFacility, the container is told at once on the calling thread, and
			// installation is not checked for null here.
			this.installation.getInstallationContainer().fireFacilityRemoved(facility);
			this.fireModulesUpdated();
		} finally {
			lock.unlock();
		}		
	}

	public void fireTaskUpdated() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (InstallationResearchModel.this.configurationPanel != null) {
					InstallationResearchModel.this.configurationPanel.fireTaskUpdated();
				}
			}
		});	
	}
	
	@Override
	public void sparesShortfall(double chance) {
		
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (this.facilities.size() == 0) {
				return;
			}
		
			Facility[] facilityArray = this.facilities.toArray(new Facility[this.facilities.size()]);
			Facility facility = facilityArray[this.context.getRandomizer().nextInt(facilityArray.length)];
			if (facility != null) {
				long modulesToRemove = StatisticsUtil.getTestResult(facility.getModules(), chance);
				if (modulesToRemove > 0) {
					facility.destroyModules(modulesToRemove);
				}
			}
		} finally {
			lock.unlock();
		}
	}
	
	@Override
	public void destroyModules(long modulesToDestroy) {
		
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (modulesToDestroy <= 0) {
				return;
			}
			
			// Taken before the total shrinks; it is the pool the losses are shared across.
			long lastTotal = this.modules;
			// The shrink check in incModules may refuse this; the loss still applies to the total,
			// since the facilities below lose modules either way.
			if (!incModules(-modulesToDestroy)) {
				this.modules -= modulesToDestroy;
				this.installation.getInstallationContainer().fireHullModelUpdated();
				this.checkAllocation();
				this.fireModulesUpdated();
			}
			
			// A zero total would cause division by zero in the proportional split below.
			if (lastTotal == 0){
				return;
			}
			final long originalModulesToDestroy = modulesToDestroy; 
			Facility[] facilityArray = this.facilities.toArray(new Facility[this.facilities.size()]);		
			final long[] facilityDestructions = new long[facilityArray.length];
			
			// First do a basic proportional decrement for each
			for (int i = 0; i < facilityArray.length; i++) {
				// Rounds down. Destroying 5 of 20, with facilities holding 8 and 6 modules and 6
				// free: 5*8/20 = 2 and 5*6/20 = 1, so 2 modules are left over for the lottery
				// below.
				long number = originalModulesToDestroy * facilityArray[i].getModules() / lastTotal;
				facilityDestructions[i] = number;
				modulesToDestroy -= number;
			}
			
			// Then, individually destroy remaining modules based on system weights:
			
			// Accumulate to win the lottery...
			
			for (long i = modulesToDestroy; i > 0; i--) {
				// Each leftover module picks a random slot among the modules not yet chosen and walks
				// facilities by their not-yet-destroyed modules; if the draw lands past all of them,
				// it falls on free modules and no facility gains that module.
				long remaining = lastTotal - (originalModulesToDestroy - i);
				if (remaining <= 0) {
					break;
				}
				long number = Math.abs(this.context.getRandomizer().nextLong()) % remaining;
				for (int j = 0; j < facilityArray.length; j++) {
					long skipModules = facilityArray[j].getModules() - facilityDestructions[j];
					if (number < skipModules) {
						facilityDestructions[j]++;
						break;
					}
					number -= skipModules;
				}
			}
			
			// Okay, now just do the work
			for (int i = 0; i < facilityArray.length; i++) {
				// A facility may be passed zero here.
				facilityArray[i].destroyModules(facilityDestructions[i]);
			}

						
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void destroy() {
		
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			// If a facility's destroy removes it from this model's list, iterating the copy keeps
			// this loop valid.
			this.destroyed = true;
			// insanity prevention: copy the list
			List<Facility> facilityList = new LinkedList<Facility>(this.facilities);
			for (Facility fac : facilityList) {
				fac.destroy();
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean isDestroyed() {
		
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			return this.destroyed;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Copies the three module counts and each facility by Facility.copy. The copy is not passed to
	 * init, so it has no context until init is called.
	 */
	public InstallationResearchModel copy() {
		InstallationResearchModel copy = new InstallationResearchModel();
		copy.setModules(modules);
		copy.setSpecifiedModules(specifiedModules);
		copy.setAllocatedModules(allocatedModules);
		List<Facility> facilitiesCopy = new LinkedList<Facility>();
		for (Facility facility : facilities) {
			facilitiesCopy.add(facility.copy());
		}
		copy.setFacilities(facilitiesCopy);
		return copy;
	}
	
	/**
	 * Totals across all facilities. demand adds only positive shortfalls, so an over-allocated
	 * facility does not cancel another's need.
	 */
	private class AllocationInfo {
		private long demand = 0;
		private long allocated = 0;
		private long specified = 0;
	}
	
	/**
	 * Captures a facility's allocated/specified ratio when it is built; a specified count of zero
	 * counts as fully allocated (1), which avoids dividing by zero. Sorting is by ascending ratio,
	 * so the least-served facility comes first.
	 */
	private class DregAllocation implements Comparable<DregAllocation> {
		
		private final Facility facility;
		
		private final double allocatedProportion;

		public DregAllocation(Facility facility) {
			super();
			this.facility = facility;
			if (facility.getSpecifiedModules() == 0) {
				this.allocatedProportion = 1;
			} else {
				this.allocatedProportion = facility.getAllocatedModules() / (double)facility.getSpecifiedModules();
			}
		}
		
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof DregAllocation) {
				DregAllocation other = (DregAllocation) obj;
				return other.allocatedProportion == this.allocatedProportion;
			}
			return false;
		}
		
		@Override
		public int compareTo(DregAllocation other) {
			if (this.allocatedProportion < other.allocatedProportion) {
				return -1;
			} else if (this.allocatedProportion > other.allocatedProportion) {
				return 1;
			} else {
				return 0;
			}
		}
		
	}

	/**
	 * Takes no lock itself; checkAllocation calls it while holding the lock. With facilities at
	 * allocated 2/specified 5 and 5/7 the result is allocated 7, specified 12, demand 5.
	 */
	public AllocationInfo getAllocationInfo() {
		AllocationInfo result = new AllocationInfo();
		for (Facility fac : this.facilities) {			
			// Do the demand calcs
			result.allocated += fac.getAllocatedModules();
			result.specified += fac.getSpecifiedModules();
			result.demand += Math.max(0l, fac.getSpecifiedModules() - fac.getAllocatedModules());
		}
		return result;
	}
	
	/**
	 * No demand means nothing to do. If the modules cover allocated plus demand, every facility
	 * gets its full amount. Otherwise the free modules are shared in proportion to each facility's
	 * shortfall, and the amounts lost to rounding are handed out one at a time.
	 */
	public void checkAllocation() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			AllocationInfo alloc = this.getAllocationInfo();
			if (alloc.demand <= 0) {
				// We're done for now.
				return;
		 	} else if (this.modules >= alloc.allocated + alloc.demand) {			
				// Straight full allocation
				for (Facility fac : this.facilities) {			
					fac.updateAllocatedModules(Math.max(fac.getModules(), fac.getSpecifiedModules()));
				}
			} else {
				// Proportional allocation...
				long avail = this.modules - alloc.allocated;
				long granted = 0;
				// Allocate proportionally to those who are in the shortfall.
				List<DregAllocation> slackList = new ArrayList<DregAllocation>();
				for (Facility fac : this.facilities) {
					double lack = fac.getSpecifiedModules() - fac.getAllocatedModules();
					if (lack > 0) {
						long result = (long) ((avail * lack) / ((double)alloc.demand));
						if (result > 0) {
							granted += result;
							fac.updateAllocatedModules(fac.getAllocatedModules() + result);
						}
						// Built after the grant, so the ratio includes it: 3/5 = 0.6 against 6/7,
						// so the first facility gets the leftover module.
						slackList.add(new DregAllocation(fac));
					}
				}
				// Fill out any left-over slack, least-allocated facilities first.
				avail -= granted;
				if (avail > 0) {
					Collections.sort(slackList);
					Iterator<DregAllocation> i = slackList.iterator();
					while (i.hasNext()) {
						Facility fac = i.next().facility;
						// Checked again because the proportional grant may already have filled the
						// facility. The loop makes one pass, so each facility gains at most one
						// extra module here.
						if (fac.getSpecifiedModules() > fac.getAllocatedModules()) {
							fac.updateAllocatedModules(fac.getAllocatedModules() + 1);
							avail--;
							if (avail == 0) {
								break;
							}
						}
					}
				}
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void scale(int factor) {
		super.scale(factor);
		if (factor < 2) {
			return;
		}
		for (Facility fac : this.facilities) {
			fac.incAndGetSpecifiedModules(fac.getSpecifiedModules() * (factor - 1));
		}
	}
	
	
}
