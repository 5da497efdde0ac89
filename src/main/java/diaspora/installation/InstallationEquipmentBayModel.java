/*
 * Runs an installation's equipment bay, a pool of modules shared among equipment units, with at
 * most one unit per EquipmentType. init adds a DefaultEquipment for each valid type that is
 * missing, initialises every unit, then builds the EquipmentCapabilities aggregate. Mutating
 * methods take the lock from getLock and change the bay total or the units. They then run
 * checkAllocation to hand free modules to units whose specified count exceeds their allocation,
 * and recompute the aggregate. The many capability getters read that aggregate under the same
 * lock. Panel updates are posted to the Swing event thread and skipped while no panel has been
 * created.
 */
package diaspora.installation;

import diaspora.DiasporaContext;
import diaspora.faction.FactionKnowledge;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.hardpoint.EmplacementType;
import diaspora.installation.equipment.DefaultEquipment;
import diaspora.installation.equipment.Equipment;
import diaspora.installation.equipment.EquipmentCapabilities;
import diaspora.installation.equipment.EquipmentDesign;
import diaspora.installation.equipment.EquipmentType;
import diaspora.renderer.DoubleProperty;
import diaspora.util.StatisticsUtil;

import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.SwingUtilities;

public class InstallationEquipmentBayModel extends AbstractInstallationGenericModel {
	
	private static final long BASE_CONSTRUCTION_TIME_MILLANS = 33554432L;
	
	/**
	 * Shared by every instance and returned without copying by getConstructionManifest, so a
	 * change here affects all bays.
	 */
	public static final List<ManifestItem> CONSTRUCTION_MANIFEST = new LinkedList<ManifestItem>();
	private static final List<FreightItem> DECONSTRUCTION_REFUND;
	
	static{
		CONSTRUCTION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_PREFAB, 2));
		CONSTRUCTION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_POWER_SUPPLIES, 2));
		CONSTRUCTION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 3));
		// Refund quantities match the construction manifest: 2 prefab, 2 power supplies and 3
		// control systems.
		DECONSTRUCTION_REFUND = new LinkedList<FreightItem>();
		DECONSTRUCTION_REFUND.add(new FreightItem(FreightType.PRODUCTS_PREFAB, 2));
		DECONSTRUCTION_REFUND.add(new FreightItem(FreightType.PRODUCTS_POWER_SUPPLIES, 2));
		DECONSTRUCTION_REFUND.add(new FreightItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 3));
	}
	
	private InstallationEquipmentBayConfigurationPanel configurationPanel;
	/**
	 * The EnumMap gives one unit per type and iterates in enum declaration order, so addEquipment
	 * merges a second unit of an existing type instead of storing it.
	 */
	private final Map<EquipmentType, Equipment> equipment = new EnumMap<EquipmentType, Equipment>(EquipmentType.class);
	/**
	 * Recalculated in place by calcCapabilities; getters read it while holding the bay lock so
	 * they never see a half-rebuilt state.
	 */
	private EquipmentCapabilities capabilities = new EquipmentCapabilities();

	@Override
	public void init(DiasporaContext context, Installation installation) {
		super.init(context, installation);
		for(EquipmentType et : EquipmentType.values()){
			// The containsKey test keeps units already supplied by setEquipment, for example from
			// copy; only types valid for this installation get a default unit.
			if(!equipment.containsKey(et) && et.isValidFor(installation)){
				equipment.put(et, new DefaultEquipment(et));
			}
		}
		// Restored units are initialised here as well as new defaults, before the capabilities
		// that depend on them are computed.
		for (Equipment e : equipment.values())
			e.init(context, installation);
		calcCapabilities(capabilities, getEquipment());
	}
	
	public InstallationEquipmentBayConfigurationPanel getConfigurationPanel() {
		// The panel is a Swing component, so it is only created on the event thread; every other
		// use of configurationPanel runs inside invokeLater runnables.
		if(!SwingUtilities.isEventDispatchThread())
			throw new IllegalStateException("Cannot get configuration panel outside swing thread");
		if(configurationPanel == null)
			configurationPanel = new InstallationEquipmentBayConfigurationPanel(installation, context);
		return configurationPanel;
	}
	
	public void recover(){
		super.recover();
		for(Equipment e : equipment.values())
			e.recover();
		updateCapabilities();
	}
	
	/**
	 * No floor is imposed, so the bay may be deconstructed to zero modules.
	 */
	public long getMinimumModules(){
		return 0;
	}
	
	public List<Equipment> getEquipment() {
		// Returns a snapshot list so callers can iterate while the map changes; the Equipment
		// objects themselves are shared.
		return new LinkedList<Equipment>(equipment.values());
	}
	
	/**
	 * Entries are put without init or locking; a later unit of the same type replaces an earlier
	 * one, and types absent from the list are kept.
	 */
	public void setEquipment(List<Equipment> value){
		for(Equipment e : value)
			equipment.put(e.getEquipmentType(), e);
	}
			
	public String getName(){
		return "Equipment Bay";
	}
	
	protected void fireModulesUpdated(){
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				if(configurationPanel != null) configurationPanel.fireTaskUpdated();
			}});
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
		// Counts modules not reserved by any unit. Example: 10 modules, one unit with allocated 4
		// and specified 6 gives a load of 6, so 4 may be deconstructed. The lock is reentrant, so
		// getCurrentLoad relocking is fine.
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			return modules - getCurrentLoad();
		} finally{
			lock.unlock();
		}
	}

	@Override
	protected boolean incModules(long value) {
	    ReentrantLock lock = getLock();
		lock.lock();
		try{
			// Growth is always accepted. A shrink is refused when it exceeds getMaxDeconstruct:
			// with 10 modules and load 6, a value of -5 needs 5 but only 4 are free, so the method
			// returns false.
			if(value > 0){
				modules += value;
				installation.getInstallationContainer().fireHullModelUpdated();
				// New modules may immediately cover pending demand from units specified above
				// their allocation.
				checkAllocation();
				fireModulesUpdated();
				return true;
			}
			if(getMaxDeconstruct() < -value) return false;
			modules += value;
			installation.getInstallationContainer().fireHullModelUpdated();
			checkAllocation();
			fireModulesUpdated();
			return true;
		} finally{
			lock.unlock();
		}
	}
	
	public long getAllocatedLoad(){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			long load = 0;
			for(Equipment e : equipment.values())
				load += e.getAllocatedModules();
			return load;
		} finally{
			lock.unlock();
		}
	}
	
	/**
	 * Takes the larger of allocated and specified per unit, so a unit whose spec was lowered still
	 * reserves its allocation: allocated 5 and specified 3 count as 5.
	 */
	public long getCurrentLoad(){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			long load = 0;
			for(Equipment e : equipment.values())
				load += Math.max(e.getAllocatedModules(), e.getSpecifiedModules());
			return load;
		} finally{
			lock.unlock();
		}
	}
	
	public long getSpecifiedLoad(){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			long load = 0;
			for(Equipment e : equipment.values())
				load += e.getSpecifiedModules();
			return load;
		} finally{
			lock.unlock();
		}
	}
	
	/**
	 * True only when each unit's built modules equal its specified count; an empty bay counts as
	 * complete.
	 */
	public boolean isEquipmentComplete(){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			for(Equipment e : equipment.values()){
				if(e.getSpecifiedModules() != e.getModules()) return false;
			}
			return true;
		} finally{
			lock.unlock();
		}
	}
	
	public long getCurrentFreeModules(){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			// Uses allocated load only, so this can exceed getMaxDeconstruct when a unit is
			// specified above its allocation.
			return modules - getAllocatedLoad();
		} finally{
			lock.unlock();
		}
	}
	
	public long getSpecifiedFreeModules(){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			return specifiedModules - getSpecifiedLoad();
		} finally{
			lock.unlock();
		}
	}
		
	public long getSpecifiedArmourModules(){
		// An absent type yields 0 here and in the three getters below.
		Equipment a = equipment.get(EquipmentType.Armour);
		return a == null ? 0 : a.getSpecifiedModules();
	}
	
	public long getActualArmourModules(){
		Equipment a = equipment.get(EquipmentType.Armour);
		return a == null ? 0 : a.getModules();
	}
	
	public long getSpecifiedDeflectorModules(){
		Equipment a = equipment.get(EquipmentType.DeflectorField);
		return a == null ? 0 : a.getSpecifiedModules();
	}
	
	public long getActualDeflectorModules(){
		Equipment a = equipment.get(EquipmentType.DeflectorField);
		return a == null ? 0 : a.getModules();
	}
	
	public void addEquipment(final Equipment e){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			Equipment existing = equipment.get(e.getEquipmentType());
			// A second unit of a present type only adds its specified count to the existing unit
			// and is itself dropped. This branch does not call checkAllocation, so the extra
			// demand is allocated when a later call runs it.
			if(existing != null){
				existing.updateSpecifiedModules(existing.getSpecifiedModules() + e.getSpecifiedModules());
				fireModulesUpdated();
				return;
			}
			// same equipment type not present
			if(context != null){
				e.init(context, installation);
				e.recover();
			}
			equipment.put(e.getEquipmentType(), e);
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					if(configurationPanel != null) configurationPanel.addEquipment(e);
				}});
			checkAllocation();
			fireModulesUpdated();
		} finally{
			lock.unlock();
		}
	}
	
	public void removeEquipment(final Equipment e){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			// Removal is by type, so whatever unit holds that type goes, even if it is a different
			// instance. Capabilities stay as they were until updateCapabilities or fireTaskUpdated
			// runs.
			equipment.remove(e.getEquipmentType());
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					if(configurationPanel != null) configurationPanel.removeEquipment(e);
				}});
			fireModulesUpdated();
		} finally{
			lock.unlock();
		}
	}
	
	public void fireTaskUpdated(){
		// Capabilities are recomputed before the panel is told, so its refresh reads current
		// values.
		updateCapabilities();
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				if(configurationPanel != null) configurationPanel.fireTaskUpdated();
			}});
	}
	
	public double getJumpDriveRange(){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			// Each volume-dependent getter reads the installation's real-estate volume at call
			// time and holds the lock so the aggregate is not rebuilt mid-read.
			return capabilities.getJumpDriveRange(installation.getRealEstateModel().getVolume());
		} finally{
			lock.unlock();
		}
	}
	
	public DoubleProperty getJumpDriveRangeProperty() {
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			return capabilities.getJumpDriveRangeProperty(installation.getRealEstateModel().getVolume());
		} finally{
			lock.unlock();
		}
	}
	
	public DoubleProperty getWarpAccelerationGProperty(double pilotBonus) {
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			return capabilities.getWarpAccelerationGProperty(installation.getRealEstateModel().getVolume(), pilotBonus);
		} finally{
			lock.unlock();
		}
	}
	
	public double getDeflectorFieldStrength(){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			return capabilities.getDeflectorFieldStrength(installation.getRealEstateModel().getVolume());
		} finally{
			lock.unlock();
		}
	}
	
	public double getDeflectorStabiliserBoost(){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			return capabilities.getDeflectorStabiliserBoost(installation.getRealEstateModel().getVolume());
		} finally{
			lock.unlock();
		}
	}
	
	public double getEPMAgencyBoost(){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			return capabilities.getEPMAgencyBoost(installation.getRealEstateModel().getVolume());
		} finally{
			lock.unlock();
		}
	}
	
	public double getDesiredDeflectorFieldStrength(){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			return capabilities.getDesiredDeflectorFieldStrength(installation.getRealEstateModel().getVolume());
		} finally{
			lock.unlock();
		}
	}
	
	public double getArmourStrength(){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			return capabilities.getArmourStrength(installation.getRealEstateModel().getVolume());
		} finally{
			lock.unlock();
		}
	}
	
	public double getDesiredArmourStrength(){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			return capabilities.getDesiredArmourStrength(installation.getRealEstateModel().getVolume());
		} finally{
			lock.unlock();
		}
	}
	
	public double getEPMStrength(){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			return capabilities.getEPMStrength(installation.getRealEstateModel().getVolume());
		} finally{
			lock.unlock();
		}
	}
	
	public double getDesiredEPMStrength(){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			return capabilities.getDesiredEPMStrength(installation.getRealEstateModel().getVolume());
		} finally{
			lock.unlock();
		}
	}
	
	public double getAntiMatterYieldMultiplier(){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			// The yield multipliers, bonuses and resistance multipliers below read the aggregate
			// without a volume argument.
			return capabilities.getAntiMatterYieldMultiplier();
		} finally{
			lock.unlock();
		}
	}
	
	public double getNovaYieldMultiplier(){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			return capabilities.getNovaYieldMultiplier();
		} finally{
			lock.unlock();
		}
	}
	
	public double getDissociatorYieldMultiplier(){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			return capabilities.getDissociatorYieldMultiplier();
		} finally{
			lock.unlock();
		}
	}
	
	public double getEMYieldMultiplier(){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			return capabilities.getEMYieldMultiplier();
		} finally{
			lock.unlock();
		}
	}
	
	public int getTargettingBonus(){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			return capabilities.getTargettingBonus();
		} finally{
			lock.unlock();
		}
	}
	
	public int getEvasionBonus(){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			return capabilities.getEvasionBonus();
		} finally{
			lock.unlock();
		}
	}
	
	public double getDeflectorResistanceMultiplier(EmplacementType emplacement){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			return capabilities.getDeflectorResistanceMultiplier(emplacement);
		} finally{
			lock.unlock();
		}
	}
	
	public double getEPMResistanceMultiplier(){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			return capabilities.getEPMResistanceMultiplier();
		} finally{
			lock.unlock();
		}
	}
	
	public double getArmourResistanceMultiplier(EmplacementType emplacement){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			return capabilities.getArmourResistanceMultiplier(emplacement);
		} finally{
			lock.unlock();
		}
	}
	
	public double getHullResistanceMultiplier(EmplacementType emplacement){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			return capabilities.getHullResistanceMultiplier(emplacement);
		} finally{
			lock.unlock();
		}
	}
	
	public void updateFactionKnowledge(FactionKnowledge fk){
		capabilities.setFactionKnowledge(fk);
	}
	
	public void updateCapabilities(){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			// Works from a snapshot of the units, then tells the installation container that
			// equipment changed, all under the lock.
			calcCapabilities(capabilities, getEquipment());
			installation.getInstallationContainer().fireEquipmentUpdated();
		} finally {
			lock.unlock();
		}
	}
	
	@SuppressWarnings("deprecation")
	public static void calcCapabilities(EquipmentCapabilities capabilities, List<Equipment> equipment){
		// Reset comes first so each call rebuilds the aggregate instead of adding onto the
		// previous totals; being static, it can fill any capabilities object.
		capabilities.reset();
		for(Equipment e : equipment)
			e.addCapabilities(capabilities);
	}
	
	@SuppressWarnings("deprecation")
	public static void calcDesignCapabilities(EquipmentCapabilities capabilities, List<EquipmentDesign> equipment){
		capabilities.reset();
		
		for(EquipmentDesign e : equipment)
			e.addCapabilities(capabilities);
	}
	
	/**
	 * Same as calcDesignCapabilities, but each design contributes through addDamagedCapabilities
	 * with the given damage level.
	 */
	public static void calcDamagedCapabilities(EquipmentCapabilities capabilities, List<EquipmentDesign> equipment, double damageLevel){
		capabilities.reset();
		for(EquipmentDesign e : equipment)
			e.addDamagedCapabilities(capabilities, damageLevel);
	}
	
	private static long addVolume(long initial, Equipment e){
		// A null unit contributes nothing, so the running total passes through unchanged.
		if(e == null) return initial;
		return initial + e.getModules();
	}
	
	public void sparesShortfall(double sparesAvailability){
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			// An empty bay has nothing to lose; otherwise each unit's module count is tested
			// against the spares availability, and the result is how many of its modules are
			// destroyed.
			if(equipment.size() == 0) return;
			@SuppressWarnings("deprecation")
			Equipment[] e = equipment.values().toArray(new Equipment[equipment.size()]);
			boolean changed = false;
			for(int j = 0; j < e.length; j++){
				Equipment equ = e[j];
				long result = StatisticsUtil.getTestResult(equ.getModules(), sparesAvailability);
				if(result > 0){
					equ.destroyModules(result);
					changed = true;
				}
			}
			// Capabilities are only recomputed when at least one unit lost modules.
			if(changed)
				updateCapabilities();
		} finally {
			lock.unlock();
		}
	}
	
	public void destroyModules(long value) {
		ReentrantLock lock = getLock();
		lock.lock();
		try{
			// Zero or negative losses are ignored.
			if(value <= 0) return;
			// The pre-loss total is kept because the per-unit shares below are ratios of it.
			long mods = modules;
			// The bay total shrinks first. If incModules refuses because too much of the bay is in
			// use, the total is reduced directly, since the equipment below loses its share too.
			if(!incModules(-value)){
				modules -= Math.min(value, modules);
				installation.getInstallationContainer().fireHullModelUpdated();
				fireModulesUpdated();
			}
			// A bay that had no modules has nothing to share out, which also keeps the divisions
			// below from dividing by zero.
			if(mods == 0) return;
			// find each unit's share of modules destroyed 
			long v = value; 
			List<Equipment> eqs = getEquipment();
			@SuppressWarnings("deprecation")
			Equipment[] equ = eqs.toArray(new Equipment[eqs.size()]);
			long[] removed = new long[equ.length];
			getCurrentFreeModules();
			for(int j = 0; j < equ.length; j++){
				// Shares are floored. Example: value 5, mods 10, units with 6 and 3 modules (1
				// free) get 6*5/10=3 and 3*5/10=1, leaving value 1 for the loop below.
				long r = equ[j].getModules() * v / mods;
				removed[j] = r;
				value -= r;
			}
			
			// share out lack of precision
			while(value > 0){
				// A random offset below the pre-loss module count less those already chosen.
				// Walking the units subtracts each unit's remaining modules until the offset
				// falls inside one of them.
				if(mods - (v - value) <= 0) break;
				// Continuing the example: the range is 10-(5-1)=6. Units have 6-3=3 and 3-1=2
				// modules left, so offsets 0 to 2 hit the first unit, 3 to 4 the second, and 5
				// falls on the free module.
				long remove = Math.abs(context.getRandomizer().nextLong()) % (mods - (v - value));
				for(int j = 0; j < equ.length; j++){
					long target = equ[j].getModules() - removed[j]; 
					if(remove < target){
						removed[j] += 1;
						break;
					} else {
						remove -= target;
					}
				}
				// The count drops even when the offset lands past every unit, so a draw that falls
				// on free modules destroys nothing extra.
				value -= 1;
			}
			
			// finally remove modules
			for(int j = 0; j < equ.length; j++)
				equ[j].destroyModules(removed[j]);
			// Recomputed once, after all units have lost their share.
			updateCapabilities();
		} finally{
			lock.unlock();
		}
	}
	
	public InstallationEquipmentBayModel copy(){
		// The copy has the same counters and copied units, but no context or installation until
		// init is called on it.
		InstallationEquipmentBayModel em = new InstallationEquipmentBayModel();
		em.setModules(modules);
		em.setSpecifiedModules(specifiedModules);
		em.setAllocatedModules(allocatedModules);
		List<Equipment> eq = new LinkedList<Equipment>();
		for(Equipment e : equipment.values())
			eq.add(e.copy());
		em.setEquipment(eq);
		return em;
	}
	
	/**
	 * Per-bay totals, where demand counts only the positive shortfall of specified over allocated.
	 */
	private class AllocationInfo{
		private long demand = 0;
		private long allocated = 0;
		private long specified = 0;
	}
	
	public AllocationInfo getAllocationInfo(){
		AllocationInfo ai = new AllocationInfo();
		for(Equipment e : equipment.values()){
			ai.allocated += e.getAllocatedModules();
			ai.specified += e.getSpecifiedModules();
			// A unit with specified 5 and allocated 2 adds 3; one with specified 1 and allocated 4
			// adds 0, not -3.
			ai.demand += Math.max(0, e.getSpecifiedModules() - e.getAllocatedModules());
		}
		return ai;
	}
	
	public void checkAllocation(){
		AllocationInfo ai = getAllocationInfo();
		if(ai.demand > 0){
			// When the bay can cover all demand, each unit's allocation is set, not added to, to
			// the larger of its modules and specified count.
			if(modules >= ai.allocated + ai.demand){
				for(Equipment e : equipment.values()){
					e.updateAllocatedModules(Math.max(e.getModules(), e.getSpecifiedModules()));
				}
			} else {
				// Otherwise free modules are split in proportion to demand and floored. Example:
				// 10 modules, 6 allocated, demands 4 and 2 give free 4, so the units get 2 and 1,
				// and one module stays unallocated.
				long free = modules - ai.allocated;
				for(Equipment e : equipment.values()){
					double demand = e.getSpecifiedModules() - e.getAllocatedModules();
					if (demand > 0){
						long allocation = (long) (free * demand / ai.demand);
						if(allocation > 0) e.updateAllocatedModules(e.getAllocatedModules() + allocation);
					}
				}
			}
		}
	}
	
	public void scale(int factor){
		super.scale(factor);
		// For factor 2 or more, each unit's specified count receives spec×(factor-1) as an
		// increment; spec 3 with factor 4 adds 9, giving 12. Smaller factors leave the units
		// unchanged.
		if(factor < 2) return;
		for(Equipment e : equipment.values())
			e.incAndGetSpecifiedModules(e.getSpecifiedModules() * (factor - 1));
	}
}
