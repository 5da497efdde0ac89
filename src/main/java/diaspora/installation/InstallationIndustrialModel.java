/*
 * Keeps the installation's count of industrial modules and divides the constructed ones among a
 * list of factories, each with a specified (ordered) count and an allocated count. Changes to the
 * total go through incModules or destroyModules, which notify the installation container and call
 * checkAllocation to hand free modules to factories with unmet demand. Losses are spread over
 * factories in proportion to their modules, and the leftover is placed at random. Many methods
 * hold the reentrant lock from getLock, so nested calls such as getMaxDeconstruct inside
 * incModules re-enter it. Updates for the configuration panel are posted to the Swing event
 * thread.
 */
package diaspora.installation;

import diaspora.DiasporaContext;
import diaspora.destructable.Destructable;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.installation.factory.Factory;
import diaspora.installation.factory.FactoryType;
import diaspora.util.StatisticsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.SwingUtilities;

/**
 * Model class for an industrial model module for an Installation. It holds the 
 * factories of the installation and allocates the constructed modules among them.
 * 
 */
@SuppressWarnings("serial")
public class InstallationIndustrialModel extends AbstractInstallationGenericModel implements Destructable {

	private static final long BASE_CONSTRUCTION_TIME_MILLANS = 50331648L;
	
	/**
	 * Freight consumed per module built; one list is shared by every instance and returned as-is
	 * by getConstructionManifest, so a change to it affects all industrial models.
	 */
	public static final List<ManifestItem> CONSTRUCTION_MANIFEST = new LinkedList<ManifestItem>();
	/**
	 * Refund on deconstruction, listing the same types and amounts as the construction manifest.
	 */
	private static final List<FreightItem> DECONSTRUCTION_REFUND;
	
	static {
		CONSTRUCTION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_PREFAB, 2));
		CONSTRUCTION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_COMMUNICATIONS, 1));
		CONSTRUCTION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 2));
		
		DECONSTRUCTION_REFUND = new LinkedList<FreightItem>();
		DECONSTRUCTION_REFUND.add( new FreightItem(FreightType.PRODUCTS_PREFAB, 2));
		DECONSTRUCTION_REFUND.add( new FreightItem(FreightType.PRODUCTS_COMMUNICATIONS, 1));
		DECONSTRUCTION_REFUND.add( new FreightItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 2));
	}
	
	/**
	 * Set by destroy and read by isDestroyed, both under the lock.
	 */
	private boolean destroyed = false;
	/**
	 * Final, so setFactories appends to this list rather than replacing it.
	 */
	private final LinkedList<Factory> factories = new LinkedList<Factory>();
	/**
	 * Created lazily on the event thread and null until then, so every queued update checks for
	 * null first.
	 */
	private InstallationIndustrialConfigurationPanel configurationPanel;
	
	/**
	 * Initializes the model and each of its factories.
	 */
	@Override
	public void init(DiasporaContext context, Installation installation) {
		super.init(context, installation);
		// Factories added through setFactories, or added by addFactory before a context existed,
		// receive their context and installation here.
		for (Factory factory : factories) {
			factory.init(context, installation);
		}
	}
	
	public InstallationIndustrialConfigurationPanel getConfigurationPanel() {
		// Creation of the panel is not guarded by the lock, so it is confined to the event thread.
		if (!SwingUtilities.isEventDispatchThread())
			throw new IllegalStateException("Cannot get configuration panel outside swing thread");
		if (configurationPanel == null) {
			configurationPanel = new InstallationIndustrialConfigurationPanel(installation, context);
		}
		return configurationPanel;
	}
	
	@Override
	public void recover() {
		super.recover();
		for (Factory factory : factories) {
			factory.recover();
		}
	}
	
	@Override
	public long getMinimumModules() {
		return 0;
	}

	/**
	 * @return Returns the factories.
	 */
	public List<Factory> getFactories() {
		// Returns the internal list itself, not a copy.
		return factories;
	}
	
	/**
	 * @param factories The factories to add.
	 */
	public void setFactories(List<Factory> factories) {
		// Appends, so calling it twice keeps the factories from both calls.
		this.factories.addAll(factories);;
	}
	
	@Override
	public String getName() {
		return "Industry";
	}
	
	@Override
	protected void fireModulesUpdated() {
		// Queued rather than run directly, so callers holding the model lock never touch Swing
		// components.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (configurationPanel != null)
					configurationPanel.fireTaskUpdated();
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
			// Each factory counts as the larger of its specified and allocated modules. Example:
			// 10 modules, factory A specified 4 and allocated 3, factory B specified 1 and
			// allocated 2, gives a load of 4 + 2 = 6, so at most 4 can be deconstructed.
			return modules - getCurrentLoad();
		} finally {
			lock.unlock();
		}
	}
	
	@Override
	protected boolean incModules(long delta) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (delta > 0) {
				modules += delta;
				installation.getInstallationContainer().fireHullModelUpdated();
				// Runs after the total changes so that newly built modules go straight to
				// factories with unmet demand.
				checkAllocation();
				fireModulesUpdated();
				return true;
			} else {
				// For a negative delta, -delta modules are removed only if they fit within
				// getMaxDeconstruct. With delta -5 and a maximum of 4, nothing changes and false
				// is returned.
				if (getMaxDeconstruct() >= -delta) {
					modules += delta;
					installation.getInstallationContainer().fireHullModelUpdated();
					checkAllocation();
					fireModulesUpdated();
					return true;
				} else {
					return false;
				}
			}
		} finally {
			lock.unlock();
		}
	}
	
	
	/*  ***************  Business Logic Methods  *******************/ 
	
	public long getCurrentLoad() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			long mods = 0;
			for (Factory f : factories) {
				// Taking the maximum counts whichever is larger, the order or what the factory
				// already holds.
				mods += Math.max(f.getSpecifiedModules(), f.getAllocatedModules());
			}
			return mods;
		} finally {
			lock.unlock();
		}
	}
	
	public long getAllocatedLoad() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			long mods = 0;
			for (Factory f : factories) {
				mods += f.getAllocatedModules();
			}
			return mods;
		} finally {
			lock.unlock();
		}
	}
	
	public long getSpecifiedLoad() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			long mods = 0;
			for (Factory f : factories) {
				mods += f.getSpecifiedModules();
			}
			return mods;
		} finally {
			lock.unlock();
		}
	}
	
	public boolean areFactoriesComplete() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			for (Factory f : factories) {
				// Compares the order with the factory's own module count, not with its allocation.
				if (f.getSpecifiedModules() != f.getModules()) {
					return false;
				}
			}
			return true;
		} finally {
			lock.unlock();
		}
	}
	
	// constructed modules not allocated to any factory
	public long getCurrentFreeModules() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			return modules - getAllocatedLoad();
		} finally {
			lock.unlock();
		}
	}
	
	public long getSpecifiedFreeModules() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			return specifiedModules - getSpecifiedLoad();
		} finally {
			lock.unlock();
		}
	}
	
	public void addFactory(final Factory factory) {
		if (factory == null) {
			return;
		}
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Extraction factories are merged: if one exists, the new factory's specified modules
			// are added to it and the passed factory itself is not kept.
			if (factory.getFactoryType() == FactoryType.Extraction) {
				for (int i = 0; i < factories.size(); i++) {
					Factory checkFactory = factories.get(i);
					if (checkFactory.getFactoryType() == FactoryType.Extraction) {
						checkFactory.updateSpecifiedModules(checkFactory.getSpecifiedModules() + factory.getSpecifiedModules());
						fireModulesUpdated();
						return;
					}
				}
			}
			// Without a context, the factory is added uninitialised; init covers it later.
			if (context != null) {
				factory.init(context, installation);
				factory.recover();
			}
			factories.add(factory);
			// The panel update, container notification and checkAllocation run later on the event
			// thread; checkAllocation takes the lock itself there, after this method has released
			// it.
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					if (configurationPanel != null) {
						configurationPanel.addFactory(factory);
					}
					if (installation != null) {
						installation.getInstallationContainer().fireFactoryAdded(factory);
					}
					checkAllocation();
				}
				
			});
			fireModulesUpdated();
		} finally {
			lock.unlock();
		}
	}
	
	public void removeFactory(final Factory factory) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// A factory not in the list leaves it unchanged, but the notifications below still
			// fire. The removed factory's allocation is freed only in that getAllocatedLoad no
			// longer counts it.
			factories.remove(factory);
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					if (configurationPanel != null) {
						configurationPanel.removeFactory(factory);
					}
				}
				
			});
			// Requires installation to be set.
			installation.getInstallationContainer().fireFactoryRemoved(factory);
			fireModulesUpdated();
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Same queued panel refresh as fireModulesUpdated, but callable from outside.
	 */
	public void fireTaskUpdated() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (configurationPanel != null)
					configurationPanel.fireTaskUpdated();
			}
		});
	}
	
	@Override
	public void sparesShortfall(double proportion) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (factories.size() == 0) {
				return;
			}
			// Iterates over an array snapshot of the list.
			Factory[] factoryArray = factories.toArray(new Factory[factories.size()]);
			for (int i = 0; i < factoryArray.length; i++) {
				Factory factory = factoryArray[i];
				// The loss per factory comes from StatisticsUtil.getTestResult over that factory's
				// modules and the proportion; a result of zero skips the factory.
				long destroy = StatisticsUtil.getTestResult(factory.getModules(), proportion);
				if(destroy > 0) {
					factory.destroyModules(destroy);
				}
			}
		} finally {
			lock.unlock();
		}
	}
	
	@Override
	public void destroyModules(long count) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Zero or negative counts change nothing.
			if (count <= 0) {
				return;
			}
			long constructed = modules;
			// The total is reduced directly, outside the deconstruction limit, so it stays in step
			// with the share the factories lose below.
			modules -= count;
			installation.getInstallationContainer().fireHullModelUpdated();
			fireModulesUpdated();
			// With no constructed modules there is nothing to divide by, so factories are left
			// alone.
			if (constructed != 0) {
				long totalDestroyed = count;
				Factory[] factoryArray = factories.toArray(new Factory[factories.size()]);
				long[] destroyedModules = new long[factoryArray.length];
				// proportional share of the destroyed modules per factory
				for (int i = 0; i < factoryArray.length; i++) {
					// Integer share by module count. Example: 10 constructed, 3 destroyed,
					// factories holding 4 and 6: 4*3/10 = 1 and 6*3/10 = 1, leaving 1 for the
					// random step.
					long destroy = (factoryArray[i].getModules() * totalDestroyed) / constructed;
					destroyedModules[i] = destroy;
					count -= destroy;
				}
				// the remainder is distributed randomly
				while(count > 0){
					// The pool is the constructed total minus the modules already assigned; the
					// loop stops once it is empty.
					if (constructed - (totalDestroyed - count) <= 0) {
						break;
					}
					// Draws one module from the pool. Continuing the example, the pool is 8 and
					// the factories have 3 and 5 left, so picks 0 to 2 hit the first and 3 to 7
					// the second. A pick past the last factory falls on unallocated modules, and
					// no factory loses one for it.
					long pick = Math.abs(context.getRandomizer().nextLong()) % (constructed - (totalDestroyed - count));
					for (int i = 0; i < factoryArray.length; i++) {
						long count2 = factoryArray[i].getModules() - destroyedModules[i];
						if(pick < count2){
							destroyedModules[i]++;
							break;
						}
						pick -= count2;
					}
					count--;
				}
				for (int i = 0; i < factoryArray.length; i++) {
					// Each factory's share is applied once, after all shares are known.
					factoryArray[i].destroyModules(destroyedModules[i]);
				}
			}
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Destroys everything in the industrial model.
	 */
	@Override
	public void destroy() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			destroyed = true;
			// Iterates over a copy of the list.
			LinkedList<Factory> sflist = new LinkedList<Factory>(factories);
			for (Iterator<Factory> iterator = sflist.iterator(); iterator.hasNext();) {
				Factory destroyable = iterator.next();
				destroyable.destroy();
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
			return destroyed;
		} finally {
			lock.unlock();
		}
	}
	
	public InstallationIndustrialModel copy() {
		// Counts are copied and each factory through Factory.copy; the new model starts with no
		// panel and not destroyed.
		InstallationIndustrialModel model = new InstallationIndustrialModel();
		model.setModules(modules);
		model.setSpecifiedModules(specifiedModules);
		model.setAllocatedModules(allocatedModules);
		LinkedList<Factory> copies = new LinkedList<Factory>();
		for (Factory f : factories) {
			copies.add(f.copy());
		}
		model.setFactories(copies);
		return model;
	}
	
	/**
	 * Inner class that contains allocation demand information.
	 */
	private class AllocationInfo {
		
		/**
		 * Demand here counts suspended factories too, while activeDemand counts only factories
		 * whose construction is not suspended.
		 */
		private long totalDemand = 0;
		private long allocated = 0;
		private long specified = 0;
		private long activeDemand = 0;
	}
	
	/**
	 * Utility method to return some info needed for the allocation.
	 */
	public AllocationInfo getAllocationInfo() {
		// Reads the factories without taking the lock; checkAllocation calls it while holding it.
		final AllocationInfo info = new AllocationInfo();
		for (Factory f : factories) {
			info.allocated += f.getAllocatedModules();
			info.specified += f.getSpecifiedModules();
			// A factory holding more than it ordered adds zero demand rather than reducing the
			// total.
			long demand = Math.max(0, f.getSpecifiedModules() - f.getAllocatedModules());
			if (f.isConstructionSuspended()) {
				info.totalDemand += demand;
			} else {
				info.totalDemand += demand;
				info.activeDemand += demand;
			}
		}
		return info;
	}
	
	/**
	 * Ranks factories for the leftover single modules by (allocated + 1) / specified, lowest
	 * first.
	 */
	private class DregAllocation implements Comparable<DregAllocation> {

		private final Factory factory;
		private final double allocatedProportion;
		
		public DregAllocation(Factory factory) {
			this.factory = factory;
			if (factory.getSpecifiedModules() == 0) {
				allocatedProportion = 1;
			} else {
				// Built after the proportional step, so it sees the new allocation. Example:
				// allocated 2 of 5 gives 0.6 and allocated 0 of 2 gives 0.5, so the second is
				// served first. A factory with no order scores 1.
				allocatedProportion = (0d + factory.getAllocatedModules() + 1) / factory.getSpecifiedModules();
			}
		}
		
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof DregAllocation) {
				// Equality uses only the proportion, matching compareTo.
				return ((DregAllocation)obj).allocatedProportion == this.allocatedProportion;
			} else {
				return false;
			}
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
	 * Utility method to re-allocate allocation to the factories.
	 */
	public void checkAllocation() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			AllocationInfo info = getAllocationInfo();
			if (info.totalDemand > 0) {
				// Enough modules to cover current allocation plus all demand, suspended included,
				// so each factory is set to the larger of its modules and its order.
				if (modules >= info.allocated + info.totalDemand) {
					// ample construction to completely allocate by specified orders
					for (Factory f : factories) {
						long upd = Math.max(f.getModules(), f.getSpecifiedModules());
						f.updateAllocatedModules(upd);
					}
				} else if (info.activeDemand > 0) {
					// does no good to distribute if there isn't any demand
					// proportional division of free allocable modules
					long free = Math.min(modules - info.allocated, info.activeDemand);
					List<DregAllocation> dregAllocations = new ArrayList<DregAllocation>();
					long allocatedCount = 0; // the amount allocated so far; the rest is left over due to roundoff in the integer division
					for (Factory f : factories) {
						if (!f.isConstructionSuspended()) {
							double demand = f.getSpecifiedModules() - f.getAllocatedModules();
							if (demand > 0) {
								// Share is free * demand / activeDemand, truncated. Continuing: A
								// (0 of 3) gets 4*3/7 = 1, B (6 of 10) gets 4*4/7 = 2, leaving 1;
								// A's ratio (1+1)/3 = 0.67 is below B's 9/10 = 0.9, so A receives
								// it.
								long alloc = (long)((free * demand) / info.activeDemand);
								if (alloc > 0) {
									allocatedCount += alloc;
									f.updateAllocatedModules(f.getAllocatedModules() + alloc);
								}
								DregAllocation da = new DregAllocation(f);
								dregAllocations.add(da);
							}
						}
					}
					long remainder = free - allocatedCount;
					if (remainder > 0) {
						Collections.sort(dregAllocations); // least served first
						for (DregAllocation da : dregAllocations) {
							Factory f = da.factory;
							// Skips factories whose demand the proportional step already met.
							if (f.getSpecifiedModules() > f.getAllocatedModules()) {
								f.updateAllocatedModules(f.getAllocatedModules() + 1);
								remainder--;
							}
							if (remainder == 0) {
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
	public void scale(int scalingFactor) {
		super.scale(scalingFactor);
		// A factor below 2 leaves factory orders as they are; otherwise each factory is passed its
		// specified count times (factor - 1).
		if (scalingFactor < 2) {
			return;
		}
		for (Factory factory : factories) {
			factory.incAndGetSpecifiedModules(factory.getSpecifiedModules() * (scalingFactor-1));
		}
	}
	
	public void bottleneckThresholdUpdated() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			for (Factory f : factories) {
				// Each factory rechecks its bottleneck under the model lock.
				f.checkBottleneck();
			}
		} finally {
			lock.unlock();
		}
	}
	
}
