/*
 * Models one installation as a hull (the real-estate model) divided among eight module-type
 * models, and keeps their module counts consistent. init hands the context and this installation
 * to all nine models and must run before the context-dependent methods: destroyModules,
 * sparesShortfall and the configuration panel. checkAllocation turns specified modules into
 * allocated ones. It allocates fully when the hull has room, and otherwise proportionally with a
 * ranked remainder. destroyModules and sparesShortfall spread damage over the types with weighted
 * random picks. destroy and isDestroyed run under the global BigLock.
 */
package diaspora.installation;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.destructable.Destructable;
import diaspora.info.InfoPanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.SwingUtilities;

public class Installation implements Destructable {

	private InstallationContainer container;
	private DiasporaContext context;

	private InstallationRealEstateModel realEstateModel = new InstallationRealEstateModel();
	private InstallationCargoBayModel cargoBayModel = new InstallationCargoBayModel();
	private InstallationDockModel dockModel = new InstallationDockModel();
	private InstallationShipyardModel shipyardModel = new InstallationShipyardModel();

	private InstallationEquipmentBayModel equipmentBayModel = new InstallationEquipmentBayModel();
	private InstallationIndustrialModel industrialModel = new InstallationIndustrialModel();
	private InstallationResearchModel researchModel = new InstallationResearchModel();

	private InstallationAccommodationModel accommodationModel = new InstallationAccommodationModel();
	private InstallationRecreationModel recreationModel = new InstallationRecreationModel();

	private InstallationConfigurationPanel configurationPanel;

	private boolean destroyed = false;
	/**
	 * Guards recover so its body runs at most once per instance.
	 */
	private boolean recovered = false;

	public Installation() {
	}

	/**
	 * Presets the hull's allocated module count before init is called.
	 */
	public Installation(long defaultAllocatedModules) {
		this.realEstateModel.setAllocatedModules(defaultAllocatedModules);
	}

	public void init(DiasporaContext context, InstallationContainer container) {
		this.context = context;
		this.container = container;
		this.realEstateModel.init(context, this);
		this.cargoBayModel.init(context, this);
		this.dockModel.init(context, this);
		this.shipyardModel.init(context, this);
		this.equipmentBayModel.init(context, this);
		this.industrialModel.init(context, this);
		this.researchModel.init(context, this);
		this.accommodationModel.init(context, this);
		this.recreationModel.init(context, this);
	}

	/**
	 * Recovers each of the nine models once; later calls return at once because recovered stays
	 * true.
	 */
	public void recover() {
		if (recovered) {
			return;
		}
		recovered = true;
		this.realEstateModel.recover();
		this.cargoBayModel.recover();
		this.dockModel.recover();
		this.shipyardModel.recover();
		this.equipmentBayModel.recover();
		this.industrialModel.recover();
		this.researchModel.recover();
		this.accommodationModel.recover();
		this.recreationModel.recover();
	}

	public InstallationRealEstateModel getRealEstateModel() {
		return realEstateModel;
	}

	public void setRealEstateModel(InstallationRealEstateModel realEstateModel) {
		this.realEstateModel = realEstateModel;
	}

	public InstallationEquipmentBayModel getEquipmentBayModel() {
		return equipmentBayModel;
	}

	public void setEquipmentBayModel(InstallationEquipmentBayModel equipmentBayModel) {
		this.equipmentBayModel = equipmentBayModel;
	}

	public InstallationIndustrialModel getIndustrialModel() {
		return industrialModel;
	}

	public void setIndustrialModel(InstallationIndustrialModel industrialModel) {
		this.industrialModel = industrialModel;
	}

	public InstallationResearchModel getResearchModel() {
		return researchModel;
	}

	public void setResearchModel(InstallationResearchModel researchModel) {
		this.researchModel = researchModel;
	}

	public InstallationCargoBayModel getCargoBayModel() {
		return cargoBayModel;
	}

	public void setCargoBayModel(InstallationCargoBayModel cargoBayModel) {
		this.cargoBayModel = cargoBayModel;
	}

	public InstallationDockModel getDockModel() {
		return dockModel;
	}

	public void setDockModel(InstallationDockModel dockModel) {
		this.dockModel = dockModel;
	}

	public InstallationShipyardModel getShipyardModel() {
		return shipyardModel;
	}

	public void setShipyardModel(InstallationShipyardModel shipyardModel) {
		this.shipyardModel = shipyardModel;
	}

	public InstallationAccommodationModel getAccommodationModel() {
		return accommodationModel;
	}

	public void setAccommodationModel(InstallationAccommodationModel accommodationModel) {
		this.accommodationModel = accommodationModel;
	}

	public InstallationRecreationModel getRecreationModel() {
		return recreationModel;
	}

	public void setRecreationModel(InstallationRecreationModel recreationModel) {
		this.recreationModel = recreationModel;
	}

	public InstallationContainer getInstallationContainer() {
		return container;
	}

	@Override
	public void destroy() {
		// Destroys six models (dock, shipyard, industrial, research, accommodation, cargo bay) and
		// sets the flag while holding BigLock. isDestroyed takes the same lock, so it sees the
		// state either before or after the whole sequence.
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			dockModel.destroy();
			shipyardModel.destroy();
			industrialModel.destroy();
			researchModel.destroy();
			accommodationModel.destroy();
			cargoBayModel.destroy();
			destroyed = true;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean isDestroyed() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return destroyed;
		} finally {
			lock.unlock();
		}
	}

	private ReentrantLock getLock() {
		return BigLock.getLock();
	}

	/**
	 * Must be called on the Swing event thread. The panel is built on the first call with the
	 * context stored by init, then reused.
	 */
	public InfoPanel getConfigurationPanel() {
		if (!SwingUtilities.isEventDispatchThread()) {
			throw new IllegalStateException("Cannot get configuration panel outside swing thread");
		}
		if (this.configurationPanel == null) {
			this.configurationPanel = new InstallationConfigurationPanel(this, this.context);
		}
		return this.configurationPanel;
	}

	/**
	 * Sums allocated modules over the eight module types; the hull model itself is not counted.
	 */
	public long getTotalAllocatedModules() {
		return equipmentBayModel.getAllocatedModules() + industrialModel.getAllocatedModules() + researchModel.getAllocatedModules()
			+ cargoBayModel.getAllocatedModules() + dockModel.getAllocatedModules() + shipyardModel.getAllocatedModules()
			+ accommodationModel.getAllocatedModules() + recreationModel.getAllocatedModules();
	}

	public long getTotalSpecifiedModules() {
		return equipmentBayModel.getSpecifiedModules() + industrialModel.getSpecifiedModules() + researchModel.getSpecifiedModules()
			+ cargoBayModel.getSpecifiedModules() + dockModel.getSpecifiedModules() + shipyardModel.getSpecifiedModules()
			+ accommodationModel.getSpecifiedModules() + recreationModel.getSpecifiedModules();
	}

	/**
	 * Counts each type at the larger of specified and allocated. A type with 5 specified and 8
	 * allocated adds 8; one with 6 specified and 2 allocated adds 6.
	 */
	public long getTotalUsedModules() {
		return Math.max(equipmentBayModel.getSpecifiedModules(), equipmentBayModel.getAllocatedModules())
			+ Math.max(industrialModel.getSpecifiedModules(), industrialModel.getAllocatedModules())
			+ Math.max(researchModel.getSpecifiedModules(), researchModel.getAllocatedModules())
			+ Math.max(cargoBayModel.getSpecifiedModules(), cargoBayModel.getAllocatedModules())
			+ Math.max(dockModel.getSpecifiedModules(), dockModel.getAllocatedModules())
			+ Math.max(shipyardModel.getSpecifiedModules(), shipyardModel.getAllocatedModules())
			+ Math.max(accommodationModel.getSpecifiedModules(), accommodationModel.getAllocatedModules())
			+ Math.max(recreationModel.getSpecifiedModules(), recreationModel.getAllocatedModules());

	}

	public long getTotalAllocationDemand() {
		return getAllocationDemand(equipmentBayModel) + getAllocationDemand(industrialModel) + getAllocationDemand(researchModel)
			+ getAllocationDemand(cargoBayModel) + getAllocationDemand(dockModel) + getAllocationDemand(shipyardModel)
			+ getAllocationDemand(accommodationModel) + getAllocationDemand(recreationModel);
	}

	/**
	 * Shortfall of allocated against specified, clamped at zero so an over-allocated type does not
	 * offset others: specified 4, allocated 6 gives 0.
	 */
	public long getAllocationDemand(InstallationGenericModel m) {
		return Math.max(0, m.getSpecifiedModules() - m.getAllocatedModules());
	}

	/**
	 * Removes count modules spread over the eight types in proportion to their share of the hull's
	 * modules. Nothing happens when count or the hull size is zero.
	 */
	public void destroyModules(long count) {
		long size = realEstateModel.getModules();
		if (count == 0 || size == 0) {
			return;
		}

		InstallationGenericModel[] moduleTypes = { equipmentBayModel, researchModel, industrialModel, dockModel, cargoBayModel,
				shipyardModel, accommodationModel, recreationModel };
		long[] moduleSliceAmounts = new long[moduleTypes.length];

		// Proportional slice by integer division.
		long spread = count;
		for (int i = 0; i < moduleTypes.length; ++i) {
			// Takes the floor of the type's proportional share. With count 10, hull 100 and types
			// of 33, 33 and 34 modules, each gets 3, leaving 1 to place randomly below.
			long slice = moduleTypes[i].getModules() * spread / size;
			moduleSliceAmounts[i] = slice;
			count -= slice;
		}

		// Finish off chunk by chunk.
		while (count > 0) {
			--count;

			// Picks a point among the hull modules not yet chosen and walks the remaining (not yet
			// chosen) modules of each type, so a type is hit in proportion to what it still has. If
			// that point is past them it falls on free hull modules, and count is still consumed.
			long remaining = size - (spread - count - 1);
			// remaining is the hull size minus the modules already picked; once none are left the
			// loop stops.
			if (remaining <= 0) {
				break;
			}
			long value = Math.abs(context.getRandomizer().nextLong()) % remaining;
			for (int i = 0; i < moduleTypes.length; ++i) {
				long chunk = moduleTypes[i].getModules() - moduleSliceAmounts[i];
				if (value < chunk) {
					moduleSliceAmounts[i]++;
					break;
				} else {
					value -= chunk;
				}
			}
		}

		// Each type receives its whole total in one call, including types whose total is zero.
		for (int i = 0; i < moduleTypes.length; ++i) {
			moduleTypes[i].destroyModules(moduleSliceAmounts[i]);
		}
	}

	/**
	 * Copies the nine models only. The copy has no context or container until init is called on
	 * it, and its destroyed and recovered flags start false.
	 */
	public Installation copy() {
		Installation copy = new Installation();
		copy.setRealEstateModel(realEstateModel.copy());
		copy.setCargoBayModel(cargoBayModel.copy());
		copy.setDockModel(dockModel.copy());
		copy.setShipyardModel(shipyardModel.copy());
		copy.setEquipmentBayModel(equipmentBayModel.copy());
		copy.setIndustrialModel(industrialModel.copy());
		copy.setResearchModel(researchModel.copy());
		copy.setAccommodationModel(accommodationModel.copy());
		copy.setRecreationModel(recreationModel.copy());
		return copy;
	}

	/**
	 * Only six types feed maintenance; accommodation and recreation modules are left out.
	 */
	public long getBaseMaintenance() {
		return InstallationDesign.getBaseMaintenance(cargoBayModel.getModules(), equipmentBayModel.getModules(), dockModel.getModules(),
			shipyardModel.getModules(), industrialModel.getModules(), researchModel.getModules());
	}

	/**
	 * Charges the whole shortfall to one model, picked at random and weighted by module count.
	 * Only the six types other than accommodation and recreation can be picked. Their module sum
	 * is the modulo divisor, so it must be above zero.
	 */
	public void sparesShortfall(double shortfall) {
		long mSum = cargoBayModel.getModules() + researchModel.getModules() + industrialModel.getModules() + dockModel.getModules()
			+ equipmentBayModel.getModules() + shipyardModel.getModules();
		long n = Math.abs(context.getRandomizer().nextLong()) % mSum;
		// Subtracting each count in turn finds the bucket n falls in. With cargo 2 and research 3,
		// n = 4 becomes 2 and then -1, so research is picked. Anything past shipyard falls to the
		// equipment bay.
		if ((n = (n - cargoBayModel.getModules())) < 0) {
			cargoBayModel.sparesShortfall(shortfall);
		} else if ((n = (n - researchModel.getModules())) < 0) {
			researchModel.sparesShortfall(shortfall);
		} else if ((n = (n - industrialModel.getModules())) < 0) {
			industrialModel.sparesShortfall(shortfall);
		} else if ((n = (n - dockModel.getModules())) < 0) {
			dockModel.sparesShortfall(shortfall);
		} else if ((n = (n - shipyardModel.getModules())) < 0) {
			shipyardModel.sparesShortfall(shortfall);
		} else {
			equipmentBayModel.sparesShortfall(shortfall);
		}
	}

	/**
	 * Turns outstanding demand into allocated modules; does nothing when no type wants more than
	 * it has allocated.
	 */
	public void checkAllocation() {
		getTotalSpecifiedModules();
		long allocated = getTotalAllocatedModules();
		long allocationDemand = getTotalAllocationDemand();
		if (allocationDemand > 0) {
			long totalHullModules = realEstateModel.getModules();
			// The hull covers every demand, so each type is raised to the larger of its built and
			// specified modules.
			if (totalHullModules >= allocated + allocationDemand) {
				fullyAllocateModules(equipmentBayModel);
				fullyAllocateModules(industrialModel);
				fullyAllocateModules(researchModel);
				fullyAllocateModules(cargoBayModel);
				fullyAllocateModules(dockModel);
				fullyAllocateModules(shipyardModel);
				fullyAllocateModules(accommodationModel);
				fullyAllocateModules(recreationModel);
			} else {
				// Hull modules not yet allocated form the pool shared out by demand. For example,
				// free 5 with two types demanding 3 each gives floor(5*3/6) = 2 to each, leaving a
				// dreg of 1.
				long free = totalHullModules - allocated;
				ArrayList<DregAllocation> allocations = new ArrayList<DregAllocation>();
				// Every model gets its share of the same free pool; the leftover is handed out below.
				long dreg = free - (allocateModules(equipmentBayModel, allocationDemand, free, allocations)
					+ allocateModules(industrialModel, allocationDemand, free, allocations)
					+ allocateModules(researchModel, allocationDemand, free, allocations)
					+ allocateModules(cargoBayModel, allocationDemand, free, allocations)
					+ allocateModules(dockModel, allocationDemand, free, allocations)
					+ allocateModules(shipyardModel, allocationDemand, free, allocations)
					+ allocateModules(accommodationModel, allocationDemand, free, allocations)
					+ allocateModules(recreationModel, allocationDemand, free, allocations));
				if (dreg > 0) {
					// Sorts ascending by (allocated+1)/specified, so the type furthest from its
					// specification gets the first spare module. The sort is stable, so ties keep
					// the order in which the types were added. A single pass gives each type at
					// most one extra module and skips any type already satisfied.
					Collections.sort(allocations);
					outer : for (Iterator<DregAllocation> a = allocations.iterator(); a.hasNext();) {
						DregAllocation d = a.next();
						InstallationGenericModel m = d.model;
						if (m.getSpecifiedModules() > m.getAllocatedModules()) {
							m.updateAllocatedModules(m.getAllocatedModules() + 1);
							if (--dreg == 0) {
								break outer;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Never lowers below the modules already built, even if the specification is smaller.
	 */
	private void fullyAllocateModules(InstallationGenericModel m) {
		m.updateAllocatedModules(Math.max(m.getModules(), m.getSpecifiedModules()));
	}

	/**
	 * Gives m the floor of its share of free, in proportion to its demand over the total demand,
	 * and returns that amount. Types with positive demand are recorded for the dreg pass after the
	 * update, so their ranking reflects the share just given. Returns 0 when free or the total
	 * demand is not positive.
	 */
	private long allocateModules(InstallationGenericModel m, long allocationDemand, long free, ArrayList<DregAllocation> allocations) {
		if (free > 0 && allocationDemand > 0) {
			double demand = m.getSpecifiedModules() - m.getAllocatedModules();
			long allocated;
			allocated = demand > 0 ? (long) (free * demand / allocationDemand) : 0;
			if (allocated > 0) {
				m.updateAllocatedModules(m.getAllocatedModules() + allocated);
			}
			if (demand > 0) {
				allocations.add(new DregAllocation(m));
			}

			return allocated;
		}
		return 0;
	}

	/**
	 * Ranks a model for the leftover pass by the fraction of its specification it would reach with
	 * one more module, captured at construction. A model with nothing specified ranks as 1.0.
	 */
	private class DregAllocation implements Comparable<DregAllocation> {

		private final InstallationGenericModel model;
		private final double allocatedProportion;

		public DregAllocation(InstallationGenericModel model) {
			this.model = model;
			if (this.model.getSpecifiedModules() == 0) {
				this.allocatedProportion = 1.0;
			} else {
				this.allocatedProportion = ((double) this.model.getAllocatedModules() + 1) / this.model.getSpecifiedModules();
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean equals(Object other) {
			// Equality looks only at the proportion, matching compareTo's zero result.
			if (other instanceof DregAllocation) {
				return ((DregAllocation) other).allocatedProportion == this.allocatedProportion;
			} else {
				return false;
			}
		}

		/**
		 * {@inheritDoc}
		 */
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

	public void bottleneckThresholdUpdated() {
		industrialModel.bottleneckThresholdUpdated();
	}

	/**
	 * Scales the installation's modules by the given factor.
	 * 
	 * @param factor
	 *            The scale.
	 */
	public void scale(int factor) {
		// Factors below 2, including 1, zero and negatives, leave every model unchanged.
		if (factor < 2) {
			// Pointless.
			return;
		}
		// All nine models scale, including the hull, so totals and hull size stay in step.
		realEstateModel.scale(factor);
		cargoBayModel.scale(factor);
		dockModel.scale(factor);
		shipyardModel.scale(factor);
		equipmentBayModel.scale(factor);
		industrialModel.scale(factor);
		researchModel.scale(factor);
		accommodationModel.scale(factor);
		recreationModel.scale(factor);
	}
}
